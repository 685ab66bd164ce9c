package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * One render pass of a {@link ContextualToolModel}: the item-sprite pass in the GUI, on the ground
 * and in item frames, the held pass everywhere else. Without a display context it shows the item
 * pass, as {@link ContextualToolModel} does.
 */
public final class ContextualToolRenderPassModel extends BakedModelWrapper<BakedModel> {
    private final BakedModel heldPass;

    public ContextualToolRenderPassModel(BakedModel itemPass, BakedModel heldPass) {
        super(itemPass);
        this.heldPass = heldPass;
    }

    @Override
    public boolean isCustomRenderer() {
        // False so that the baked quads are drawn.
        return false;
    }

    @Override
    public ItemOverrides getOverrides() {
        // No overrides, so this pass is used as it is and not resolved again per stack.
        return ItemOverrides.EMPTY;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
        // The returned model is drawn with its own transforms and quads. Outside the GUI, the
        // ground and item frames that is the held pass. A null context also takes the item pass.
        BakedModel selected = usesItemSprite(displayContext) ? originalModel : heldPass;
        return selected.applyTransform(displayContext, poseStack, leftHand);
    }

    private static boolean usesItemSprite(ItemDisplayContext context) {
        return context == ItemDisplayContext.GUI
            || context == ItemDisplayContext.GROUND
            || context == ItemDisplayContext.FIXED;
    }
}

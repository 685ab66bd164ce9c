/*
 * Chooses between two composite tool models according to the display context: the item model for
 * GUI, ground and fixed frames, and the held model for every other context. applyTransform returns
 * the model it delegated to, and that model returns itself, so the selected composite is the one
 * that goes on to render. Quads, render types, lighting flags, transforms and the particle sprite
 * all come from the item model. getRenderPasses returns the base passes of both composites, paired
 * into one ContextualToolRenderPassModel, plus a paired glow pass when both composites have one.
 */
package jf.crimson.melded.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public final class ContextualToolModel implements IDynamicBakedModel {
    private final CompositeToolPartModel itemModel;
    private final CompositeToolPartModel heldModel;
    private final BakedModel basePass;
    private final @Nullable BakedModel glowPass;

    public ContextualToolModel(BakedModel itemModel, BakedModel heldModel) {
        // Both arguments must be CompositeToolPartModel instances, because their pass accessors
        // are needed below. Any other model type throws at construction.
        if (!(itemModel instanceof CompositeToolPartModel itemComposite)
            || !(heldModel instanceof CompositeToolPartModel heldComposite)) {
            throw new IllegalArgumentException("ContextualToolModel requires CompositeToolPartModel instances");
        }
        this.itemModel = itemComposite;
        this.heldModel = heldComposite;
        this.basePass = new ContextualToolRenderPassModel(itemComposite.basePass(), heldComposite.basePass());
        // The glow passes are paired only when both composites have one. If only the item model
        // glows, getRenderPasses lists just the base pass.
        if (itemComposite.glowPass() != null && heldComposite.glowPass() != null) {
            this.glowPass = new ContextualToolRenderPassModel(itemComposite.glowPass(), heldComposite.glowPass());
        } else {
            this.glowPass = null;
        }
    }

    @Override
    public List<BakedQuad> getQuads(
        @Nullable BlockState state,
        @Nullable Direction side,
        RandomSource random,
        ModelData modelData,
        @Nullable RenderType renderType
    ) {
        // Quads always come from the item model, whatever the display context.
        return itemModel.getQuads(state, side, random, modelData, renderType);
    }

    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        List<BakedModel> passes = new ArrayList<>();
        passes.add(basePass);
        if (glowPass != null) {
            passes.add(glowPass);
        }
        // Returns an unmodifiable copy so callers cannot change the pass list.
        return List.copyOf(passes);
    }

    @Override
    public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        return itemModel.getRenderTypes(stack, fabulous);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return itemModel.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return itemModel.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return itemModel.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return itemModel.getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return itemModel.getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
        // The selected composite changes the pose and returns itself. For example,
        // FIRST_PERSON_RIGHT_HAND selects heldModel.
        BakedModel selected = usesItemSprite(displayContext) ? itemModel : heldModel;
        return selected.applyTransform(displayContext, poseStack, leftHand);
    }

    /**
     * Only GUI, GROUND and FIXED count as item-sprite contexts. Hand, head and any other context
     * fall through to the held model.
     */
    private static boolean usesItemSprite(ItemDisplayContext context) {
        return context == ItemDisplayContext.GUI
            || context == ItemDisplayContext.GROUND
            || context == ItemDisplayContext.FIXED;
    }
}

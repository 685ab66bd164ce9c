// Stand-in for Minecraft's ItemRenderer: picks the baked model for a stack (its item's model, resolved through the
// model's overrides); drawing items in the world does nothing here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        // Always the item's inventory model; Minecraft swaps in special models for a few items,
        // such as the trident.
        BakedModel model = modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        BakedModel resolved = model.getOverrides().resolve(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
        return resolved == null ? modelManager.getMissingModel() : resolved;
    }

    /**
     * Draws nothing, unlike Minecraft, which renders the stack's model.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
    }
}

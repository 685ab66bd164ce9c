/*
 * Chooses the repair kit model for each stack. The stack's render material id selects one of the
 * baked per-material models, and an id with no entry gets the fallback model.
 */
package jf.crimson.melded.client.model;

import java.util.Map;

import jf.crimson.melded.item.RepairKitItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class RepairKitModelOverrides extends ItemOverrides {
    private final BakedModel fallback;
    private final Map<ResourceLocation, BakedModel> models;

    public RepairKitModelOverrides(BakedModel fallback, Map<ResourceLocation, BakedModel> models) {
        this.fallback = fallback;
        this.models = models;
    }

    @Override
    public BakedModel resolve(BakedModel originalModel, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        ResourceLocation material = RepairKitItem.getRenderMaterial(stack);
        // Materials that have no baked model, such as ones not discovered when the model was
        // baked, render with the fallback. The original model, level, entity and seed are not
        // used.
        return this.models.getOrDefault(material, this.fallback);
    }
}

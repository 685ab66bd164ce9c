package jf.crimson.melded.client.model;

import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * The baked {@code melded:repair_kit} item model: draws as its fallback model and hands each stack
 * to {@link RepairKitModelOverrides}, which picks the model for the kit's material.
 */
public final class RepairKitBakedModel extends BakedModelWrapper<BakedModel> {
    private final ItemOverrides overrides;

    /**
     * The overrides are built once per bake and shared by every stack. models is keyed by material
     * id.
     */
    public RepairKitBakedModel(BakedModel fallback, Map<ResourceLocation, BakedModel> models) {
        super(fallback);
        this.overrides = new RepairKitModelOverrides(fallback, models);
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }
}

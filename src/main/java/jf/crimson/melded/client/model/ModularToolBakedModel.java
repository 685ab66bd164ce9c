package jf.crimson.melded.client.model;

import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * The baked {@code melded:modular_tool} item model: draws as its fallback model and hands each stack
 * to {@link ModularToolModelOverrides}, which picks the model for the stack's materials.
 */
public final class ModularToolBakedModel extends BakedModelWrapper<BakedModel> {
    private final ItemOverrides overrides;

    /**
     * The overrides are built once per bake and shared by every stack. This wrapper only supplies
     * the fallback's rendering.
     */
    public ModularToolBakedModel(BakedModel fallback, @Nullable BakedModel heldTransformModel, boolean hasHeldLayers, Map<ResourceLocation, ToolMaterialModels> materialModels) {
        super(fallback);
        this.overrides = new ModularToolModelOverrides(fallback, heldTransformModel, hasHeldLayers, materialModels);
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }
}

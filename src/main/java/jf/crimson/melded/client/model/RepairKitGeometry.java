/*
 * Builds the repair kit's item models. At bake time it bakes a fallback model and then one flat
 * generated item model for each tool material that ToolMaterialRenderLoader discovers in the
 * client resource manager. Both are handed to RepairKitBakedModel, with the per-material models
 * keyed by material id. Each material's sprite is the configured texture with "_" and the material
 * suffix appended. Any bake that yields null aborts the whole bake with an exception.
 */
package jf.crimson.melded.client.model;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import jf.crimson.melded.client.material.ToolMaterialRenderInfo;
import jf.crimson.melded.client.material.ToolMaterialRenderLoader;
import jf.crimson.melded.client.material.ToolMaterialSpriteSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemModelGenerator;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

public final class RepairKitGeometry implements IUnbakedGeometry<RepairKitGeometry> {
    private final ResourceLocation fallbackModel;
    private final ResourceLocation texture;

    public RepairKitGeometry(ResourceLocation fallbackModel, ResourceLocation texture) {
        this.fallbackModel = fallbackModel;
        this.texture = texture;
    }

    @Override
    public void resolveParents(Function<ResourceLocation, UnbakedModel> modelGetter, IGeometryBakingContext context) {
        // Only the fallback's parent chain is resolved here; the per-material models are built
        // from inline JSON later, and bakeSingleLayer resolves their parents itself.
        modelGetter.apply(fallbackModel).resolveParents(modelGetter);
    }

    @Override
    public BakedModel bake(
            IGeometryBakingContext context,
            ModelBaker baker,
            Function<Material, TextureAtlasSprite> spriteGetter,
            ModelState modelState,
            ItemOverrides ignoredOverrides) {
        // A null result means the fallback could not be baked, so the bake fails here instead of
        // leaving a model with nothing to fall back to.
        BakedModel fallback = baker.bake(fallbackModel, modelState);
        if (fallback == null) {
            throw new IllegalStateException("Could not bake repair kit fallback model " + fallbackModel);
        }

        Map<ResourceLocation, BakedModel> models = new HashMap<>();
        // The set of per-material models depends on what the loader finds in the resources loaded
        // at bake time, not on a fixed list.
        Map<ResourceLocation, ToolMaterialRenderInfo> materials =
                ToolMaterialRenderLoader.discover(Minecraft.getInstance().getResourceManager());
        for (ResourceLocation materialId : materials.keySet()) {
            String suffix = ToolMaterialSpriteSource.getMaterialSuffix(materialId);
            // For example, texture melded:item/repair_kit with suffix "iron" gives the sprite
            // melded:item/repair_kit_iron, since withSuffix appends to the path.
            ResourceLocation sprite = texture.withSuffix("_" + suffix);
            models.put(materialId, bakeSingleLayer(sprite, baker, spriteGetter, modelState));
        }

        // An immutable snapshot of the map is handed on, so the baked model cannot be changed
        // through the local HashMap.
        return new RepairKitBakedModel(fallback, Map.copyOf(models));
    }

    private static BakedModel bakeSingleLayer(
            ResourceLocation sprite,
            ModelBaker baker,
            Function<Material, TextureAtlasSprite> spriteGetter,
            ModelState modelState) {
        // Uses the same JSON a plain flat item model file would contain, with the sprite location,
        // written as namespace:path, as its only layer.
        String modelJson = """
                {
                  "parent": "minecraft:item/generated",
                  "textures": {
                    "layer0": "%s"
                  }
                }
                """.formatted(sprite);

        BlockModel sourceModel = BlockModel.fromString(modelJson);
        // This links the model to minecraft:item/generated, so the generator and the bake below
        // can see the inherited textures and display transforms.
        sourceModel.resolveParents(baker::getModel);
        // Turns the layer0 sprite into the extruded item quads that a generated item model
        // normally gets.
        BlockModel generatedModel = new ItemModelGenerator().generateBlockModel(spriteGetter, sourceModel);
        BakedModel baked = generatedModel.bake(baker, spriteGetter, modelState);
        if (baked == null) {
            throw new IllegalStateException("Could not bake repair kit sprite " + sprite);
        }
        return baked;
    }
}

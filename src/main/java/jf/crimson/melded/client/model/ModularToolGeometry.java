/*
 * Bakes a modular tool item model. It bakes a fallback model, an optional held-transform model,
 * and, for every material that ToolMaterialRenderLoader.discover reports, a set of single-sprite
 * layers for the handle, head and special parts, with optional "_special" variants and glow
 * layers. Each layer's sprite name is built by appending suffixes to a configured base texture:
 * "_<material suffix>" for plain layers and "_<material suffix>_glow_<level>" for glow layers.
 * resolveParents runs before bake, so both referenced models have their parent chains resolved.
 * bake collects each material's layers into a ToolMaterialModels, keyed by material id, and passes
 * an immutable copy to ModularToolBakedModel.
 */
package jf.crimson.melded.client.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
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
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.jetbrains.annotations.Nullable;

public final class ModularToolGeometry implements IUnbakedGeometry<ModularToolGeometry> {
    /**
     * Baked unchanged in bake. The overrides return it whenever a stack's materials cannot be
     * resolved.
     */
    private final ResourceLocation fallbackModel;
    /**
     * Base sprite names for the three item layers. The material suffix, and optionally "_special"
     * or a glow suffix, is appended to them before baking.
     */
    private final ResourceLocation handleTexture;
    private final ResourceLocation headTexture;
    private final ResourceLocation specialTexture;
    /**
     * Optional. Its baked model is passed on and used as the transform source of the held
     * composite in ModularToolModelOverrides.
     */
    @Nullable
    private final ResourceLocation heldModel;
    /**
     * The held textures are used as whole layers only when all three are non-null. The held
     * "_special" checks need only their own texture.
     */
    @Nullable
    private final ResourceLocation heldHandleTexture;
    @Nullable
    private final ResourceLocation heldHeadTexture;
    @Nullable
    private final ResourceLocation heldSpecialTexture;

    public ModularToolGeometry(
            ResourceLocation fallbackModel,
            ResourceLocation handleTexture,
            ResourceLocation headTexture,
            ResourceLocation specialTexture,
            @Nullable ResourceLocation heldModel,
            @Nullable ResourceLocation heldHandleTexture,
            @Nullable ResourceLocation heldHeadTexture,
            @Nullable ResourceLocation heldSpecialTexture
    ) {
        this.fallbackModel = fallbackModel;
        this.handleTexture = handleTexture;
        this.headTexture = headTexture;
        this.specialTexture = specialTexture;
        this.heldModel = heldModel;
        this.heldHandleTexture = heldHandleTexture;
        this.heldHeadTexture = heldHeadTexture;
        this.heldSpecialTexture = heldSpecialTexture;
    }

    @Override
    public void resolveParents(Function<ResourceLocation, UnbakedModel> modelGetter, IGeometryBakingContext context) {
        // Parents must be resolved before bake, or baker.bake has no complete parent chain to read
        // transforms and textures from.
        modelGetter.apply(fallbackModel).resolveParents(modelGetter);
        if (heldModel != null) {
            modelGetter.apply(heldModel).resolveParents(modelGetter);
        }
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState, ItemOverrides overrides) {
        // A missing fallback fails the whole bake, because it is the model the overrides fall back
        // to.
        BakedModel fallback = baker.bake(fallbackModel, modelState);
        if (fallback == null) {
            throw new IllegalStateException("Could not bake fallback model " + fallbackModel);
        }
        BakedModel heldTransformModel = null;
        if (heldModel != null) {
            heldTransformModel = baker.bake(heldModel, modelState);
            if (heldTransformModel == null) {
                throw new IllegalStateException("Could not bake held transform model " + heldModel);
            }
        }
        // Without all three held textures, the held slots reuse the item layers (see the
        // assignments before the if blocks below).
        boolean hasHeldLayers = heldHandleTexture != null && heldHeadTexture != null && heldSpecialTexture != null;

        Map<ResourceLocation, ToolMaterialModels> materialModels = new HashMap<>();
        ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
        // The loop bakes one full layer set per discovered material. An empty map leaves
        // materialModels empty, so every stack resolves to the fallback model.
        Map<ResourceLocation, ToolMaterialRenderInfo> materials = ToolMaterialRenderLoader.discover(resourceManager);
        // "_special" existence is checked once per base texture, outside the loop, against the
        // un-suffixed PNG (for example textures/<path>_special.png). The baked sprite still
        // carries the material suffix.
        boolean hasHandleSpecial = baseTextureExists(resourceManager, handleTexture.withSuffix("_special"));
        boolean hasHeadSpecial = baseTextureExists(resourceManager, headTexture.withSuffix("_special"));
        // The null check comes first, so withSuffix is never called on a missing held texture.
        boolean hasHeldHandleSpecial = heldHandleTexture != null && baseTextureExists(resourceManager, heldHandleTexture.withSuffix("_special"));
        boolean hasHeldHeadSpecial = heldHeadTexture != null && baseTextureExists(resourceManager, heldHeadTexture.withSuffix("_special"));
        for (Map.Entry<ResourceLocation, ToolMaterialRenderInfo> materialEntry : materials.entrySet()) {
            ResourceLocation materialId = materialEntry.getKey();
            String suffix = ToolMaterialSpriteSource.getMaterialSuffix(materialId);
            int[] glowStrengthLevels = ToolMaterialSpriteSource.getGlowStrengthLevels(resourceManager, materialEntry.getValue().palette());
            // Glow layers are baked only when the material's palette yields at least one glow
            // strength level. Otherwise every glow slot stays null.
            boolean hasGlow = glowStrengthLevels.length > 0;
            BakedModel handle = bakeMaterialLayer(handleTexture, suffix, baker, spriteGetter, modelState);
            BakedModel head = bakeMaterialLayer(headTexture, suffix, baker, spriteGetter, modelState);
            BakedModel special = bakeMaterialLayer(specialTexture, suffix, baker, spriteGetter, modelState);
            BakedModel handleSpecial = hasHandleSpecial ? bakeMaterialLayer(handleTexture.withSuffix("_special"), suffix, baker, spriteGetter, modelState) : null;
            BakedModel headSpecial = hasHeadSpecial ? bakeMaterialLayer(headTexture.withSuffix("_special"), suffix, baker, spriteGetter, modelState) : null;
            // Defaults for the held slots. They point at the same baked item layers unless
            // hasHeldLayers replaces them just below.
            BakedModel heldHandle = handle;
            BakedModel heldHead = head;
            BakedModel heldSpecial = special;
            if (hasHeldLayers) {
                heldHandle = bakeMaterialLayer(heldHandleTexture, suffix, baker, spriteGetter, modelState);
                heldHead = bakeMaterialLayer(heldHeadTexture, suffix, baker, spriteGetter, modelState);
                heldSpecial = bakeMaterialLayer(heldSpecialTexture, suffix, baker, spriteGetter, modelState);
            }
            // The held special variants depend only on their own existence flag, not on
            // hasHeldLayers.
            BakedModel heldHandleSpecial = hasHeldHandleSpecial ? bakeMaterialLayer(heldHandleTexture.withSuffix("_special"), suffix, baker, spriteGetter, modelState) : null;
            BakedModel heldHeadSpecial = hasHeldHeadSpecial ? bakeMaterialLayer(heldHeadTexture.withSuffix("_special"), suffix, baker, spriteGetter, modelState) : null;
            BakedModel handleGlow = hasGlow ? bakeGlowLayer(handleTexture, suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            BakedModel headGlow = hasGlow ? bakeGlowLayer(headTexture, suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            BakedModel specialGlow = hasGlow ? bakeGlowLayer(specialTexture, suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            // Each special glow needs both the material's glow levels and an existing "_special"
            // base texture, matching the plain special layer above.
            BakedModel handleSpecialGlow = hasGlow && hasHandleSpecial ? bakeGlowLayer(handleTexture.withSuffix("_special"), suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            BakedModel headSpecialGlow = hasGlow && hasHeadSpecial ? bakeGlowLayer(headTexture.withSuffix("_special"), suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            // The held glow slots default to the item glow layers, the same way the held plain
            // slots do.
            BakedModel heldHandleGlow = handleGlow;
            BakedModel heldHeadGlow = headGlow;
            BakedModel heldSpecialGlow = specialGlow;
            if (hasGlow && hasHeldLayers) {
                heldHandleGlow = bakeGlowLayer(heldHandleTexture, suffix, glowStrengthLevels, baker, spriteGetter, modelState);
                heldHeadGlow = bakeGlowLayer(heldHeadTexture, suffix, glowStrengthLevels, baker, spriteGetter, modelState);
                heldSpecialGlow = bakeGlowLayer(heldSpecialTexture, suffix, glowStrengthLevels, baker, spriteGetter, modelState);
            }
            BakedModel heldHandleSpecialGlow = hasGlow && hasHeldHandleSpecial ? bakeGlowLayer(heldHandleTexture.withSuffix("_special"), suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            BakedModel heldHeadSpecialGlow = hasGlow && hasHeldHeadSpecial ? bakeGlowLayer(heldHeadTexture.withSuffix("_special"), suffix, glowStrengthLevels, baker, spriteGetter, modelState) : null;
            // The arguments are positional: ten plain layers (item then held), then ten glow
            // layers in the same order. Any "special" slot may be null.
            materialModels.put(materialId, new ToolMaterialModels(handle, head, special, handleSpecial, headSpecial,
                    heldHandle, heldHead, heldSpecial, heldHandleSpecial, heldHeadSpecial,
                    handleGlow, headGlow, specialGlow, handleSpecialGlow, headSpecialGlow,
                    heldHandleGlow, heldHeadGlow, heldSpecialGlow, heldHandleSpecialGlow, heldHeadSpecialGlow));
        }

        // Map.copyOf gives the overrides an unmodifiable map.
        return new ModularToolBakedModel(fallback, heldTransformModel, hasHeldLayers, Map.copyOf(materialModels));
    }

    /**
     * Converts a sprite id to its PNG resource path. For example, "ns:item/head_special" becomes
     * "ns:textures/item/head_special.png".
     */
    private static boolean baseTextureExists(ResourceManager resourceManager, ResourceLocation texture) {
        ResourceLocation textureFile = ResourceLocation.fromNamespaceAndPath(
                texture.getNamespace(),
                "textures/" + texture.getPath() + ".png"
        );
        return resourceManager.getResource(textureFile).isPresent();
    }

    /**
     * Appends "_" and the material suffix to the base texture. For example, base "ns:item/head"
     * with suffix "iron" gives sprite "ns:item/head_iron".
     */
    private static BakedModel bakeMaterialLayer(ResourceLocation baseTexture, String materialSuffix, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState) {
        return bakeSingleLayer(baseTexture.withSuffix("_" + materialSuffix), baker, spriteGetter, modelState);
    }

    /**
     * Bakes one generated model per glow strength level and wraps them in a StrengthGlowModel
     * keyed by level, in array order. For levels {4, 8} and suffix "iron", it bakes
     * "<base>_iron_glow_4" and "<base>_iron_glow_8". The first baked layer supplies the
     * transforms.
     */
    private static BakedModel bakeGlowLayer(ResourceLocation baseTexture, String materialSuffix, int[] glowStrengthLevels, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState) {
        Map<Integer, BakedModel> layers = new LinkedHashMap<>();
        BakedModel transformSource = null;
        // With a duplicated level, the later layer replaces the earlier map entry, but
        // transformSource keeps the first one baked.
        for (int level : glowStrengthLevels) {
            BakedModel layer = bakeGlowSingleLayer(baseTexture.withSuffix("_" + materialSuffix + "_glow_" + level), baker, spriteGetter, modelState);
            layers.put(level, layer);
            if (transformSource == null) {
                transformSource = layer;
            }
        }
        // Only reachable with an empty level array. Callers pass the array only when its length is
        // positive.
        if (transformSource == null) {
            throw new IllegalStateException("Could not bake glow layers for " + baseTexture + "_" + materialSuffix);
        }
        return new StrengthGlowModel(layers, transformSource);
    }

    private static BakedModel bakeGlowSingleLayer(ResourceLocation sprite, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState) {
        // This matches bakeSingleLayer's model but scales each listed display context by 1.001.
        // That makes the glow geometry marginally larger than the base layer, so their faces do
        // not coincide exactly.
        String modelJson = """
                {
                  "parent": "minecraft:item/handheld",
                  "textures": {
                    "layer0": "%s"
                  },
                  "display": {
                    "thirdperson_righthand": {
                      "scale": [1.001, 1.001, 1.001]
                    },
                    "thirdperson_lefthand": {
                      "scale": [1.001, 1.001, 1.001]
                    },
                    "firstperson_righthand": {
                      "scale": [1.001, 1.001, 1.001]
                    },
                    "firstperson_lefthand": {
                      "scale": [1.001, 1.001, 1.001]
                    },
                    "gui": {
                      "scale": [1.001, 1.001, 1.001]
                    },
                    "ground": {
                      "scale": [1.001, 1.001, 1.001]
                    },
                    "fixed": {
                      "scale": [1.001, 1.001, 1.001]
                    }
                  }
                }
                """.formatted(sprite);
        BlockModel sourceModel = BlockModel.fromString(modelJson);
        // Resolving through the baker pulls in minecraft:item/handheld, so the generated model
        // inherits its display transforms.
        sourceModel.resolveParents(baker::getModel);

        // ItemModelGenerator turns the layer0 sprite into extruded item quads. Baking the source
        // model directly would give no geometry.
        BlockModel generatedModel = new ItemModelGenerator().generateBlockModel(spriteGetter, sourceModel);
        BakedModel baked = generatedModel.bake(baker, spriteGetter, modelState);
        if (baked == null) {
            throw new IllegalStateException("Could not bake generated glow sprite " + sprite);
        }
        return baked;
    }

    /**
     * Builds a one-layer handheld item model around the given sprite and bakes it the same way as
     * bakeGlowSingleLayer, but without the display scaling.
     */
    private static BakedModel bakeSingleLayer(ResourceLocation sprite, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState) {
        String modelJson = """
                {
                  "parent": "minecraft:item/handheld",
                  "textures": {
                    "layer0": "%s"
                  }
                }
                """.formatted(sprite);
        BlockModel sourceModel = BlockModel.fromString(modelJson);
        sourceModel.resolveParents(baker::getModel);

        BlockModel generatedModel = new ItemModelGenerator().generateBlockModel(spriteGetter, sourceModel);
        BakedModel baked = generatedModel.bake(baker, spriteGetter, modelState);
        if (baked == null) {
            throw new IllegalStateException("Could not bake generated tool sprite " + sprite);
        }
        return baked;
    }
}

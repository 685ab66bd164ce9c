// Stand-in for Minecraft's ModelManager: on a resource reload it stitches the blocks atlas from its sprite sources,
// loads the item model of every registered item and the extra models mods register (ModelEvent.RegisterAdditional),
// bakes them (custom geometry through the registered geometry loaders), lets mods change the result
// (ModelEvent.ModifyBakingResult) and keeps the baked models. A model that is missing or fails to bake is the missing model.
package net.minecraft.client.resources.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemModelGenerator;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.geometry.GeometryLoaderManager;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.slf4j.Logger;

public class ModelManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    // The game's built-in parent of flat item models ("item/generated"): models under it are generated from their layers.
    private static final ResourceLocation GENERATED = ResourceLocation.withDefaultNamespace("item/generated");
    private static final ModelState NO_ROTATION = new ModelState() {
    };

    /**
     * Only the blocks atlas is stitched here; Minecraft's ModelManager stitches its other atlases
     * as well.
     */
    private final TextureAtlas blockAtlas = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS);
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = Map.of();
    private BakedModel missingModel;

    public void reload(ResourceManager resourceManager) {
        blockAtlas.upload(SpriteSourceList.load(resourceManager, ResourceLocation.withDefaultNamespace("blocks")).list(resourceManager));
        Baker baker = new Baker(resourceManager);
        missingModel = baker.missingModel.bake(baker, baker::sprite, NO_ROTATION);
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        // Only item models are loaded here; Minecraft also bakes the model of every block state
        // from the blockstates files.
        for (ResourceLocation item : BuiltInRegistries.ITEM.keySet()) {
            models.put(ModelResourceLocation.inventory(item), baker.bakeTopLevel(item.withPrefix("item/")));
        }
        for (ModelResourceLocation extra : ModLoader.postModBusEvent(new ModelEvent.RegisterAdditional()).getModels()) {
            models.put(extra, baker.bakeTopLevel(extra.id()));
        }
        ModLoader.postModBusEvent(new ModelEvent.ModifyBakingResult(models));
        bakedRegistry = models;
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    private final class Baker implements ModelBaker {
        private final ResourceManager resourceManager;
        private final Map<ResourceLocation, UnbakedModel> unbaked = new HashMap<>();
        private final BlockModel generationMarker = BlockModel.fromString("{}");
        /**
         * An empty model JSON is used as the missing model, unlike Minecraft's built-in cube that
         * shows the missing texture.
         */
        private final BlockModel missingModel = BlockModel.fromString("{}");

        Baker(ResourceManager resourceManager) {
            this.resourceManager = resourceManager;
        }

        /**
         * The material's atlas is ignored, so every sprite comes from the blocks atlas, whereas
         * Minecraft looks it up in the atlas the material names.
         */
        TextureAtlasSprite sprite(Material material) {
            return blockAtlas.getSprite(material.texture());
        }

        @Override
        public UnbakedModel getModel(ResourceLocation location) {
            if (location.equals(GENERATED)) {
                return generationMarker;
            }
            return unbaked.computeIfAbsent(location, this::load);
        }

        private UnbakedModel load(ResourceLocation location) {
            ResourceLocation file = ResourceLocation.fromNamespaceAndPath(location.getNamespace(), "models/" + location.getPath() + ".json");
            Optional<Resource> resource = resourceManager.getResource(file);
            if (resource.isEmpty()) {
                return missingModel;
            }
            try (Reader reader = resource.get().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (!json.has("loader")) {
                    return BlockModel.fromString(json.toString());
                }
                ResourceLocation loaderId = ResourceLocation.parse(json.get("loader").getAsString());
                IGeometryLoader<?> loader = GeometryLoaderManager.get(loaderId);
                if (loader == null) {
                    throw new IllegalStateException("Model loader '" + loaderId + "' not found");
                }
                return new GeometryModel(location, loader.read(json, new JsonDeserializationContext() {
                    @Override
                    public <T> T deserialize(JsonElement element, Type type) {
                        // This context uses a plain Gson without the model type adapters that
                        // Minecraft and NeoForge register, so a loader that reads elements or
                        // transforms through it gets Gson's default reading.
                        return new Gson().fromJson(element, type);
                    }
                }));
            } catch (Exception e) {
                LOGGER.error("Failed to load model {}", location, e);
                return missingModel;
            }
        }

        BakedModel bakeTopLevel(ResourceLocation location) {
            try {
                BakedModel baked = bake(location, NO_ROTATION);
                return baked == null ? ModelManager.this.missingModel : baked;
            } catch (Exception e) {
                LOGGER.error("Unable to bake model {}", location, e);
                return ModelManager.this.missingModel;
            }
        }

        @Override
        public BakedModel bake(ResourceLocation location, ModelState state) {
            UnbakedModel model = getModel(location);
            model.resolveParents(this::getModel);
            Function<Material, TextureAtlasSprite> sprites = this::sprite;
            if (model instanceof BlockModel blockModel && root(blockModel) == generationMarker) {
                return new ItemModelGenerator().generateBlockModel(sprites, blockModel).bake(this, sprites, state);
            }
            return model.bake(this, sprites, state);
        }

        private static BlockModel root(BlockModel model) {
            BlockModel current = model;
            for (int depth = 0; current.parent != null && depth < 64; depth++) {
                current = current.parent;
            }
            return current;
        }
    }

    // A model JSON with a "loader": its custom geometry, baked with the model's name as its context.
    private record GeometryModel(ResourceLocation name, IUnbakedGeometry<?> geometry) implements UnbakedModel, IGeometryBakingContext {
        @Override
        public void resolveParents(Function<ResourceLocation, UnbakedModel> resolver) {
            geometry.resolveParents(resolver, this);
        }

        @Override
        public BakedModel bake(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state) {
            // Item overrides listed in the model JSON are not applied to custom geometry here,
            // unlike NeoForge, which passes the model's own overrides.
            return geometry.bake(this, baker, spriteGetter, state, ItemOverrides.EMPTY);
        }

        @Override
        public String getModelName() {
            return name.toString();
        }
    }
}

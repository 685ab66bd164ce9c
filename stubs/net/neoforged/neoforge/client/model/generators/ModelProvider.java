// Stand-in for NeoForge's ModelProvider: keeps the models a generator builds, with the vanilla template helpers, and
// writes them as JSON under assets/<namespace>/models/ when run.
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    public static final String BLOCK_FOLDER = "block";
    public static final String ITEM_FOLDER = "item";

    protected final PackOutput output;
    protected final String modid;
    protected final String folder;
    protected final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    protected final ExistingFileHelper existingFileHelper;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();

    protected ModelProvider(PackOutput output, String modid, String folder,
                            BiFunction<ResourceLocation, ExistingFileHelper, T> factory, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        clear();
        registerModels();
        return generateAll(cache);
    }

    @Override
    public String getName() {
        return (folder.equals(BLOCK_FOLDER) ? "Block" : "Item") + " Models: " + modid;
    }

    public void clear() {
        generatedModels.clear();
    }

    public CompletableFuture<?> generateAll(CachedOutput cache) {
        PackOutput.PathProvider models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        return CompletableFuture.allOf(generatedModels.entrySet().stream()
                .map(model -> DataProvider.saveStable(cache, model.getValue().toJson(), models.json(model.getKey())))
                .toArray(CompletableFuture[]::new));
    }

    /** The builder for a model path ("name", "ns:name" or "folder/name"), created on first use. */
    public T getBuilder(String path) {
        ResourceLocation id = path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath(modid, path);
        ResourceLocation outputLoc = id.getPath().contains("/") ? id
                : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), folder + "/" + id.getPath());
        // NeoForge also records each model path built here as generated in the ExistingFileHelper,
        // so later existence checks find it; this stub records nothing there.
        return generatedModels.computeIfAbsent(outputLoc, loc -> factory.apply(loc, existingFileHelper));
    }

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return ResourceLocation.withDefaultNamespace(name);
    }

    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
        // NeoForge asserts here that the model exists through the ExistingFileHelper and throws
        // when it does not; this stub builds the reference with no check.
        return new ModelFile.ExistingModelFile(path, existingFileHelper);
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(getExistingFile(parent));
    }

    public T singleTexture(String name, ResourceLocation parent, String textureKey, ResourceLocation texture) {
        return withExistingParent(name, parent).texture(textureKey, texture);
    }

    private T template(String name, String parent, String textureKey, ResourceLocation texture) {
        return singleTexture(name, mcLoc(BLOCK_FOLDER + "/" + parent), textureKey, texture);
    }

    public T cubeAll(String name, ResourceLocation texture) {
        return template(name, "cube_all", "all", texture);
    }

    public T cubeColumn(String name, ResourceLocation side, ResourceLocation end) {
        return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_column")).texture("side", side).texture("end", end);
    }

    public T cubeColumnHorizontal(String name, ResourceLocation side, ResourceLocation end) {
        return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_column_horizontal")).texture("side", side).texture("end", end);
    }

    // A template whose faces all take one texture under the given keys (stairs, slabs, doors).
    private T sides(String name, String parent, List<String> keys, List<ResourceLocation> textures) {
        T builder = withExistingParent(name, mcLoc(BLOCK_FOLDER + "/" + parent));
        for (int i = 0; i < keys.size(); i++) {
            builder.texture(keys.get(i), textures.get(i));
        }
        return builder;
    }

    public T stairs(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sides(name, "stairs", List.of("side", "bottom", "top"), List.of(side, bottom, top));
    }

    public T stairsInner(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sides(name, "inner_stairs", List.of("side", "bottom", "top"), List.of(side, bottom, top));
    }

    public T stairsOuter(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sides(name, "outer_stairs", List.of("side", "bottom", "top"), List.of(side, bottom, top));
    }

    public T slab(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sides(name, "slab", List.of("side", "bottom", "top"), List.of(side, bottom, top));
    }

    public T slabTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sides(name, "slab_top", List.of("side", "bottom", "top"), List.of(side, bottom, top));
    }

    public T fencePost(String name, ResourceLocation texture) {
        return template(name, "fence_post", "texture", texture);
    }

    public T fenceSide(String name, ResourceLocation texture) {
        return template(name, "fence_side", "texture", texture);
    }

    public T fenceGateOpen(String name, ResourceLocation texture) {
        return template(name, "template_fence_gate_open", "texture", texture);
    }

    public T fenceGateWall(String name, ResourceLocation texture) {
        return template(name, "template_fence_gate_wall", "texture", texture);
    }

    public T fenceGateWallOpen(String name, ResourceLocation texture) {
        return template(name, "template_fence_gate_wall_open", "texture", texture);
    }

    /** One of the eight door models: part is e.g. "bottom_left" or "top_right_open". */
    public T door(String name, String part, ResourceLocation bottom, ResourceLocation top) {
        return sides(name, "door_" + part, List.of("bottom", "top"), List.of(bottom, top));
    }

    /** A trapdoor model: part is "bottom", "top" or "open". */
    public T trapdoor(String name, String part, ResourceLocation texture, boolean orientable) {
        return template(name, "template_" + (orientable ? "orientable_" : "") + "trapdoor_" + part, "texture", texture);
    }

    public T pressurePlateDown(String name, ResourceLocation texture) {
        return template(name, "pressure_plate_down", "texture", texture);
    }

    public T button(String name, ResourceLocation texture) {
        return template(name, "button", "texture", texture);
    }

    public T buttonPressed(String name, ResourceLocation texture) {
        return template(name, "button_pressed", "texture", texture);
    }

    /** Signs draw through their block entity renderer; the model only names the particle texture. */
    public T sign(String name, ResourceLocation texture) {
        return getBuilder(name).texture("particle", texture);
    }

    public T cross(String name, ResourceLocation cross) {
        return template(name, "cross", "cross", cross);
    }

    public T fenceInventory(String name, ResourceLocation texture) {
        return template(name, "fence_inventory", "texture", texture);
    }

    public T fenceGate(String name, ResourceLocation texture) {
        return template(name, "template_fence_gate", "texture", texture);
    }

    public T trapdoorBottom(String name, ResourceLocation texture) {
        return template(name, "template_trapdoor_bottom", "texture", texture);
    }

    public T pressurePlate(String name, ResourceLocation texture) {
        return template(name, "pressure_plate_up", "texture", texture);
    }

    public T buttonInventory(String name, ResourceLocation texture) {
        return template(name, "button_inventory", "texture", texture);
    }

    public T wallPost(String name, ResourceLocation wall) {
        return template(name, "template_wall_post", "wall", wall);
    }

    public T wallSide(String name, ResourceLocation wall) {
        return template(name, "template_wall_side", "wall", wall);
    }

    public T wallSideTall(String name, ResourceLocation wall) {
        return template(name, "template_wall_side_tall", "wall", wall);
    }

    public T wallInventory(String name, ResourceLocation wall) {
        return template(name, "wall_inventory", "wall", wall);
    }
}

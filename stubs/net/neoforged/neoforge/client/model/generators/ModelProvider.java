// Stand-in for NeoForge's ModelProvider: keeps the models a generator builds, with the vanilla template helpers.
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> {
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

    /** The builder for a model path ("name", "ns:name" or "folder/name"), created on first use. */
    public T getBuilder(String path) {
        ResourceLocation id = path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath(modid, path);
        ResourceLocation outputLoc = id.getPath().contains("/") ? id
                : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), folder + "/" + id.getPath());
        return generatedModels.computeIfAbsent(outputLoc, loc -> factory.apply(loc, existingFileHelper));
    }

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return ResourceLocation.withDefaultNamespace(name);
    }

    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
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

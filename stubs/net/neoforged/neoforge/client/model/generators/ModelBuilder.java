// Stand-in for NeoForge's ModelBuilder: a generated model's parent, textures and render type, written as model JSON.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    protected final ExistingFileHelper existingFileHelper;
    protected final Map<String, String> textures = new LinkedHashMap<>();
    protected ModelFile parent;
    protected ResourceLocation renderType;

    protected ModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation);
        this.existingFileHelper = existingFileHelper;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T parent(ModelFile parent) {
        this.parent = parent;
        return self();
    }

    /**
     * NeoForge throws here when the ExistingFileHelper cannot find the texture; this stub stores
     * any location without checking.
     */
    public T texture(String key, ResourceLocation texture) {
        textures.put(key, texture.toString());
        return self();
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (parent != null) {
            json.addProperty("parent", parent.getLocation().toString());
        }
        if (renderType != null) {
            json.addProperty("render_type", renderType.toString());
        }
        if (!textures.isEmpty()) {
            JsonObject textureJson = new JsonObject();
            textures.forEach(textureJson::addProperty);
            json.add("textures", textureJson);
        }
        return json;
    }

    public T renderType(String renderType) {
        this.renderType = ResourceLocation.parse(renderType);
        return self();
    }
}

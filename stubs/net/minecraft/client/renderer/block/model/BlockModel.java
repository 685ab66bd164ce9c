// Stand-in for Minecraft's BlockModel: a JSON model's parent and texture map; generated item layers bake into flat quads.
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class BlockModel implements UnbakedModel {
    private static final ResourceLocation MISSING_TEXTURE = ResourceLocation.withDefaultNamespace("missingno");

    @Nullable
    private final ResourceLocation parentLocation;
    // Texture names of the generated item layers, in order; each layer is a front and a back quad.
    private final List<String> layers;
    // Texture name -> texture id, or "#other" referring to another texture name.
    private final Map<String, String> textureMap;
    @Nullable
    public BlockModel parent;

    public BlockModel(@Nullable ResourceLocation parentLocation, List<String> layers, Map<String, String> textureMap) {
        this.parentLocation = parentLocation;
        this.layers = List.copyOf(layers);
        this.textureMap = Map.copyOf(textureMap);
    }

    public static BlockModel fromString(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        ResourceLocation parent = object.has("parent") ? ResourceLocation.parse(object.get("parent").getAsString()) : null;
        Map<String, String> textures = new LinkedHashMap<>();
        if (object.has("textures")) {
            for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("textures").entrySet()) {
                textures.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        // Only the parent and textures are read, and the model gets no layers; Minecraft also
        // parses elements, display transforms and overrides from the JSON.
        return new BlockModel(parent, List.of(), textures);
    }

    @Override
    public void resolveParents(Function<ResourceLocation, UnbakedModel> resolver) {
        Set<BlockModel> seen = new HashSet<>();
        BlockModel current = this;
        while (current.parentLocation != null && current.parent == null && seen.add(current)) {
            if (resolver.apply(current.parentLocation) instanceof BlockModel found) {
                current.parent = found;
                current = found;
            } else {
                break;
            }
        }
    }

    public boolean hasTexture(String name) {
        return !MISSING_TEXTURE.equals(getMaterial(name).texture());
    }

    // Follows "#name" references through this model and its parents; unknown textures become the missing texture.
    public Material getMaterial(String name) {
        String key = name.startsWith("#") ? name.substring(1) : name;
        for (int depth = 0; depth < 16; depth++) {
            String value = findTexture(key);
            if (value == null) {
                break;
            }
            if (!value.startsWith("#")) {
                ResourceLocation texture = ResourceLocation.tryParse(value);
                return new Material(TextureAtlas.LOCATION_BLOCKS, texture == null ? MISSING_TEXTURE : texture);
            }
            key = value.substring(1);
        }
        return new Material(TextureAtlas.LOCATION_BLOCKS, MISSING_TEXTURE);
    }

    @Nullable
    private String findTexture(String name) {
        for (BlockModel model = this; model != null; model = model.parent) {
            String value = model.textureMap.get(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // Model rotations (ModelState) are not applied here; item transforms are not modelled.
    @Override
    public BakedModel bake(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state) {
        List<BakedQuad> quads = new ArrayList<>();
        for (int index = 0; index < layers.size(); index++) {
            TextureAtlasSprite sprite = spriteGetter.apply(getMaterial(layers.get(index)));
            // Each layer gives just a front and a back quad; Minecraft's generated item models
            // also get edge faces around the opaque pixels of each layer.
            quads.add(flatQuad(sprite, index, Direction.SOUTH, 8.5F / 16.0F));
            quads.add(flatQuad(sprite, index, Direction.NORTH, 7.5F / 16.0F));
        }
        TextureAtlasSprite particle = spriteGetter.apply(getMaterial("particle"));
        return new SimpleBakedModel(quads, true, false, particle, ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);
    }

    // A full-size square facing +Z (SOUTH) or -Z (NORTH) at depth z, textured with the whole sprite.
    private static BakedQuad flatQuad(TextureAtlasSprite sprite, int tintIndex, Direction face, float z) {
        float[][] corners = face == Direction.SOUTH
                ? new float[][] {{0, 1}, {0, 0}, {1, 0}, {1, 1}}
                : new float[][] {{1, 1}, {1, 0}, {0, 0}, {0, 1}};
        int normal = face == Direction.SOUTH ? 0x7F << 16 : 0x81 << 16;
        int[] vertices = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            float x = corners[vertex][0];
            float y = corners[vertex][1];
            int base = vertex * 8;
            vertices[base] = Float.floatToRawIntBits(x);
            vertices[base + 1] = Float.floatToRawIntBits(y);
            vertices[base + 2] = Float.floatToRawIntBits(z);
            vertices[base + 3] = -1;
            vertices[base + 4] = Float.floatToRawIntBits(sprite.getU0() + (sprite.getU1() - sprite.getU0()) * x);
            vertices[base + 5] = Float.floatToRawIntBits(sprite.getV0() + (sprite.getV1() - sprite.getV0()) * (1 - y));
            vertices[base + 6] = 0;
            vertices[base + 7] = normal;
        }
        return new BakedQuad(vertices, tintIndex, face, sprite, true);
    }
}

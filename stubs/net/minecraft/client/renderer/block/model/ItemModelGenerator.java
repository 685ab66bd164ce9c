// Stand-in for Minecraft's ItemModelGenerator: turns a model's layerN textures into a flat generated item model.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;

public class ItemModelGenerator {
    // The game supports the texture names layer0 .. layer4.
    private static final int MAX_LAYERS = 5;

    public BlockModel generateBlockModel(Function<Material, TextureAtlasSprite> spriteGetter, BlockModel model) {
        Map<String, String> textures = new LinkedHashMap<>();
        List<String> layers = new ArrayList<>();
        for (int index = 0; index < MAX_LAYERS; index++) {
            String name = "layer" + index;
            if (!model.hasTexture(name)) {
                break;
            }
            textures.put(name, model.getMaterial(name).texture().toString());
            layers.add(name);
        }
        String particle = model.hasTexture("particle") ? "particle" : "layer0";
        textures.put("particle", model.getMaterial(particle).texture().toString());
        // Minecraft builds elements for each layer and keeps the source model's display
        // transforms; this keeps only the layer names and their textures.
        return new BlockModel(null, layers, textures);
    }
}

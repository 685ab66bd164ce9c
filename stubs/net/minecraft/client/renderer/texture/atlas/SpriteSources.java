// Stand-in for Minecraft's SpriteSources: the atlas sprite source types by id ("minecraft:directory" built in; mods
// add theirs through RegisterSpriteSourceTypesEvent).
package net.minecraft.client.renderer.texture.atlas;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;
import net.minecraft.resources.ResourceLocation;

public final class SpriteSources {
    public static final Map<ResourceLocation, SpriteSourceType> TYPES = new LinkedHashMap<>();
    public static final SpriteSourceType DIRECTORY = register("directory", new SpriteSourceType(DirectoryLister.CODEC));

    private SpriteSources() {
    }

    private static SpriteSourceType register(String name, SpriteSourceType type) {
        // Only directory is registered in this stub; Minecraft also registers single, filter,
        // unstitch and paletted_permutations.
        TYPES.put(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}

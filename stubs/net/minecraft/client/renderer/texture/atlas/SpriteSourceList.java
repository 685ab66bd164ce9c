// Stand-in for Minecraft's SpriteSourceList: the sprite sources of one atlas, read from every pack's
// atlases/<name>.json, after the sources the game's own pack lists for that atlas (its texture folders).
package net.minecraft.client.renderer.texture.atlas;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class SpriteSourceList {
    private static final Logger LOGGER = LogUtils.getLogger();
    // What the game's own atlases/blocks.json and atlases/particles.json list (the game's pack is not present here).
    private static final Map<String, List<SpriteSource>> GAME_SOURCES = Map.of(
            "blocks", List.of(new DirectoryLister("block", "block/"), new DirectoryLister("item", "item/")),
            "particles", List.of(new DirectoryLister("particle", "")));

    private final List<SpriteSource> sources;

    private SpriteSourceList(List<SpriteSource> sources) {
        this.sources = sources;
    }

    public static SpriteSourceList load(ResourceManager resourceManager, ResourceLocation atlas) {
        List<SpriteSource> sources = new ArrayList<>(GAME_SOURCES.getOrDefault(atlas.getPath(), List.of()));
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(atlas.getNamespace(), "atlases/" + atlas.getPath() + ".json");
        for (Resource resource : resourceManager.getResourceStack(file)) {
            try (Reader reader = resource.openAsReader()) {
                for (JsonElement source : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sources")) {
                    ResourceLocation typeId = ResourceLocation.parse(source.getAsJsonObject().get("type").getAsString());
                    SpriteSourceType type = SpriteSources.TYPES.get(typeId);
                    if (type == null) {
                        throw new IllegalArgumentException("Unknown sprite source type " + typeId);
                    }
                    sources.add(type.codec().codec().parse(JsonOps.INSTANCE, source).getOrThrow());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to parse atlas definition {} in pack {}", file, resource.sourcePackId(), e);
            }
        }
        return new SpriteSourceList(sources);
    }

    /** Runs the sources in order (a later sprite of the same name replaces an earlier one) and loads the sprites. */
    public List<SpriteContents> list(ResourceManager resourceManager) {
        Map<ResourceLocation, SpriteSource.SpriteSupplier> sprites = new LinkedHashMap<>();
        for (SpriteSource source : sources) {
            source.run(resourceManager, sprites::put);
        }
        SpriteResourceLoader loader = SpriteResourceLoader.create();
        List<SpriteContents> loaded = new ArrayList<>();
        sprites.values().forEach(supplier -> {
            SpriteContents contents = supplier.apply(loader);
            if (contents != null) {
                loaded.add(contents);
            }
        });
        return loaded;
    }
}

// Stand-in for Minecraft's SpriteSource: an atlas source that adds sprites to an output while resources load.
package net.minecraft.client.renderer.texture.atlas;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {
    FileToIdConverter TEXTURE_ID_CONVERTER = new FileToIdConverter("textures", ".png");

    void run(ResourceManager resourceManager, Output output);

    SpriteSourceType type();

    interface Output {
        void add(ResourceLocation location, SpriteSupplier sprite);

        default void add(ResourceLocation location, Resource resource) {
            add(location, loader -> loader.loadSprite(location, resource));
        }
    }

    interface SpriteSupplier extends Function<SpriteResourceLoader, SpriteContents> {
        default void discard() {
        }
    }
}

// Stand-in for Minecraft's SpriteResourceLoader: turns a texture resource into sprite contents (its PNG's pixels;
// animation metadata is not read).
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceMetadata;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface SpriteResourceLoader {
    @Nullable
    SpriteContents loadSprite(ResourceLocation location, Resource resource);

    static SpriteResourceLoader create() {
        return (location, resource) -> {
            try (InputStream stream = resource.open()) {
                NativeImage image = NativeImage.read(stream);
                // The frame is the whole image, so an animation strip stays one tall sprite rather
                // than being split into frames as in Minecraft.
                return new SpriteContents(location, new FrameSize(image.getWidth(), image.getHeight()), image, ResourceMetadata.EMPTY);
            } catch (IOException e) {
                LogUtils.getLogger().error("Using missing texture, unable to load {}", location, e);
                return null;
            }
        };
    }
}

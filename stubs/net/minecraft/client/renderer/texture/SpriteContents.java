// Stand-in for Minecraft's SpriteContents: a named sprite image with its frame size and metadata.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class SpriteContents implements AutoCloseable {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    private final NativeImage originalImage;
    private final ResourceMetadata metadata;

    public SpriteContents(ResourceLocation name, FrameSize frameSize, NativeImage originalImage,
            ResourceMetadata metadata) {
        this.name = name;
        this.width = frameSize.width();
        this.height = frameSize.height();
        this.originalImage = originalImage;
        // The metadata is stored but its animation is never read; Minecraft builds frame animation
        // from it.
        this.metadata = metadata;
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NativeImage getOriginalImage() {
        return originalImage;
    }

    public ResourceMetadata metadata() {
        return metadata;
    }

    @Override
    public void close() {
        originalImage.close();
    }

    @Override
    public String toString() {
        return "SpriteContents{name=" + name + ", size=" + width + "x" + height + "}";
    }
}

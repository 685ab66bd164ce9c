// Stand-in for Minecraft's SpriteResourceLoader: turns a texture resource into sprite contents.
package net.minecraft.client.renderer.texture.atlas;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface SpriteResourceLoader {
    @Nullable
    SpriteContents loadSprite(ResourceLocation location, Resource resource);
}

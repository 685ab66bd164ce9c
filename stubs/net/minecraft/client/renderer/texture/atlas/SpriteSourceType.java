// Stand-in for Minecraft's SpriteSourceType: the codec of one kind of atlas sprite source.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

public record SpriteSourceType(MapCodec<? extends SpriteSource> codec) {
}

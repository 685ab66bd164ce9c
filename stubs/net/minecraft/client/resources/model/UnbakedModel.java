// Stand-in for Minecraft's UnbakedModel: a loaded model that links its parents, then bakes into quads.
package net.minecraft.client.resources.model;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface UnbakedModel {
    void resolveParents(Function<ResourceLocation, UnbakedModel> resolver);

    @Nullable
    BakedModel bake(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state);
}

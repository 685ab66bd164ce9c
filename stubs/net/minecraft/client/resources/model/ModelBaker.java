// Stand-in for Minecraft's ModelBaker: looks up loaded models and bakes them by id during model baking.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface ModelBaker {
    UnbakedModel getModel(ResourceLocation location);

    @Nullable
    BakedModel bake(ResourceLocation location, ModelState state);
}

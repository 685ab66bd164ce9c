// Stand-in for Minecraft's Material: a texture within a texture atlas.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
    @Override
    public String toString() {
        return "Material{atlasLocation=" + atlasLocation + ", texture=" + texture + "}";
    }
}

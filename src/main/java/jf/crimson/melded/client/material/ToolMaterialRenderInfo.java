/*
 * Pairs a material's palette texture location with the translation key of its display name.
 */
package jf.crimson.melded.client.material;

import net.minecraft.resources.ResourceLocation;

public record ToolMaterialRenderInfo(ResourceLocation palette, String translationKey) {
}

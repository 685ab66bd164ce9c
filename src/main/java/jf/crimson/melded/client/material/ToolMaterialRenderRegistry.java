/*
 * Holds the latest material render map as an immutable copy in a volatile field, so a reader on
 * any thread sees either the old map or the new one, whole. replaceAll is the only writer.
 */
package jf.crimson.melded.client.material;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Immutable client snapshot of material render metadata from the active resource pack stack. */
public final class ToolMaterialRenderRegistry {
    private static volatile Map<ResourceLocation, ToolMaterialRenderInfo> materials = Map.of();

    private ToolMaterialRenderRegistry() {
    }

    public static void replaceAll(Map<ResourceLocation, ToolMaterialRenderInfo> loaded) {
        // Map.copyOf makes an unmodifiable copy, so later changes to the caller's map do not show
        // up here. It throws on null keys or values.
        materials = Map.copyOf(loaded);
    }

    public static @Nullable ToolMaterialRenderInfo get(ResourceLocation material) {
        return materials.get(material);
    }

    /** Falls back to the copper definition, or a built-in copper default, for unknown materials. */
    public static ToolMaterialRenderInfo getOrDefault(ResourceLocation material) {
        ToolMaterialRenderInfo found = materials.get(material);
        if (found != null) {
            return found;
        }
        // The fallback order is the loaded melded:copper entry, then a built-in copper info, which
        // is created fresh on each call.
        ToolMaterialRenderInfo copper = materials.get(ResourceLocation.fromNamespaceAndPath("melded", "copper"));
        if (copper != null) {
            return copper;
        }
        return new ToolMaterialRenderInfo(
                ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/copper"),
                "material.melded.copper"
        );
    }

    public static Map<ResourceLocation, ToolMaterialRenderInfo> all() {
        // Returns the unmodifiable snapshot itself, so callers cannot change it.
        return materials;
    }
}

/*
 * Holds the current material map, which is replaced wholesale on each load rather than edited. All
 * lookups walk the map in its load order.
 */
package jf.crimson.melded.material;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Runtime registry of loaded material definitions.
 */
public final class ToolMaterialRegistry {
    /**
     * Readers that already hold the old map keep seeing the old set after a replace.
     */
    private static Map<ResourceLocation, ToolMaterialDefinition> materials = Map.of();
    /**
     * Counts replaceAll calls, starting at 0.
     */
    private static int generation;

    private ToolMaterialRegistry() {
    }

    public static void replaceAll(Map<ResourceLocation, ToolMaterialDefinition> loaded) {
        // Copied into a LinkedHashMap to keep load order, then wrapped as unmodifiable, so all()
        // cannot be used to modify it.
        materials = Collections.unmodifiableMap(new LinkedHashMap<>(loaded));
        generation++;
    }

    @Nullable
    public static ToolMaterialDefinition get(ResourceLocation materialId) {
        return materials.get(materialId);
    }

    @Nullable
    public static ResourceLocation getId(ToolMaterialDefinition material) {
        if (material == null) {
            return null;
        }
        for (Map.Entry<ResourceLocation, ToolMaterialDefinition> entry : materials.entrySet()) {
            // Records compare by component, so an equal but distinct definition also matches; the
            // first id in load order is returned.
            if (entry.getValue() == material || entry.getValue().equals(material)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Nullable
    public static ResolvedToolMaterial findForPart(ItemStack stack, ResourceLocation toolId, ToolPartType part) {
        if (stack.isEmpty() || toolId == null || part == null) {
            return null;
        }
        // When several materials match the same stack, the first one in load order wins.
        for (Map.Entry<ResourceLocation, ToolMaterialDefinition> entry : materials.entrySet()) {
            ToolMaterialDefinition definition = entry.getValue();
            if (!definition.canUseFor(toolId, part) || !definition.matches(stack)) {
                continue;
            }
            return new ResolvedToolMaterial(entry.getKey(), definition);
        }
        return null;
    }

    public static List<ResolvedToolMaterial> getValidForPart(ResourceLocation toolId, ToolPartType part) {
        if (toolId == null || part == null) {
            return List.of();
        }
        List<ResolvedToolMaterial> validMaterials = new ArrayList<>();
        for (Map.Entry<ResourceLocation, ToolMaterialDefinition> entry : materials.entrySet()) {
            ToolMaterialDefinition definition = entry.getValue();
            // Checks only the allow flags and part costs, not any item stack.
            if (!definition.canUseFor(toolId, part)) {
                continue;
            }
            validMaterials.add(new ResolvedToolMaterial(entry.getKey(), definition));
        }
        return List.copyOf(validMaterials);
    }

    public static Map<ResourceLocation, ToolMaterialDefinition> all() {
        return materials;
    }

    public static int generation() {
        return generation;
    }
}

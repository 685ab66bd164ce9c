/*
 * Pairs a material definition with its registry id; requiredCount passes the tool id and part
 * through to the definition's countFor.
 */
package jf.crimson.melded.material;

import net.minecraft.resources.ResourceLocation;

public record ResolvedToolMaterial(ResourceLocation id, ToolMaterialDefinition definition) {
    public int requiredCount(ResourceLocation toolId, ToolPartType part) {
        return definition.countFor(toolId, part);
    }
}

// Stand-in for Minecraft's Advancement: its parent and its named criteria (all must be met).
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion<?>> criteria) {
}

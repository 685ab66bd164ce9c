// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags (only the default set exists here).
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
}

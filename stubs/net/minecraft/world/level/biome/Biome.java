// Stand-in for Minecraft's Biome: a data-driven biome (only its identity matters here).
package net.minecraft.world.level.biome;

public final class Biome {
}

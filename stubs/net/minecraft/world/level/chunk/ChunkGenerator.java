// Stand-in for Minecraft's ChunkGenerator: named by feature placement; no terrain is generated here.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}

// Stand-in for Minecraft's Structure: a data-driven structure kind (only its identity matters here).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}

// Stand-in for Minecraft's LootContextParamSet: a kind of loot context (its parameter lists are not modelled).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}

// Stand-in for Minecraft's LootPoolEntryType: a registered kind of loot entry and its codec.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.MapCodec;

public record LootPoolEntryType(MapCodec<? extends LootPoolEntryContainer> codec) {
}

// Stand-in for Minecraft's LootPoolEntries: loot entries read and written by their registered "type".
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

public final class LootPoolEntries {
    public static final Codec<LootPoolEntryContainer> CODEC = BuiltInRegistries.LOOT_POOL_ENTRY_TYPE.byNameCodec()
            .dispatch(LootPoolEntryContainer::getType, LootPoolEntryType::codec);

    private LootPoolEntries() {
    }
}

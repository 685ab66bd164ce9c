// Stand-in for Minecraft's LootItemFunctionType: a registered kind of loot function and its codec.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;

public record LootItemFunctionType(MapCodec<? extends LootItemFunction> codec) {
}

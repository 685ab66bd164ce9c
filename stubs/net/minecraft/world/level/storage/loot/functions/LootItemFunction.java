// Stand-in for Minecraft's LootItemFunction: changes a dropped stack, read from JSON by its "function" type.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import java.util.function.BiFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    Codec<LootItemFunction> TYPED_CODEC = BuiltInRegistries.LOOT_FUNCTION_TYPE.byNameCodec()
            .dispatch("function", LootItemFunction::getType, LootItemFunctionType::codec);

    LootItemFunctionType getType();

    interface Builder {
        LootItemFunction build();
    }
}

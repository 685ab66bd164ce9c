// Stand-in for NeoForge's IGlobalLootModifier: changes the loot of every loot table roll it applies to; each
// modifier type is a MapCodec registered in NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface IGlobalLootModifier {
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = LootItemCondition.DIRECT_CODEC.listOf()
            .xmap(list -> list.toArray(LootItemCondition[]::new), List::of);
    /** A modifier read by its "type": the codec registered under that id reads the rest. */
    Codec<IGlobalLootModifier> DIRECT_CODEC = Codec.lazyInitialized(() -> NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
            .byNameCodec().dispatch(IGlobalLootModifier::codec, Function.identity()));

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    MapCodec<? extends IGlobalLootModifier> codec();
}

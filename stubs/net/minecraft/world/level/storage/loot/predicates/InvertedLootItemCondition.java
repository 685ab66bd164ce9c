// Stand-in for Minecraft's InvertedLootItemCondition: a loot condition that holds when its term does not.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.LootContext;

public record InvertedLootItemCondition(LootItemCondition term) implements LootItemCondition {
    public static final MapCodec<InvertedLootItemCondition> CODEC = LootItemCondition.DIRECT_CODEC.fieldOf("term")
            .xmap(InvertedLootItemCondition::new, InvertedLootItemCondition::term);
    public static final LootItemConditionType TYPE = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "inverted", new LootItemConditionType(CODEC));

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        return !term.test(context);
    }

    public static LootItemCondition.Builder invert(LootItemCondition.Builder term) {
        return () -> new InvertedLootItemCondition(term.build());
    }
}

// Stand-in for Minecraft's AnyOfCondition: a loot condition that holds when any of its terms holds.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.LootContext;

public record AnyOfCondition(List<LootItemCondition> terms) implements LootItemCondition {
    public static final MapCodec<AnyOfCondition> CODEC = LootItemCondition.DIRECT_CODEC.listOf().fieldOf("terms")
            .xmap(AnyOfCondition::new, AnyOfCondition::terms);
    public static final LootItemConditionType TYPE = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "any_of", new LootItemConditionType(CODEC));

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        return terms.stream().anyMatch(term -> term.test(context));
    }

    public static LootItemCondition.Builder anyOf(LootItemCondition.Builder... terms) {
        return () -> new AnyOfCondition(Stream.of(terms).map(LootItemCondition.Builder::build).toList());
    }
}

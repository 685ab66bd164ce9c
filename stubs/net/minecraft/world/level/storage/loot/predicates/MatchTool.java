// Stand-in for Minecraft's MatchTool: a loot condition on the tool used.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import java.util.HashSet;
import java.util.Optional;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.LootContext;

public record MatchTool(Optional<ItemPredicate> predicate) implements LootItemCondition {
    public static final MapCodec<MatchTool> CODEC = BuiltInRegistries.ITEM.byNameCodec().listOf().fieldOf("items").codec()
            .xmap(items -> new ItemPredicate(new HashSet<>(items)), predicate -> predicate.items().stream().toList())
            .optionalFieldOf("predicate").xmap(MatchTool::new, MatchTool::predicate);
    public static final LootItemConditionType TYPE = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "match_tool", new LootItemConditionType(CODEC));

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        return predicate.isEmpty() || predicate.get().test(context.getTool());
    }

    public static LootItemCondition.Builder toolMatches(ItemPredicate.Builder predicate) {
        return () -> new MatchTool(Optional.of(predicate.build()));
    }
}

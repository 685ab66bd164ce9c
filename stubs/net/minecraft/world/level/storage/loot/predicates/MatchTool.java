// Stand-in for Minecraft's MatchTool: a loot condition on the tool used (its item, its enchantments' levels).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootContext;

public record MatchTool(Optional<ItemPredicate> predicate) implements LootItemCondition {
    // {"enchantments": id, "levels": {"min": level}}
    private static final Codec<Map.Entry<ResourceKey<Enchantment>, Integer>> ENCHANTMENT = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.codec(Registries.ENCHANTMENT).fieldOf("enchantments").forGetter(Map.Entry::getKey),
            Codec.INT.fieldOf("min").codec().fieldOf("levels").forGetter(Map.Entry::getValue)
    ).apply(instance, Map::entry));
    /**
     * Only "items" and "minecraft:enchantments" are read, each entry needing both an id and a min
     * level, while Minecraft also reads count, components and max levels.
     */
    private static final Codec<ItemPredicate> PREDICATE = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().listOf().optionalFieldOf("items", List.of())
                    .forGetter(predicate -> predicate.items().stream().toList()),
            ENCHANTMENT.listOf().fieldOf("minecraft:enchantments").codec().optionalFieldOf("predicates", List.of())
                    .forGetter(predicate -> List.copyOf(predicate.minEnchantmentLevels().entrySet()))
    ).apply(instance, (items, enchantments) -> new ItemPredicate(new HashSet<>(items),
            enchantments.stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)))));
    public static final MapCodec<MatchTool> CODEC = PREDICATE.optionalFieldOf("predicate").xmap(MatchTool::new, MatchTool::predicate);
    public static final LootItemConditionType TYPE = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "match_tool", new LootItemConditionType(CODEC));

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        // With no predicate this holds even when no tool is given, whereas Minecraft's MatchTool
        // fails whenever the tool is absent.
        return predicate.isEmpty() || predicate.get().test(context.getTool());
    }

    public static LootItemCondition.Builder toolMatches(ItemPredicate.Builder predicate) {
        return () -> new MatchTool(Optional.of(predicate.build()));
    }
}

// Stand-in for Minecraft's ItemPredicate: matches stacks of any of a set of items (empty set: any item) that carry each
// given enchantment at least at its given level.
package net.minecraft.advancements.critereon;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public record ItemPredicate(Set<Item> items, Map<ResourceKey<Enchantment>, Integer> minEnchantmentLevels) implements Predicate<ItemStack> {
    @Override
    public boolean test(ItemStack stack) {
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // An empty item set here matches every item, so Builder.of() with no items accepts any
        // stack; in Minecraft, of() with no items gives an empty item set, which matches no stack.
        return (items.isEmpty() || items.contains(stack.getItem())) && minEnchantmentLevels.entrySet().stream()
                .allMatch(min -> enchantments.keySet().stream().anyMatch(enchantment -> enchantment.is(min.getKey())
                        && enchantments.getLevel(enchantment) >= min.getValue()));
    }

    public static class Builder {
        private final Set<Item> items = new LinkedHashSet<>();
        private final Map<ResourceKey<Enchantment>, Integer> minEnchantmentLevels = new LinkedHashMap<>();

        public static Builder item() {
            return new Builder();
        }

        public Builder of(ItemLike... items) {
            for (ItemLike item : items) {
                this.items.add(item.asItem());
            }
            return this;
        }

        public Builder hasEnchantment(ResourceKey<Enchantment> enchantment, int minLevel) {
            minEnchantmentLevels.put(enchantment, minLevel);
            return this;
        }

        public ItemPredicate build() {
            return new ItemPredicate(Set.copyOf(items), Map.copyOf(minEnchantmentLevels));
        }
    }
}

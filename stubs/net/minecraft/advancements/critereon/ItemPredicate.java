// Stand-in for Minecraft's ItemPredicate: matches stacks of any of a set of items (empty set: any item).
package net.minecraft.advancements.critereon;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemPredicate(Set<Item> items) implements Predicate<ItemStack> {
    @Override
    public boolean test(ItemStack stack) {
        return items.isEmpty() || items.contains(stack.getItem());
    }

    public static class Builder {
        private final Set<Item> items = new LinkedHashSet<>();

        public static Builder item() {
            return new Builder();
        }

        public Builder of(ItemLike... items) {
            for (ItemLike item : items) {
                this.items.add(item.asItem());
            }
            return this;
        }

        public ItemPredicate build() {
            return new ItemPredicate(Set.copyOf(items));
        }
    }
}

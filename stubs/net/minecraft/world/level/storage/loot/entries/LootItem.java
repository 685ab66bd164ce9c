// Stand-in for Minecraft's LootItem: a loot entry giving one stack of an item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;

public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    LootItem(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        output.accept(new ItemStack(item));
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    public static class Builder implements LootPoolEntryContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) {
            this.item = item;
        }

        @Override
        public LootItem build() {
            return new LootItem(item);
        }
    }
}

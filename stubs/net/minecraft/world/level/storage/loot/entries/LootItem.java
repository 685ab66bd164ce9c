// Stand-in for Minecraft's LootItem: a loot entry giving one stack of an item.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.MapCodec;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;

public class LootItem extends LootPoolEntryContainer {
    public static final MapCodec<LootItem> CODEC = BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").xmap(LootItem::new, LootItem::getItem);
    public static final LootPoolEntryType TYPE = Registry.register(BuiltInRegistries.LOOT_POOL_ENTRY_TYPE,
            "item", new LootPoolEntryType(CODEC));

    private final Item item;

    LootItem(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public LootPoolEntryType getType() {
        return TYPE;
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

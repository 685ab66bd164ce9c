// Stand-in for Minecraft's LootItem: a loot entry giving one stack of an item, changed by its functions (e.g. count).
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolEntryContainer {
    /**
     * Reads no weight, quality or entry conditions, while Minecraft's item entry codec has all
     * three.
     */
    public static final MapCodec<LootItem> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(LootItem::getItem),
            LootItemFunction.TYPED_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(entry -> entry.functions)
    ).apply(instance, LootItem::new));
    public static final LootPoolEntryType TYPE = Registry.register(BuiltInRegistries.LOOT_POOL_ENTRY_TYPE,
            "item", new LootPoolEntryType(CODEC));

    private final Item item;
    private final List<LootItemFunction> functions;

    LootItem(Item item, List<LootItemFunction> functions) {
        this.item = item;
        this.functions = List.copyOf(functions);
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
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, context);
        }
        output.accept(stack);
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    public static class Builder implements LootPoolEntryContainer.Builder<Builder> {
        private final Item item;
        private final List<LootItemFunction> functions = new ArrayList<>();

        Builder(Item item) {
            this.item = item;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        @Override
        public LootItem build() {
            return new LootItem(item, functions);
        }
    }
}

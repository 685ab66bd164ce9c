// Stand-in for Minecraft's LootPoolEntryContainer: one entry of a loot pool, producing stacks; its type names its codec.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public abstract class LootPoolEntryContainer {
    public abstract LootPoolEntryType getType();

    public abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    public interface Builder<T extends Builder<T>> {
        LootPoolEntryContainer build();
    }
}

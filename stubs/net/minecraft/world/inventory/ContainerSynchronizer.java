// Stand-in for Minecraft's ContainerSynchronizer: where a server menu sends its slots and data values (the player's client).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data);
}

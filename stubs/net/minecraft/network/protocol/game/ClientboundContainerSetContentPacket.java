// Stand-in for Minecraft's ClientboundContainerSetContentPacket: every slot of a menu and the carried stack (copies).
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetContentPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final List<ItemStack> items;
    private final ItemStack carriedItem;

    public ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items, ItemStack carriedItem) {
        this.containerId = containerId;
        // The state id is dropped here, while the game's packet keeps it and returns it from
        // getStateId, so code built on this stub never sees it.
        this.items = items.stream().map(ItemStack::copy).toList();
        this.carriedItem = carriedItem.copy();
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerContent(this);
    }

    public int getContainerId() {
        return containerId;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public ItemStack getCarriedItem() {
        return carriedItem;
    }
}

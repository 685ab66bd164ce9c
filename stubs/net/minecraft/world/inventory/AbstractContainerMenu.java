// Stand-in for Minecraft's AbstractContainerMenu: slots, synced data and the carried stack, with plain click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected static void checkContainerDataCount(ContainerData data, int count) {
        if (data.getCount() < count) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void setData(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.getCount()) {
                data.set(index, value);
                return;
            }
            index -= data.getCount();
        }
    }

    /** Set on a server menu opened for a player: its state is then sent to that player's client. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        if (synchronizer == null) {
            return;
        }
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : slots) {
            items.add(slot.getItem().copy());
        }
        List<Integer> data = new ArrayList<>();
        for (ContainerData values : dataSlots) {
            for (int i = 0; i < values.getCount(); i++) {
                data.add(values.get(i));
            }
        }
        synchronizer.sendInitialData(this, items, carried.copy(), data.stream().mapToInt(Integer::intValue).toArray());
    }

    /** The whole state is sent again (the game sends only what changed; the client ends up the same). */
    public void broadcastChanges() {
        sendAllDataToRemote();
    }

    /** A client menu takes the slots and carried stack its server menu sent. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        // The stateId argument is ignored in this stub, whereas Minecraft stores it as the menu's
        // state id.
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            getSlot(i).set(items.get(i).copy());
        }
        this.carried = carried.copy();
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Left/right pickup and place, shift-click, and hotbar swap. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // An id outside the slots does nothing here, including the click outside the window; in
        // Minecraft a pickup click outside the window drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        switch (clickType) {
            // Only one quick move is done per click here. Minecraft first checks that the slot may
            // be picked up from, then repeats quickMoveStack while it returns a stack of the same
            // item the slot still holds.
            case QUICK_MOVE -> quickMoveStack(player, slotId);
            case SWAP -> {
                ItemStack hotbar = player.getInventory().getItem(button);
                ItemStack inSlot = slot.getItem();
                if (!inSlot.isEmpty() && !slot.mayPickup(player) || !hotbar.isEmpty() && !slot.mayPlace(hotbar)) {
                    return;
                }
                player.getInventory().setItem(button, inSlot.copy());
                slot.set(hotbar.copy());
                if (!inSlot.isEmpty()) {
                    slot.onTake(player, inSlot);
                }
            }
            case PICKUP -> {
                ItemStack inSlot = slot.getItem();
                if (carried.isEmpty()) {
                    if (!inSlot.isEmpty()) {
                        int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                        slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                            carried = taken;
                            slot.onTake(player, taken);
                        });
                    }
                } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack previous = inSlot.copy();
                    slot.set(carried);
                    carried = previous;
                    slot.onTake(player, previous);
                }
            }
            // Throw, clone, drag-spread and collect-all clicks do nothing in this stub, unlike
            // Minecraft, which drops, copies for creative players, spreads the stack or gathers
            // matching items.
            default -> {
            }
        }
    }

    /** Gives the carried stack back to the player when the menu closes. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves stack into slots [start, end), first merging with equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack existing = slot.getItem();
                if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(stack, existing)) {
                    int room = slot.getMaxStackSize(existing) - existing.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        existing.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}

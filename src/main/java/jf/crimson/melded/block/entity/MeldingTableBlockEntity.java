/*
 * Backs a melding table block with a four-slot item handler, a selected tool type, a page index, a
 * displayed result stack and a protected tool stack. Most setters mark the entity dirty and call
 * syncToClients, which triggers a block update; saveAdditional therefore feeds both disk saves and
 * the client update tag, and loadAdditional reads both back. A single-user lock keyed by player
 * UUID exists only on the server. Clients learn about it only through the BeingUsed flag that
 * getUpdateTag adds. Opening the menu sends the player a tool-materials sync packet before the
 * menu is built.
 */
package jf.crimson.melded.block.entity;

import java.util.UUID;

import jf.crimson.melded.menu.MeldingTableMenu;
import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.registry.ModBlockEntities;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class MeldingTableBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot indices into the handler; SLOT_COUNT must stay one past the highest index, because
     * ensureCurrentSize resizes saved inventories to it.
     */
    public static final int HEAD_SLOT = 0;
    public static final int SPECIAL_SLOT = 1;
    public static final int HANDLE_SLOT = 2;
    public static final int TOOL_STORAGE_SLOT = 3;
    public static final int SLOT_COUNT = 4;
    private static final String INVENTORY_TAG = "Inventory";
    private static final String SELECTED_TOOL_TAG = "SelectedTool";
    private static final String TOOL_PAGE_TAG = "ToolPage";
    private static final String DISPLAYED_RESULT_TAG = "DisplayedResult";
    private static final String PROTECTED_TOOL_TAG = "ProtectedTool";
    private static final String BEING_USED_TAG = "BeingUsed";

    /**
     * Inner class, so its change hook can mark this entity dirty and sync it.
     */
    private final MeldingTableInventory inventory = new MeldingTableInventory();
    private ItemStack displayedResult = ItemStack.EMPTY;
    private ItemStack protectedTool = ItemStack.EMPTY;
    private int toolPage;
    @Nullable
    private MeldedToolType selectedTool;
    /**
     * Server-side lock holder. saveAdditional never writes it, so the lock does not survive a
     * reload.
     */
    @Nullable
    private UUID activeUser;
    /**
     * Client mirror of the lock, filled only from the BeingUsed key of an update tag.
     */
    private boolean clientBeingUsed;

    public MeldingTableBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.MELDING_TABLE.get(), pos, blockState);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public ItemStack getStoredTool() {
        return inventory.getStackInSlot(TOOL_STORAGE_SLOT);
    }

    public ItemStack getDisplayedResult() {
        return this.displayedResult;
    }

    public ItemStack getProtectedTool() {
        return this.protectedTool;
    }

    /**
     * Stores a copy with its count forced to 1, so a stack of three tools is kept as a single
     * tool. An equal stack returns early with no dirty mark. Unlike setDisplayedResult, this does
     * not push an update to clients.
     */
    public void setProtectedTool(ItemStack stack) {
        ItemStack normalized = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        if (!normalized.isEmpty()) {
            normalized.setCount(1);
        }
        if (stacksEqual(this.protectedTool, normalized)) {
            return;
        }

        this.protectedTool = normalized;
        this.setChanged();
    }

    public void clearProtectedTool() {
        this.setProtectedTool(ItemStack.EMPTY);
    }

    public boolean isBeingUsed() {
        // On a client this reads the mirrored flag; on the server, or before a level is set, it
        // checks the lock itself.
        return this.level != null && this.level.isClientSide ? this.clientBeingUsed : this.activeUser != null;
    }

    /**
     * Same normalisation as setProtectedTool, but it also syncs because clients render this stack.
     */
    public void setDisplayedResult(ItemStack stack) {
        ItemStack normalized = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        if (!normalized.isEmpty()) {
            normalized.setCount(1);
        }
        if (stacksEqual(this.displayedResult, normalized)) {
            return;
        }

        this.displayedResult = normalized;
        this.setChanged();
        this.syncToClients();
    }

    public void clearDisplayedResult() {
        this.setDisplayedResult(ItemStack.EMPTY);
    }

    /**
     * Two empty stacks are equal whatever their item; otherwise count, item and components must
     * all match.
     */
    private static boolean stacksEqual(ItemStack first, ItemStack second) {
        if (first.isEmpty() && second.isEmpty()) {
            return true;
        }
        if (first.isEmpty() || second.isEmpty()) {
            return false;
        }

        return first.getCount() == second.getCount() && ItemStack.isSameItemSameComponents(first, second);
    }

    private void syncToClients() {
        // Only the server sends updates. Flag 3 combines neighbour notification with a client
        // update, which makes the game request getUpdatePacket.
        if (this.level == null || this.level.isClientSide) {
            return;
        }

        BlockState state = this.getBlockState();
        this.level.sendBlockUpdated(this.worldPosition, state, state, 3);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.melded.melding_table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Only a server player can receive the packet, so the material data reaches the client
        // along with the menu it opens.
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new SyncToolMaterialsPacket());
        }

        return new MeldingTableMenu(containerId, playerInventory, this);
    }

    @Nullable
    public MeldedToolType getSelectedTool() {
        return this.selectedTool;
    }

    /**
     * Has no equality short-circuit, so it marks and syncs even when the value is unchanged.
     */
    public void setSelectedTool(@Nullable MeldedToolType selectedTool) {
        this.selectedTool = selectedTool;
        this.setChanged();
        this.syncToClients();
    }

    public int getToolPage() {
        return this.toolPage;
    }

    public void setToolPage(int toolPage) {
        // Negative pages clamp to 0 (for example, -2 becomes 0); no upper bound is applied here.
        int clampedPage = Math.max(0, toolPage);
        if (this.toolPage == clampedPage) {
            return;
        }

        this.toolPage = clampedPage;
        this.setChanged();
        this.syncToClients();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(INVENTORY_TAG, this.inventory.serializeNBT(registries));
        if (this.selectedTool != null) {
            // Stored by enum constant name; a name that no longer matches a constant loads back as
            // no selection.
            tag.putString(SELECTED_TOOL_TAG, this.selectedTool.name());
        }
        tag.putInt(TOOL_PAGE_TAG, this.toolPage);
        // Empty stacks are left out; loadAdditional treats a missing key as empty.
        if (!this.displayedResult.isEmpty()) {
            tag.put(DISPLAYED_RESULT_TAG, this.displayedResult.save(registries));
        }
        if (!this.protectedTool.isEmpty()) {
            tag.put(PROTECTED_TOOL_TAG, this.protectedTool.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains(INVENTORY_TAG)) {
            this.inventory.deserializeNBT(registries, tag.getCompound(INVENTORY_TAG));
        }
        // Deserialising can change the slot count to the saved one, so the size is restored to
        // SLOT_COUNT afterwards.
        this.inventory.ensureCurrentSize();
        // Reset first, so a tag without the key clears an earlier selection; this matters for
        // client updates as well as disk loads.
        this.selectedTool = null;
        if (tag.contains(SELECTED_TOOL_TAG)) {
            try {
                this.selectedTool = MeldedToolType.valueOf(tag.getString(SELECTED_TOOL_TAG));
            } catch (IllegalArgumentException ignored) {
                this.selectedTool = null;
            }
        }
        // A missing key reads as 0.
        this.toolPage = Math.max(0, tag.getInt(TOOL_PAGE_TAG));
        if (tag.contains(DISPLAYED_RESULT_TAG)) {
            this.displayedResult = ItemStack.parseOptional(registries, tag.getCompound(DISPLAYED_RESULT_TAG));
        } else {
            this.displayedResult = ItemStack.EMPTY;
        }
        if (tag.contains(PROTECTED_TOOL_TAG)) {
            this.protectedTool = ItemStack.parseOptional(registries, tag.getCompound(PROTECTED_TOOL_TAG));
        } else {
            this.protectedTool = ItemStack.EMPTY;
        }
        // Only update tags carry this key, so a disk load always sets it to false.
        this.clientBeingUsed = tag.getBoolean(BEING_USED_TAG);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = this.saveWithoutMetadata(registries);
        if (!this.displayedResult.isEmpty()) {
            tag.put(DISPLAYED_RESULT_TAG, this.displayedResult.save(registries));
        }
        // The client-side lock mirror comes from this server value.
        tag.putBoolean(BEING_USED_TAG, this.activeUser != null);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's contents.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        CompoundTag tag = packet.getTag();
        if (tag != null) {
            this.handleUpdateTag(tag, registries);
        }
    }

    /**
     * Succeeds when the table is free or already held by the same player, so reopening by the
     * holder returns true. There is no setChanged because the lock is never saved.
     */
    public boolean tryStartUsing(Player player) {
        UUID playerId = player.getUUID();
        if (this.activeUser != null && !this.activeUser.equals(playerId)) {
            return false;
        }

        this.activeUser = playerId;
        this.syncToClients();
        return true;
    }

    /**
     * Only the current holder can release the lock; calls from anyone else do nothing.
     */
    public void stopUsing(Player player) {
        if (this.activeUser == null || !this.activeUser.equals(player.getUUID())) {
            return;
        }

        this.activeUser = null;
        this.setChanged();
        this.syncToClients();
    }

    public boolean isBeingUsedBy(Player player) {
        return this.activeUser != null && this.activeUser.equals(player.getUUID());
    }

    private final class MeldingTableInventory extends ItemStackHandler {
        private MeldingTableInventory() {
            super(SLOT_COUNT);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The storage slot accepts only tools; the head, special and handle slots accept any
            // stack.
            if (slot == TOOL_STORAGE_SLOT) {
                return MeldedToolType.isTool(stack);
            }

            return true;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every slot change is saved and synced, so clients see slot contents through the
            // update tag.
            MeldingTableBlockEntity.this.setChanged();
            MeldingTableBlockEntity.this.syncToClients();
        }

        // Saved data may carry a different slot count; resize while keeping the stacks that still fit.
        private void ensureCurrentSize() {
            if (this.getSlots() == SLOT_COUNT) {
                return;
            }

            int oldSlotCount = this.getSlots();
            // Keeps at most SLOT_COUNT stacks. Six saved slots keep slots 0 to 3 and drop 4 and 5;
            // two saved slots refill 0 and 1 and leave 2 and 3 empty.
            ItemStack[] oldStacks = new ItemStack[Math.min(oldSlotCount, SLOT_COUNT)];
            for (int slot = 0; slot < oldStacks.length; slot++) {
                // Copied before setSize, because setSize starts a fresh empty list.
                oldStacks[slot] = this.getStackInSlot(slot).copy();
            }

            this.setSize(SLOT_COUNT);
            for (int slot = 0; slot < oldStacks.length; slot++) {
                this.setStackInSlot(slot, oldStacks[slot]);
            }
        }
    }
}

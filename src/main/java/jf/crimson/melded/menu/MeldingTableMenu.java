package jf.crimson.melded.menu;

import jf.crimson.melded.Melded;
import jf.crimson.melded.block.entity.MeldingTableBlockEntity;
import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.material.ResolvedToolMaterial;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.menu.slot.MaterialSlot;
import jf.crimson.melded.menu.slot.MeldingResultSlot;
import jf.crimson.melded.modifier.data.ToolModifierCalculator;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ModularToolMining;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;
import jf.crimson.melded.tool.stats.ToolStatCalculator;
import jf.crimson.melded.tool.stats.ToolStats;
import jf.crimson.melded.tool.stats.ToolStatsGeneration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class MeldingTableMenu extends AbstractContainerMenu {
    /**
     * Menu slot layout: 0 to 2 are the material inputs, 3 is the result, 4 to 30 are the 27 main
     * inventory slots and 31 to 39 the hotbar; every END bound is exclusive, as moveItemStackTo
     * expects.
     */
    private static final int INPUT_SLOT_COUNT = 3;
    /**
     * Also used as the index into inputInventory of the stash slot that holds a player's tool
     * while the menu is closed, so the block handler needs four slots.
     */
    private static final int RESULT_MENU_SLOT = 3;
    private static final int RESULT_HANDLER_SLOT = 0;
    private static final int PLAYER_INVENTORY_START = 4;
    private static final int PLAYER_INVENTORY_END = 31;
    private static final int HOTBAR_START = 31;
    private static final int HOTBAR_END = 40;
    /**
     * ContainerData layout: index 0 holds the selected tool encoded as ordinal plus one, index 1
     * the tool page, and each later index the unlocked tier of one MeldedToolType in ordinal
     * order; with five tool types MENU_DATA_COUNT would be 7.
     */
    private static final int SELECTED_TOOL_DATA_INDEX = 0;
    private static final int TOOL_PAGE_DATA_INDEX = 1;
    private static final int UNLOCKED_TIER_DATA_START = 2;
    private static final int MENU_DATA_COUNT = UNLOCKED_TIER_DATA_START + MeldedToolType.values().length;
    /**
     * These ids are checked in clickMenuButton before MeldedToolType.fromButtonId, so they win
     * over any tool button that shares the value.
     */
    public static final int PREVIOUS_TOOL_PAGE_BUTTON = 1_000_000;
    public static final int NEXT_TOOL_PAGE_BUTTON = 1_000_001;

    private final ContainerLevelAccess access;
    /**
     * The block entity's handler when opened on a block, so material inputs and the stashed tool
     * persist after the menu closes.
     */
    private final ItemStackHandler inputInventory;
    private final ItemStackHandler resultInventory;
    private final ContainerData menuData;
    /**
     * True while the result slot holds a tool built from the inputs rather than one the player put
     * there.
     */
    private boolean generatedResult;
    /**
     * Set around programmatic writes to resultInventory so its onContentsChanged listener ignores
     * them and keeps the menu state.
     */
    private boolean updatingResult;
    /**
     * Set during a shift-click out of the result slot so broadcastChanges and input consumption do
     * not rebuild the result partway through the move.
     */
    private boolean suppressResultRegeneration;
    /**
     * Copy of the player's tool, without comparison data, from which the current preview is built;
     * it is what gets stashed on close instead of the preview.
     */
    private ItemStack modificationBaseTool = ItemStack.EMPTY;
    /**
     * Records what each part slot will cost or do when a preview is taken; read only when
     * modificationPreview was true at take time.
     */
    private ToolChangePlan toolChangePlan = ToolChangePlan.EMPTY;
    private boolean modificationPreview;
    private final Player menuPlayer;

    public MeldingTableMenu(int containerId, Inventory playerInventory) {
        // Builds a standalone menu with its own four-slot handler (three inputs plus stash,
        // matching the block layout), a ContainerLevelAccess that does nothing, and plain data
        // storage that the server's data-slot updates fill in.
        this(containerId, playerInventory, new ItemStackHandler(INPUT_SLOT_COUNT + 1), ContainerLevelAccess.NULL, new SimpleContainerData(MENU_DATA_COUNT), null);
    }

    public MeldingTableMenu(int containerId, Inventory playerInventory, MeldingTableBlockEntity blockEntity) {
        // Binds to the block entity so inputs, the selected tool and the page are read from and
        // written to the block.
        this(containerId, playerInventory, blockEntity.getInventory(), ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), createMenuData(blockEntity, playerInventory.player), blockEntity);
    }

    /**
     * Stores the tool as selected and moves the page to the one that shows it; for example a tool
     * at index 9 of tableValues lands on page 9 / 7 = 1. Null or table-disabled tools leave both
     * values untouched.
     */
    private void selectToolAndItsPage(MeldedToolType toolType) {
        if (toolType == null || !toolType.isTableEnabled()) {
            return;
        }

        menuData.set(SELECTED_TOOL_DATA_INDEX, encodeSelectedTool(toolType));
        MeldedToolType[] visibleTools = MeldedToolType.tableValues();
        for (int index = 0; index < visibleTools.length; index++) {
            if (visibleTools[index] == toolType) {
                // Seven tool buttons fit on one page.
                menuData.set(TOOL_PAGE_DATA_INDEX, index / 7);
                break;
            }
        }
    }

    /**
     * Null for the standalone constructor; every use checks for null first.
     */
    private final @Nullable MeldingTableBlockEntity blockEntity;

    /**
     * Bit flags stored together in TOOL_COMPARISON_PARTS; a preview that replaces the head and the
     * handle stores 1 | 4 = 5.
     */
    private static final int COMPARE_HEAD = 1;
    private static final int COMPARE_SPECIAL = 2;
    private static final int COMPARE_HANDLE = 4;

    private MeldingTableMenu(
            int containerId,
            Inventory playerInventory,
            ItemStackHandler inputInventory,
            ContainerLevelAccess access,
            ContainerData menuData,
            @Nullable MeldingTableBlockEntity blockEntity
    ) {
        // Data slots are registered before any item slot, and checkContainerDataCount rejects a
        // ContainerData with fewer than MENU_DATA_COUNT entries.
        super(Melded.MELDING_TABLE_MENU.get(), containerId);
        this.menuPlayer = playerInventory.player;
        this.access = access;
        this.inputInventory = inputInventory;
        this.menuData = menuData;
        this.blockEntity = blockEntity;
        checkContainerDataCount(menuData, MENU_DATA_COUNT);
        addDataSlots(menuData);
        // The result handler lives only in the menu; isItemValid admits only stacks that map to a
        // table-enabled tool type, so a player can place nothing else there.
        this.resultInventory = new ItemStackHandler(1) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                MeldedToolType toolType = MeldedToolType.fromStack(stack);
                return toolType != null && toolType.isTableEnabled();
            }

            @Override
            protected void onContentsChanged(int slot) {
                if (updatingResult) {
                    return;
                }

                ItemStack current = this.getStackInSlot(slot);
                // Emptying a generated result or a preview is a take; the take handling in
                // consumeResultInputs or quickMoveStack still needs the flags and plan, so they
                // are not reset here.
                if (current.isEmpty() && (generatedResult || modificationPreview)) {
                    return;
                }

                // The player has taken back their own tool, so the block entity no longer needs to
                // hold its protected copy; this runs only on the server.
                if (current.isEmpty() && !menuPlayer.level().isClientSide && blockEntity != null) {
                    blockEntity.clearProtectedTool();
                }

                // Any other change by the player, such as placing a different tool, invalidates
                // the old preview state; the next updateResult rebuilds it.
                generatedResult = false;
                modificationPreview = false;
                modificationBaseTool = ItemStack.EMPTY;
                toolChangePlan = ToolChangePlan.EMPTY;
                syncDisplayedResultToBlockEntity();
            }
        };

        // The stash slot is emptied as the tool is read, so the tool exists only in the result
        // slot while the menu is open.
        ItemStack storedTool = inputInventory.extractItem(RESULT_MENU_SLOT, 1, false);
        if (!storedTool.isEmpty()) {
            if (!menuPlayer.level().isClientSide && blockEntity != null) {
                blockEntity.setProtectedTool(storedTool);
            }
            MeldedToolType storedToolType = MeldedToolType.fromStack(storedTool);
            if (storedToolType != null && storedToolType.isTableEnabled()) {
                // Selecting the stored tool's type makes the tool buttons and material slots match
                // the restored tool.
                selectToolAndItsPage(storedToolType);
            }

            // The write is wrapped in updatingResult so the listener above does not treat it as a
            // player edit and clear state.
            updatingResult = true;
            try {
                this.resultInventory.setStackInSlot(RESULT_HANDLER_SLOT, storedTool);
            } finally {
                updatingResult = false;
            }
            syncDisplayedResultToBlockEntity();
        }
        // Table slots must be added first so their menu indices 0 to 3 match the constants,
        // followed by the 27 inventory slots and then the hotbar.
        addTableSlots();

        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);

        // Only the server computes the result and pushes the player's material progress, since the
        // client receives both through synchronisation.
        if (!menuPlayer.level().isClientSide) {
            updateResult();
            if (menuPlayer instanceof ServerPlayer serverPlayer) {
                PlayerMaterialProgress.syncToPlayer(serverPlayer);
            }
        }
    }

    /**
     * Mirrors the result slot into the block entity, on the server only, so the block keeps track
     * of what the table is showing.
     */
    private void syncDisplayedResultToBlockEntity() {
        if (menuPlayer.level().isClientSide || blockEntity == null) {
            return;
        }

        blockEntity.setDisplayedResult(resultInventory.getStackInSlot(RESULT_HANDLER_SLOT));
    }

    /**
     * What the material slots treat as the tool being edited: the clean base tool during a
     * preview, nothing while a generated tool is shown, and otherwise whatever the player has put
     * in the result slot, which may be empty.
     */
    private ItemStack getCurrentToolForMaterialSlots() {
        if (!modificationBaseTool.isEmpty()) {
            return modificationBaseTool;
        }

        ItemStack result = resultInventory.getStackInSlot(RESULT_HANDLER_SLOT);
        if (generatedResult) {
            return ItemStack.EMPTY;
        }
        return result;
    }

    /**
     * Reads live block state and player progress on every get, so the server's data-slot sync
     * sends current values; set writes only the selected tool and page, the tier entries are
     * read-only, and an index outside the layout reads as 1.
     */
    private static ContainerData createMenuData(MeldingTableBlockEntity blockEntity, Player player) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                if (index == SELECTED_TOOL_DATA_INDEX) {
                    return encodeSelectedTool(blockEntity.getSelectedTool());
                }
                if (index == TOOL_PAGE_DATA_INDEX) {
                    return blockEntity.getToolPage();
                }
                int toolIndex = index - UNLOCKED_TIER_DATA_START;
                MeldedToolType[] tools = MeldedToolType.values();
                if (toolIndex >= 0 && toolIndex < tools.length) {
                    return PlayerMaterialProgress.getUnlockedTier(player, tools[toolIndex]);
                }

                return 1;
            }

            @Override
            public void set(int index, int value) {
                if (index == SELECTED_TOOL_DATA_INDEX) {
                    blockEntity.setSelectedTool(decodeSelectedTool(value));
                } else if (index == TOOL_PAGE_DATA_INDEX) {
                    blockEntity.setToolPage(value);
                }
            }

            @Override
            public int getCount() {
                return MENU_DATA_COUNT;
            }
        };
    }

    public int getToolPage() {
        // Negative synced values read as page 0.
        return Math.max(0, menuData.get(TOOL_PAGE_DATA_INDEX));
    }

    private int getToolPageCount() {
        int toolCount = MeldedToolType.tableValues().length;
        // Pages are the ceiling of toolCount / 7 with a minimum of one: 8 tools give (8 + 6) / 7 =
        // 2 pages and 0 tools still give 1.
        return Math.max(1, (toolCount + 6) / 7);
    }

    private void setToolPage(int page) {
        // Clamps into the valid range; with 2 pages a request for page 5 becomes 1 and a request
        // for -1 becomes 0.
        int clampedPage = Math.max(0, Math.min(page, getToolPageCount() - 1));
        menuData.set(TOOL_PAGE_DATA_INDEX, clampedPage);
        // On the server this also re-runs updateResult through the override below before syncing.
        broadcastChanges();
    }

    /**
     * Only replaced or sheared-off parts count; repairs add no bit. A plan that replaces the head
     * and removes the special part yields 1 | 2 = 3.
     */
    private static int getComparisonParts(ToolChangePlan plan) {
        int parts = 0;
        if (plan.head().replacesPart()) {
            parts |= COMPARE_HEAD;
        }
        if (plan.special().replacesPart()) {
            parts |= COMPARE_SPECIAL;
        }
        if (plan.handle().replacesPart()) {
            parts |= COMPARE_HANDLE;
        }
        return parts;
    }

    /**
     * Stores the base tool's stats on the preview so the two can be compared; when the base has no
     * stats or nothing is replaced, any stale comparison components are removed instead.
     */
    private static void applyComparisonData(ItemStack preview, ItemStack baseTool, ToolChangePlan plan) {
        ToolStats originalStats = baseTool.get(ModDataComponents.TOOL_STATS.get());
        int comparisonParts = getComparisonParts(plan);

        if (originalStats == null || comparisonParts == 0) {
            preview.remove(ModDataComponents.ORIGINAL_TOOL_STATS.get());
            preview.remove(ModDataComponents.TOOL_COMPARISON_PARTS.get());
            return;
        }

        preview.set(ModDataComponents.ORIGINAL_TOOL_STATS.get(), originalStats);
        preview.set(ModDataComponents.TOOL_COMPARISON_PARTS.get(), comparisonParts);
    }

    /**
     * Strips both comparison components so they do not leave the table on a tool the player takes.
     */
    private static void clearComparisonData(ItemStack stack) {
        stack.remove(ModDataComponents.ORIGINAL_TOOL_STATS.get());
        stack.remove(ModDataComponents.TOOL_COMPARISON_PARTS.get());
    }

    /**
     * Server-side request to fill one material slot from the player's inventory. It rejects a slot
     * that is not an input, a material that is not valid for the active tool and part or not
     * unlocked, a non-positive required count, and an item that is unknown, air or not accepted by
     * the material. It fills only up to the required count: with 3 required, 1 already in the slot
     * and 1 in the inventory, it moves 1, leaves 2 in the slot and returns true.
     */
    public boolean autofillMaterial(
            ServerPlayer player,
            int targetSlot,
            ResourceLocation materialId,
            ResourceLocation ingredientItemId
    ) {
        ToolPartType part = getPartForInputSlot(targetSlot);
        if (part == null) {
            return false;
        }

        ResourceLocation toolId = getActiveToolId();
        if (toolId == null) {
            return false;
        }

        MeldedToolType toolType = getActiveToolType();
        if (toolType == null) {
            return false;
        }

        ResolvedToolMaterial material = ToolMaterialRegistry.getValidForPart(toolId, part)
                .stream()
                .filter(candidate -> candidate.id().equals(materialId))
                .findFirst()
                .orElse(null);

        if (material == null) {
            return false;
        }

        if (!PlayerMaterialProgress.isMaterialUnlocked(player, toolType, material.definition())) {
            return false;
        }

        int required = material.requiredCount(toolId, part);
        if (required <= 0) {
            return false;
        }

        // An unknown id is rejected here, and the air check below rejects the registry's default
        // entry as well.
        if (!BuiltInRegistries.ITEM.containsKey(ingredientItemId)) {
            return false;
        }

        Item ingredientItem = BuiltInRegistries.ITEM.get(ingredientItemId);
        if (ingredientItem == Items.AIR) {
            return false;
        }

        ItemStack ingredientStack = new ItemStack(ingredientItem);
        if (!material.definition().matches(ingredientStack)) {
            return false;
        }

        ItemStack existing = inputInventory.getStackInSlot(targetSlot);

        // Only a stack of the same item with the same components can be topped up; a different
        // item in the slot blocks autofill.
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, ingredientStack)) {
            return false;
        }

        int existingCount = existing.isEmpty() ? 0 : existing.getCount();
        int amountNeeded = required - existingCount;
        if (amountNeeded <= 0) {
            // The slot already holds enough, which counts as success without moving anything.
            return true;
        }

        int available = countMatchingInventoryItems(player, ingredientStack);
        int amountToMove = Math.min(available, amountNeeded);

        if (amountToMove <= 0) {
            return false;
        }

        // The move is bounded by the count taken above, so removal never asks for more than the
        // inventory holds.
        removeMatchingInventoryItems(player, ingredientStack, amountToMove);

        // Copies the existing stack when there is one so its components are kept while the count
        // grows.
        ItemStack filled = existing.isEmpty() ? ingredientStack.copy() : existing.copy();
        filled.setCount(existingCount + amountToMove);
        inputInventory.setStackInSlot(targetSlot, filled);

        player.getInventory().setChanged();
        // Recomputes the result from the new input before broadcastChanges sends slots and data to
        // the client.
        updateResult();
        broadcastChanges();

        return true;
    }

    private @Nullable MeldedToolType getActiveToolType() {
        // Resolves through getSelectedTool, so it falls back to the first table-enabled tool
        // rather than returning null when no tool is stored.
        return getSelectedTool();
    }

    /**
     * Maps input slot indices to parts in the same order addTableSlots uses; the result slot and
     * anything else give null.
     */
    private @Nullable ToolPartType getPartForInputSlot(int slot) {
        if (slot == 0) {
            return ToolPartType.HEAD;
        }
        if (slot == 1) {
            return ToolPartType.SPECIAL;
        }
        if (slot == 2) {
            return ToolPartType.HANDLE;
        }

        return null;
    }

    /**
     * Counts across Inventory.items, the 36 main and hotbar slots, leaving armour and offhand out.
     */
    private int countMatchingInventoryItems(Player player, ItemStack target) {
        int count = 0;

        for (ItemStack stack : player.getInventory().items) {
            if (ItemStack.isSameItemSameComponents(stack, target)) {
                count += stack.getCount();
            }
        }

        return count;
    }

    /**
     * Takes from the earliest matching stacks first and stops once the amount is met; callers
     * check availability beforehand.
     */
    private void removeMatchingInventoryItems(Player player, ItemStack target, int amount) {
        int remaining = amount;

        for (ItemStack stack : player.getInventory().items) {
            if (remaining <= 0) {
                break;
            }

            if (!ItemStack.isSameItemSameComponents(stack, target)) {
                continue;
            }

            int removed = Math.min(remaining, stack.getCount());
            stack.shrink(removed);
            remaining -= removed;
        }
    }

    /**
     * Zero or a negative value means no tool; value n maps to ordinal n - 1, so 3 gives ordinal 2,
     * and an out-of-range ordinal gives null.
     */
    private static @Nullable MeldedToolType decodeSelectedTool(int value) {
        if (value <= 0) {
            return null;
        }

        int ordinal = value - 1;
        MeldedToolType[] tools = MeldedToolType.values();
        if (ordinal >= 0 && ordinal < tools.length) {
            return tools[ordinal];
        }

        return null;
    }

    /**
     * Shifting by one keeps 0 free to mean no selection, which is also the initial value of fresh
     * container data.
     */
    private static int encodeSelectedTool(@Nullable MeldedToolType tool) {
        if (tool == null) {
            return 0;
        }
        return tool.ordinal() + 1;
    }

    private void addTableSlots() {
        // Each material slot gets suppliers rather than values, so it reads the active tool id and
        // the tool being edited at the moment it checks an item.
        addSlot(new MaterialSlot(inputInventory, 0, 92, 42, ToolPartType.HEAD, this::getActiveToolId, this::getCurrentToolForMaterialSlots));
        addSlot(new MaterialSlot(inputInventory, 1, 92, 60, ToolPartType.SPECIAL, this::getActiveToolId, this::getCurrentToolForMaterialSlots));
        addSlot(new MaterialSlot(inputInventory, 2, 92, 78, ToolPartType.HANDLE, this::getActiveToolId, this::getCurrentToolForMaterialSlots));
        // The result slot gets a supplier reporting whether it holds a generated tool or a
        // preview, and consumeResultInputs as a callback.
        addSlot(new MeldingResultSlot(
                resultInventory,
                RESULT_HANDLER_SLOT,
                129,
                60,
                () -> generatedResult || modificationPreview,
                this::consumeResultInputs
        ));
    }

    private void consumeResultInputs() {
        // Re-entry is ignored because consuming inputs changes slots and may lead back here before
        // the first call finishes.
        if (consumingResultInputs) {
            return;
        }

        consumingResultInputs = true;
        try {
            // State is captured first because consumeToolChangeInputs and consumeInputs reset it;
            // the captured values decide which inputs to use and which sound to play.
            boolean wasModificationPreview = modificationPreview;
            boolean wasGeneratedResult = generatedResult;
            ToolChangePlan consumedPlan = toolChangePlan;
            // A preview that only shears off the special part, with no item used for the head or
            // handle, gets the shearing sound instead of the anvil.
            boolean onlyRemovedSpecial =
                    wasModificationPreview
                            && consumedPlan.special().removesPart()
                            && !consumedPlan.head().contributes()
                            && !consumedPlan.handle().contributes();

            if (wasModificationPreview) {
                consumeToolChangeInputs(consumedPlan);
            } else if (wasGeneratedResult) {
                consumeInputs();
            }

            if (onlyRemovedSpecial) {
                playSpecialRemovalSound();
            } else if (wasModificationPreview || wasGeneratedResult) {
                playResultSound();
            }
        } finally {
            consumingResultInputs = false;
        }
    }

    private void playResultSound() {
        // With a null player the sound is sent to everyone nearby, including the player who caused
        // it; the no-op level access of the standalone menu plays nothing.
        access.execute((level, pos) ->
                level.playSound(
                        null,
                        pos,
                        SoundEvents.ANVIL_USE,
                        SoundSource.BLOCKS,
                        0.35F,
                        1.0F
                )
        );
    }

    public @Nullable ResourceLocation getActiveToolId() {
        MeldedToolType selectedTool = getSelectedTool();
        return selectedTool == null ? null : selectedTool.id();
    }

    private boolean consumingResultInputs;

    /**
     * On the server, decides what to keep before clearing the result: a generated tool is dropped
     * because its inputs stay in their slots, a preview yields the unchanged base tool, and a
     * plain placed tool yields a copy of itself.
     */
    @Override
    public void removed(Player player) {
        if (!player.level().isClientSide) {
            ItemStack visibleResult = resultInventory.getStackInSlot(RESULT_HANDLER_SLOT);
            ItemStack toolToStore = ItemStack.EMPTY;

            if (!generatedResult) {
                if (modificationPreview && !modificationBaseTool.isEmpty()) {
                    toolToStore = modificationBaseTool.copy();
                } else if (!visibleResult.isEmpty()) {
                    toolToStore = visibleResult.copy();
                }
            }

            // Comparison components are copied from the preview onto the stashed tool so
            // updateResult can carry them forward when the table is reopened.
            if (!toolToStore.isEmpty() && modificationPreview) {
                ToolStats originalStats = visibleResult.get(ModDataComponents.ORIGINAL_TOOL_STATS.get());
                Integer comparisonParts = visibleResult.get(ModDataComponents.TOOL_COMPARISON_PARTS.get());

                if (originalStats != null) {
                    toolToStore.set(ModDataComponents.ORIGINAL_TOOL_STATS.get(), originalStats);
                }
                if (comparisonParts != null) {
                    toolToStore.set(ModDataComponents.TOOL_COMPARISON_PARTS.get(), comparisonParts);
                }
            }

            // Cleared with updatingResult set so the listener does not clear the protected tool or
            // state on its own; both are handled explicitly below.
            updatingResult = true;
            try {
                resultInventory.setStackInSlot(RESULT_HANDLER_SLOT, ItemStack.EMPTY);
            } finally {
                updatingResult = false;
            }

            // The stash slot is used only when empty; otherwise the tool goes back to the player's
            // inventory so it is not lost.
            if (!toolToStore.isEmpty()) {
                ItemStack existing = inputInventory.getStackInSlot(RESULT_MENU_SLOT);
                if (existing.isEmpty()) {
                    inputInventory.setStackInSlot(RESULT_MENU_SLOT, toolToStore);
                } else {
                    player.getInventory().placeItemBackInInventory(toolToStore);
                }
            }

            if (blockEntity != null) {
                blockEntity.clearProtectedTool();
            }

            generatedResult = false;
            modificationPreview = false;
            modificationBaseTool = ItemStack.EMPTY;
            toolChangePlan = ToolChangePlan.EMPTY;

            // Tells the table at this position that this player stopped using it, if a table block
            // entity is still there.
            access.execute((level, pos) -> {
                BlockEntity existingBlockEntity = level.getBlockEntity(pos);
                if (existingBlockEntity instanceof MeldingTableBlockEntity table) {
                    table.stopUsing(player);
                }
            });
        }

        // The parent call runs on both sides.
        super.removed(player);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        // Rows 0 to 2 map to inventory indices 9 to 35 and sit in 18-pixel steps from y 118; row
        // 1, column 0 is inventory index 18 at x 8, y 136.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 118 + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        // Hotbar columns map to inventory indices 0 to 8 on a single row at y 176.
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 176));
        }
    }

    /**
     * A stored value that is empty, out of range or names a table-disabled tool falls back to the
     * first table-enabled tool; the result is null only when no tool is table-enabled.
     */
    public @Nullable MeldedToolType getSelectedTool() {
        MeldedToolType selectedTool = decodeSelectedTool(menuData.get(SELECTED_TOOL_DATA_INDEX));
        if (selectedTool != null && selectedTool.isTableEnabled()) {
            return selectedTool;
        }

        MeldedToolType[] enabledTools = MeldedToolType.tableValues();
        return enabledTools.length == 0 ? null : enabledTools[0];
    }

    public int getUnlockedMaterialTier() {
        MeldedToolType selectedTool = getSelectedTool();
        if (selectedTool == null) {
            return 1;
        }

        return getUnlockedMaterialTier(selectedTool);
    }

    /**
     * Reads the synced tier for the tool's own data index and passes it through clampTier; a null
     * tool counts as tier 1.
     */
    public int getUnlockedMaterialTier(MeldedToolType toolType) {
        if (toolType == null) {
            return 1;
        }

        int dataIndex = UNLOCKED_TIER_DATA_START + toolType.ordinal();
        return PlayerMaterialProgress.clampTier(menuData.get(dataIndex));
    }

    public boolean isMaterialUnlocked(ToolMaterialDefinition material) {
        return isMaterialUnlocked(getSelectedTool(), material);
    }

    /**
     * The server asks the player's authoritative progress; the client combines the synced tier
     * with ClientUnlockProgress for materials that also need an explicit unlock.
     */
    public boolean isMaterialUnlocked(MeldedToolType toolType, ToolMaterialDefinition material) {
        if (toolType == null || material == null) {
            return false;
        }

        if (!menuPlayer.level().isClientSide) {
            return PlayerMaterialProgress.isMaterialUnlocked(menuPlayer, toolType, material);
        }

        boolean tierUnlocked = material.tier() <= getUnlockedMaterialTier(toolType);

        if (!tierUnlocked) {
            return false;
        }

        if (!material.requiresUnlock()) {
            return true;
        }

        ResourceLocation materialId = ToolMaterialRegistry.getId(material);

        // A material with no registered id cannot be confirmed on the client and counts as locked.
        return materialId != null && ClientUnlockProgress.isMaterialUnlocked(materialId);
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        if (buttonId == PREVIOUS_TOOL_PAGE_BUTTON) {
            setToolPage(getToolPage() - 1);
            return true;
        }

        if (buttonId == NEXT_TOOL_PAGE_BUTTON) {
            setToolPage(getToolPage() + 1);
            return true;
        }

        MeldedToolType selected = MeldedToolType.fromButtonId(buttonId);
        if (selected == null || !canSelectTool(player, selected)) {
            return false;
        }

        menuData.set(SELECTED_TOOL_DATA_INDEX, encodeSelectedTool(selected));
        // Sends the new selection, and on the server first rebuilds the result for the newly
        // selected tool.
        broadcastChanges();
        return true;
    }

    /**
     * Disabled tools are never selectable; otherwise the server checks the player's progress and
     * the client its local unlock state.
     */
    public boolean canSelectTool(Player player, MeldedToolType tool) {
        if (tool == null || !tool.isTableEnabled()) {
            return false;
        }

        if (!player.level().isClientSide) {
            return PlayerMaterialProgress.isToolUnlocked(player, tool);
        }

        return ClientUnlockProgress.isToolUnlocked(tool);
    }

    /**
     * Rebuilds the result before every server sync so the client sees a result that matches the
     * current inputs, except during a shift-click out of the result slot.
     */
    @Override
    public void broadcastChanges() {
        if (!menuPlayer.level().isClientSide && !suppressResultRegeneration) {
            updateResult();
        }

        super.broadcastChanges();
    }

    /**
     * Has two paths: a result slot holding a tool that was not generated is treated as a player's
     * tool and gets a change preview, and anything else triggers a fresh build from the inputs.
     */
    private void updateResult() {
        if (menuPlayer.level().isClientSide) {
            return;
        }

        ItemStack current = resultInventory.getStackInSlot(RESULT_HANDLER_SLOT);
        if (!current.isEmpty() && !generatedResult) {
            MeldedToolType toolType = MeldedToolType.fromStack(current);
            if (toolType != null && toolType.isTableEnabled()) {
                // Follows the placed tool so the selected tool and page match what is being
                // edited.
                selectToolAndItsPage(toolType);
            }

            // Read before updateToolChangePreview replaces the slot, so comparison data carried by
            // a restored or earlier stack is not lost.
            ToolStats carriedOriginalStats = current.get(ModDataComponents.ORIGINAL_TOOL_STATS.get());
            Integer carriedComparisonParts = current.get(ModDataComponents.TOOL_COMPARISON_PARTS.get());

            // While a preview is showing, the slot holds the preview rather than the player's
            // tool, so the existing base must be kept; only a freshly placed tool becomes the new
            // base.
            if (!modificationPreview) {
                modificationBaseTool = current.copy();
                clearComparisonData(modificationBaseTool);
            }

            updateToolChangePreview();

            ItemStack updatedPreview = resultInventory.getStackInSlot(RESULT_HANDLER_SLOT);
            // Carried stats override the preview's own, and carried part bits are ORed in; carried
            // 1 (head) with a new plan that shears off the special part (2) gives 3.
            if (!updatedPreview.isEmpty() && modificationPreview) {
                if (carriedOriginalStats != null) {
                    updatedPreview.set(ModDataComponents.ORIGINAL_TOOL_STATS.get(), carriedOriginalStats);
                }

                if (carriedComparisonParts != null) {
                    int currentParts = updatedPreview.getOrDefault(ModDataComponents.TOOL_COMPARISON_PARTS.get(), 0);
                    updatedPreview.set(
                            ModDataComponents.TOOL_COMPARISON_PARTS.get(),
                            currentParts | carriedComparisonParts
                    );
                }
            }

            return;
        }

        // A fresh build needs a selected tool, its definition and resolved head and handle inputs;
        // the special part is optional, and any failure empties the result slot.
        MeldedToolType selectedTool = getSelectedTool();
        if (selectedTool == null) {
            setGeneratedResult(ItemStack.EMPTY, false);
            return;
        }

        ToolDefinition toolDefinition = ToolDefinitionRegistry.get(selectedTool.id());
        if (toolDefinition == null) {
            setGeneratedResult(ItemStack.EMPTY, false);
            return;
        }

        ResolvedInputs inputs = resolveInputs();
        if (inputs.head() == null || inputs.handle() == null) {
            setGeneratedResult(ItemStack.EMPTY, false);
            return;
        }

        ItemStack result = selectedTool.createStack();
        if (result.isEmpty()) {
            setGeneratedResult(ItemStack.EMPTY, false);
            return;
        }

        // Material ids are written first because the modifier and stat steps below work from the
        // stack and the material definitions.
        ModularToolMaterials.setHead(result, inputs.head().id());
        ModularToolMaterials.setHandle(result, inputs.handle().id());

        if (inputs.special() != null) {
            ModularToolMaterials.setSpecial(result, inputs.special().id());
        } else {
            ModularToolMaterials.clearSpecial(result);
        }

        ToolMaterialDefinition headDefinition = inputs.head().definition();
        ToolMaterialDefinition handleDefinition = inputs.handle().definition();
        ToolMaterialDefinition specialDefinition = inputs.special() == null ? null : inputs.special().definition();

        ToolModifierData modifiers = ToolModifierCalculator.calculate(headDefinition, handleDefinition, specialDefinition);
        result.set(ModDataComponents.TOOL_MODIFIERS.get(), modifiers);
        // Modifiers are stored and applied before stats are calculated, so enchant effectiveness,
        // which reads the stack, sees them.
        modifiers.applyToTool(result);

        ToolStats stats = ToolStatCalculator.calculate(
                toolDefinition,
                headDefinition,
                handleDefinition,
                specialDefinition,
                modifiers
        );

        stats = withCorrectEnchantEffectiveness(result, stats);
        // The tool type's extension gets a last chance to adjust the stats and then reacts after
        // they are applied; mining data and the stats generation stamp are set last.
        stats = selectedTool.extension().modifyCalculatedStats(
                result,
                toolDefinition,
                headDefinition,
                handleDefinition,
                specialDefinition,
                modifiers,
                stats
        );

        ModularToolStats.apply(result, stats);
        selectedTool.extension().afterStatsApplied(result, stats, modifiers);
        ModularToolMining.apply(result, selectedTool, stats.miningSpeed(), stats.miningLevel());
        result.set(ModDataComponents.TOOL_STATS_GENERATION.get(), ToolStatsGeneration.current());

        // Marks the stack as generated, which also discards any preview state.
        setGeneratedResult(result, true);
    }

    /**
     * Plans head, special and handle in that order, passing the remaining damage along so a repair
     * from an earlier part lowers the damage seen by later ones. Repair amounts are scaled to the
     * old maximum durability, which is held at least 1 so ratios never divide by zero.
     */
    private void updateToolChangePreview() {
        ItemStack baseTool = modificationBaseTool;
        if (baseTool.isEmpty()) {
            clearToolChangeState();
            return;
        }

        // The base is this menu's own copy, so stripping comparison data in place touches no other
        // stack.
        clearComparisonData(baseTool);

        MeldedToolType toolType = MeldedToolType.fromStack(baseTool);
        if (toolType == null) {
            clearToolChangeState();
            return;
        }

        ToolDefinition toolDefinition = ToolDefinitionRegistry.get(toolType.id());
        if (toolDefinition == null) {
            clearToolChangeState();
            return;
        }

        ItemStack preview = baseTool.copy();
        clearComparisonData(preview);

        int oldMaximumDurability = Math.max(1, baseTool.getMaxDamage());
        int remainingDamage = baseTool.getDamageValue();

        PartPreviewResult headResult = calculatePartPreview(
                preview,
                toolType,
                ToolPartType.HEAD,
                0,
                ModularToolMaterials.getHead(baseTool),
                remainingDamage,
                oldMaximumDurability
        );
        remainingDamage = headResult.remainingDamage();

        PartPreviewResult specialResult = calculatePartPreview(
                preview,
                toolType,
                ToolPartType.SPECIAL,
                1,
                ModularToolMaterials.getSpecial(baseTool),
                remainingDamage,
                oldMaximumDurability
        );
        remainingDamage = specialResult.remainingDamage();

        PartPreviewResult handleResult = calculatePartPreview(
                preview,
                toolType,
                ToolPartType.HANDLE,
                2,
                ModularToolMaterials.getHandle(baseTool),
                remainingDamage,
                oldMaximumDurability
        );
        remainingDamage = handleResult.remainingDamage();

        ToolChangePlan newPlan = new ToolChangePlan(headResult.plan(), specialResult.plan(), handleResult.plan());

        // Nothing in the inputs would change the tool, so the plain base is shown with
        // modificationPreview false and taking it consumes nothing.
        if (!newPlan.hasChanges()) {
            toolChangePlan = ToolChangePlan.EMPTY;
            modificationPreview = false;
            ItemStack unchanged = baseTool.copy();
            clearComparisonData(unchanged);
            setToolChangeResult(unchanged);
            return;
        }

        ResourceLocation finalHeadId = ModularToolMaterials.getHead(preview);
        ResourceLocation finalHandleId = ModularToolMaterials.getHandle(preview);
        ResourceLocation finalSpecialId = ModularToolMaterials.getSpecial(preview);

        // After the plans the preview must still have a head and a handle, and every id must
        // resolve to a definition; otherwise preview state is cleared and the slot is left as it
        // was.
        if (finalHeadId == null || finalHandleId == null) {
            clearToolChangeState();
            return;
        }

        ToolMaterialDefinition headDefinition = ToolMaterialRegistry.get(finalHeadId);
        ToolMaterialDefinition handleDefinition = ToolMaterialRegistry.get(finalHandleId);
        ToolMaterialDefinition specialDefinition = finalSpecialId == null ? null : ToolMaterialRegistry.get(finalSpecialId);

        if (headDefinition == null || handleDefinition == null || (finalSpecialId != null && specialDefinition == null)) {
            clearToolChangeState();
            return;
        }

        // The preview is rebuilt through the same modifier and stat steps as a fresh build, using
        // the final material mix.
        ToolModifierData modifiers = ToolModifierCalculator.calculate(headDefinition, handleDefinition, specialDefinition);
        preview.set(ModDataComponents.TOOL_MODIFIERS.get(), modifiers);
        modifiers.applyToTool(preview);

        ToolStats stats = ToolStatCalculator.calculate(
                toolDefinition,
                headDefinition,
                handleDefinition,
                specialDefinition,
                modifiers
        );

        stats = withCorrectEnchantEffectiveness(preview, stats);
        stats = toolType.extension().modifyCalculatedStats(
                preview,
                toolDefinition,
                headDefinition,
                handleDefinition,
                specialDefinition,
                modifiers,
                stats
        );

        // Any replaced or removed part keeps the ratio of remaining durability: old maximum 200
        // with 50 damage leaves 150, a ratio of 0.75; a new maximum of 300 gives round(225)
        // remaining, so damage 75. At least 1 durability always remains.
        int oldRemainingDurability = Math.max(0, oldMaximumDurability - remainingDamage);
        boolean replacedAnyPart =
                newPlan.head().replacesPart()
                        || newPlan.special().replacesPart()
                        || newPlan.handle().replacesPart();

        ModularToolStats.apply(preview, stats);
        toolType.extension().afterStatsApplied(preview, stats, modifiers);
        ModularToolMining.apply(preview, toolType, stats.miningSpeed(), stats.miningLevel());

        int newMaximumDurability = Math.max(1, stats.durability());
        int finalDamage;

        if (replacedAnyPart) {
            double remainingRatio = (double) oldRemainingDurability / (double) oldMaximumDurability;
            int newRemainingDurability = (int) Math.round(newMaximumDurability * remainingRatio);
            newRemainingDurability = Math.max(1, Math.min(newMaximumDurability, newRemainingDurability));
            finalDamage = newMaximumDurability - newRemainingDurability;
        } else {
            // With repairs only, damage carries over directly but is capped so at least 1
            // durability remains: 120 damage against a new maximum of 100 becomes 99.
            finalDamage = Math.min(remainingDamage, newMaximumDurability - 1);
        }

        preview.setDamageValue(Math.max(0, finalDamage));
        preview.set(ModDataComponents.TOOL_STATS_GENERATION.get(), ToolStatsGeneration.current());
        applyComparisonData(preview, baseTool, newPlan);

        toolChangePlan = newPlan;
        modificationPreview = true;
        setToolChangeResult(preview);
    }

    /**
     * Recomputes enchant effectiveness from the finished stack and returns the same instance when
     * the value is unchanged; otherwise copies every other field in constructor order.
     */
    private static ToolStats withCorrectEnchantEffectiveness(ItemStack stack, ToolStats stats) {
        double effectiveness = EnchantEffectiveness.effectivenessForStack(stack, stats);

        if (Double.compare(effectiveness, stats.enchantEffectiveness()) == 0) {
            return stats;
        }

        return new ToolStats(
                stats.durability(),
                stats.miningLevel(),
                stats.attackDamage(),
                stats.enchantability(),
                effectiveness,
                stats.reach(),
                stats.attackSpeed(),
                stats.miningSpeed(),
                stats.critChance()
        );
    }

    /**
     * Decides what one input slot does to one part and mutates the preview's material ids to
     * match. An empty slot does nothing; shears in the special slot remove an existing special
     * part; an item that repairs the current material repairs when the tool is damaged; otherwise
     * a different, unlocked material with enough items replaces the part.
     */
    private PartPreviewResult calculatePartPreview(
            ItemStack preview,
            MeldedToolType toolType,
            ToolPartType part,
            int inputSlot,
            @Nullable ResourceLocation currentMaterialId,
            int currentDamage,
            int repairMaximum
    ) {
        ItemStack inputStack = inputInventory.getStackInSlot(inputSlot);
        if (inputStack.isEmpty()) {
            return new PartPreviewResult(currentDamage, PartChangePlan.EMPTY);
        }

        // Shearing costs no items; consumePartInput damages the shears instead. A tool with no
        // special part ignores shears here and falls through to the material checks.
        if (
                part == ToolPartType.SPECIAL
                        && inputStack.is(Items.SHEARS)
                        && currentMaterialId != null
        ) {
            ModularToolMaterials.clearSpecial(preview);

            return new PartPreviewResult(
                    currentDamage,
                    new PartChangePlan(0, null, true)
            );
        }

        ToolMaterialDefinition currentDefinition = currentMaterialId == null
                ? null
                : ToolMaterialRegistry.get(currentMaterialId);

        // Repair is tried before replacement, so an input that is the current material's repair
        // ingredient repairs a damaged tool rather than being read as a replacement.
        if (
                currentDefinition != null
                        && currentDamage > 0
                        && currentDefinition.matchesRepairIngredient(inputStack)
        ) {
            double repairPercent = currentDefinition.repairStats().forPart(part);
            if (repairPercent <= 0.0D) {
                return new PartPreviewResult(currentDamage, PartChangePlan.EMPTY);
            }

            // With a repair maximum of 200 and 0.25 for this part, each item restores 50; 120
            // damage needs ceil(2.4) = 3 items, and with 2 in the slot 2 are used, leaving 20
            // damage.
            int repairPerItem = Math.max(1, (int) Math.ceil(repairMaximum * repairPercent));
            int itemsNeeded = (int) Math.ceil(currentDamage / (double) repairPerItem);
            int itemsUsed = Math.min(inputStack.getCount(), itemsNeeded);

            if (itemsUsed <= 0) {
                return new PartPreviewResult(currentDamage, PartChangePlan.EMPTY);
            }

            int repairedDamage = Math.max(0, currentDamage - (repairPerItem * itemsUsed));
            return new PartPreviewResult(
                    repairedDamage,
                    new PartChangePlan(itemsUsed, null, false)
            );
        }

        ResolvedToolMaterial inputMaterial = ToolMaterialRegistry.findForPart(inputStack, toolType.id(), part);
        if (inputMaterial == null || !isMaterialUnlocked(toolType, inputMaterial.definition())) {
            return new PartPreviewResult(currentDamage, PartChangePlan.EMPTY);
        }

        ResourceLocation inputMaterialId = inputMaterial.id();
        // Putting in the material the part already has changes nothing, for example on an
        // undamaged tool.
        if (currentMaterialId != null && currentMaterialId.equals(inputMaterialId)) {
            return new PartPreviewResult(currentDamage, PartChangePlan.EMPTY);
        }

        int replacementCost = inputMaterial.requiredCount(toolType.id(), part);
        // Partial replacement is not possible; fewer items than the material's required count
        // leave the part unchanged.
        if (replacementCost <= 0 || inputStack.getCount() < replacementCost) {
            return new PartPreviewResult(currentDamage, PartChangePlan.EMPTY);
        }

        switch (part) {
            case HEAD -> ModularToolMaterials.setHead(preview, inputMaterialId);
            case SPECIAL -> ModularToolMaterials.setSpecial(preview, inputMaterialId);
            case HANDLE -> ModularToolMaterials.setHandle(preview, inputMaterialId);
        }

        return new PartPreviewResult(
                currentDamage,
                new PartChangePlan(replacementCost, inputMaterialId, false)
        );
    }

    /**
     * Writes the preview or unchanged tool without the listener resetting state, then mirrors it
     * to the block entity.
     */
    private void setToolChangeResult(ItemStack stack) {
        updatingResult = true;
        try {
            resultInventory.setStackInSlot(RESULT_HANDLER_SLOT, stack);
        } finally {
            updatingResult = false;
        }
        syncDisplayedResultToBlockEntity();
    }

    /**
     * Clears the preview state and the block's protected tool before consuming, so the following
     * rebuild treats the taken preview as finished and does not build on it again.
     */
    private void consumeToolChangeInputs(ToolChangePlan consumedPlan) {
        if (!menuPlayer.level().isClientSide && blockEntity != null) {
            blockEntity.clearProtectedTool();
        }

        modificationPreview = false;
        toolChangePlan = ToolChangePlan.EMPTY;
        modificationBaseTool = ItemStack.EMPTY;

        // Slots 0, 1 and 2 are consumed with the head, special and handle plans in the same order
        // they were planned.
        consumePartInput(0, consumedPlan.head());
        consumePartInput(1, consumedPlan.special());
        consumePartInput(2, consumedPlan.handle());

        if (!suppressResultRegeneration) {
            updateResult();
        }
    }

    /**
     * Sheared-off parts cost one use of the shears; other plans extract exactly the planned count,
     * and an empty plan leaves the slot alone.
     */
    private void consumePartInput(int slot, PartChangePlan plan) {
        if (plan == null) {
            return;
        }

        if (plan.removesPart()) {
            damageShearsInSlot(slot);
            return;
        }

        if (plan.itemsConsumed() <= 0) {
            return;
        }

        inputInventory.extractItem(slot, plan.itemsConsumed(), false);
    }

    /**
     * Adds one point of damage and removes the shears once the damage would reach their maximum;
     * otherwise a damaged copy is set back into the slot.
     */
    private void damageShearsInSlot(int slot) {
        ItemStack shears = inputInventory.getStackInSlot(slot);
        if (!shears.is(Items.SHEARS)) {
            return;
        }

        int newDamage = shears.getDamageValue() + 1;
        if (newDamage >= shears.getMaxDamage()) {
            inputInventory.setStackInSlot(slot, ItemStack.EMPTY);
            return;
        }

        ItemStack damagedShears = shears.copy();
        damagedShears.setDamageValue(newDamage);
        inputInventory.setStackInSlot(slot, damagedShears);
    }

    private void clearToolChangeState() {
        modificationPreview = false;
        toolChangePlan = ToolChangePlan.EMPTY;
        modificationBaseTool = ItemStack.EMPTY;
    }

    /**
     * Returns null for any reason the slot cannot be used for the selected tool: no tool, an empty
     * slot, no matching material, a material not usable for the part, a locked material or too few
     * items.
     */
    private @Nullable ResolvedToolMaterial resolveInput(int slot, ToolPartType part) {
        MeldedToolType selectedTool = getSelectedTool();
        if (selectedTool == null) {
            return null;
        }

        ResourceLocation toolId = selectedTool.id();
        ItemStack stack = inputInventory.getStackInSlot(slot);
        if (stack.isEmpty()) {
            return null;
        }

        ResolvedToolMaterial material = ToolMaterialRegistry.findForPart(stack, toolId, part);
        if (material == null) {
            return null;
        }

        ToolMaterialDefinition definition = material.definition();
        if (!definition.canUseFor(toolId, part)) {
            return null;
        }

        if (!isMaterialUnlocked(selectedTool, definition)) {
            return null;
        }

        int required = material.requiredCount(toolId, part);
        if (required <= 0 || stack.getCount() < required) {
            return null;
        }

        return material;
    }

    /**
     * Resolves the inputs again to learn the counts to take, so items changed since the result was
     * built are checked once more.
     */
    private void consumeInputs() {
        ResolvedInputs inputs = resolveInputs();
        MeldedToolType selectedTool = getSelectedTool();
        if (selectedTool == null) {
            return;
        }

        if (inputs.head() == null || inputs.handle() == null) {
            setGeneratedResult(ItemStack.EMPTY, false);
            return;
        }

        // Takes the required count from each resolved slot; the special slot is touched only when
        // it resolved, so an unusable item there stays put.
        inputInventory.extractItem(0, inputs.head().requiredCount(selectedTool.id(), ToolPartType.HEAD), false);

        if (inputs.special() != null) {
            inputInventory.extractItem(1, inputs.special().requiredCount(selectedTool.id(), ToolPartType.SPECIAL), false);
        }

        inputInventory.extractItem(2, inputs.handle().requiredCount(selectedTool.id(), ToolPartType.HANDLE), false);
        // The built tool has been taken, so the flag no longer describes the result slot.
        generatedResult = false;

        if (!suppressResultRegeneration) {
            updateResult();
        }
    }

    public boolean stillValid(Player player) {
        // Delegates to the standard check that the table block is still at the position and the
        // player is close enough.
        return stillValid(access, player, ModBlocks.MELDING_TABLE.get());
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A number-key swap on the result slot gets special handling; every other click takes the
        // default path.
        if (slotId == RESULT_MENU_SLOT && clickType == ClickType.SWAP) {
            handleResultHotbarSwap(player, button);
            return;
        }

        super.clicked(slotId, button, clickType, player);
    }

    private void handleResultHotbarSwap(Player player, int hotbarIndex) {
        // Only a real hotbar index whose slot is empty is accepted, so nothing is ever swapped
        // back into the result slot.
        if (hotbarIndex < 0 || hotbarIndex >= 9) {
            return;
        }

        if (!player.getInventory().getItem(hotbarIndex).isEmpty()) {
            return;
        }

        Slot resultSlot = getSlot(RESULT_MENU_SLOT);
        // The slot's own pickup rule applies, as it would for a normal click.
        if (!resultSlot.hasItem() || !resultSlot.mayPickup(player)) {
            return;
        }

        ItemStack taken = resultSlot.remove(1);
        if (taken.isEmpty()) {
            return;
        }

        // Comparison data is stripped so it does not leave the table on the player's tool.
        clearComparisonData(taken);
        player.getInventory().setItem(hotbarIndex, taken);
        // The slot's onTake runs with the taken stack, as for a normal pickup, and
        // broadcastChanges then rebuilds and syncs.
        resultSlot.onTake(player, taken);
        player.getInventory().setChanged();

        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= slots.size()) {
            return ItemStack.EMPTY;
        }

        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (slotIndex == RESULT_MENU_SLOT) {
            // State is captured before the move, because moving out of the slot and consuming
            // inputs reset it.
            boolean wasGeneratedResult = generatedResult;
            boolean wasModificationPreview = modificationPreview;
            ToolChangePlan takenChangePlan = toolChangePlan;
            clearComparisonData(stack);
            clearComparisonData(original);

            // Suppressing regeneration stops the override of broadcastChanges and the consume
            // methods from rebuilding the result mid-move; the finally block lifts it even on the
            // early return.
            suppressResultRegeneration = true;
            try {
                // Reverse order fills the hotbar from its last slot before the main inventory.
                if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                    return ItemStack.EMPTY;
                }

                slot.onQuickCraft(stack, original);
                if (stack.isEmpty()) {
                    slot.set(ItemStack.EMPTY);
                } else {
                    slot.setChanged();
                }

                if (wasGeneratedResult) {
                    generatedResult = false;
                    consumeInputs();
                } else if (wasModificationPreview) {
                    consumeToolChangeInputs(takenChangePlan);
                }

                // The result slot is cleared quietly and stays empty until the next call of this
                // class's broadcastChanges rebuilds it.
                updatingResult = true;
                try {
                    resultInventory.setStackInSlot(RESULT_HANDLER_SLOT, ItemStack.EMPTY);
                } finally {
                    updatingResult = false;
                }
                syncDisplayedResultToBlockEntity();
            } finally {
                suppressResultRegeneration = false;
            }

            boolean onlyRemovedSpecial =
                    wasModificationPreview
                            && takenChangePlan.special().removesPart()
                            && !takenChangePlan.head().contributes()
                            && !takenChangePlan.handle().contributes();

            if (onlyRemovedSpecial) {
                playSpecialRemovalSound();
            } else if (wasGeneratedResult || wasModificationPreview) {
                playResultSound();
            }

            // The parent sync is called directly so the result is not rebuilt while regeneration
            // would still be expected to wait.
            super.broadcastChanges();
            return original;
        }

        // Input slots empty into the player's inventory.
        if (slotIndex < RESULT_MENU_SLOT) {
            if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_END, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            MeldedToolType stackToolType = MeldedToolType.fromStack(stack);
            // A table-enabled tool goes to the result slot when it is empty; other items try the
            // input slots first, then shuttle between main inventory and hotbar.
            if (stackToolType != null && stackToolType.isTableEnabled() && !slots.get(RESULT_MENU_SLOT).hasItem()) {
                if (!moveItemStackTo(stack, RESULT_MENU_SLOT, PLAYER_INVENTORY_START, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, 0, RESULT_MENU_SLOT, false)) {
                if (slotIndex >= PLAYER_INVENTORY_START && slotIndex < PLAYER_INVENTORY_END) {
                    if (!moveItemStackTo(stack, HOTBAR_START, HOTBAR_END, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (slotIndex >= HOTBAR_START && slotIndex < HOTBAR_END) {
                    if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // An unchanged count means nothing moved, which also stops the caller's repeat loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }

        slot.onTake(player, stack);
        // Moving items in or out of the table changes what can be built, so the result is rebuilt
        // at once.
        updateResult();
        return original;
    }

    private void playSpecialRemovalSound() {
        // Played at full volume, louder than the anvil sound of a normal take.
        access.execute((level, pos) ->
                level.playSound(
                        null,
                        pos,
                        SoundEvents.BEEHIVE_SHEAR,
                        SoundSource.BLOCKS,
                        1.0F,
                        1.0F
                )
        );
    }

    /**
     * Writes a built result, or an empty slot, without the listener reacting; marking it generated
     * also discards any preview state.
     */
    private void setGeneratedResult(ItemStack stack, boolean generated) {
        updatingResult = true;
        try {
            resultInventory.setStackInSlot(RESULT_HANDLER_SLOT, stack);
            generatedResult = generated;

            if (generated) {
                modificationPreview = false;
                modificationBaseTool = ItemStack.EMPTY;
                toolChangePlan = ToolChangePlan.EMPTY;
            }
        } finally {
            updatingResult = false;
        }
        syncDisplayedResultToBlockEntity();
    }

    /**
     * One part's planned change: a repair has a count and no replacement, a replacement has both,
     * and shearing has removesPart with no items.
     */
    private record PartChangePlan(
            int itemsConsumed,
            @Nullable ResourceLocation replacementMaterial,
            boolean removesPart
    ) {
        private static final PartChangePlan EMPTY = new PartChangePlan(0, null, false);

        /**
         * True when taking the preview would use up items or shear this part.
         */
        private boolean contributes() {
            return itemsConsumed > 0 || removesPart;
        }

        /**
         * True only for replacement or removal, so repairs add no comparison bits and keep
         * durability as damage rather than as a ratio.
         */
        private boolean replacesPart() {
            return replacementMaterial != null || removesPart;
        }
    }

    /**
     * Damage left after this part's repair, passed on to the next part.
     */
    private record PartPreviewResult(int remainingDamage, PartChangePlan plan) {
    }

    private record ToolChangePlan(PartChangePlan head, PartChangePlan special, PartChangePlan handle) {
        private static final ToolChangePlan EMPTY = new ToolChangePlan(PartChangePlan.EMPTY, PartChangePlan.EMPTY, PartChangePlan.EMPTY);

        /**
         * A plan with no contributing part means the preview would equal the base tool.
         */
        private boolean hasChanges() {
            return head.contributes() || special.contributes() || handle.contributes();
        }
    }

    /**
     * A null component means that slot cannot be used; head and handle are required by callers and
     * special is optional.
     */
    private record ResolvedInputs(
            ResolvedToolMaterial head,
            ResolvedToolMaterial special,
            ResolvedToolMaterial handle
    ) {
    }

    private ResolvedInputs resolveInputs() {
        // Each slot is resolved on its own for its part, in head, special, handle order.
        return new ResolvedInputs(
                resolveInput(0, ToolPartType.HEAD),
                resolveInput(1, ToolPartType.SPECIAL),
                resolveInput(2, ToolPartType.HANDLE)
        );
    }
}

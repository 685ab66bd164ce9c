/*
 * Keeps the inputs behind a generated melding result from being consumed before that result is
 * actually taken, or more than once. remove records in pendingInputConsumption whether a non-empty
 * generated result left the slot. onTake clears that flag and runs the consumption callback, so
 * remove must come before onTake for inputs to be spent. Placement is limited to an empty slot and
 * a stack whose tool type is enabled for the table.
 */
package jf.crimson.melded.menu.slot;

import java.util.function.BooleanSupplier;

import jf.crimson.melded.advancement.VanillaToolAdvancements;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Melding table result slot — taking a generated result consumes its inputs in {@link #onTake}.
 */
public final class MeldingResultSlot extends SlotItemHandler {

    private final BooleanSupplier isGeneratedResult;
    private final Runnable consumeGeneratedInputs;
    /**
     * Set by remove and cleared by onTake; while it is true, every further removal returns an
     * empty stack.
     */
    private boolean pendingInputConsumption;

    public MeldingResultSlot(IItemHandler handler, int index, int x, int y,
                             BooleanSupplier isGeneratedResult,
                             Runnable consumeGeneratedInputs) {
        super(handler, index, x, y);
        this.isGeneratedResult = isGeneratedResult;
        this.consumeGeneratedInputs = consumeGeneratedInputs;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (hasItem()) return false;
        var toolType = MeldedToolType.fromStack(stack);
        return toolType != null && toolType.isTableEnabled();
    }

    @Override
    public ItemStack remove(int amount) {
        if (pendingInputConsumption) {
            // A removed result has not been taken yet; refuse further removals
            // so the melding-table inputs cannot be consumed twice.
            return ItemStack.EMPTY;
        }

        // Queried before the removal, while the result is still in the slot.
        boolean shouldConsumeInputs = isGeneratedResult.getAsBoolean();
        ItemStack removed = super.remove(amount);
        // A removal that yields nothing leaves no consumption pending, even for a generated
        // result.
        pendingInputConsumption = shouldConsumeInputs && !removed.isEmpty();
        return removed;
    }

    @Override
    public void onTake(Player player, ItemStack carried) {
        // The comparison data components are stripped from the taken stack before it is handed on.
        carried.remove(ModDataComponents.ORIGINAL_TOOL_STATS.get());
        carried.remove(ModDataComponents.TOOL_COMPARISON_PARTS.get());
        // The flag is cleared before the callback runs, so each pending removal triggers
        // consumption at most once.
        boolean consume = pendingInputConsumption;
        pendingInputConsumption = false;
        if (consume) consumeGeneratedInputs.run();
        // Advancements are awarded only when the taker is a server player.
        if (player instanceof ServerPlayer serverPlayer) {
            VanillaToolAdvancements.awardForTakenTool(serverPlayer, carried);
        }
        super.onTake(player, carried);
    }
}

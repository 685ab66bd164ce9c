/*
 * Takes over the server's destroy-progress calculation. Progress is the per-tick destroy gain
 * times the ticks elapsed since the dig began, plus bonus ticks earned from Sharpened crit rolls.
 * The bonus count is kept in unique fields together with the block position and start tick it
 * belongs to, and it is reset whenever either of those changes. The computed value is returned in
 * place of the vanilla one, and the crack stage sent to clients is updated here as well.
 */
package jf.crimson.melded.mixin;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SharpenedModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the Sharpened crit chance to block breaking: every successful crit roll while mining adds
 * one bonus tick of destroy progress.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeSharpenedMixin {

    @Shadow protected ServerLevel level;

    @Shadow @Final protected ServerPlayer player;

    @Shadow private int gameTicks;

    @Shadow private int lastSentState;

    /**
     * Position and start tick identify the dig the bonus count belongs to. The sentinel start tick
     * forces a reset on the first call.
     */
    @Unique private BlockPos melded$sharpenedPos = BlockPos.ZERO;

    @Unique private int melded$sharpenedStartTick = Integer.MIN_VALUE;

    @Unique private int melded$sharpenedBonusTicks;

    protected ServerPlayerGameModeSharpenedMixin(ServerPlayer player) { this.player = player; }

    @Inject(method = "incrementDestroyProgress", at = @At("HEAD"), cancellable = true)
    private void melded$applySharpenedProgress(BlockState state, BlockPos position, int startTick, CallbackInfoReturnable<Float> cir) {
        // Must run before the roll so that bonus ticks from an earlier dig or another block are
        // not carried over.
        melded$resetProgressIfNeeded(position, startTick);

        float gain = state.getDestroyProgress(player, player.level(), position);
        // Each call rolls once, so the bonus grows by at most one tick per call.
        if (melded$shouldApplySharpened(state, position)) {
            melded$sharpenedBonusTicks++;
        }

        // Example: gain 0.1, dig started at tick 100, now tick 104, with 2 bonus ticks gives base
        // 5, total 7, progress 0.7 and stage 7.
        int baseTicks = gameTicks - startTick + 1;
        int totalTicks = baseTicks + melded$sharpenedBonusTicks;
        float totalProgress = gain * totalTicks;
        int destroyStage = (int) (totalProgress * 10.0F);
        // Only a changed stage is broadcast, and lastSentState is the same field the vanilla code
        // uses to track the last stage sent.
        if (destroyStage != lastSentState) {
            level.destroyBlockProgress(player.getId(), position, destroyStage);
            lastSentState = destroyStage;
        }

        // Setting the return value on this cancellable injection skips the vanilla body, so its
        // own progress formula never runs.
        cir.setReturnValue(totalProgress);
    }

    @Unique
    private void melded$resetProgressIfNeeded(BlockPos position, int startTick) {
        // The same dig keeps its bonus count; a new position or start tick restarts it from zero.
        if (melded$sharpenedStartTick == startTick && melded$sharpenedPos.equals(position)) return;

        // Stored as an immutable position so that a mutable position passed in cannot alter the
        // stored key later.
        melded$sharpenedPos = position.immutable();
        melded$sharpenedStartTick = startTick;
        melded$sharpenedBonusTicks = 0;
    }

    @Unique
    private boolean melded$shouldApplySharpened(BlockState state, BlockPos position) {
        ItemStack tool = player.getMainHandItem();
        if (!melded$hasSharpened(tool)) return false;
        // The tool must be correct for drops and the block harvestable, so crits only speed up
        // mining that would yield drops.
        if (!tool.isCorrectToolForDrops(state)) return false;
        if (!state.canHarvestBlock(level, position, player)) return false;

        ToolStats stats = tool.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) return false;

        // Clamping to 0..1 means a chance of 1 or more crits on every call, and 0 or less never
        // rolls.
        double critChance = Math.clamp(stats.critChance(), 0.0D, 1.0D);
        return critChance > 0.0D && player.getRandom().nextDouble() < critChance;
    }

    @Unique
    private static boolean melded$hasSharpened(ItemStack stack) {
        return ToolModifierLevels.has(stack, SharpenedModifier.ID);
    }
}

/*
 * Tracks a Conductive tool's charge and burst on the item itself, using three data components:
 * stored charge, charge start time and burst end time, where a missing time reads as -1. Charge
 * grows by one per game tick from the start time, or from a burst end already passed, and the
 * elapsed part is folded into the stored value only by stopHolding. startHolding records the
 * start, triggerBurst spends a full charge to open a burst whose length depends on level, and
 * while the burst lasts the mining and attack getters return bonuses scaled by level. The
 * state-changing calls that take a Level do nothing on the client side.
 */
package jf.crimson.melded.modifier.state;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.ConductiveModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Shared state and timing rules for Conductive.
 */
public final class ConductiveToolState {
    /**
     * 20 * 60 = 1200 ticks, one minute at the game's 20 ticks per second, is the full charge at
     * level 1.
     */
    private static final int BASE_MAX_CHARGE_TICKS = 20 * 60;
    private static final int CHARGE_REDUCTION_PER_LEVEL = 5 * 50;
    private static final int MINIMUM_MAX_CHARGE_TICKS = 4 * 20;
    private static final int BASE_BURST_DURATION_TICKS = 20 * 5;
    private static final int EXTRA_BURST_TICKS_PER_LEVEL = 40;

    private static final double BASE_MINING_SPEED_MULTIPLIER = 1.5;
    private static final double EXTRA_MINING_MULTIPLIER_PER_LEVEL = 0.30;
    private static final double BASE_ATTACK_SPEED_BONUS = 0.30;
    private static final double EXTRA_ATTACK_SPEED_PER_LEVEL = 0.15;

    private ConductiveToolState() {}

    public static int getLevel(final ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, ConductiveModifier.ID);
    }

    public static boolean hasConductive(final ItemStack stack) {
        return getLevel(stack) > 0;
    }

    /**
     * @param stack tool carrying the modifier
     * @return max charge in game ticks.
     */
    public static int getMaximumChargeTicks(final ItemStack stack) {
        // Level 0 is treated as 1. Level 1 gives 1200 ticks and level 3 gives 1200 - 2 * 250 =
        // 700. Level 6 would give -50, so the 80-tick floor applies instead.
        final var clampedLevel = Math.max(1, getLevel(stack));
        return Math.max(MINIMUM_MAX_CHARGE_TICKS, BASE_MAX_CHARGE_TICKS - (clampedLevel - 1) * CHARGE_REDUCTION_PER_LEVEL);
    }

    /**
     * @param stack tool carrying the modifier
     * @return burst duration in ticks.
     */
    public static int getBurstDurationTicks(final ItemStack stack) {
        final var clampedLevel = Math.max(1, getLevel(stack));
        // Level 1 lasts 100 ticks and level 3 lasts 100 + 2 * 40 = 180; unlike the charge, this
        // value has no cap.
        return BASE_BURST_DURATION_TICKS + (clampedLevel - 1) * EXTRA_BURST_TICKS_PER_LEVEL;
    }

    public static int getStoredCharge(final ItemStack stack) {
        return Math.max(0, stack.getOrDefault(ModDataComponents.CONDUCTIVE_STORED_CHARGE.get(), 0));
    }

    public static long getChargeStartedAt(final ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.CONDUCTIVE_CHARGE_STARTED_AT.get(), -1L);
    }

    public static long getBurstEndsAt(final ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.CONDUCTIVE_BURST_ENDS_AT.get(), -1L);
    }

    /**
     * Sets stored charge to the full amount and clears both time markers, which ends any charging
     * or burst. Does nothing if the stack lacks the modifier.
     */
    public static void fullyCharge(final ItemStack stack) {
        if (!hasConductive(stack)) return;
        stack.set(ModDataComponents.CONDUCTIVE_STORED_CHARGE.get(), getMaximumChargeTicks(stack));
        stack.remove(ModDataComponents.CONDUCTIVE_CHARGE_STARTED_AT.get());
        stack.remove(ModDataComponents.CONDUCTIVE_BURST_ENDS_AT.get());
    }

    /**
     * The result is stored charge plus the ticks since the recorded start, capped at the full
     * amount. With no start recorded, a burst end already passed counts as the start, so charge
     * regrows after a burst before stopHolding runs. An active burst, or no markers at all,
     * returns the stored value. Example: full 1200, stored 300, start 1000 and time 1500 give 800.
     */
    public static int getCurrentCharge(final ItemStack stack, final long gameTime) {
        final var maximum = getMaximumChargeTicks(stack);
        final var stored = Math.min(maximum, getStoredCharge(stack));
        long chargingStartedAt = getChargeStartedAt(stack);
        if (chargingStartedAt < 0L) {
            final long burstEndsAt = getBurstEndsAt(stack);
            if (burstEndsAt < 0L || burstEndsAt > gameTime) {
                return stored;
            }
            chargingStartedAt = burstEndsAt;
        }

        final long elapsed = Math.max(0L, gameTime - chargingStartedAt);
        // The sum is done in long and capped at maximum, so the int cast cannot overflow.
        return (int) Math.min(maximum, (long) stored + elapsed);
    }

    public static boolean isBurstActive(final ItemStack stack, final long gameTime) {
        return hasConductive(stack) && getBurstEndsAt(stack) > gameTime;
    }

    /**
     * @param stack which is holding the modifier
     * @param gameTime current time
     * @return if fully charged.
     */
    public static boolean isFullyCharged(final ItemStack stack, final long gameTime) {
        return hasConductive(stack) && !isBurstActive(stack, gameTime) && getCurrentCharge(stack, gameTime) >= getMaximumChargeTicks(stack);
    }

    public static void startHolding(final ItemStack stack, final Level level) {
        if (level.isClientSide || !hasConductive(stack) || ModularToolDurability.isBroken(stack)) return;
        final long gameTime = level.getGameTime();
        if (isBurstActive(stack, gameTime) || getChargeStartedAt(stack) >= 0L) return;
        if (getStoredCharge(stack) >= getMaximumChargeTicks(stack)) return;
        // Any recorded burst end, even an expired one, blocks a new start; normalizeExpiredBurst
        // has to clear it before this method can record a start time.
        if (getBurstEndsAt(stack) >= 0L) return;
        stack.set(ModDataComponents.CONDUCTIVE_CHARGE_STARTED_AT.get(), gameTime);
    }

    /**
     * Adds the ticks charged since the start, or since a past burst end, to the stored value,
     * capped at the full amount. It then clears both markers, so the charge stops growing until
     * startHolding runs again.
     */
    public static void stopHolding(final ItemStack stack, final Level level) {
        if (level.isClientSide) return;

        final var gameTime = level.getGameTime();
        long chargingStartedAt = getChargeStartedAt(stack);
        if (chargingStartedAt < 0L) {
            final var burstEndsAt = getBurstEndsAt(stack);
            if (burstEndsAt < 0L || burstEndsAt > gameTime) {
                return; // not charging
            }
            chargingStartedAt = burstEndsAt;
        }

        final var maximum = getMaximumChargeTicks(stack);
        final var stored = getStoredCharge(stack);
        final var elapsed = Math.max(0L, gameTime - chargingStartedAt);
        final var updated = (int) Math.min(maximum, (long) stored + elapsed);
        if (updated != stored) {
            stack.set(ModDataComponents.CONDUCTIVE_STORED_CHARGE.get(), updated);
        }
        stack.remove(ModDataComponents.CONDUCTIVE_CHARGE_STARTED_AT.get());
        stack.remove(ModDataComponents.CONDUCTIVE_BURST_ENDS_AT.get());
    }

    /**
     * @param stack current
     * @param gameTime server time
     * @return progress
     */
    public static float getChargeProgress(final ItemStack stack, final long gameTime) {
        // While a burst runs this reports the fraction of the burst still remaining instead of the
        // charge. Otherwise it returns current charge divided by the full amount, clamped to 0
        // through 1.
        if (!hasConductive(stack)) return 0F;
        if (isBurstActive(stack, gameTime)) return getBurstProgress(stack, gameTime);
        final var maximum = Math.max(1, getMaximumChargeTicks(stack));
        return Math.max(0F, Math.min(1F, (float) getCurrentCharge(stack, gameTime) / maximum));
    }

    /**
     * @param stack current
     * @param gameTime server time
     * @return progress of the current burst remaining.
     */
    public static float getBurstProgress(final ItemStack stack, final long gameTime) {
        if (!isBurstActive(stack, gameTime)) return 0F;
        final var remainingTicks = Math.max(0L, getBurstEndsAt(stack) - gameTime);
        final var duration = Math.max(1, getBurstDurationTicks(stack));
        return Math.max(0F, Math.min(1F, (float) remainingTicks / duration));
    }

    public static double getMiningSpeedMultiplier(final ItemStack stack, final long gameTime) {
        if (!isBurstActive(stack, gameTime)) return 1.0;
        final var level = Math.max(1, getLevel(stack));
        // Level 3 gives 1.5 + 2 * 0.30 = 2.1. The attack bonus below follows the same pattern:
        // 0.30 + 2 * 0.15 = 0.60. Outside a burst the results are 1.0 and 0.0.
        return BASE_MINING_SPEED_MULTIPLIER + (level - 1) * EXTRA_MINING_MULTIPLIER_PER_LEVEL;
    }

    public static double getAttackSpeedBonus(final ItemStack stack, final long gameTime) {
        if (!isBurstActive(stack, gameTime)) return 0.0;
        final var level = Math.max(1, getLevel(stack));
        return BASE_ATTACK_SPEED_BONUS + (level - 1) * EXTRA_ATTACK_SPEED_PER_LEVEL;
    }

    public static boolean triggerBurst(final ItemStack stack, final Level level) {
        if (level.isClientSide || !hasConductive(stack) || ModularToolDurability.isBroken(stack)) return false;

        final var gameTime = level.getGameTime();
        // Requires a full charge and no active burst. On success the charge is spent and the burst
        // end is set from the current level's duration; for example, game time 5000 at level 1
        // ends at 5100.
        if (!isFullyCharged(stack, gameTime)) return false;

        stack.remove(ModDataComponents.CONDUCTIVE_CHARGE_STARTED_AT.get());
        stack.set(ModDataComponents.CONDUCTIVE_STORED_CHARGE.get(), 0);
        stack.set(ModDataComponents.CONDUCTIVE_BURST_ENDS_AT.get(), gameTime + getBurstDurationTicks(stack));
        return true;
    }

    public static void normalizeExpiredBurst(final ItemStack stack, final Level level) {
        if (level.isClientSide) return;
        normalizeExpiredBurst(stack, level.getGameTime());
    }

    /**
     * Removes a burst end that has been reached. With no start marker left, the charge then reads
     * as the stored value, so ticks gained since the burst ended are no longer counted.
     */
    private static void normalizeExpiredBurst(final ItemStack stack, final long gameTime) {
        final var burstEndsAt = getBurstEndsAt(stack);
        if (burstEndsAt < 0L || burstEndsAt > gameTime) return;
        stack.remove(ModDataComponents.CONDUCTIVE_BURST_ENDS_AT.get());
    }

    /**
     * Drops all three components when the stack no longer carries the modifier, so no leftover
     * charge or timers remain on it.
     */
    public static void removeStateIfMissing(final ItemStack stack) {
        if (hasConductive(stack)) return;
        stack.remove(ModDataComponents.CONDUCTIVE_STORED_CHARGE.get());
        stack.remove(ModDataComponents.CONDUCTIVE_CHARGE_STARTED_AT.get());
        stack.remove(ModDataComponents.CONDUCTIVE_BURST_ENDS_AT.get());
    }
}

/*
 * Tracks wear on mattock stacks that rises with each use and decays over time, and turns it into
 * mining and attack speed penalties. The stack stores only an amount and the tick of the last use.
 * getFatigue works out the current value on each read without writing it back. addFatigue stores
 * that decayed value plus the new cost and resets the tick, so recovery restarts after every use.
 */
package jf.crimson.melded.tool;

import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class MattockFatigue {
    public static final int MAX_FATIGUE = 200;
    public static final int BLOCK_FATIGUE = 5;
    public static final int ATTACK_FATIGUE = 12;
    public static final int RECOVERY_DELAY_TICKS = 40;
    public static final int RECOVERY_INTERVAL_TICKS = 4;

    private static final double MAX_MINING_SLOWDOWN = 0.50D;
    private static final double MAX_ATTACK_SLOWDOWN = 0.40D;

    private MattockFatigue() {
    }

    public static boolean isMattock(ItemStack stack) {
        return !stack.isEmpty() && MeldedToolType.fromStack(stack) == MeldedToolType.MATTOCK;
    }

    public static int getFatigue(ItemStack stack, long gameTime) {
        if (!isMattock(stack)) {
            return 0;
        }

        int storedFatigue = clamp(stack.getOrDefault(ModDataComponents.MATTOCK_FATIGUE.get(), 0));
        if (storedFatigue <= 0) {
            return 0;
        }

        long lastUseTick = Math.max(0L, stack.getOrDefault(ModDataComponents.MATTOCK_LAST_USE_TICK.get(), 0L));
        long elapsed = gameTime - lastUseTick;
        // Nothing recovers until 40 ticks after the last use. This branch also covers a game time
        // earlier than the stored tick.
        if (elapsed < RECOVERY_DELAY_TICKS) {
            return storedFatigue;
        }

        long recoveryTicks = elapsed - RECOVERY_DELAY_TICKS;
        int intervals = (int) (recoveryTicks / RECOVERY_INTERVAL_TICKS);
        int fatigue = storedFatigue;
        // Each 4-tick interval removes 3 at 150 or more, 2 from 75 up, and 1 otherwise. For
        // example, stored 160 with 52 ticks elapsed gives 3 intervals, taking it from 160 to 151.
        // The loop ends at zero, so it runs at most 200 times however long the stack sat idle.
        for (int index = 0; index < intervals && fatigue > 0; index++) {
            int recoveryAmount = fatigue >= 150 ? 3 : fatigue >= 75 ? 2 : 1;
            fatigue -= recoveryAmount;
        }
        return clamp(fatigue);
    }

    public static long getLastUseTick(ItemStack stack) {
        if (!isMattock(stack)) {
            return 0L;
        }
        return Math.max(0L, stack.getOrDefault(ModDataComponents.MATTOCK_LAST_USE_TICK.get(), 0L));
    }

    public static void addFatigue(ItemStack stack, int baseAmount, long gameTime) {
        if (!isMattock(stack) || baseAmount <= 0) {
            return;
        }

        int currentFatigue = getFatigue(stack, gameTime);
        double fatigueRatio = (double) currentFatigue / MAX_FATIGUE;
        // The cost scales with current fatigue. At 100 the factor is 1 + 0.75 + 0.625 = 2.375, so
        // a 5-point block use adds 12 (11.875 rounded). At full fatigue the factor is 5.
        int scaledAmount = Math.max(1, (int) Math.round(baseAmount * (1.0D + fatigueRatio * 1.5D + fatigueRatio * fatigueRatio * 2.5D)));
        int newFatigue = clamp(currentFatigue + scaledAmount);

        setFatigue(stack, newFatigue);
        stack.set(ModDataComponents.MATTOCK_LAST_USE_TICK.get(), Math.max(0L, gameTime));
    }

    public static double getFatigueRatio(ItemStack stack, long gameTime) {
        return (double) getFatigue(stack, gameTime) / MAX_FATIGUE;
    }

    public static double getMiningSpeedMultiplier(ItemStack stack, long gameTime) {
        return 1.0D - (getFatigueRatio(stack, gameTime) * MAX_MINING_SLOWDOWN);
    }

    public static double getAttackSpeedModifier(ItemStack stack, long gameTime) {
        return -getFatigueRatio(stack, gameTime) * MAX_ATTACK_SLOWDOWN;
    }

    private static void setFatigue(ItemStack stack, int fatigue) {
        int clamped = clamp(fatigue);
        // Zero removes the component instead of storing 0.
        if (clamped <= 0) {
            stack.remove(ModDataComponents.MATTOCK_FATIGUE.get());
            return;
        }
        stack.set(ModDataComponents.MATTOCK_FATIGUE.get(), clamped);
    }

    private static int clamp(int fatigue) {
        return Math.max(0, Math.min(MAX_FATIGUE, fatigue));
    }
}

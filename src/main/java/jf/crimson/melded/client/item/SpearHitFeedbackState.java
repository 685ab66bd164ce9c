package jf.crimson.melded.client.item;

import net.minecraft.client.player.LocalPlayer;

/** Client-only timing for the melded spear's brief hit pulse. */
public final class SpearHitFeedbackState {
    /**
     * Length of the hit animation; new triggers are ignored while it is still running.
     */
    private static final int HIT_ANIMATION_DURATION_TICKS = 10;

    /**
     * MAX_VALUE means idle. The counter stops there, so it never overflows.
     */
    private static int ticksSinceHit = Integer.MAX_VALUE;

    private SpearHitFeedbackState() {
    }

    public static void trigger() {
        // Ticks 0 through 10 ignore new triggers, so a trigger is accepted again from tick 11.
        if (ticksSinceHit <= HIT_ANIMATION_DURATION_TICKS) {
            return;
        }
        ticksSinceHit = 0;
    }

    public static void clientTick() {
        if (ticksSinceHit < Integer.MAX_VALUE) {
            ticksSinceHit++;
        }
    }

    public static float ticksSinceHit(LocalPlayer player, float partialTick) {
        if (ticksSinceHit > HIT_ANIMATION_DURATION_TICKS) {
            // Infinity tells callers there is no pulse to animate.
            return Float.POSITIVE_INFINITY;
        }
        return ticksSinceHit + partialTick;
    }
}

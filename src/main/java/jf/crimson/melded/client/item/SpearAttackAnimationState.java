package jf.crimson.melded.client.item;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side tracking of the local player's spear attack animation.
 */
public final class SpearAttackAnimationState {
    /**
     * At 20 ticks per second this is two seconds.
     */
    private static final long FAILSAFE_DURATION_TICKS = 40L;

    private static UUID attackingPlayer;
    /**
     * This value is only a sentinel. Elapsed time is read only while the state is active.
     */
    private static long attackStartedAt = Long.MIN_VALUE;
    private static boolean active;
    private static boolean observedSwingProgress;

    private SpearAttackAnimationState() {
    }

    /**
     * Starting again overrides any running attack and forgets any swing already seen.
     */
    public static void begin(LocalPlayer player) {
        attackingPlayer = player.getUUID();
        attackStartedAt = player.level().getGameTime();
        active = true;
        observedSwingProgress = false;
    }

    /**
     * Whether the given player owns the currently running spear attack animation.
     */
    public static boolean isActive(LocalPlayer player) {
        return active && attackingPlayer != null && attackingPlayer.equals(player.getUUID());
    }

    public static boolean shouldAnimate(LocalPlayer player, float swingProgress) {
        return isActive(player);
    }

    public static boolean isActiveForThirdPerson(LocalPlayer player, float attackTime) {
        return isActive(player);
    }

    public static void tick(LocalPlayer player) {
        if (!isActive(player)) {
            return;
        }
        // Clear once a swing has been seen and has since finished.
        float swingProgress = player.getAttackAnim(1.0F);
        // Values at or below this tiny threshold count as no swing, which avoids float noise.
        if (swingProgress > 0.0001F) {
            observedSwingProgress = true;
        } else if (observedSwingProgress) {
            clear();
            return;
        }
        long elapsed = player.level().getGameTime() - attackStartedAt;
        // Failsafe: never hold the state forever if no swing finishes.
        if (elapsed < 0L || elapsed > FAILSAFE_DURATION_TICKS) {
            clear();
        }
    }

    public static void clear() {
        attackingPlayer = null;
        attackStartedAt = Long.MIN_VALUE;
        active = false;
        observedSwingProgress = false;
    }
}

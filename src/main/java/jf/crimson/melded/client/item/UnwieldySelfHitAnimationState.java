/*
 * Records which local player started a self-stagger and the game tick it began. isActive and
 * getProgress work out elapsed time from the level clock plus the partial tick, so nothing needs
 * updating each tick. The state is static, so a new begin replaces any run in progress.
 */
package jf.crimson.melded.client.item;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/** Client-only camera timing for an Unwieldy weapon's self-stagger. */
public final class UnwieldySelfHitAnimationState {
    private static final float DURATION_TICKS = 8.0f;

    private static UUID activePlayerId;
    private static long startedAtTick;

    private UnwieldySelfHitAnimationState() {
    }

    public static void begin(LocalPlayer player) {
        activePlayerId = player.getUUID();
        startedAtTick = player.level().getGameTime();
    }

    public static boolean isActive(LocalPlayer player, float partialTick) {
        // A null activePlayerId never equals a UUID, so this also returns false after expiry.
        if (!player.getUUID().equals(activePlayerId)) {
            return false;
        }

        float elapsed = player.level().getGameTime() - startedAtTick + partialTick;
        // Expiry, including a negative elapsed time, clears the owner as a side effect, so later
        // calls return false straight away.
        if (elapsed < 0.0f || elapsed >= DURATION_TICKS) {
            activePlayerId = null;
            return false;
        }
        return true;
    }

    public static float getProgress(LocalPlayer player, float partialTick) {
        if (!isActive(player, partialTick)) {
            return 0.0f;
        }

        float elapsed = player.level().getGameTime() - startedAtTick + partialTick;
        // With 3 ticks elapsed and a partial tick of 0.5, progress is 3.5 / 8 = 0.4375.
        return Mth.clamp(elapsed / DURATION_TICKS, 0.0f, 1.0f);
    }
}

/*
 * Flips and scales the knockback a player's tool deals, and draws particle streaks along the new
 * direction. The knockback handler finds the attacker through the target's last hurt-by mob. On
 * the server it reads the tool from SplittingModifierEvents, and otherwise from the main hand. It
 * leaves the event unchanged while the thread-local direct-reversal flag is set, which
 * beginDirectReversal and endDirectReversal raise and clear, or during an Unwieldy self-hit.
 * getScaledKnockbackStrength applies the same per-level scaling for callers outside the event.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.ReversalModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

@EventBusSubscriber(modid = "melded")
public final class ReversalModifierEvents {
    private static final float STRENGTH_PER_EXTRA_LEVEL = 0.5f;
    private static final int REVERSAL_COLOR = 0xA27BA2;
    /**
     * Each thread starts at false, and endDirectReversal removes the value so later reads fall
     * back to false.
     */
    private static final ThreadLocal<Boolean> DIRECT_REVERSAL = ThreadLocal.withInitial(() -> false);

    private ReversalModifierEvents() {
    }

    public static void beginDirectReversal() {
        DIRECT_REVERSAL.set(true);
    }

    public static void endDirectReversal() {
        DIRECT_REVERSAL.remove();
    }

    @SubscribeEvent
    public static void reverseOutgoingKnockback(LivingKnockBackEvent event) {
        if (DIRECT_REVERSAL.get()) {
            return;
        }

        LivingEntity target = event.getEntity();
        LivingEntity lastAttacker = target.getLastHurtByMob();
        // An Unwieldy self-hit keeps its normal knockback direction.
        if (target == lastAttacker && UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }

        if (!(lastAttacker instanceof Player player)) {
            return;
        }

        ItemStack stack = player instanceof ServerPlayer serverPlayer
                ? SplittingModifierEvents.getDamageTool(serverPlayer)
                : player.getMainHandItem();
        int reversalLevel = getLevel(stack);
        if (reversalLevel <= 0) {
            return;
        }

        // Level 1 gives 1.0 and level 3 gives 1.0 + 0.5 * 2 = 2.0.
        float strengthMultiplier = 1.0f + STRENGTH_PER_EXTRA_LEVEL * (reversalLevel - 1);
        // Negating both horizontal ratios reverses the push direction.
        double reversedRatioX = -event.getRatioX();
        double reversedRatioZ = -event.getRatioZ();
        event.setStrength(event.getStrength() * strengthMultiplier);
        event.setRatioX(reversedRatioX);
        event.setRatioZ(reversedRatioZ);

        // The streak direction follows the reversed push, plus a small upward component.
        Vec3 direction = new Vec3(reversedRatioX, 0.05, reversedRatioZ);
        if (direction.lengthSqr() < 1.0E-8) {
            return;
        }

        // Level 2 draws 12 + 2 * 4 = 20 streaks, spread over 80% of the target's width.
        ParticleEffects.directionalStreaks(
                target,
                REVERSAL_COLOR,
                12 + reversalLevel * 4,
                target.getBbWidth() * 0.8,
                direction,
                0.2
        );
    }

    public static boolean hasReversal(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    public static int getLevel(ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, ReversalModifier.ID);
    }

    /**
     * Uses the same multiplier as the event handler, and returns baseStrength unchanged at level 0
     * or below.
     */
    public static double getScaledKnockbackStrength(ItemStack stack, double baseStrength) {
        int reversalLevel = getLevel(stack);
        if (reversalLevel <= 0) {
            return baseStrength;
        }
        double strengthMultiplier = 1.0 + STRENGTH_PER_EXTRA_LEVEL * (reversalLevel - 1);
        return baseStrength * strengthMultiplier;
    }
}

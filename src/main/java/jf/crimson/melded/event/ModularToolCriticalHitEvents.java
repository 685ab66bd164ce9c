/*
 * Decides critical hits for the mod's tools in place of vanilla's result. Splitting always
 * suppresses a crit, and a Takedown condition forces one. Otherwise the stack's crit chance plus
 * Laceration and Reaping bonuses is rolled. A successful crit deals 1.5x damage, and stacks that
 * are not tools or have no stats keep whatever result the event already holds.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.modifier.event.LacerationModifierEvents;
import jf.crimson.melded.modifier.event.ReapingModifierEvents;
import jf.crimson.melded.modifier.event.SplittingModifierEvents;
import jf.crimson.melded.modifier.event.TakedownModifierEvents;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

@EventBusSubscriber(modid = "melded")
public final class ModularToolCriticalHitEvents {

    private static final float CRITICAL_DAMAGE_MULTIPLIER = 1.5F;

    private ModularToolCriticalHitEvents() {
    }

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        ItemStack stack = event.getEntity().getMainHandItem();
        if (!MeldedToolType.isTool(stack)) {
            return;
        }

        // Computed before the Splitting check but used only after it, so Splitting wins even when
        // Takedown would force a crit.
        boolean takedownCritical = event.getEntity() instanceof ServerPlayer attacker
                && event.getTarget() instanceof LivingEntity target
                && TakedownModifierEvents.shouldForceCritical(attacker, target, stack);

        if (SplittingModifierEvents.hasSplitting(stack)) {
            event.setCriticalHit(false);
            return;
        }

        if (takedownCritical) {
            event.setCriticalHit(true);
            event.setDamageMultiplier(CRITICAL_DAMAGE_MULTIPLIER);
            return;
        }

        ToolStats stats = stack.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) {
            return;
        }

        double critChance = stats.critChance();
        // Bonuses apply only when a server player hits a living target; otherwise only the base
        // chance is rolled.
        if (event.getEntity() instanceof ServerPlayer attacker && event.getTarget() instanceof LivingEntity target) {
            critChance += LacerationModifierEvents.getBonusCritChance(attacker, target, stack);
            critChance += ReapingModifierEvents.getBonusCritChance(target, stack);
        }

        boolean isSpear = MeldedToolType.fromStack(stack) == MeldedToolType.SPEAR;

        // With no positive chance, spears lose vanilla jump crits entirely, while other tools keep
        // vanilla's decision.
        if (critChance <= 0.0D) {
            if (isSpear) {
                event.setCriticalHit(false);
            }
            return;
        }

        // Clears vanilla's result so only the roll decides; a tool with positive chance cannot
        // crit just by jumping.
        event.setCriticalHit(false);

        // Clamps the chance to [0, 1]: 1.3 becomes 1, which always crits because nextDouble is
        // below 1. With a chance of 0.25, a roll of 0.2 crits and a roll of 0.3 does not.
        double clampedChance = Math.min(1.0D, Math.max(0.0D, critChance));
        boolean rolledCritical = event.getEntity().getRandom().nextDouble() < clampedChance;
        if (!rolledCritical) {
            return;
        }

        event.setCriticalHit(true);
        event.setDamageMultiplier(CRITICAL_DAMAGE_MULTIPLIER);
    }
}

/*
 * Applies mattock fatigue through game events. Mining speed with a mattock is scaled by
 * MattockFatigue's multiplier. Each completed block break adds 5 fatigue and each direct hit that
 * deals damage adds 12, and both record the current game time. Every server-side player tick
 * reconciles one transient attack-speed modifier with the amount computed for the main-hand stack.
 * Because that check reads the main-hand stack on every tick, switching away from a mattock clears
 * the penalty on the next tick.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.tool.MattockFatigue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class MattockFatigueEvents {

    /**
     * The fixed id lets the tick handler find, compare and replace its own modifier, so it never
     * stacks duplicates.
     */
    private static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "melded",
            "mattock_fatigue");

    private MattockFatigueEvents() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack stack = event.getEntity().getMainHandItem();
        if (!MattockFatigue.isMattock(stack)) {
            return;
        }

        long gameTime = event.getEntity().level().getGameTime();
        // Scales the speed already set by earlier listeners, so other speed changes combine with
        // the fatigue multiplier rather than being overwritten.
        event.setNewSpeed((float) (event.getNewSpeed() * MattockFatigue.getMiningSpeedMultiplier(stack, gameTime)));
    }

    /**
     * LOWEST priority together with the isCanceled check means fatigue is added only for breaks
     * that survived every other listener.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!MattockFatigue.isMattock(stack)) {
            return;
        }

        MattockFatigue.addFatigue(stack, 5, player.level().getGameTime());
    }

    @SubscribeEvent
    public static void onDamageDealt(LivingDamageEvent.Post event) {
        // Requiring the direct entity to be the player limits this to melee hits, since a
        // projectile would be the direct entity. Hits that end at zero damage add no fatigue.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)
                || event.getSource().getDirectEntity() != player
                || event.getNewDamage() <= 0.0F) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!MattockFatigue.isMattock(stack)) {
            return;
        }

        MattockFatigue.addFatigue(stack, 12, player.level().getGameTime());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The modifier is managed only on the server side, so client ticks do nothing here.
        if (player.level().isClientSide) {
            return;
        }

        updateAttackSpeed(player);
    }

    private static void updateAttackSpeed(Player player) {
        AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeed == null) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        double expectedAmount = MattockFatigue.isMattock(stack)
                ? MattockFatigue.getAttackSpeedModifier(stack, player.level().getGameTime())
                : 0.0D;
        AttributeModifier current = attackSpeed.getModifier(ATTACK_SPEED_MODIFIER_ID);

        // Amounts at or above a tiny negative tolerance count as no penalty, and positive amounts
        // are treated the same way. For example, -0.0000005 removes any existing modifier instead
        // of applying one.
        if (expectedAmount >= -0.000001D) {
            if (current != null) {
                attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
            }
            return;
        }

        // Skips rebuilding when the current amount already matches within tolerance, so the
        // modifier is not removed and re-added on every tick.
        if (current != null && Math.abs(current.amount() - expectedAmount) < 0.000001D) {
            return;
        }

        if (current != null) {
            attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
        }

        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount). For example, -0.25 turns an
        // attack speed of 4.0 into 3.0.
        attackSpeed.addTransientModifier(new AttributeModifier(
                ATTACK_SPEED_MODIFIER_ID,
                expectedAmount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}

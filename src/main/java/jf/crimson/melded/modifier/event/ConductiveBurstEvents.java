/*
 * Applies two Conductive tool effects to the main-hand item. Both amounts come from
 * ConductiveToolState for the current game time, and both are skipped while the tool is broken.
 * Mining speed is scaled directly on each BreakSpeed event. Attack speed is reconciled on every
 * server player tick. A transient modifier with a fixed id is removed when no bonus is expected,
 * left alone when its amount already matches, and otherwise replaced, so it follows the tool's
 * changing state.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class ConductiveBurstEvents {
    /**
     * A single fixed id lets each tick find, compare and remove the one modifier this class adds.
     */
    private static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "melded",
            "conductive_burst_attack_speed"
    );

    private ConductiveBurstEvents() {
    }

    @SubscribeEvent
    public static void modifyMiningSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack stack = event.getEntity().getMainHandItem();
        if (!ConductiveToolState.hasConductive(stack) || ModularToolDurability.isBroken(stack)) {
            return;
        }

        long gameTime = event.getEntity().level().getGameTime();
        double multiplier = ConductiveToolState.getMiningSpeedMultiplier(stack, gameTime);
        // A multiplier within 1e-6 of 1 is treated as no change, and the event is left untouched.
        if (Math.abs(multiplier - 1.0) < 0.000001) {
            return;
        }

        // For example, a speed of 8 with a multiplier of 1.5 becomes 12.
        event.setNewSpeed((float) (event.getNewSpeed() * multiplier));
    }

    @SubscribeEvent
    public static void updateAttackSpeed(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) {
            return;
        }

        AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeed == null) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        // The bonus drops to zero when the tool is swapped out, loses Conductive, or breaks, so
        // the modifier is removed on the next tick.
        double expectedBonus = ConductiveToolState.hasConductive(stack) && !ModularToolDurability.isBroken(stack)
                ? ConductiveToolState.getAttackSpeedBonus(stack, player.level().getGameTime())
                : 0.0;

        AttributeModifier current = attackSpeed.getModifier(ATTACK_SPEED_MODIFIER_ID);
        // A bonus of about zero or less counts as none. Any modifier that is present is removed,
        // and none is added.
        if (expectedBonus <= 0.000001) {
            if (current != null) {
                attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
            }
            return;
        }

        // An unchanged amount skips the work, so the modifier is not rebuilt every tick.
        if (current != null && Math.abs(current.amount() - expectedBonus) < 0.000001) {
            return;
        }

        // The old modifier with the same id must be removed before the new amount can be added.
        if (current != null) {
            attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
        }
        // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + amount). A bonus of 0.25 makes
        // attack speed 1.25 times its total.
        attackSpeed.addTransientModifier(new AttributeModifier(
                ATTACK_SPEED_MODIFIER_ID,
                expectedBonus,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }
}

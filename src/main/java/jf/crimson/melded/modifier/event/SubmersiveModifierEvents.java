/*
 * Gives players holding a Submersive tool faster mining and longer block and entity reach while
 * underwater, scaled by modifier level up to 3. Mining speed is changed in each break-speed event.
 * Reach comes from transient attribute modifiers that a server-side player tick adds, updates or
 * removes as the player enters or leaves water or switches tools.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SubmersiveModifier;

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
public final class SubmersiveModifierEvents {
    private static final double RANGE_PER_LEVEL = 0.5D;
    private static final float MINING_SPEED_PER_LEVEL = 0.5F;
    private static final ResourceLocation BLOCK_RANGE_ID =
            ResourceLocation.fromNamespaceAndPath("melded", "submersive_block_range");
    private static final ResourceLocation ENTITY_RANGE_ID =
            ResourceLocation.fromNamespaceAndPath("melded", "submersive_entity_range");

    private SubmersiveModifierEvents() {}

    @SubscribeEvent
    public static void increaseMiningSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (!player.isUnderWater()) return;

        int level = getLevel(player.getMainHandItem());
        if (level <= 0) return;

        // Example: level 2 gives 1 + 0.5 × 2 = 2, doubling the speed left by earlier handlers.
        float multiplier = 1.0F + MINING_SPEED_PER_LEVEL * level;
        event.setNewSpeed(event.getNewSpeed() * multiplier);
    }

    @SubscribeEvent
    public static void updateRange(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        ItemStack tool = player.getMainHandItem();
        // Not being underwater counts as level 0, which removes both range modifiers.
        int level = player.isUnderWater() ? getLevel(tool) : 0;
        updateRangeModifier(player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE), BLOCK_RANGE_ID, level);
        updateRangeModifier(player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE), ENTITY_RANGE_ID, level);
    }

    private static void updateRangeModifier(AttributeInstance attribute, ResourceLocation id, int level) {
        if (attribute == null) return;

        AttributeModifier existing = attribute.getModifier(id);
        if (level <= 0) {
            if (existing != null) {
                attribute.removeModifier(id);
            }
            return;
        }

        double amount = RANGE_PER_LEVEL * level;
        // An unchanged amount is left alone so the modifier is not replaced every tick; e.g. level
        // 3 keeps +1.5 blocks until the level changes.
        if (existing != null && existing.amount() == amount) {
            return;
        }

        // The old modifier is removed first because each modifier id holds only one modifier.
        if (existing != null) {
            attribute.removeModifier(id);
        }
        attribute.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    public static int getLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, SubmersiveModifier.ID));
    }
}

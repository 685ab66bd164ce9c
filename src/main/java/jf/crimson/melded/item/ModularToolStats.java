/*
 * Writes a ToolStats value onto a stack in one step: the stats component that get reads back, a
 * maximum damage of at least 1, and a new set of main-hand attribute modifiers that replaces any
 * earlier set.
 */
package jf.crimson.melded.item;

import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.jetbrains.annotations.Nullable;

/**
 * Puts a tool's calculated stats on its stack: the stats component, the maximum damage and the attribute
 * modifiers that melee combat and reach read. Stats are totals, so each modifier is the stat less the player's base.
 */
public final class ModularToolStats {
    /**
     * Player base values; attackDamage and attackSpeed are totals, so these are subtracted from
     * them.
     */
    private static final double PLAYER_BASE_ATTACK_DAMAGE = 1.0D;
    private static final double PLAYER_BASE_ATTACK_SPEED = 4.0D;
    /**
     * One id serves both range modifiers; they sit on different attributes.
     */
    private static final ResourceLocation REACH_ID = ResourceLocation.fromNamespaceAndPath("melded", "tool_reach");

    private ModularToolStats() {
    }

    public static void apply(ItemStack stack, ToolStats stats) {
        stack.set(ModDataComponents.TOOL_STATS.get(), stats);
        // Durability of 0 or below still gives a maximum damage of 1.
        stack.set(DataComponents.MAX_DAMAGE, Math.max(1, stats.durability()));
        // Example: attackDamage 6 and attackSpeed 1.6 become +5 and -2.4 on the player's 1 and 4,
        // restoring 6 and 1.6. Reach is added as it is, on top of the player's own ranges.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                        stats.attackDamage() - PLAYER_BASE_ATTACK_DAMAGE, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID,
                        stats.attackSpeed() - PLAYER_BASE_ATTACK_SPEED, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ENTITY_INTERACTION_RANGE, new AttributeModifier(REACH_ID,
                        stats.reach(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.BLOCK_INTERACTION_RANGE, new AttributeModifier(REACH_ID,
                        stats.reach(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build());
    }

    @Nullable
    public static ToolStats get(ItemStack stack) {
        // Null when the stack has no stats component.
        return stack.get(ModDataComponents.TOOL_STATS.get());
    }
}

/*
 * Adds tooltip lines for a modular tool stack, all read from its data components. The order is
 * modifiers, then enchantments with stored and effective levels, then a broken or tier-locked
 * notice. After that come either a hold-Shift hint or the full stat block followed by registered
 * custom stats. When ORIGINAL_TOOL_STATS is present, a part bitmask decides which stat lines get a
 * green + or red - marker comparing current to original values. Nothing at all is added if the
 * stack has no TOOL_STATS.
 */
package jf.crimson.melded.client.tooltip;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.Locale;

import jf.crimson.melded.api.tool.ToolStatRegistry;
import jf.crimson.melded.api.tool.ToolStatType;
import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.config.MeldedServerConfig;
import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.data.ToolModifierEntry;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Builds the tooltip lines for modular tool stacks.
 */
public final class ModularToolTooltip {

    /** Comparison flag for stats affected by the head part. */
    private static final int COMPARE_HEAD = 1;

    /** Comparison flag for stats affected by the special part. */
    private static final int COMPARE_SPECIAL = 2;

    /** Comparison flag for stats affected by the handle part. */
    private static final int COMPARE_HANDLE = 4;

    /**
     * Static helpers only; never instantiated.
     */
    private ModularToolTooltip() {
    }

    /**
     * Returns early before adding anything if TOOL_STATS is absent, so modifiers and enchantments
     * are also hidden in that case.
     */
    public static void append(ItemStack stack, List<Component> tooltip) {
        final ToolModifierData modifierData = stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY);

        final ToolStats stats = stack.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) {
            return;
        }

        // The mask combines the COMPARE_* bits. For example, 5 means head and handle, so
        // compareHead and compareHandle are true and compareSpecial is false. Without original
        // stats, all three flags are false whatever the mask.
        final ToolStats compare = stack.get(ModDataComponents.ORIGINAL_TOOL_STATS.get());
        final int compareMask = stack.getOrDefault(ModDataComponents.TOOL_COMPARISON_PARTS.get(), 0);
        final boolean compareHead = compare != null && (compareMask & COMPARE_HEAD) != 0;
        final boolean compareSpecial = compare != null && (compareMask & COMPARE_SPECIAL) != 0;
        final boolean compareHandle = compare != null && (compareMask & COMPARE_HANDLE) != 0;
        final MeldedToolType toolType = MeldedToolType.fromStack(stack);
        final ToolDefinition toolDefinition = toolType == null ? null : ToolDefinitionRegistry.get(toolType.id());
        // False when the tool type or its definition is unknown, which hides both the mining level
        // and mining speed lines.
        final boolean usesMiningStats = toolDefinition != null && toolDefinition.usesMiningStats();

        // Modifiers are always shown, above the stats.
        for (ToolModifierEntry entry : modifierData.modifiers()) {
            // For an id with namespace "a" and path "b", the key is "modifier.a.b". The level is
            // shown through the "enchantment.level.N" key, and modifiers missing from the registry
            // are drawn in white.
            final String translationKey = "modifier." + entry.id().getNamespace() + "." + entry.id().getPath();

            final SpecialModifier modifier = SpecialModifierRegistry.get(entry.id());
            final Style style = modifier != null ? modifier.style() : Style.EMPTY.withColor(0xFFFFFF);

            tooltip.add(
                    Component.translatable(translationKey)
                            .append(" ")
                            .append(Component.translatable("enchantment.level." + entry.level()))
                            .withStyle(style)
            );
        }

        // The stored level is shown, with the effective level appended when it differs.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            final Holder<Enchantment> enchantment = entry.getKey();
            final int storedLevel = entry.getIntValue();
            // The effective level is derived from the stored level, the stack and its stats.
            final int effectiveLevel = EnchantEffectiveness.effectiveLevelForStack(enchantment, storedLevel, stack, stats);

            final boolean curse = enchantment.is(EnchantmentTags.CURSE);
            final ChatFormatting mainColor = curse ? ChatFormatting.RED : ChatFormatting.GRAY;
            final ChatFormatting effectiveColor = curse ? ChatFormatting.DARK_RED : ChatFormatting.DARK_GRAY;

            final MutableComponent enchantmentLine = enchantment.value().description()
                    .copy()
                    .append(" ")
                    .append(Component.literal(Integer.toString(storedLevel)))
                    .withStyle(mainColor);

            // For example, stored level 3 with effective level 2 reads "Name 3 (2)", with the
            // suffix in the darker color.
            if (effectiveLevel != storedLevel) {
                enchantmentLine.append(Component.literal(" (" + effectiveLevel + ")").withStyle(effectiveColor));
            }

            tooltip.add(enchantmentLine);
        }

        // Broken state takes priority over the tier lock notice.
        if (ModularToolDurability.isBroken(stack)) {
            tooltip.add(Component.translatable("tooltip.melded.broken").withStyle(ChatFormatting.RED));
        } else if (MeldedServerConfig.enableToolTierLocking()) {
            final int requiredTier = ToolTierAccess.getRequiredTier(stack);
            // The lock notice needs tier locking enabled in config, a known tool type and a
            // required tier above the tier unlocked on the client.
            if (toolType != null && requiredTier > ClientUnlockProgress.getUnlockedTier(toolType)) {
                tooltip.add(Component.translatable("tooltip.melded.tier_locked").withStyle(ChatFormatting.RED));
            }
        }

        // Detailed stats are only shown while Shift is held.
        if (!Screen.hasShiftDown()) {
            tooltip.add(Component.translatable("tooltip.melded.hold_shift").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        tooltip.add(Component.translatable("tooltip.melded.tool_stats").withStyle(ChatFormatting.WHITE));

        // Each stat is compared only when one of the parts listed for it changed. Durability
        // follows head or handle. The compare == null fallbacks never reach a comparison, because
        // every flag is false without original stats.
        tooltip.add(
                statLine(
                        "tooltip.melded.durability",
                        stats.durability(),
                        comparisonFor(compareHead || compareHandle, stats.durability(), compare == null ? 0 : compare.durability())
                )
        );
        if (usesMiningStats) {
            tooltip.add(
                    statLine(
                            "tooltip.melded.mining_level",
                            stats.miningLevel(),
                            comparisonFor(compareHead, stats.miningLevel(), compare == null ? 0 : compare.miningLevel())
                    )
            );
        }
        // The original placement length is not stored; it is rebuilt from the original mining
        // level through placementLengthForMiningLevel.
        if (toolType == MeldedToolType.TROWEL) {
            final int placementLength = TrowelPlacement.getLineLength(stack);
            final int comparePlacementLength = compare == null ? 0 : placementLengthForMiningLevel(compare.miningLevel());
            tooltip.add(
                    statLine(
                            "tooltip.melded.placement_length",
                            placementLength,
                            comparisonFor(compareHead, placementLength, comparePlacementLength)
                    )
            );
        }
        tooltip.add(
                statLine(
                        "tooltip.melded.attack_damage",
                        formatNumber(stats.attackDamage()),
                        comparisonFor(compareHead, stats.attackDamage(), compare == null ? 0.0D : compare.attackDamage())
                )
        );
        tooltip.add(
                statLine(
                        "tooltip.melded.enchantability",
                        stats.enchantability(),
                        comparisonFor(compareHandle, stats.enchantability(), compare == null ? 0 : compare.enchantability())
                )
        );
        tooltip.add(
                statLine(
                        "tooltip.melded.enchant_effectiveness",
                        formatNumber(stats.enchantEffectiveness()),
                        comparisonFor(compareHead || compareSpecial || compareHandle, stats.enchantEffectiveness(), compare == null ? 0.0D : compare.enchantEffectiveness())
                )
        );
        // Reach carries an explicit sign. For example, 0.5 shows as "+0.50" and -1 shows as "-1".
        tooltip.add(
                statLine(
                        "tooltip.melded.reach",
                        signedNumber(stats.reach()),
                        comparisonFor(compareHandle, stats.reach(), compare == null ? 0.0D : compare.reach())
                )
        );
        tooltip.add(
                statLine(
                        "tooltip.melded.attack_speed",
                        formatNumber(stats.attackSpeed()),
                        comparisonFor(compareHandle, stats.attackSpeed(), compare == null ? 0.0D : compare.attackSpeed())
                )
        );
        if (usesMiningStats) {
            tooltip.add(
                    statLine(
                            "tooltip.melded.mining_speed",
                            formatNumber(stats.miningSpeed()),
                            comparisonFor(compareHead || compareSpecial || compareHandle, stats.miningSpeed(), compare == null ? 0.0D : compare.miningSpeed())
                    )
            );
        }
        // Crit chance is stored as a fraction, so 0.125 shows as "12.50%".
        tooltip.add(
                statLine(
                        "tooltip.melded.crit_chance",
                        formatPercentage(stats.critChance()),
                        comparisonFor(compareHead, stats.critChance(), compare == null ? 0.0D : compare.critChance())
                )
        );

        // Custom stats follow registry order, and only stats present on this stack get a line.
        for (ToolStatType statType : ToolStatRegistry.all()) {
            final Double value = stats.customStats().get(statType.id());
            if (value != null) {
                tooltip.add(statType.tooltip(value));
            }
        }
    }

    /**
     * A null or zero comparison adds no marker. The marker shows only the direction of change,
     * never its size.
     */
    private static Component statLine(String translationKey, Object value, Integer comparison) {
        final MutableComponent line = Component.literal("  ")
                .append(Component.translatable(translationKey).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(String.valueOf(value)).withStyle(ChatFormatting.WHITE));
        if (comparison == null || comparison == 0) {
            return line;
        }

        if (comparison > 0) {
            line.append(Component.literal(" +").withStyle(ChatFormatting.GREEN));
        } else {
            line.append(Component.literal(" -").withStyle(ChatFormatting.RED));
        }

        return line;
    }

    /**
     * Returns -1, 0 or 1 from Integer.compare, or null when the stat is not being compared.
     */
    private static Integer comparisonFor(boolean enabled, int current, int original) {
        if (!enabled) {
            return null;
        }

        return Integer.compare(current, original);
    }

    /**
     * Negative levels count as 0. For example, level 2 maps to 8, and level 5 or above maps to 11.
     */
    private static int placementLengthForMiningLevel(int miningLevel) {
        return switch (Math.max(0, miningLevel)) {
            case 0 -> 4;
            case 1 -> 6;
            case 2 -> 8;
            case 3 -> 9;
            case 4 -> 10;
            default -> 11;
        };
    }

    /**
     * Differences under 0.00001 count as equal, so 2.000001 against 2 shows no marker.
     */
    private static Integer comparisonFor(boolean enabled, double current, double original) {
        if (!enabled) {
            return null;
        }

        final double difference = current - original;
        if (Math.abs(difference) < 0.00001D) {
            return 0;
        }

        return difference > 0 ? 1 : -1;
    }

    private static String signedNumber(double value) {
        // Zero and negative values get no added plus sign; negatives already carry their minus.
        if (value > 0.0D) {
            return "+" + formatNumber(value);
        }

        return formatNumber(value);
    }

    private static String formatPercentage(double value) {
        return formatNumber(value * 100.0D) + "%";
    }

    private static String formatNumber(double value) {
        // Values within 0.00001 of a whole number print without decimals, so 4.000001 gives "4".
        // Anything else gets two decimals with Locale.ROOT, so 1.256 gives "1.26" with a dot in
        // every locale.
        if (Math.abs(value - Math.rint(value)) < 0.00001D) {
            return Long.toString(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.2f", value);
    }
}

/*
 * Builds the tooltip lines that describe a material for one tool part. These are the stat rows the
 * part calls for, a repair row when the material repairs that part, and a block naming the
 * material's special modifier and its level. Both public builders append to a list the caller
 * supplies, so calling addStatLines and then addModifierLines puts the modifier block after the
 * stats. Every row is made by statLine, and numbers pass through shared helpers that drop decimals
 * from whole values and put a plus sign on positive ones.
 */
package jf.crimson.melded.material;

import java.util.List;
import java.util.Locale;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class MaterialInfoFormatter {
    private MaterialInfoFormatter() {
    }

    /**
     * A toolId with no registered definition is treated as a tool that does not use mining stats,
     * so its mining level and mining speed rows are hidden.
     */
    public static void addStatLines(List<Component> lines, ToolMaterialDefinition material, ResourceLocation toolId, ToolPartType part) {
        ToolDefinition toolDefinition = ToolDefinitionRegistry.get(toolId);
        boolean usesMiningStats = toolDefinition != null && toolDefinition.usesMiningStats();
        switch (part) {
            case HEAD -> {
                lines.add(statLine("tooltip.melded.durability", Integer.toString(material.headStats().durability())));
                if (usesMiningStats) {
                    lines.add(statLine("tooltip.melded.mining_level", Integer.toString(material.headStats().miningLevel())));
                }
                lines.add(statLine("tooltip.melded.attack_damage", signedNumber(material.headStats().attackDamageModifier())));
                lines.add(statLine("tooltip.melded.crit_chance", signedPercentage(material.headStats().critChanceModifier())));
            }
            // Special parts get no stat rows, but they still reach the repair rows below.
            case SPECIAL -> {
            }
            case HANDLE -> {
                lines.add(statLine("tooltip.melded.material.durability_multiplier", multiplierNumber(material.handleStats().durabilityMultiplier())));
                lines.add(statLine("tooltip.melded.attack_speed", signedNumber(material.handleStats().attackSpeedModifier())));
                lines.add(statLine("tooltip.melded.enchantability", signedInteger(material.handleStats().enchantabilityModifier())));
                lines.add(statLine("tooltip.melded.reach", signedNumber(material.handleStats().reachModifier())));
                if (usesMiningStats) {
                    lines.add(statLine("tooltip.melded.material.mining_speed_multiplier", multiplierNumber(material.handleStats().miningSpeedMultiplier())));
                }
            }
        }

        // The repair fraction is read for this part, so a head value of 0.5 shows as "50%". A
        // value of zero or less skips both the repair row and the repair material row.
        double repairPercent = material.repairStats().forPart(part);

        if (repairPercent <= 0.0) {
            return;
        }

        lines.add(statLine("tooltip.melded.material.repair", formatPercentage(repairPercent)));

        // The repair material is named by the ingredient's first item only. If the ingredient has
        // no items, or its first stack is empty, that row is left out.
        ItemStack[] repairItems = material.effectiveRepairIngredient().getItems();

        if (repairItems.length > 0 && !repairItems[0].isEmpty()) {
            lines.add(statLine("tooltip.melded.material.repair_material", repairItems[0].getHoverName().getString()));
        }
    }

    /**
     * Nothing is added when the material has no modifier or when its level for this part is zero
     * or less.
     */
    public static void addModifierLines(List<Component> lines, ToolMaterialDefinition material, ToolPartType part) {
        ResourceLocation modifierId = material.specialModifier();

        if (modifierId == null) {
            return;
        }

        int modifierLevel = material.modifierLevelFor(part);

        if (modifierLevel <= 0) {
            return;
        }

        // The translation keys come straight from the id, so an id ns:path gives modifier.ns.path
        // and modifier.ns.path.description.
        String modifierKey = "modifier." + modifierId.getNamespace() + "." + modifierId.getPath();
        String descriptionKey = modifierKey + ".description";
        SpecialModifier modifier = SpecialModifierRegistry.get(modifierId);
        // An id with no registered modifier still renders, in plain white, instead of being
        // skipped.
        Style modifierStyle = modifier == null
                ? Style.EMPTY.withColor(0xFFFFFF)
                : modifier.style();

        lines.add(Component.empty());
        lines.add(Component.translatable("tooltip.melded.material.modifier").withStyle(ChatFormatting.WHITE));
        // The style is set on the outer component, so the indent, name and level all take the
        // modifier's style unless a child sets its own.
        lines.add(Component.literal("  ")
                .append(Component.translatable(modifierKey))
                .append(" ")
                .append(Component.translatable("enchantment.level." + modifierLevel))
                .withStyle(modifierStyle));
        lines.add(Component.literal("  ")
                .append(Component.translatable(descriptionKey).withStyle(ChatFormatting.GRAY)));
    }

    /**
     * Produces an indented "label: value" row, with the label gray, the colon dark gray and the
     * value white.
     */
    public static Component statLine(String translationKey, String value) {
        return Component.literal("  ")
                .append(Component.translatable(translationKey).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(value).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Only positive values get a "+": 5 gives "+5", 0 gives "0" and -2 gives "-2".
     */
    private static String signedInteger(int value) {
        if (value > 0) {
            return "+" + value;
        }

        return Integer.toString(value);
    }

    private static String signedNumber(double value) {
        if (value > 0.0) {
            return "+" + formatNumber(value);
        }

        return formatNumber(value);
    }

    /**
     * The input is a fraction, so 0.05 becomes "+5%" and -0.1 becomes "-10%".
     */
    private static String signedPercentage(double value) {
        if (value > 0.0) {
            return "+" + formatPercentage(value);
        }

        return formatPercentage(value);
    }

    /**
     * A value of 1.5 shows as "×1.50" and 2.0 as "×2".
     */
    private static String multiplierNumber(double value) {
        return "×" + formatNumber(value);
    }

    /**
     * Scales a fraction to a percentage, so 0.125 gives 12.5 and shows as "12.50%".
     */
    private static String formatPercentage(double value) {
        return formatNumber(value * 100.0) + "%";
    }

    private static String formatNumber(double value) {
        // Values within 0.00001 of a whole number print with no decimals, so a result such as
        // 49.999999 still shows "50". Other values print with two decimals, and Locale.ROOT keeps
        // the decimal point a dot whatever the system locale.
        if (Math.abs(value - Math.rint(value)) < 0.00001) {
            return Long.toString(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.2f", value);
    }
}

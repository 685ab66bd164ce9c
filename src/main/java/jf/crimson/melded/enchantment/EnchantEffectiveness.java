package jf.crimson.melded.enchantment;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.impl.BlessingModifier;
import jf.crimson.melded.modifier.impl.BouncyModifier;
import jf.crimson.melded.modifier.impl.EnchantableModifier;
import jf.crimson.melded.modifier.impl.LuckyModifier;
import jf.crimson.melded.modifier.impl.ResistantModifier;
import jf.crimson.melded.modifier.impl.SilkyModifier;
import jf.crimson.melded.modifier.impl.SmeltingModifier;
import jf.crimson.melded.modifier.impl.VaultingModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Enchantment effectiveness for tools. A tool with a special material and
 * without the enchantable modifier scales its enchantment levels by the tool's
 * enchant effectiveness; otherwise enchantments apply at full strength (1.0).
 * The effective level is {@code ceil(stored * effectiveness)}, clamped to at
 * least 1, so a partial tool still shows the enchantment at a reduced level.
 */
public final class EnchantEffectiveness {
    /**
     * Static helpers only; not instantiable.
     */
    private EnchantEffectiveness() {}

    /**
     * The effectiveness multiplier for a tool described by its parts: the given
     * default when a special material is present and the enchantable modifier is
     * absent, otherwise 1.0.
     */
    public static double effectivenessForParts(ToolMaterialDefinition specialDefinition,
            ToolModifierData modifiers, double defaultEffectiveness) {
        // A modifier level of zero or below counts as absent. modifiers must not be null.
        return (specialDefinition != null && modifiers.getLevel(EnchantableModifier.ID) <= 0)
                ? defaultEffectiveness : 1.0;
    }

    /**
     * The level actually applied by a given effectiveness, from the level the
     * tool recorded: {@code ceil(stored * effectiveness)} floored at 1 so even a
     * weak tool shows the enchantment. 0 stored stays 0.
     */
    public static int effectiveLevel(int storedLevel, double effectiveness) {
        // Zero or negative stored levels return 0 and are never raised to the floor of 1.
        if (storedLevel <= 0) return 0;
        // With effectiveness 0.5, stored 3 gives ceil(1.5) = 2. With 0.25, stored 1 gives 0.25,
        // which floors to 1. An effectiveness of 0 or below still gives 1.
        return Math.max(1, (int) Math.ceil(storedLevel * effectiveness));
    }

    /**
     * The effectiveness multiplier for a built tool stack: the stats' enchant
     * effectiveness when the stack carries the {@link ModDataComponents#SPECIAL_MATERIAL}
     * component and lacks {@link EnchantableModifier#ID}, otherwise 1.0.
     */
    public static double effectivenessForStack(ItemStack stack, ToolStats stats) {
        // A stack without the modifiers component is treated as having none.
        ToolModifierData modifiers = stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY);
        if (modifiers.getLevel(EnchantableModifier.ID) <= 0 && stack.has(ModDataComponents.SPECIAL_MATERIAL.get())) {
            return stats.enchantEffectiveness();
        }
        return 1.0;
    }

    /**
     * The level actually applied for one enchantment on a built stack.
     * Enchantments whose effect is already provided by one of the stack's
     * modifiers are suppressed (level 0); otherwise the stored level is scaled
     * by {@link #effectivenessForStack}.
     */
    public static int effectiveLevelForStack(Holder<Enchantment> enchantment, int storedLevel, ItemStack stack, ToolStats stats) {
        // Checked before the suppressions so a missing enchantment never reads components.
        if (storedLevel <= 0) return 0;
        ToolModifierData modifiers = stack.getOrDefault(ModDataComponents.TOOL_MODIFIERS.get(), ToolModifierData.EMPTY);
        boolean hasSmelting = modifiers.getLevel(SmeltingModifier.ID) > 0;
        // Each check is independent; the first match suppresses the enchantment entirely,
        // regardless of stored level or effectiveness.
        if (hasSmelting && enchantment.is(Enchantments.FIRE_ASPECT)) {
            return 0;
        }
        boolean hasLucky = modifiers.getLevel(LuckyModifier.ID) > 0;
        if (hasLucky && (enchantment.is(Enchantments.FORTUNE) || enchantment.is(Enchantments.LOOTING))) {
            return 0;
        }
        boolean hasResistant = modifiers.getLevel(ResistantModifier.ID) > 0;
        if (hasResistant && enchantment.is(Enchantments.UNBREAKING)) {
            return 0;
        }
        boolean hasSilky = modifiers.getLevel(SilkyModifier.ID) > 0;
        if (hasSilky && enchantment.is(Enchantments.SILK_TOUCH)) {
            return 0;
        }
        boolean hasBlessing = modifiers.getLevel(BlessingModifier.ID) > 0;
        if (hasBlessing && enchantment.is(Enchantments.SMITE)) {
            return 0;
        }
        boolean hasBouncy = modifiers.getLevel(BouncyModifier.ID) > 0;
        if (hasBouncy && enchantment.is(Enchantments.KNOCKBACK)) {
            return 0;
        }
        boolean hasVaulting = modifiers.getLevel(VaultingModifier.ID) > 0;
        // Matched by registry id. A holder with no key is never suppressed here.
        if (hasVaulting && enchantment.unwrapKey().map(key -> key.location().equals(LUNGE_ID)).orElse(false)) {
            return 0;
        }
        // Scaling is applied only to enchantments that no modifier replaced.
        return effectiveLevel(storedLevel, effectivenessForStack(stack, stats));
    }

    private static final ResourceLocation LUNGE_ID = ResourceLocation.fromNamespaceAndPath("minecraft", "lunge");
}

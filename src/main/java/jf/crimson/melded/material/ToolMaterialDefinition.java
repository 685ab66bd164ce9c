/*
 * Holds one parsed material and answers whether an item stack counts as it, what repairs it, and
 * how many items each tool part costs. The constructor copies its collections and rechecks the
 * tier and modifier-level rules, so definitions built outside the loader keep the same invariants.
 */
package jf.crimson.melded.material;

import java.util.List;
import java.util.Map;

import jf.crimson.melded.tool.ToolDefinition;
import jf.crimson.melded.tool.ToolDefinitionRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

/**
 * Parsed datapack material.
 */
public record ToolMaterialDefinition(
    Ingredient ingredient,
    List<Ingredient> includedIngredients,
    @Nullable Ingredient repairIngredient,
    List<Ingredient> excludedIngredients,
    int tier,
    Map<ResourceLocation, ToolCostOverride> toolCostOverrides,
    MaterialHeadStats headStats,
    MaterialHandleStats handleStats,
    MaterialRepairStats repairStats,
    @Nullable ResourceLocation specialModifier,
    int headModifierLevel,
    int specialModifierLevel,
    int handleModifierLevel,
    boolean requiresUnlock,
    boolean allowHead,
    boolean allowSpecial,
    boolean allowHandle
) {
    public ToolMaterialDefinition {
        includedIngredients = List.copyOf(includedIngredients);
        excludedIngredients = List.copyOf(excludedIngredients);
        toolCostOverrides = Map.copyOf(toolCostOverrides);
        if (tier < 1 || tier > 5)
            throw new IllegalArgumentException("Material tier must be between 1 and 5");
        // Negative levels are rejected here as well as in the loader.
        if (headModifierLevel < 0 || specialModifierLevel < 0 || handleModifierLevel < 0) {
            throw new IllegalArgumentException("Modifier levels cannot be negative");
        }
        if (specialModifier == null && (headModifierLevel > 0 || specialModifierLevel > 0 || handleModifierLevel > 0)) {
            throw new IllegalArgumentException("Modifier levels cannot be positive without a special modifier");
        }
    }

    /**
     * A stack is included if the main ingredient or any extra ingredient matches it, and then any
     * exclude entry vetoes it. A stack that matches both the ingredient and an exclude entry
     * returns false.
     */
    public boolean matches(ItemStack stack) {
        boolean included = ingredient.test(stack);
        if (!included) {
            for (Ingredient extraIngredient : includedIngredients) {
                if (extraIngredient.test(stack)) {
                    included = true;
                    break;
                }
            }
        }

        if (!included) {
            return false;
        }
        for (Ingredient excluded : excludedIngredients) {
            if (excluded.test(stack)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns only the main ingredient when no repair ingredient is set, without the include and
     * exclude lists that matchesRepairIngredient applies.
     */
    public Ingredient effectiveRepairIngredient() {
        return repairIngredient == null ? ingredient : repairIngredient;
    }

    public boolean matchesRepairIngredient(ItemStack stack) {
        if (repairIngredient != null) {
            return repairIngredient.test(stack);
        }
        // With no repair ingredient set, repair falls back to the full matches test, including
        // include and exclude entries.
        return matches(stack);
    }

    public int modifierLevelFor(ToolPartType part) {
        return switch (part) {
            case HEAD -> headModifierLevel;
            case SPECIAL -> specialModifierLevel;
            case HANDLE -> handleModifierLevel;
        };
    }

    /**
     * A per-part override wins, then the tool's default cost, and an unknown tool gives 0. With
     * {"head":2} for a tool, the head costs 2 and the handle costs the tool's default.
     */
    public int countFor(ResourceLocation toolId, ToolPartType part) {
        ToolCostOverride override = toolCostOverrides.get(toolId);
        if (override != null) {
            Integer value = override.countFor(part);
            if (value != null) {
                return value;
            }
        }

        ToolDefinition tool = ToolDefinitionRegistry.get(toolId);
        if (tool == null) {
            return 0;
        }
        return tool.defaultCosts().countFor(part);
    }

    public boolean canUseFor(ResourceLocation toolId, ToolPartType part) {
        boolean allowed = switch (part) {
            case HEAD -> allowHead;
            case SPECIAL -> allowSpecial;
            case HANDLE -> allowHandle;
        };
        // Both the allow flag and a positive cost are required, so a cost override of 0 disables
        // the part for that tool alone.
        return allowed && countFor(toolId, part) > 0;
    }

    @Nullable
    public Ingredient repairIngredient() {
        return repairIngredient;
    }

    @Nullable
    public ResourceLocation specialModifier() {
        return specialModifier;
    }
}

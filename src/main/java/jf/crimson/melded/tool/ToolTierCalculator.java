package jf.crimson.melded.tool;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.modifier.impl.MalleableModifier;
import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Calculates the tier of a tool based on its materials.
 *
 * Without Malleable: the head material sets the tool's tier.
 * With Malleable: the highest tier among head, handle and special material applies.
 */
public final class ToolTierCalculator
{
    private ToolTierCalculator()
    {
    }

    /**
     * Calculates the tier of a tool based on its part materials.
     *
     * @param stack The tool stack
     * @return The calculated tier, or 0 if the head material is not valid
     */
    public static int getTier(ItemStack stack)
    {
        // Get the head material tier as baseline
        ResourceLocation headId = ModularToolMaterials.getHead(stack);
        ToolMaterialDefinition headMaterial = ToolMaterialRegistry.get(headId);
        if (headMaterial == null)
        {
            // An unknown head gives 0 even when Malleable is present and the handle or special is
            // valid.
            return 0;
        }

        int tier = headMaterial.tier();

        // With Malleable, the highest tier among all parts applies
        ToolModifierData modifiers = stack.get(ModDataComponents.TOOL_MODIFIERS.get());
        // Malleable can only raise the tier, never lower it. For example, head 2, handle 4 and
        // special 1 give 4. Unregistered handle or special materials are ignored.
        if (modifiers != null && modifiers.has(MalleableModifier.ID))
        {
            // Check handle material tier
            ResourceLocation handleId = ModularToolMaterials.getHandle(stack);
            ToolMaterialDefinition handleMaterial = ToolMaterialRegistry.get(handleId);
            if (handleMaterial != null)
            {
                tier = Math.max(tier, handleMaterial.tier());
            }

            // Check special material tier
            ResourceLocation specialId = ModularToolMaterials.getSpecial(stack);
            ToolMaterialDefinition specialMaterial = ToolMaterialRegistry.get(specialId);
            if (specialMaterial != null)
            {
                tier = Math.max(tier, specialMaterial.tier());
            }
        }

        return tier;
    }
}

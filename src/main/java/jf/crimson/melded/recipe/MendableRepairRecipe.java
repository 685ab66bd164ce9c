/*
 * Shapeless grid repair for tools that carry the Mendable modifier. assemble finds exactly one
 * Mendable stack and requires every other filled slot to hold a repair item of that tool's head
 * material. It returns a copy of the tool with its damage lowered by a fixed amount per item.
 * matches only asks whether assemble yields a non-empty stack, so both run the same checks. The
 * amount per item is the head repair share times the maximum damage, rounded up and at least one.
 */
package jf.crimson.melded.recipe;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.MendableModifier;
import jf.crimson.melded.registry.ModRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Repairs a damaged Mendable tool in the crafting grid with its head material's repair items: each item mends
 * the share of durability that the material gives a head repair at the melding table.
 */
public final class MendableRepairRecipe extends CustomRecipe {
    public MendableRepairRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Registries are passed as null; assemble never reads them, so matching works without a
        // registry lookup.
        return !assemble(input, null).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack tool = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (ToolModifierLevels.has(stack, MendableModifier.ID)) {
                // A second Mendable stack makes the grid ambiguous, so nothing is crafted.
                if (!tool.isEmpty()) {
                    return ItemStack.EMPTY;
                }
                tool = stack;
            }
        }
        // An undamaged tool gets no recipe, so repair items are never spent on it.
        if (tool.isEmpty() || !tool.isDamaged()) {
            return ItemStack.EMPTY;
        }
        ResourceLocation headId = ModularToolMaterials.getHead(tool);
        ToolMaterialDefinition head = headId == null ? null : ToolMaterialRegistry.get(headId);
        if (head == null) {
            return ItemStack.EMPTY;
        }

        int items = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Compared by identity, so only the tool's own slot is skipped and not some other
            // equal stack.
            if (stack.isEmpty() || stack == tool) {
                continue;
            }
            // Any foreign item anywhere in the grid rejects the whole craft; it is not ignored.
            if (!head.matchesRepairIngredient(stack)) {
                return ItemStack.EMPTY;
            }
            items++;
        }
        double repairPercent = head.repairStats().forPart(ToolPartType.HEAD);
        // Without repair items, or with a head material whose repair share is zero or less, there
        // is no recipe.
        if (items == 0 || repairPercent <= 0.0D) {
            return ItemStack.EMPTY;
        }

        // Example: max damage 250 and a share of 0.25 give ceil(62.5) = 63 per item; two items
        // take damage 140 down to 14, and damage 100 is clamped to 0.
        int repairPerItem = Math.max(1, (int) Math.ceil(tool.getMaxDamage() * repairPercent));
        // copyWithCount(1) gives a separate single stack with the tool's components; the stack in
        // the grid itself is not changed here.
        ItemStack result = tool.copyWithCount(1);
        result.setDamageValue(Math.max(0, tool.getDamageValue() - repairPerItem * items));
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The tool and at least one repair item need two slots.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.MENDABLE_REPAIR.get();
    }
}

/*
 * A special crafting recipe that combines one repair kit that has no material yet with exactly one
 * other item, giving a new kit bound to the tool material whose repair ingredient that item
 * matches. findMaterial does all the validation and is called by both matches and assemble, so the
 * two accept exactly the same grids.
 */
package jf.crimson.melded.recipe;

import java.util.Map;

import jf.crimson.melded.item.RepairKitItem;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.registry.ModRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class RepairKitBindingRecipe extends CustomRecipe {
    public RepairKitBindingRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findMaterial(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ResourceLocation material = findMaterial(input);
        if (material == null) {
            return ItemStack.EMPTY;
        }

        // A fresh kit is built and the input kit's base material is copied onto it, so binding
        // keeps the base material and only adds the bound one.
        ItemStack result = RepairKitItem.createBrickKit();
        // findMaterial has already ensured the grid holds exactly one kit, so the first match is
        // that kit.
        input.items().stream().filter(stack -> stack.is(ModItems.REPAIR_KIT.get())).findFirst()
                .ifPresent(kit -> RepairKitItem.setBaseMaterial(result, RepairKitItem.getBaseMaterial(kit)));
        RepairKitItem.setMaterial(result, material);
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least two slots are needed, one for the kit and one for the material.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.REPAIR_KIT_BINDING.get();
    }

    /**
     * Returns null for any grid this recipe does not accept.
     */
    private static ResourceLocation findMaterial(CraftingInput input) {
        ItemStack kit = ItemStack.EMPTY;
        ItemStack materialStack = ItemStack.EMPTY;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }

            if (stack.is(ModItems.REPAIR_KIT.get())) {
                // A second kit, or a kit that already has a material, rejects the grid.
                if (!kit.isEmpty() || RepairKitItem.getMaterial(stack) != null) {
                    return null;
                }
                kit = stack;
            } else {
                // Any item other than a kit counts as the material; a second one rejects the grid,
                // so kit plus ingot plus stick gives null.
                if (!materialStack.isEmpty()) {
                    return null;
                }
                materialStack = stack;
            }
        }

        if (kit.isEmpty() || materialStack.isEmpty()) {
            return null;
        }

        // The first registry entry whose repair ingredient accepts the item wins, so if several
        // materials accept the same item the result follows the iteration order of
        // ToolMaterialRegistry.all(); an item no material accepts gives null.
        for (Map.Entry<ResourceLocation, ToolMaterialDefinition> entry : ToolMaterialRegistry.all().entrySet()) {
            if (entry.getValue().matchesRepairIngredient(materialStack)) {
                return entry.getKey();
            }
        }
        return null;
    }
}

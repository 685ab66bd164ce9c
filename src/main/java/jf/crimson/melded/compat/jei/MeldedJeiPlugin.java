/*
 * Connects the melded tool system to JEI: it adds a category listing each registered tool
 * material, with the melding table as its catalyst, and lets JEI tell modular tool stacks apart.
 * It also tags material items with a search alias and shows the melded crafting recipes and their
 * outputs. JEI calls these hooks itself. The hooks that read crafting recipes take them from the
 * client's current level and skip that work when no level is loaded.
 */
package jf.crimson.melded.compat.jei;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.recipe.MeldedToolShapedRecipe;
import jf.crimson.melded.recipe.MeldedToolShapelessRecipe;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.common.NeoForge;

@JeiPlugin
public final class MeldedJeiPlugin implements IModPlugin {
    /**
     * Static so the screen-init listener is added to the NeoForge event bus only once, however
     * many times JEI runs registerCategories.
     */
    private static boolean eventsRegistered;

    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("melded", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        if (!eventsRegistered) {
            NeoForge.EVENT_BUS.addListener(MeldedMaterialRecipeCategory::onScreenInit);
            eventsRegistered = true;
        }
        // The category is built from JEI's gui helper and uses MeldedMaterialRecipeCategory.TYPE,
        // the same type that the catalyst and the material recipes refer to.
        registration.addRecipeCategories(new MeldedMaterialRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(
                ModItems.MELDING_TABLE_ITEM.get().getDefaultInstance(),
                MeldedMaterialRecipeCategory.TYPE
        );
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        Set<Item> registeredItems = new HashSet<>();
        for (MeldedToolType toolType : MeldedToolType.values()) {
            Item item = toolType.item();
            // Several tool types can map to one Item; only the first registers an interpreter, so
            // each item gets a single one.
            if (!registeredItems.add(item)) {
                continue;
            }
            registration.registerSubtypeInterpreter(item, new IIngredientSubtypeInterpreter<>() {
                @Override
                public String apply(ItemStack stack, UidContext context) {
                    ResourceLocation head = ModularToolMaterials.getHead(stack);
                    ResourceLocation handle = ModularToolMaterials.getHandle(stack);
                    ResourceLocation special = ModularToolMaterials.getSpecial(stack);
                    // The subtype key joins the head, handle and special material ids with '|',
                    // using '-' for a missing special. Stacks of one item are therefore separate
                    // entries when any material differs: head a, handle b and no special give
                    // "a|b|-".
                    return head + "|" + handle + "|" + (special == null ? "-" : special);
                }
            });
        }
    }

    @Override
    public void registerIngredientAliases(IIngredientAliasRegistration registration) {
        // Shared across all materials, so an item listed by several materials, or by both the main
        // and the included ingredients, gets the alias once.
        Set<Item> seenItems = new HashSet<>();
        for (ToolMaterialDefinition material : ToolMaterialRegistry.all().values()) {
            for (ItemStack stack : material.ingredient().getItems()) {
                if (!seenItems.add(stack.getItem())) {
                    continue;
                }
                registration.addAliases(VanillaTypes.ITEM_STACK, stack, List.of("mema"));
            }

            for (Ingredient ingredient : material.includedIngredients()) {
                for (ItemStack stack : ingredient.getItems()) {
                    if (!seenItems.add(stack.getItem())) {
                        continue;
                    }
                    registration.addAliases(VanillaTypes.ITEM_STACK, stack, List.of("mema"));
                }
            }
        }
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a loaded client level there is no recipe manager to read, so no extra stacks are
        // added.
        if (minecraft.level == null) {
            return;
        }
        List<ItemStack> outputs = new ArrayList<>();
        for (RecipeHolder<CraftingRecipe> holder : minecraft.level.getRecipeManager().getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING)) {
            ItemStack result;
            if (holder.value() instanceof MeldedToolShapedRecipe shaped) {
                // Falls back to the preview stack when the real result is empty; recipes whose
                // preview is empty too are skipped below.
                result = shaped.meldedResult().createStack();
                if (result.isEmpty()) {
                    result = shaped.meldedResult().createPreviewStack();
                }
            } else if (holder.value() instanceof MeldedToolShapelessRecipe shapeless) {
                result = shapeless.meldedResult().createStack();
                if (result.isEmpty()) {
                    result = shapeless.meldedResult().createPreviewStack();
                }
            } else {
                continue;
            }
            if (result.isEmpty()) {
                continue;
            }
            ItemStack finalResult = result;
            // Results equal in item and components are kept once, so two recipes producing the
            // same tool add a single extra stack.
            boolean duplicate = outputs.stream().anyMatch(existing -> ItemStack.isSameItemSameComponents(existing, finalResult));
            if (!duplicate) {
                outputs.add(finalResult);
            }
        }
        registration.addExtraItemStacks(outputs);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Material entries do not depend on a level, so they are registered even when the crafting
        // recipes below cannot be read.
        List<MeldedMaterialJeiRecipe> materials = ToolMaterialRegistry.all().entrySet().stream()
                .map(entry -> new MeldedMaterialJeiRecipe(entry.getKey(), entry.getValue()))
                .toList();
        registration.addRecipes(MeldedMaterialRecipeCategory.TYPE, materials);

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        List<RecipeHolder<CraftingRecipe>> recipes = minecraft.level
                .getRecipeManager()
                .getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING)
                .stream()
                .filter(holder -> holder.value() instanceof MeldedToolShapedRecipe || holder.value() instanceof MeldedToolShapelessRecipe)
                .toList();
        // Only melded shaped and shapeless recipes are added, and they appear in JEI's standard
        // crafting category.
        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }
}

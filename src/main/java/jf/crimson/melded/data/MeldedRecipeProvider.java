/*
 * Generates the mod's crafting and stonecutting recipes when the data generator calls
 * buildRecipes. Fixed recipes for sandstone and the rosestone tiers come first. Then every stone
 * family and wood set is expanded into its stairs, slab and wall set, and wood sets also get
 * planks, fences, doors, signs and boats. Most recipes go through addShaped or addStonecutting,
 * which attach a has_<item> unlock criterion and save under the "melded" namespace with an id
 * taken from the result item's name.
 */
package jf.crimson.melded.data;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SingleItemRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * Generates crafting and stonecutting recipes for building blocks.
 * <p>
 * Each block family gets a shaped recipe set:
 * <ul>
 *   <li>{@code stairs}: 6 input → 4 stairs</li>
 *   <li>{@code slab}: horizontal row, 3 input → 6 slabs</li>
 *   <li>{@code wall}: 2-row, 6 input → 6 walls</li>
 * </ul>
 * Each recipe is registered through {@link #addShaped}, which names the
 * {@code has_<item>} criterion after the unlocking item.
 * <p>
 * Stonecutting mirrors the same trio (input → stairs / slab / wall) and adds
 * block→block shorthands like rosestone → polished rosestone.
 */
public final class MeldedRecipeProvider extends RecipeProvider {
    public MeldedRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        super(output, lookupProvider);
    }

    @Override
    protected void buildRecipes(RecipeOutput output) {
        // Four chunks in a 2x2 square give one vanilla sandstone block, unlocked once the player
        // holds a chunk.
        addShaped(output, Items.SANDSTONE, 1,
                ModItems.SANDSTONE_CHUNK.get(),
                Map.of('s', Ingredient.of(ModItems.SANDSTONE_CHUNK.get())),
                "ss", "ss");
        addShaped(output, Items.RED_SANDSTONE, 1,
                ModItems.RED_SANDSTONE_CHUNK.get(),
                Map.of('r', Ingredient.of(ModItems.RED_SANDSTONE_CHUNK.get())),
                "rr", "rr");
        // Rosestone takes two rhodonite chunks and two diorite placed diagonally, and is unlocked
        // by the chunk, not the diorite.
        addShaped(output, ModBlocks.ROSESTONE.get(), 1,
                ModItems.RHODONITE_CHUNK.get(),
                Map.of('r', Ingredient.of(ModItems.RHODONITE_CHUNK.get()), 'd', Ingredient.of(Items.DIORITE)),
                "rd", "dr");
        // Each rosestone tier is four of the previous tier in a 2x2 square, giving four, so 4
        // rosestone become 4 polished and then 4 tiles.
        addShaped(output, ModBlocks.POLISHED_ROSESTONE.get(), 4,
                ModBlocks.ROSESTONE.get(),
                Map.of('r', Ingredient.of(ModBlocks.ROSESTONE.get())),
                "rr", "rr");
        addShaped(output, ModBlocks.ROSESTONE_TILE.get(), 4,
                ModBlocks.POLISHED_ROSESTONE.get(),
                Map.of('p', Ingredient.of(ModBlocks.POLISHED_ROSESTONE.get())),
                "pp", "pp");

        for (ModBlocks.BlockFamilyEntry family : ModBlocks.STONE_FAMILIES) {
            addBlockFamilyRecipes(output, family);
        }
        for (ModBlocks.WoodSetEntry woodSet : ModBlocks.WOOD_SETS) {
            addWoodSetRecipes(output, woodSet);
        }

        // Only the three rosestone families get stonecutter variants; other stone families are
        // crafted only.
        addStonecuttingFamily(output, ModBlocks.ROSESTONE_FAMILY);
        addStonecuttingFamily(output, ModBlocks.POLISHED_ROSESTONE_FAMILY);
        addStonecuttingFamily(output, ModBlocks.ROSESTONE_TILE_FAMILY);

        // Stonecutter one-to-one shortcuts between tiers, next to the 2x2 crafting route.
        addStonecutting(output, ModBlocks.ROSESTONE.get(), ModBlocks.POLISHED_ROSESTONE.get(), 1);
        addStonecutting(output, ModBlocks.POLISHED_ROSESTONE.get(), ModBlocks.ROSESTONE_TILE.get(), 1);
    }

    private void addWoodSetRecipes(RecipeOutput output, ModBlocks.WoodSetEntry woodSet) {
        ItemLike planks = woodSet.planks().base().get();
        Ingredient plankIngredient = Ingredient.of(planks);
        // Planks (4x, shapeless) from any log or wood variant.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, planks, 4)
                .requires(Ingredient.of(woodSet.log().get(), woodSet.strippedLog().get(),
                        woodSet.wood().get(), woodSet.strippedWood().get()))
                .unlockedBy("has_" + getItemName(woodSet.log().get()), has(woodSet.log().get()))
                .save(output);

        // Planks use the shared family helper, so plank walls appear only when that entry reports
        // hasWall.
        addBlockFamilyRecipes(output, woodSet.planks());
        // The fence pattern uses four planks and two sticks for 3 fences, and the gate swaps them,
        // four sticks and two planks for 1 gate.
        addShaped(output, woodSet.fence().get(), 3, planks,
                Map.of('p', plankIngredient, 's', Ingredient.of(Items.STICK)), "psp", "psp");
        addShaped(output, woodSet.fenceGate().get(), 1, planks,
                Map.of('p', plankIngredient, 's', Ingredient.of(Items.STICK)), "sps", "sps");
        // Door uses 6 planks for 3, trapdoor 6 for 2, pressure plate 2 for 1; all fall in the
        // building-blocks category because addShaped fixes it.
        addShaped(output, woodSet.door().get(), 3, planks, Map.of('p', plankIngredient), "pp", "pp", "pp");
        addShaped(output, woodSet.trapdoor().get(), 2, planks, Map.of('p', plankIngredient), "ppp", "ppp");
        addShaped(output, woodSet.pressurePlate().get(), 1, planks, Map.of('p', plankIngredient), "pp");
        // The button is built directly rather than through addShaped so it can sit in the redstone
        // category, from a single plank.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.REDSTONE, woodSet.button().get())
                .requires(planks)
                .unlockedBy("has_" + getItemName(planks), has(planks))
                .save(output);

        // Four logs give 3 wood, and four stripped logs give 3 stripped wood.
        addShaped(output, woodSet.wood().get(), 3, woodSet.log().get(),
                Map.of('l', Ingredient.of(woodSet.log().get())), "ll", "ll");
        addShaped(output, woodSet.strippedWood().get(), 3, woodSet.strippedLog().get(),
                Map.of('l', Ingredient.of(woodSet.strippedLog().get())), "ll", "ll");

        // These results are fixed mulberry items, while their ingredients and unlock items come
        // from woodSet.
        addShaped(output, ModItems.MULBERRY_SIGN_ITEM.get(), 3, planks,
                Map.of('p', plankIngredient, 's', Ingredient.of(Items.STICK)),
                "ppp", "ppp", " s ");
        // The hanging sign needs two chains over six stripped logs and yields 6.
        addShaped(output, ModItems.MULBERRY_HANGING_SIGN_ITEM.get(), 6, woodSet.strippedLog().get(),
                Map.of('c', Ingredient.of(Items.CHAIN), 'l', Ingredient.of(woodSet.strippedLog().get())),
                "c c", "lll", "lll");
        addShaped(output, ModItems.MULBERRY_BOAT.get(), 1, planks,
                Map.of('p', plankIngredient), "p p", "ppp");
        // The chest boat is a boat beside a chest in one row, unlocked by holding the boat.
        addShaped(output, ModItems.MULBERRY_CHEST_BOAT.get(), 1, ModItems.MULBERRY_BOAT.get(),
                Map.of('b', Ingredient.of(ModItems.MULBERRY_BOAT.get()), 'c', Ingredient.of(Items.CHEST)),
                "bc");

        // Four silk come from one silk block, which uses nothing from woodSet.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ModItems.SILK.get(), 4)
                .requires(ModBlocks.SILK_BLOCK.get())
                .unlockedBy("has_silk_block", has(ModBlocks.SILK_BLOCK.get()))
                .save(output);
    }

    private void addBlockFamilyRecipes(RecipeOutput output, ModBlocks.BlockFamilyEntry family) {
        ItemLike base = family.base().get();
        Ingredient b = Ingredient.of(base);
        // Stairs take 6 base blocks in a staircase shape for 4, slabs take a row of 3 for 6, and
        // walls take two rows of 3 for 6.
        addShaped(output, family.stairs().get(), 4, base, Map.of('b', b), "b  ", "bb ", "bbb");
        addShaped(output, family.slab().get(), 6, base, Map.of('b', b), "bbb");
        if (family.hasWall()) {
            addShaped(output, family.wall().get(), 6, base, Map.of('b', b), "bbb", "bbb");
        }
    }

    /**
     * One base block cuts into 1 stairs, 2 slabs or 1 wall, so stonecutting yields the same slab
     * ratio as crafting, 3 to 6.
     */
    private void addStonecuttingFamily(RecipeOutput output, ModBlocks.BlockFamilyEntry family) {
        ItemLike base = family.base().get();
        addStonecutting(output, base, family.stairs().get(), 1);
        addStonecutting(output, base, family.slab().get(), 2);
        if (family.hasWall()) {
            addStonecutting(output, base, family.wall().get(), 1);
        }
    }

    /**
     * Registers a shaped building-block recipe unlocked by {@code unlockItem},
     * naming the {@code has_<item>} criterion after that item.
     */
    private void addShaped(RecipeOutput output, ItemLike result, int resultCount, ItemLike unlockItem,
                           Map<Character, Ingredient> ingredients, String... pattern) {
        // The category is always building blocks, whatever the result is.
        ShapedRecipeBuilder builder = ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, result, resultCount);
        // Each map key becomes a pattern symbol; Map.of rejects duplicate keys and nulls, so each
        // character is defined once.
        for (Map.Entry<Character, Ingredient> entry : ingredients.entrySet()) {
            builder.define(entry.getKey(), entry.getValue());
        }
        // Rows are added in argument order, so the first string is the top row of the grid.
        for (String row : pattern) {
            builder.pattern(row);
        }
        // The id is melded:<result name>, so two shaped recipes with the same result item would
        // share one id.
        builder.unlockedBy("has_" + getItemName(unlockItem), has(unlockItem))
                .save(output, ResourceLocation.fromNamespaceAndPath("melded", getItemName(result)));
    }

    private void addStonecutting(RecipeOutput output, ItemLike input, ItemLike result, int resultCount) {
        // The _from_stonecutting suffix keeps this id apart from the shaped recipe for the same
        // result, which uses the bare result name.
        SingleItemRecipeBuilder.stonecutting(Ingredient.of(input), RecipeCategory.BUILDING_BLOCKS, result, resultCount)
                .unlockedBy("has_" + getItemName(input), has(input))
                .save(output, ResourceLocation.fromNamespaceAndPath("melded", getItemName(result) + "_from_stonecutting"));
    }
}

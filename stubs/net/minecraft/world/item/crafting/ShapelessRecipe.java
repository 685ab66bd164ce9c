// Stand-in for Minecraft's ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere in the grid.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    /** Every ingredient is met by a distinct item of the input, and no item is left over. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) {
            return false;
        }
        List<ItemStack> remaining = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                remaining.add(stack);
            }
        }
        return assign(0, remaining);
    }

    private boolean assign(int index, List<ItemStack> remaining) {
        if (index == ingredients.size()) {
            return remaining.isEmpty();
        }
        for (int i = 0; i < remaining.size(); i++) {
            if (ingredients.get(index).test(remaining.get(i))) {
                ItemStack taken = remaining.remove(i);
                if (assign(index + 1, remaining)) {
                    return true;
                }
                remaining.add(i, taken);
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return Codecs.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            return Codecs.STREAM_CODEC;
        }
    }

    /** Built on first use, so that registering the serializer does not need the item and ingredient codecs yet. */
    private static final class Codecs {
        /**
         * The ingredients list is taken at any length here, whereas Minecraft's codec rejects a
         * shapeless recipe with no ingredients or with more than nine.
         */
        private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(recipe -> recipe.category),
                ItemStack.CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(recipe -> recipe.ingredients)
        ).apply(instance, (group, category, result, ingredients) -> new ShapelessRecipe(group, category, result, copy(ingredients))));
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> {
                    buffer.writeUtf(recipe.group);
                    CraftingBookCategory.STREAM_CODEC.encode(buffer, recipe.category);
                    buffer.writeVarInt(recipe.ingredients.size());
                    recipe.ingredients.forEach(ingredient -> Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient));
                    ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
                },
                buffer -> {
                    String group = buffer.readUtf();
                    CraftingBookCategory category = CraftingBookCategory.STREAM_CODEC.decode(buffer);
                    NonNullList<Ingredient> ingredients = NonNullList.withSize(buffer.readVarInt(), Ingredient.EMPTY);
                    ingredients.replaceAll(ignored -> Ingredient.CONTENTS_STREAM_CODEC.decode(buffer));
                    return new ShapelessRecipe(group, category, ItemStack.STREAM_CODEC.decode(buffer), ingredients);
                });

        private static NonNullList<Ingredient> copy(List<Ingredient> ingredients) {
            NonNullList<Ingredient> copied = NonNullList.create();
            copied.addAll(ingredients);
            return copied;
        }
    }
}

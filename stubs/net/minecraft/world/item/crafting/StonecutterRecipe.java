// Stand-in for Minecraft's StonecutterRecipe: one ingredient cut into a result stack.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class StonecutterRecipe implements Recipe<SingleRecipeInput> {
    final String group;
    final Ingredient ingredient;
    final ItemStack result;

    public StonecutterRecipe(String group, Ingredient ingredient, ItemStack result) {
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.STONECUTTER;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.STONECUTTING;
    }

    public static class Serializer implements RecipeSerializer<StonecutterRecipe> {
        @Override
        public MapCodec<StonecutterRecipe> codec() {
            return Codecs.CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, StonecutterRecipe> streamCodec() {
            return Codecs.STREAM_CODEC;
        }
    }

    /** Built on first use, so that registering the serializer does not need the item and ingredient codecs yet. */
    private static final class Codecs {
        private static final MapCodec<StonecutterRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(recipe -> recipe.ingredient),
                ItemStack.CODEC.fieldOf("result").forGetter(recipe -> recipe.result)
        ).apply(instance, StonecutterRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, StonecutterRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> {
                    buffer.writeUtf(recipe.group);
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.ingredient);
                    ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
                },
                buffer -> new StonecutterRecipe(buffer.readUtf(), Ingredient.CONTENTS_STREAM_CODEC.decode(buffer),
                        ItemStack.STREAM_CODEC.decode(buffer)));
    }
}

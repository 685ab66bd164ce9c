/*
 * Reads and writes MeldedToolShapelessRecipe as datapack JSON through a MapCodec and over the
 * network through a StreamCodec. The JSON path decodes a plain list and copies it into a
 * NonNullList in create, while the network path writes a count followed by each ingredient's
 * contents and rebuilds the list directly. Unlike the shaped format, there is no show_notification
 * field.
 */
package jf.crimson.melded.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class MeldedToolShapelessRecipeSerializer implements RecipeSerializer<MeldedToolShapelessRecipe> {
    /**
     * group and category default to "" and MISC; ingredients and result are required, and
     * CODEC_NONEMPTY rejects any entry that is an empty ingredient, though the list itself may be
     * empty.
     */
    private static final MapCodec<MeldedToolShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(MeldedToolShapelessRecipe::meldedGroup),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(MeldedToolShapelessRecipe::meldedCategory),
            Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(recipe -> recipe.meldedIngredients()),
            MeldedToolRecipeResult.CODEC.fieldOf("result").forGetter(MeldedToolShapelessRecipe::meldedResult)
    ).apply(instance, MeldedToolShapelessRecipeSerializer::create));

    private static final StreamCodec<RegistryFriendlyByteBuf, MeldedToolShapelessRecipe> STREAM_CODEC = StreamCodec.of(
            (buffer, recipe) -> encode(buffer, recipe),
            buffer -> decode(buffer)
    );

    /**
     * The codec yields a List while the constructor takes a NonNullList, so the entries are copied
     * into a new one; an empty list gives a recipe with zero ingredients.
     */
    private static MeldedToolShapelessRecipe create(String group, CraftingBookCategory category, List<Ingredient> ingredients, MeldedToolRecipeResult result) {
        NonNullList<Ingredient> copied = NonNullList.create();
        copied.addAll(ingredients);
        return new MeldedToolShapelessRecipe(group, category, result, copied);
    }

    private static void encode(RegistryFriendlyByteBuf buffer, MeldedToolShapelessRecipe recipe) {
        buffer.writeUtf(recipe.meldedGroup());
        CraftingBookCategory.STREAM_CODEC.encode(buffer, recipe.meldedCategory());
        NonNullList<Ingredient> ingredients = recipe.meldedIngredients();
        // The count goes first as a VarInt so decode knows how many entries to read; for three
        // ingredients the buffer holds 3 followed by three ingredient contents.
        buffer.writeVarInt(ingredients.size());
        for (Ingredient ingredient : ingredients) {
            Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient);
        }
        // The result is written after the ingredients, and decode reads it in the same place.
        MeldedToolRecipeResult.STREAM_CODEC.encode(buffer, recipe.meldedResult());
    }

    private static MeldedToolShapelessRecipe decode(RegistryFriendlyByteBuf buffer) {
        String group = buffer.readUtf();
        CraftingBookCategory category = CraftingBookCategory.STREAM_CODEC.decode(buffer);
        int ingredientCount = buffer.readVarInt();
        NonNullList<Ingredient> ingredients = NonNullList.create();
        // Reads exactly ingredientCount entries, so the count and entries must stay in step with
        // encode.
        for (int i = 0; i < ingredientCount; i++) {
            ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer));
        }
        MeldedToolRecipeResult result = MeldedToolRecipeResult.STREAM_CODEC.decode(buffer);
        return new MeldedToolShapelessRecipe(group, category, result, ingredients);
    }

    @Override
    public MapCodec<MeldedToolShapelessRecipe> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, MeldedToolShapelessRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}

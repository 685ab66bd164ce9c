/*
 * Reads and writes MeldedToolShapedRecipe in two forms: a MapCodec for datapack JSON and a
 * StreamCodec for network sync. Both read the recipe through its melded getters and rebuild it
 * with its public constructor, so both forms carry every field the constructor takes.
 */
package jf.crimson.melded.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

public final class MeldedToolShapedRecipeSerializer implements RecipeSerializer<MeldedToolShapedRecipe> {
    /**
     * Defaults: a missing group gives "", a missing category gives MISC and a missing
     * show_notification gives true; the pattern's keys are merged into the same JSON object by
     * MAP_CODEC, and result is required.
     */
    private static final MapCodec<MeldedToolShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(MeldedToolShapedRecipe::meldedGroup),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(MeldedToolShapedRecipe::meldedCategory),
            ShapedRecipePattern.MAP_CODEC.forGetter(MeldedToolShapedRecipe::meldedPattern),
            MeldedToolRecipeResult.CODEC.fieldOf("result").forGetter(MeldedToolShapedRecipe::meldedResult),
            Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(MeldedToolShapedRecipe::meldedShowNotification)
    ).apply(instance, MeldedToolShapedRecipe::new));

    /**
     * Wraps the two static methods below; decode must read fields in exactly the order encode
     * writes them.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, MeldedToolShapedRecipe> STREAM_CODEC = StreamCodec.of(
            (buffer, recipe) -> encode(buffer, recipe),
            buffer -> decode(buffer)
    );

    private static void encode(RegistryFriendlyByteBuf buffer, MeldedToolShapedRecipe recipe) {
        // Layout: group string, category, pattern, result in its own layout, then the notification
        // flag.
        buffer.writeUtf(recipe.meldedGroup());
        CraftingBookCategory.STREAM_CODEC.encode(buffer, recipe.meldedCategory());
        ShapedRecipePattern.STREAM_CODEC.encode(buffer, recipe.meldedPattern());
        MeldedToolRecipeResult.STREAM_CODEC.encode(buffer, recipe.meldedResult());
        buffer.writeBoolean(recipe.meldedShowNotification());
    }

    private static MeldedToolShapedRecipe decode(RegistryFriendlyByteBuf buffer) {
        String group = buffer.readUtf();
        CraftingBookCategory category = CraftingBookCategory.STREAM_CODEC.decode(buffer);
        ShapedRecipePattern pattern = ShapedRecipePattern.STREAM_CODEC.decode(buffer);
        MeldedToolRecipeResult result = MeldedToolRecipeResult.STREAM_CODEC.decode(buffer);
        boolean showNotification = buffer.readBoolean();
        // The constructor calls createPreviewStack again, so the preview is built from the
        // receiving side's registrations rather than sent over the wire.
        return new MeldedToolShapedRecipe(group, category, pattern, result, showNotification);
    }

    @Override
    public MapCodec<MeldedToolShapedRecipe> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, MeldedToolShapedRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}

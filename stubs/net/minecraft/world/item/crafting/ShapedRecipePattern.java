// Stand-in for Minecraft's ShapedRecipePattern: a grid of ingredients read from "key" and "pattern".
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
    private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(
            text -> text.length() == 1 && !text.equals(" ") ? DataResult.success(text.charAt(0))
                    : DataResult.error(() -> "Invalid key entry: '" + text + "' is not a single non-space character"),
            String::valueOf);
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = Data.MAP_CODEC.validate(Data::check)
            .xmap(ShapedRecipePattern::unpack, pattern -> pattern.data().orElseThrow(
                    () -> new IllegalStateException("Cannot encode unpacked shaped recipe")));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (buffer, pattern) -> {
                buffer.writeVarInt(pattern.width);
                buffer.writeVarInt(pattern.height);
                for (Ingredient ingredient : pattern.ingredients) {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient);
                }
            },
            buffer -> {
                int width = buffer.readVarInt();
                int height = buffer.readVarInt();
                NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
                ingredients.replaceAll(ignored -> Ingredient.CONTENTS_STREAM_CODEC.decode(buffer));
                return new ShapedRecipePattern(width, height, ingredients, Optional.empty());
            });

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return of(key, List.of(pattern));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        return unpack(new Data(key, pattern).check().getOrThrow());
    }

    /**
     * Uses the pattern rows exactly as given, so blank rows and columns around the shape stay in
     * the grid; Minecraft first trims such rows and columns, so a two-row pattern with an
     * all-space second row is 1 high there but 2 high here.
     */
    private static ShapedRecipePattern unpack(Data data) {
        int height = data.pattern().size();
        int width = data.pattern().getFirst().length();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++) {
            String row = data.pattern().get(y);
            for (int x = 0; x < width; x++) {
                char symbol = row.charAt(x);
                ingredients.set(x + y * width, symbol == ' ' ? Ingredient.EMPTY : data.key().get(symbol));
            }
        }
        return new ShapedRecipePattern(width, height, ingredients, Optional.of(data));
    }

    /** True if the (positioned) input has this shape, as is or mirrored left-right. */
    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) {
                    return false;
                }
            }
        }
        return true;
    }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        static final MapCodec<Data> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
        ).apply(instance, Data::new));

        /**
         * Accepts a key that defines symbols the pattern never uses, whereas Minecraft rejects
         * such a key with a "Key defines symbols that aren't used in pattern" error.
         */
        DataResult<Data> check() {
            if (pattern.isEmpty() || pattern.size() > 3) {
                return DataResult.error(() -> "Invalid pattern: must have 1 to 3 rows");
            }
            int width = pattern.getFirst().length();
            for (String row : pattern) {
                if (row.isEmpty() || row.length() > 3 || row.length() != width) {
                    return DataResult.error(() -> "Invalid pattern: rows must be 1 to 3 wide and all the same width");
                }
                for (char symbol : row.toCharArray()) {
                    if (symbol != ' ' && !key.containsKey(symbol)) {
                        return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                }
            }
            return DataResult.success(this);
        }
    }
}

// Stand-in for Minecraft's Ingredient: a set of items given by item ids and item tags; tests stacks.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);

    /**
     * The stub tries the item form first, so an object with both "item" and "tag" reads as the
     * item; Minecraft's value codec uses xor and rejects it.
     */
    private static final Codec<Value> VALUE_CODEC = Codec.either(ItemValue.CODEC, TagValue.CODEC).xmap(
            either -> either.map(item -> (Value) item, tag -> (Value) tag),
            value -> value instanceof TagValue tag ? Either.right(tag) : Either.left((ItemValue) value));

    public static final Codec<Ingredient> CODEC = Codec.either(VALUE_CODEC.listOf(), VALUE_CODEC).xmap(
            either -> either.map(Ingredient::fromValues, value -> fromValues(List.of(value))),
            ingredient -> ingredient.values.length == 1
                    ? Either.right(ingredient.values[0])
                    : Either.left(List.of(ingredient.values)));

    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.validate(ingredient -> ingredient.values.length == 0
            ? com.mojang.serialization.DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
            : com.mojang.serialization.DataResult.success(ingredient));

    /** The expanded item stacks (item id and count); tags travel as their items. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buffer, ingredient) -> {
                ItemStack[] stacks = ingredient.getItems();
                buffer.writeVarInt(stacks.length);
                for (ItemStack stack : stacks) {
                    ItemStack.STREAM_CODEC.encode(buffer, stack);
                }
            },
            buffer -> {
                ItemStack[] stacks = new ItemStack[buffer.readVarInt()];
                for (int i = 0; i < stacks.length; i++) {
                    stacks[i] = ItemStack.STREAM_CODEC.decode(buffer);
                }
                return of(stacks);
            });

    private final Value[] values;

    protected Ingredient(Value[] values) {
        this.values = values;
    }

    private static Ingredient fromValues(List<Value> values) {
        return values.isEmpty() ? EMPTY : new Ingredient(values.toArray(new Value[0]));
    }

    public static Ingredient of() {
        return EMPTY;
    }

    public static Ingredient of(ItemLike... items) {
        // The stub keeps an item whose stack is empty. Minecraft builds the stacks first and drops
        // empty ones, as the ItemStack form here does.
        return fromValues(Arrays.stream(items).map(item -> (Value) new ItemValue(new ItemStack(item))).toList());
    }

    public static Ingredient of(ItemStack... stacks) {
        return fromValues(Arrays.stream(stacks).filter(stack -> !stack.isEmpty()).map(stack -> (Value) new ItemValue(stack)).toList());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return fromValues(List.of(new TagValue(tag)));
    }

    public ItemStack[] getItems() {
        // The stub keeps only the first stack of each item. Minecraft's getItems keeps every stack
        // and caches the array.
        Set<Item> seen = new LinkedHashSet<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (Value value : values) {
            for (ItemStack stack : value.getItems()) {
                if (seen.add(stack.getItem())) {
                    stacks.add(stack);
                }
            }
        }
        return stacks.toArray(new ItemStack[0]);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (ItemStack candidate : getItems()) {
            if (stack.is(candidate.getItem())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    public Value[] getValues() {
        return values.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public interface Value {
        List<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        static final Codec<ItemValue> CODEC = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").codec()
                .xmap(item -> new ItemValue(new ItemStack(item)), value -> value.item().getItem());

        @Override
        public List<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ItemValue other && other.item.getItem() == item.getItem() && other.item.getCount() == item.getCount();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode() * 31 + item.getCount();
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        static final Codec<TagValue> CODEC = TagKey.codec(Registries.ITEM).fieldOf("tag").codec()
                .xmap(TagValue::new, TagValue::tag);

        @Override
        public List<ItemStack> getItems() {
            List<ItemStack> stacks = new ArrayList<>();
            BuiltInRegistries.ITEM.getTagOrEmpty(tag).map(Holder::value).forEach(item -> stacks.add(new ItemStack(item)));
            return stacks;
        }
    }
}

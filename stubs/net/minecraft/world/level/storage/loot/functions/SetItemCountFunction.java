// Stand-in for Minecraft's SetItemCountFunction: sets (or adds to) the stack's count, when all its conditions hold.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

public record SetItemCountFunction(List<LootItemCondition> conditions, NumberProvider count, boolean add) implements LootItemFunction {
    /**
     * "add" is required here, while Minecraft's set_count treats a missing "add" as false.
     */
    public static final MapCodec<SetItemCountFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(SetItemCountFunction::conditions),
            NumberProviders.CODEC.fieldOf("count").forGetter(SetItemCountFunction::count),
            Codec.BOOL.fieldOf("add").forGetter(SetItemCountFunction::add)
    ).apply(instance, SetItemCountFunction::new));
    public static final LootItemFunctionType TYPE = Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE,
            "set_count", new LootItemFunctionType(CODEC));

    @Override
    public LootItemFunctionType getType() {
        return TYPE;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        if (conditions.stream().allMatch(condition -> condition.test(context))) {
            stack.setCount((add ? stack.getCount() : 0) + count.getInt(context));
        }
        return stack;
    }

    public static Builder setCount(NumberProvider count) {
        return new Builder(count);
    }

    public static class Builder implements LootItemFunction.Builder {
        private final NumberProvider count;
        private final List<LootItemCondition> conditions = new ArrayList<>();

        Builder(NumberProvider count) {
            this.count = count;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        @Override
        public SetItemCountFunction build() {
            // Always false here, while Minecraft also offers setCount(count, add) to build an
            // adding function.
            return new SetItemCountFunction(conditions, count, false);
        }
    }
}

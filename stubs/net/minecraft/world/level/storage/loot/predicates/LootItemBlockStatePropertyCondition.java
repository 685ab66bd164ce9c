// Stand-in for Minecraft's LootItemBlockStatePropertyCondition: holds when the broken block is the given block with the
// given property values (by their names, as JSON writes them).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemBlockStatePropertyCondition(Block block, Map<String, String> properties) implements LootItemCondition {
    /**
     * Here "properties" is required and matches exact string values only, whereas Minecraft treats
     * it as optional and also accepts min/max ranges.
     */
    public static final MapCodec<LootItemBlockStatePropertyCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(LootItemBlockStatePropertyCondition::block),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).fieldOf("properties").forGetter(LootItemBlockStatePropertyCondition::properties)
    ).apply(instance, LootItemBlockStatePropertyCondition::new));
    public static final LootItemConditionType TYPE = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "block_state_property", new LootItemConditionType(CODEC));

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        BlockState state = context.getBlockState();
        return state != null && state.is(block) && properties.entrySet().stream().allMatch(entry -> {
            Property<?> property = block.getStateDefinition().getProperty(entry.getKey());
            return property != null && property.getValue(entry.getValue()).equals(Optional.of(state.getValues().get(property)));
        });
    }

    public static <T extends Comparable<T>> LootItemCondition.Builder hasBlockStateProperties(Block block, Property<T> property, T value) {
        return () -> new LootItemBlockStatePropertyCondition(block, Map.of(property.getName(), property.getName(value)));
    }
}

// Stand-in for NeoForge's MultiPartBlockStateBuilder: blockstate parts, each a model applied when its conditions hold.
package net.neoforged.neoforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class MultiPartBlockStateBuilder {
    private final Block owner;
    private final List<PartBuilder> parts = new ArrayList<>();

    public MultiPartBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public ConfiguredModel.Builder<PartBuilder> part() {
        return new ConfiguredModel.Builder<>(PartBuilder::new);
    }

    public final class PartBuilder {
        public final ConfiguredModel model;
        public final Map<Property<?>, List<Comparable<?>>> conditions = new LinkedHashMap<>();

        PartBuilder(ConfiguredModel model) {
            this.model = model;
        }

        @SafeVarargs
        public final <T extends Comparable<T>> PartBuilder condition(Property<T> property, T... values) {
            if (!owner.getStateDefinition().getProperties().contains(property)) {
                throw new IllegalArgumentException("Property " + property + " is not valid for the block " + owner);
            }
            conditions.computeIfAbsent(property, p -> new ArrayList<>()).addAll(List.of(values));
            return this;
        }

        public MultiPartBlockStateBuilder end() {
            parts.add(this);
            return MultiPartBlockStateBuilder.this;
        }
    }
}

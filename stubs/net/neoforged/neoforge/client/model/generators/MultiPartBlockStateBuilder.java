// Stand-in for NeoForge's MultiPartBlockStateBuilder: blockstate parts, each a model applied when its conditions hold,
// written as a multipart block state.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    public JsonObject toJson() {
        JsonArray multipart = new JsonArray();
        for (PartBuilder part : parts) {
            JsonObject json = new JsonObject();
            json.add("apply", part.model.toJSON());
            if (!part.conditions.isEmpty()) {
                JsonObject when = new JsonObject();
                part.conditions.forEach((property, values) -> when.addProperty(property.getName(), String.join("|",
                        values.stream().map(value -> BlockStateProvider.valueName(property, value)).toList())));
                json.add("when", when);
            }
            multipart.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("multipart", multipart);
        return json;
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
            // NeoForge rejects an empty value list and a second condition on the same property;
            // this stub accepts both and appends the values.
            conditions.computeIfAbsent(property, p -> new ArrayList<>()).addAll(List.of(values));
            return this;
        }

        public MultiPartBlockStateBuilder end() {
            parts.add(this);
            return MultiPartBlockStateBuilder.this;
        }
    }
}

// Stand-in for Minecraft's LayerDefinition: the named parts of an entity model layer (no cubes), baked into a ModelPart tree.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public final class LayerDefinition {
    private final List<String> rootChildren;

    public LayerDefinition(List<String> rootChildren) {
        this.rootChildren = List.copyOf(rootChildren);
    }

    public ModelPart bakeRoot() {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (String name : rootChildren) {
            children.put(name, new ModelPart(Map.of()));
        }
        return new ModelPart(children);
    }
}

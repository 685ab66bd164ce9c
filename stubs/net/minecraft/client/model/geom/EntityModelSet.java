// Stand-in for Minecraft's EntityModelSet: the model roots known per layer; baking an unknown layer fails as in the game.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class EntityModelSet {
    private final Map<ModelLayerLocation, ModelPart> roots = new HashMap<>();

    public void put(ModelLayerLocation layer, ModelPart root) {
        roots.put(layer, root);
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        ModelPart root = roots.get(layer);
        if (root == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return root;
    }
}

// Stand-in for Minecraft's ChestBoatModel: the boat model plus the chest parts.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class ChestBoatModel extends BoatModel {
    public ChestBoatModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyModel() {
        List<String> parts = new ArrayList<>(LAYER_PARTS);
        parts.addAll(List.of("chest_bottom", "chest_lid", "chest_lock"));
        return new LayerDefinition(parts);
    }

    @Override
    protected List<ModelPart> createPartsBuilder(ModelPart root) {
        List<ModelPart> result = super.createPartsBuilder(root);
        result.add(root.getChild("chest_bottom"));
        result.add(root.getChild("chest_lid"));
        result.add(root.getChild("chest_lock"));
        return result;
    }
}

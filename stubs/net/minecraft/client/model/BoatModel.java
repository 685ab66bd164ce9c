// Stand-in for Minecraft's BoatModel: the boat's hull and paddle parts taken from its baked root.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.vehicle.Boat;

public class BoatModel extends ListModel<Boat> {
    private static final List<String> PART_NAMES = List.of("bottom", "back", "front", "right", "left",
            "left_paddle", "right_paddle");
    static final List<String> LAYER_PARTS = List.of("bottom", "back", "front", "right", "left", "left_paddle",
            "right_paddle", "water_patch");

    private final List<ModelPart> parts;

    public BoatModel(ModelPart root) {
        this.parts = List.copyOf(createPartsBuilder(root));
    }

    public static LayerDefinition createBodyModel() {
        return new LayerDefinition(LAYER_PARTS);
    }

    protected List<ModelPart> createPartsBuilder(ModelPart root) {
        List<ModelPart> result = new ArrayList<>();
        for (String name : PART_NAMES) {
            result.add(root.getChild(name));
        }
        return result;
    }

    /**
     * Does nothing in this stub, while the game's boat model swings both paddles from the boat's
     * paddle state.
     */
    @Override
    public void setupAnim(Boat entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
    }

    @Override
    public List<ModelPart> parts() {
        return parts;
    }
}

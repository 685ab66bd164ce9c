/*
 * Adds rhodonite trim models to vanilla armor item models in two model-event steps.
 * registerAdditionalModels asks for a standalone melded:item/<name>_rhodonite_trim model for each
 * of the 25 listed items. modifyBakingResult then wraps each matching vanilla inventory model in
 * RhodoniteArmorTrimBakedModel. Without the first step, the lookups in the second find nothing and
 * the armor keeps its plain vanilla model.
 */
package jf.crimson.melded.client.model;

import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class RhodoniteArmorTrimModels {
    /**
     * Each name serves both lookups. For example, "iron_helmet" maps to minecraft:iron_helmet in
     * the inventory variant and to melded:item/iron_helmet_rhodonite_trim.
     */
    private static final List<String> ARMOR_MODELS = List.of(
            "leather_helmet",
            "leather_chestplate",
            "leather_leggings",
            "leather_boots",
            "chainmail_helmet",
            "chainmail_chestplate",
            "chainmail_leggings",
            "chainmail_boots",
            "iron_helmet",
            "iron_chestplate",
            "iron_leggings",
            "iron_boots",
            "golden_helmet",
            "golden_chestplate",
            "golden_leggings",
            "golden_boots",
            "diamond_helmet",
            "diamond_chestplate",
            "diamond_leggings",
            "diamond_boots",
            "netherite_helmet",
            "netherite_chestplate",
            "netherite_leggings",
            "netherite_boots",
            "turtle_helmet");

    private RhodoniteArmorTrimModels() {
    }

    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        for (String armorModel : ARMOR_MODELS) {
            event.register(rhodoniteModelLocation(armorModel));
        }
    }

    public static void modifyBakingResult(ModelEvent.ModifyBakingResult event) {
        for (String armorModel : ARMOR_MODELS) {
            ModelResourceLocation rhodoniteLocation = rhodoniteModelLocation(armorModel);
            BakedModel rhodoniteModel = event.getModels().get(rhodoniteLocation);
            // A rhodonite model that is missing or failed to load leaves that armor item
            // unwrapped, and the loop moves on to the next name.
            if (rhodoniteModel == null) {
                continue;
            }

            ModelResourceLocation vanillaLocation = ModelResourceLocation.inventory(
                    ResourceLocation.fromNamespaceAndPath("minecraft", armorModel));
            // computeIfPresent only replaces an existing vanilla entry; it never adds a model that
            // is not already in the map.
            event.getModels().computeIfPresent(
                    vanillaLocation,
                    (location, model) -> new RhodoniteArmorTrimBakedModel(model, rhodoniteModel));
        }
    }

    private static ModelResourceLocation rhodoniteModelLocation(String armorModel) {
        // Registration and lookup both call this method, so both use the same standalone key.
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("melded", "item/" + armorModel + "_rhodonite_trim"));
    }
}

/*
 * Builds a challenge icon from a whitespace-separated definition. The first token is an item id;
 * if that item is a melded tool, the following marker and material pairs set its head, special and
 * handle materials. An unknown or unparseable item id yields the fallback item, and malformed
 * pairs are skipped.
 */
package jf.crimson.melded.challenge.client;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ChallengeIconFactory {
    private ChallengeIconFactory() {
    }

    // Definition format: "<item id> [*head|*special|*handle <material id>]..."
    public static ItemStack create(String definition, Item fallback) {
        if (definition == null || definition.isBlank()) {
            return new ItemStack(fallback);
        }

        String[] tokens = definition.trim().split("\\s+");
        // tryParse returns null for malformed ids instead of throwing.
        ResourceLocation itemId = ResourceLocation.tryParse(tokens[0]);
        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
            return new ItemStack(fallback);
        }

        ItemStack icon = new ItemStack(BuiltInRegistries.ITEM.get(itemId));
        if (icon.isEmpty()) {
            return new ItemStack(fallback);
        }
        // Non-tool items are returned as they are, and any material tokens are ignored.
        if (!MeldedToolType.isTool(icon)) {
            return icon;
        }

        for (int index = 1; index < tokens.length; index++) {
            String marker = tokens[index];
            // Non-marker tokens are skipped one at a time, and a final marker with no material
            // after it is ignored. For tokens "a:t *head a:x junk *handle", the head is set to
            // a:x, junk is skipped, and the trailing *handle does nothing.
            if (!isMaterialMarker(marker) || index + 1 >= tokens.length) {
                continue;
            }

            // Consumes the material token, so it is never read as a marker.
            index++;
            ResourceLocation materialId = ResourceLocation.tryParse(tokens[index]);
            // An unparseable material is skipped, but its token is still consumed.
            if (materialId == null) {
                continue;
            }

            switch (marker) {
                case "*head" -> ModularToolMaterials.setHead(icon, materialId);
                case "*special" -> ModularToolMaterials.setSpecial(icon, materialId);
                case "*handle" -> ModularToolMaterials.setHandle(icon, materialId);
                default -> {
                }
            }
        }

        return icon;
    }

    private static boolean isMaterialMarker(String value) {
        return value.equals("*head") || value.equals("*special") || value.equals("*handle");
    }
}

/*
 * Defines the model layer locations for the mulberry boat and the mulberry chest boat, each in the
 * "melded" namespace with layer name "main". The private constructor prevents instantiation.
 */
package jf.crimson.melded.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public final class ModModelLayers {
    public static final ModelLayerLocation MULBERRY_BOAT = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("melded", "boat/mulberry"), "main"
    );
    public static final ModelLayerLocation MULBERRY_CHEST_BOAT = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("melded", "chest_boat/mulberry"), "main"
    );

    private ModModelLayers() {}
}

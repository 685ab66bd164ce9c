/*
 * Draws Mulberry boats with their own baked model and texture instead of the ones BoatRenderer
 * would choose. The constructor flag picks either the chest or the plain model and texture and
 * fixes them for the instance's lifetime. Every boat drawn by one instance gets the same pair, so
 * the chest and plain variants each need their own renderer.
 */
package jf.crimson.melded.client.renderer.entity;

import com.mojang.datafixers.util.Pair;

import jf.crimson.melded.client.model.ModModelLayers;

import net.minecraft.client.model.BoatModel;
import net.minecraft.client.model.ChestBoatModel;
import net.minecraft.client.model.ListModel;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.vehicle.Boat;

/**
 * Renders the Mulberry boat and chest boat with their own models and textures.
 */
public final class MulberryBoatRenderer extends BoatRenderer {

    /**
     * Both textures live under the "melded" namespace, one for the plain boat and one for the
     * chest boat.
     */
    private static final ResourceLocation BOAT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("melded", "textures/entity/boat/mulberry.png");
    private static final ResourceLocation CHEST_BOAT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("melded", "textures/entity/chest_boat/mulberry.png");
    private final Pair<ResourceLocation, ListModel<Boat>> modelWithLocation;

    public MulberryBoatRenderer(EntityRendererProvider.Context context, boolean chestBoat) {
        super(context, chestBoat);
        // The same chestBoat flag selects both the model layer and, below, the texture, so the two
        // always match.
        final ListModel<Boat> model = chestBoat
                ? new ChestBoatModel(context.bakeLayer(ModModelLayers.MULBERRY_CHEST_BOAT))
                : new BoatModel(context.bakeLayer(ModModelLayers.MULBERRY_BOAT));
        this.modelWithLocation = Pair.of(chestBoat ? CHEST_BOAT_TEXTURE : BOAT_TEXTURE, model);
    }

    @Override
    public Pair<ResourceLocation, ListModel<Boat>> getModelWithLocation(Boat boat) {
        // The boat argument is ignored, so every boat handled by this renderer uses the pair
        // chosen at construction.
        return this.modelWithLocation;
    }
}

// Stand-in for Minecraft's BoatRenderer: texture and model come from getModelWithLocation; vanilla boat models are not held here.
package net.minecraft.client.renderer.entity;

import com.mojang.datafixers.util.Pair;

import net.minecraft.client.model.ListModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.vehicle.Boat;

public class BoatRenderer extends EntityRenderer<Boat> {
    private final boolean chestBoat;

    public BoatRenderer(EntityRendererProvider.Context context, boolean chestBoat) {
        super(context);
        this.chestBoat = chestBoat;
    }

    @Override
    public ResourceLocation getTextureLocation(Boat boat) {
        return getModelWithLocation(boat).getFirst();
    }

    public Pair<ResourceLocation, ListModel<Boat>> getModelWithLocation(Boat boat) {
        // Throws for every boat, unlike Minecraft, which returns the texture and model of the
        // boat's type.
        throw new UnsupportedOperationException("The stand-in host holds no vanilla "
                + (chestBoat ? "chest boat" : "boat") + " models");
    }
}

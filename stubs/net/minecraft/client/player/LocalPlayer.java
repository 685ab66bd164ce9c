// Stand-in for Minecraft's LocalPlayer: the player controlled on this client, with its movement input.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
    }

    // The game also tells the server about the swing; the loopback game mode covers the server side here.
    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
    }
}

// Stand-in for Minecraft's LocalPlayer: the player controlled on this client, with its movement input.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
    }
}

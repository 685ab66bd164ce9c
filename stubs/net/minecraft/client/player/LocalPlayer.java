// Stand-in for Minecraft's LocalPlayer: the player controlled on this client, with its movement input and the
// permission level its server told it.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.InteractionHand;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input = new Input();
    private int permissionLevel;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
    }

    // The game also tells the server about the swing; the loopback game mode covers the server side here.
    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    // Entity events 24 to 28 carry the permission level 0 to 4.
    @Override
    public void handleEntityEvent(byte id) {
        if (id >= 24 && id <= 28) {
            permissionLevel = id - 24;
        } else {
            super.handleEntityEvent(id);
        }
    }

    /** Closing the menu's screen tells the server, then closes the menu here. */
    @Override
    public void closeContainer() {
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().send(new ServerboundContainerClosePacket(containerMenu.containerId));
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}

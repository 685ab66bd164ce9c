// Stand-in for Minecraft's ClientboundEntityEventPacket: an entity's numbered event (e.g. the player's permission level).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundEntityEventPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.getId();
        this.eventId = eventId;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleEntityEvent(this);
    }

    public Entity getEntity(Level level) {
        return level.getEntity(entityId);
    }

    public byte getEventId() {
        return eventId;
    }
}

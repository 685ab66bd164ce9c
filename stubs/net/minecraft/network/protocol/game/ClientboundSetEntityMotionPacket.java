// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: tells clients an entity's motion.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId(), entity.getDeltaMovement());
    }

    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        // The motion is kept exactly as given, while the game's packet clamps each axis to between
        // -3.9 and 3.9 and stores it in steps of 1/8000, so a client there gets a coarser, capped
        // value.
        this.motion = motion;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetEntityMotion(this);
    }

    public int getId() {
        return id;
    }

    public Vec3 getMotion() {
        return motion;
    }
}

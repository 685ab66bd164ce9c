// Stand-in for Minecraft's ClientGamePacketListener: the client side of the game protocol.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet);

    void handleParticleEvent(ClientboundLevelParticlesPacket packet);

    void handleEntityEvent(ClientboundEntityEventPacket packet);

    void handleOpenScreen(ClientboundOpenScreenPacket packet);

    void handleContainerContent(ClientboundContainerSetContentPacket packet);

    void handleContainerSetData(ClientboundContainerSetDataPacket packet);

    void handleContainerClose(ClientboundContainerClosePacket packet);
}

// Stand-in for Minecraft's ClientPacketListener: the local client's end of its connection to the integrated server.
// Vanilla packets from the server are handled here; send() passes packets to the server's listener.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * None of these handlers hands the packet over to the client thread first, as the game's listener
 * does for these packets.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = minecraft.level == null ? null : minecraft.level.getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType()) {
            blockEntity.onDataPacket(connection, packet, minecraft.level.registryAccess());
        }
    }

    @Override
    public void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(packet.getId());
        if (entity != null) {
            entity.setDeltaMovement(packet.getMotion());
        }
    }

    // count 0: one particle moving at maxSpeed times the given vector; otherwise count particles spread by the
    // distances (gaussian), each with a gaussian speed scaled by maxSpeed.
    @Override
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }
        if (packet.getCount() == 0) {
            double speed = packet.getMaxSpeed();
            level.addParticle(packet.getParticle(), packet.isOverrideLimiter(), packet.getX(), packet.getY(), packet.getZ(),
                    speed * packet.getXDist(), speed * packet.getYDist(), speed * packet.getZDist());
            return;
        }
        RandomSource random = level.random;
        for (int i = 0; i < packet.getCount(); i++) {
            level.addParticle(packet.getParticle(), packet.isOverrideLimiter(),
                    packet.getX() + random.nextGaussian() * packet.getXDist(),
                    packet.getY() + random.nextGaussian() * packet.getYDist(),
                    packet.getZ() + random.nextGaussian() * packet.getZDist(),
                    random.nextGaussian() * packet.getMaxSpeed(), random.nextGaussian() * packet.getMaxSpeed(),
                    random.nextGaussian() * packet.getMaxSpeed());
        }
    }

    @Override
    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Entity entity = minecraft.level == null ? null : packet.getEntity(minecraft.level);
        if (entity != null) {
            entity.handleEntityEvent(packet.getEventId());
        }
    }

    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.getType(), minecraft, packet.getContainerId(), packet.getTitle());
    }

    @Override
    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        LocalPlayer player = minecraft.player;
        // While another menu is open, packets for container 0 are dropped here, but the game
        // applies them to the player's inventory menu; the state id is also fixed at 0 instead of
        // being taken from the packet.
        if (player != null && player.containerMenu.containerId == packet.getContainerId()) {
            player.containerMenu.initializeContents(0, packet.getItems(), packet.getCarriedItem());
        }
    }

    @Override
    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player != null && player.containerMenu.containerId == packet.getContainerId()) {
            player.containerMenu.setData(packet.getId(), packet.getValue());
        }
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        if (minecraft.player != null) {
            minecraft.player.clientSideCloseContainer();
        }
    }
}

// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's connection, passing packets on.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    // Moved to the new player object when the player respawns.
    public ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(ServerPlayer player, Connection connection) {
        this.player = player;
        this.connection = connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    // The client end of this connection hands its packets to this listener.
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        // This runs on the calling thread; Minecraft first moves the packet to the server thread.
        player.doCloseContainer();
    }
}

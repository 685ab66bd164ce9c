// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's connection, passing packets on.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(ServerPlayer player, Connection connection) {
        this.player = player;
        this.connection = connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }
}

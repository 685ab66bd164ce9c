// Stand-in for NeoForge's PacketDistributor: sends payloads through the loopback NetworkRegistry.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToServer(payload);
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.sendToServer(other);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Goes through the in-process loopback: unlike NeoForge, only the local client's player
        // receives anything.
        NetworkRegistry.sendToPlayer(player, payload);
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.sendToPlayer(player, other);
        }
    }
}

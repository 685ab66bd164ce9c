/*
 * Carries an empty client-to-server notice that the sending player swung an attack. The server
 * handler turns it into a PlayerAttackSwingEvent posted on the NeoForge event bus, so listeners
 * react to swings without touching the network layer.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.modifier.event.PlayerAttackSwingEvent;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server packet notifying a player attack swing.
 */
public record AttackSwingPacket() implements CustomPacketPayload {

    public static final Type<AttackSwingPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "attack_swing"));

    /**
     * The unit codec writes no bytes and decodes every message to one fixed instance, which works
     * because the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AttackSwingPacket> STREAM_CODEC =
            StreamCodec.unit(new AttackSwingPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AttackSwingPacket packet, IPayloadContext context) {
        // Posting is deferred to the main server thread through enqueueWork because event
        // listeners may touch world state; a context whose player is not a ServerPlayer is dropped
        // without posting anything.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                NeoForge.EVENT_BUS.post(new PlayerAttackSwingEvent(serverPlayer));
            }
        });
    }
}

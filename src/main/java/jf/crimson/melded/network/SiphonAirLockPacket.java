/*
 * Serializes a server-to-client message that marks an entity, identified by UUID, as air-locked
 * until a given tick and reports its new maximum air. The encode and decode methods are private
 * and are reached only through STREAM_CODEC.
 */
package jf.crimson.melded.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-&gt;client: "this entity is air-locked until
 * {@code expiresAt} tick, and their max air is now
 * {@code maximumAir}".
 */
public record SiphonAirLockPacket(
        UUID entityId,
        long expiresAt,
        int maximumAir
) implements CustomPacketPayload {

    public static final Type<SiphonAirLockPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "siphon_air_lock"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SiphonAirLockPacket> STREAM_CODEC =
            StreamCodec.of(SiphonAirLockPacket::encode, SiphonAirLockPacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, SiphonAirLockPacket p) {
        buf.writeUUID(p.entityId());
        // expiresAt is a tick count, so VarLong spends fewer bytes on small values while still
        // allowing the full long range.
        buf.writeVarLong(p.expiresAt());
        buf.writeVarInt(p.maximumAir());
    }

    /**
     * Reads in exactly the order encode writes: UUID, then VarLong, then VarInt.
     */
    private static SiphonAirLockPacket decode(RegistryFriendlyByteBuf buf) {
        return new SiphonAirLockPacket(
                buf.readUUID(),
                buf.readVarLong(),
                buf.readVarInt()
        );
    }
}

/*
 * Signals from the client that the local player attacked with a spear. It holds no data, so one
 * shared INSTANCE stands for every message.
 */
package jf.crimson.melded.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/// Client -> server: the local player attacked with a spear.
public record SpearAttackPacket() implements CustomPacketPayload {
    public static final SpearAttackPacket INSTANCE = new SpearAttackPacket();

    public static final Type<SpearAttackPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "spear_attack"));

    /**
     * The unit codec sends zero bytes and decodes every message to INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpearAttackPacket> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

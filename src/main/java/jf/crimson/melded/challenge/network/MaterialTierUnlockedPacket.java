/*
 * Carries the tab and node ids plus the tool type and tier that the client handler uses to mark
 * progress and show a toast.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent from server to client when the player reaches a new tool material tier.
 */
public record MaterialTierUnlockedPacket(
        ResourceLocation tabId,
        ResourceLocation nodeId,
        MeldedToolType toolType,
        int tier
) implements CustomPacketPayload {
    public static final Type<MaterialTierUnlockedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "material_tier_unlocked")
    );

    /**
     * Wire order is tab id, node id, tool type as its varint sync value, then tier as a varint.
     * The reader must keep this order.
     */
    public static final StreamCodec<FriendlyByteBuf, MaterialTierUnlockedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeResourceLocation(packet.tabId());
                buffer.writeResourceLocation(packet.nodeId());
                buffer.writeVarInt(packet.toolType().syncValue());
                buffer.writeVarInt(packet.tier());
            },
            buffer -> {
                ResourceLocation tabId = buffer.readResourceLocation();
                ResourceLocation nodeId = buffer.readResourceLocation();
                // The tier is read before the null check, so every written byte is consumed even
                // when the sync value is unknown. A null result from fromSyncValue falls back to
                // PICKAXE, and the tier is not range-checked.
                MeldedToolType toolType = MeldedToolType.fromSyncValue(buffer.readVarInt());
                int tier = buffer.readVarInt();
                if (toolType == null) {
                    toolType = MeldedToolType.PICKAXE;
                }
                return new MaterialTierUnlockedPacket(tabId, nodeId, toolType, tier);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

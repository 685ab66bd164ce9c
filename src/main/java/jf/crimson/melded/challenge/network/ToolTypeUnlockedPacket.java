/*
 * Sends a tab id, a node id and a tool type, with the tool type encoded as its integer sync value
 * rather than its name; decoding turns that value back into a tool type.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Tells the client that a challenge node was completed and unlocked a tool type.
 */
public record ToolTypeUnlockedPacket(ResourceLocation tabId, ResourceLocation nodeId, MeldedToolType toolType)
        implements CustomPacketPayload
{
    public static final Type<ToolTypeUnlockedPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "tool_type_unlocked"));

    public static final StreamCodec<FriendlyByteBuf, ToolTypeUnlockedPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) ->
            {
                buffer.writeResourceLocation(packet.tabId());
                buffer.writeResourceLocation(packet.nodeId());
                buffer.writeVarInt(packet.toolType().syncValue());
            },
            buffer ->
            {
                ResourceLocation tabId = buffer.readResourceLocation();
                ResourceLocation nodeId = buffer.readResourceLocation();
                MeldedToolType toolType = MeldedToolType.fromSyncValue(buffer.readVarInt());
                // A sync value that maps to no tool type yields null and is replaced with PICKAXE,
                // so the packet always carries a tool type; an unknown value still decodes as a
                // pickaxe unlock.
                if (toolType == null)
                {
                    toolType = MeldedToolType.PICKAXE;
                }

                return new ToolTypeUnlockedPacket(tabId, nodeId, toolType);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}

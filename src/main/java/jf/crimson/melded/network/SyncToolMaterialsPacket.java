/*
 * Sends the server's tool definitions and material stats to the client as two JSON strings.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/// S2C packet that sends the current tool definitions and material stats.
public record SyncToolMaterialsPacket(String toolDefinitionsJson, String materialsJson) implements CustomPacketPayload {
    public static final Type<SyncToolMaterialsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "sync_tool_materials"));

    public static final StreamCodec<FriendlyByteBuf, SyncToolMaterialsPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // Each string is capped at 1048576 characters on both write and read. A longer
                // JSON makes writeUtf throw instead of sending, so the write and read limits must
                // change together.
                buffer.writeUtf(packet.toolDefinitionsJson(), 1048576);
                buffer.writeUtf(packet.materialsJson(), 1048576);
            },
            buffer -> new SyncToolMaterialsPacket(buffer.readUtf(1048576), buffer.readUtf(1048576))
    );

    /**
     * The no-argument constructor captures whatever the two loaders hold at construction time, so
     * the packet reflects the data as of when it is built, not when it is sent.
     */
    public SyncToolMaterialsPacket() {
        this(ToolDefinitionDataLoader.writeNetwork(), ToolMaterialDataLoader.writeNetwork());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Feeds the two JSON strings from a sync packet into the client-side tool definition and material
 * loaders.
 */
package jf.crimson.melded.network;

import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Applies a {@link SyncToolMaterialsPacket} on the client.
public final class ToolMaterialsClientPayloadHandler {
    private ToolMaterialsClientPayloadHandler() {
    }

    public static void handle(SyncToolMaterialsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Both reads run inside one enqueued task on the client thread, with tool definitions
            // read before materials.
            ToolDefinitionDataLoader.readNetwork(packet.toolDefinitionsJson());
            ToolMaterialDataLoader.readNetwork(packet.materialsJson());
        });
    }
}

// Stand-in for NeoForge's IPayloadContext: what a payload handler gets along with the payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The player on the receiving side: the sender's ServerPlayer on the server, the local player on the client.
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}

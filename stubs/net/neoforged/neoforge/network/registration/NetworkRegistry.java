// Stand-in for NeoForge's NetworkRegistry: the registered payloads, and loopback delivery between the
// integrated server and the local client. Every payload is encoded with its STREAM_CODEC and decoded again
// before the handler registered for the receiving side gets it.
package net.neoforged.neoforge.network.registration;

import com.mojang.logging.LogUtils;
import io.netty.buffer.Unpooled;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.slf4j.Logger;

public final class NetworkRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<Direction, Map<ResourceLocation, Registration<?>>> REGISTRATIONS = new EnumMap<>(Direction.class);

    private static ServerPlayer localServerPlayer;
    private static Supplier<? extends Player> localClientPlayer;

    static {
        for (Direction direction : Direction.values()) {
            REGISTRATIONS.put(direction, new HashMap<>());
        }
    }

    private NetworkRegistry() {
    }

    public enum Direction {
        TO_SERVER,
        TO_CLIENT
    }

    static synchronized <T extends CustomPacketPayload> void register(Direction direction, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<ResourceLocation, Registration<?>> map = REGISTRATIONS.get(direction);
        if (map.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered " + direction);
        }
        map.put(type.id(), new Registration<>(codec, handler));
    }

    public static synchronized boolean isRegistered(Direction direction, CustomPacketPayload.Type<?> type) {
        return REGISTRATIONS.get(direction).containsKey(type.id());
    }

    // Host hook: the local client's connection is up. serverPlayer is its player on the integrated server,
    // clientPlayer supplies its player on the client side.
    public static synchronized void connectLocalPlayer(ServerPlayer serverPlayer, Supplier<? extends Player> clientPlayer) {
        localServerPlayer = serverPlayer;
        localClientPlayer = clientPlayer;
    }

    // Host hook: the local client's server player was replaced (respawn); its connection moves to the new one.
    public static synchronized void moveLocalPlayer(ServerPlayer from, ServerPlayer to) {
        if (localServerPlayer == from) {
            localServerPlayer = to;
        }
    }

    public static synchronized void disconnectLocalPlayer() {
        localServerPlayer = null;
        localClientPlayer = null;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender;
        synchronized (NetworkRegistry.class) {
            sender = localServerPlayer;
        }
        if (sender == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: no local client is connected");
        }
        deliver(Direction.TO_SERVER, payload, sender.registryAccess(), sender);
    }

    public static void sendToPlayer(ServerPlayer target, CustomPacketPayload payload) {
        Player receiver = null;
        synchronized (NetworkRegistry.class) {
            if (target == localServerPlayer && localClientPlayer != null) {
                receiver = localClientPlayer.get();
            }
        }
        // Encoded and decoded even when nobody receives it (a player without a client here).
        deliver(Direction.TO_CLIENT, payload, target.registryAccess(), receiver);
    }

    private static void deliver(Direction direction, CustomPacketPayload payload, RegistryAccess access, Player receiver) {
        Registration<?> registration;
        synchronized (NetworkRegistry.class) {
            registration = REGISTRATIONS.get(direction).get(payload.type().id());
        }
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction);
        }
        registration.roundTrip(payload, access, receiver);
    }

    private record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {

        @SuppressWarnings("unchecked")
        void roundTrip(CustomPacketPayload payload, RegistryAccess access, Player receiver) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
            codec.encode(buffer, (T) payload);
            T decoded = codec.decode(buffer);
            if (buffer.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
            }
            if (receiver != null) {
                // The handler runs at once, inside the send call and on the sender's thread, while
                // NeoForge hands the packet to the connection and the handler runs later on the
                // receiving side.
                handler.handle(decoded, new Context(receiver));
            }
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the current thread, where NeoForge queues it for the
            // receiving side's main thread. A RuntimeException is logged and returned as a failed
            // future instead of being thrown.
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to process a synchronized task of a payload", e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}

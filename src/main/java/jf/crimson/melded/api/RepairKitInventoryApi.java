/*
 * Keeps a static list of providers that each report a player's item handlers. forEachInventory
 * passes the player and the caller's consumer to every registered provider in registration order.
 * The consumer receives each handler together with a Runnable.
 */
package jf.crimson.melded.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.items.IItemHandler;

public final class RepairKitInventoryApi {

    /**
     * Insertion order is kept, and it is the order in which providers are visited.
     */
    private static final List<Provider> PROVIDERS = new ArrayList<>();

    private RepairKitInventoryApi() {
    }

    public static void register(Provider provider) {
        // A null provider is ignored, and a provider already in the list (by equals) is not added
        // a second time.
        if (provider == null || PROVIDERS.contains(provider)) {
            return;
        }
        PROVIDERS.add(provider);
    }

    public static void forEachInventory(ServerPlayer player, BiConsumer<IItemHandler, Runnable> consumer) {
        for (Provider provider : PROVIDERS) {
            provider.forEachInventory(player, consumer);
        }
    }

    @FunctionalInterface
    public interface Provider {

        void forEachInventory(ServerPlayer player, BiConsumer<IItemHandler, Runnable> consumer);
    }
}

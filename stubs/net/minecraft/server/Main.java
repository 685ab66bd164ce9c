// Stand-in for Minecraft's dedicated server Main: loads the mods, starts a server on a world folder, ticks it and runs
// each line of standard input as a console command until "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagManager;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.VillagerTradingManager;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class Main {
    private static final String STOP = "stop";
    private static final long TICK_NANOS = 50_000_000L;

    private Main() {
    }

    public static void main(String[] args) {
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        // The first argument names the world folder; Minecraft's own Main takes named options
        // instead.
        MinecraftServer server = startServer(Path.of(args.length > 0 ? args[0] : "world"));
        System.out.println("Server started; type commands, \"stop\" ends it.");
        runConsole(line -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line),
                () -> server.tickServer(() -> true));
        stopServer(server);
    }

    /** Starts a server on the world folder: levels, data, commands, then ServerStartedEvent. Mods are loaded. */
    public static MinecraftServer startServer(Path worldFolder) {
        MinecraftServer server = new MinecraftServer(worldFolder);
        server.addLevel(new ServerLevel(server, Level.OVERWORLD, 0L));
        server.addLevel(new ServerLevel(server, Level.NETHER, 0L));
        server.addLevel(new ServerLevel(server, Level.END, 0L));
        ModLoader.loadConfigs(server.getWorldPath(LevelResource.ROOT).resolve("serverconfig"));
        VillagerTradingManager.loadTrades();
        loadRegistryData(server, new MultiPackResourceManager("data").withWorldPacks(server.getWorldPath(LevelResource.DATAPACK_DIR)));
        reloadData(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // Only ServerStartedEvent is posted; NeoForge's server also posts ServerAboutToStartEvent
        // and ServerStartingEvent before it.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /**
     * Fills the data-driven registries from the data folders, as the game does before a world starts: damage types,
     * and each data/<ns>/worldgen/configured_feature/<path>.json decoded through ConfiguredFeature.DIRECT_CODEC.
     */
    @SuppressWarnings("unchecked")
    public static void loadRegistryData(MinecraftServer server, ResourceManager resources) {
        loadRegistryFolder(resources, "damage_type", Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC, server);
        String folder = "worldgen/configured_feature";
        WritableRegistry<ConfiguredFeature<?, ?>> features = (WritableRegistry<ConfiguredFeature<?, ?>>) server
                .registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE);
        resources.listResources(folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath().substring(folder.length() + 1, file.getPath().length() - ".json".length());
            try (Reader reader = resource.openAsReader()) {
                ConfiguredFeature<?, ?> feature = ConfiguredFeature.DIRECT_CODEC
                        .parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .getOrThrow(error -> new IllegalStateException("Configured feature " + file + ": " + error));
                features.register(ResourceKey.create(Registries.CONFIGURED_FEATURE,
                        ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path)), feature);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + file, e);
            }
        });
    }

    /** Each data/<ns>/<folder>/<path>.json decoded into the server's registry; ids the game registered itself stay. */
    @SuppressWarnings("unchecked")
    private static <T> void loadRegistryFolder(ResourceManager resources, String folder,
            ResourceKey<? extends Registry<T>> registryKey, Codec<T> codec, MinecraftServer server) {
        WritableRegistry<T> registry = (WritableRegistry<T>) server.registryAccess().registryOrThrow(registryKey);
        resources.listResources(folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath().substring(folder.length() + 1, file.getPath().length() - ".json".length());
            ResourceKey<T> key = ResourceKey.create(registryKey, ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path));
            // An id already registered keeps its entry; in the game a data pack entry with the
            // same id replaces the built-in one.
            if (registry.containsKey(key)) {
                return;
            }
            try (Reader reader = resource.openAsReader()) {
                registry.register(key, codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .getOrThrow(error -> new IllegalStateException(folder + " " + file + ": " + error)));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + file, e);
            }
        });
    }

    /** Runs the reload listeners that the game and the mods add over the data folders on the classpath and the world's data packs. */
    public static void reloadData(MinecraftServer server) {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(server.registryAccess()));
        // The game's tags, recipes, loot tables and NeoForge's loot modifiers load first, then what the mods added.
        List<PreparableReloadListener> listeners = new ArrayList<>(List.of(new TagManager(), server.getRecipeManager(),
                server.reloadableRegistries(), CommonHooks.getLootModifierManager()));
        listeners.add(server.getStructureManager());
        listeners.addAll(event.getListeners());
        runReloadListeners(listeners,
                new MultiPackResourceManager("data").withWorldPacks(server.getWorldPath(LevelResource.DATAPACK_DIR)));
    }

    public static void runReloadListeners(Iterable<? extends PreparableReloadListener> listeners, ResourceManager resources) {
        for (PreparableReloadListener listener : listeners) {
            listener.reload(CompletableFuture::completedFuture, resources, InactiveProfiler.INSTANCE,
                    InactiveProfiler.INSTANCE, Runnable::run, Runnable::run).join();
        }
    }

    /** Stops the server: the players' data is saved with the world, then ServerStoppedEvent. */
    public static void stopServer(MinecraftServer server) {
        server.getPlayerList().saveAll();
        // Levels are not saved and ServerStoppingEvent is not posted before this, unlike the game.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /**
     * The game loop: 20 ticks a second on this thread, running between ticks the lines that standard input brings
     * (read on a second thread), until "stop" or the end of input.
     */
    public static void runConsole(Consumer<String> runner, Runnable tick) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null && !line.trim().equals(STOP); line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException ignored) {
                // The end of input stops the game as "stop" does.
            }
            lines.add(STOP);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long tickEnd = System.nanoTime() + TICK_NANOS;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals(STOP)) {
                    return;
                }
                if (!line.isEmpty()) {
                    runner.accept(line);
                }
            }
            tick.run();
            LockSupport.parkNanos(tickEnd - System.nanoTime());
        }
    }
}

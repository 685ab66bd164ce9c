// Stand-in for Minecraft's client Main: loads the mods for the client, posts the client registration events, loads
// the client resources, starts an integrated server with one local player who has joined (an operator), then reads
// chat lines from standard input: a line starting with "/" runs as that player's command. "stop" ends it.
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PrintingCommandSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.ItemDecoratorHandler;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;
import net.neoforged.neoforge.client.model.geometry.GeometryLoaderManager;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Main {
    /** Where the local player joins: at sea level, as over a default world's surface. */
    private static final Vec3 WORLD_SPAWN = new Vec3(0.5, 64.0, 0.5);
    private static boolean gameStarted;

    private Main() {
    }

    public static void main(String[] args) {
        Minecraft minecraft = startClient(Path.of(args.length > 0 ? args[0] : "world"), "Dev");
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        System.out.println("Joined as " + player.getScoreboardName() + "; type chat or /commands, \"stop\" ends it.");
        net.minecraft.server.Main.runConsole(line -> {
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(createCommandSourceStack(player), line);
            } else {
                System.out.println("<" + player.getScoreboardName() + "> " + line);
            }
        }, () -> {
            // Server and client tick in turn on one thread here, while the game runs the
            // integrated server on its own thread.
            server.tickServer(() -> true);
            minecraft.tick();
        });
        net.minecraft.server.Main.stopServer(server);
    }

    /**
     * Loads the mods and client resources (once, as the game does when it starts), starts the integrated server on the
     * world folder and joins it as the named player.
     */
    public static Minecraft startClient(Path worldFolder, String playerName) {
        if (!gameStarted) {
            startGame();
        }
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = net.minecraft.server.Main.startServer(worldFolder);
        minecraft.setSingleplayerServer(server);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), uuid, playerName);
        serverPlayer.setPos(WORLD_SPAWN);
        server.getPlayerList().op(uuid, 4);

        minecraft.level = new ClientLevel(Level.OVERWORLD);
        minecraft.particleEngine.setLevel(minecraft.level);
        minecraft.player = new LocalPlayer(minecraft, minecraft.level, uuid, playerName);
        minecraft.player.setId(serverPlayer.getId());
        minecraft.player.setPos(WORLD_SPAWN);
        minecraft.level.addFreshEntity(minecraft.player);
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.gameMode.setServerPlayer(serverPlayer);
        // Loopback connection: the server's packets reach the client's listener and the client's the server's.
        Connection toServer = new Connection();
        toServer.setListener(serverPlayer.connection);
        ClientPacketListener clientListener = new ClientPacketListener(minecraft, toServer);
        serverPlayer.connection.getConnection().setListener(clientListener);
        minecraft.setConnection(clientListener);
        NetworkRegistry.connectLocalPlayer(serverPlayer, () -> minecraft.player);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return minecraft;
    }

    /** The game starts: the mods load for the client, then the client registration events and resources. */
    private static void startGame() {
        ModLoader.loadMods(Dist.CLIENT);
        Minecraft minecraft = Minecraft.getInstance();
        ModLoader.postModBusEvent(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        ModLoader.postModBusEvent(new EntityRenderersEvent.RegisterLayerDefinitions());
        ModLoader.postModBusEvent(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postModBusEvent(new RegisterMenuScreensEvent()).getConstructors().forEach(MenuScreens::register);
        RegisterKeyMappingsEvent keyMappings = ModLoader.postModBusEvent(new RegisterKeyMappingsEvent());
        ModLoader.postModBusEvent(new RegisterSpriteSourceTypesEvent(SpriteSources.TYPES));
        GeometryLoaderManager.init();
        ItemDecoratorHandler.init();
        RegisterClientReloadListenersEvent reloadListeners = ModLoader.postModBusEvent(new RegisterClientReloadListenersEvent());

        minecraft.options.keyMappings = Stream.concat(Arrays.stream(minecraft.options.keyMappings),
                keyMappings.getKeyMappings().stream()).toArray(KeyMapping[]::new);
        minecraft.setResourceManager(new MultiPackResourceManager("assets"));
        // Only en_us is loaded here, while the game loads the chosen language over en_us.
        Language.inject(ClientLanguage.loadFrom(minecraft.getResourceManager(), List.of("en_us"), false));
        minecraft.getModelManager().reload(minecraft.getResourceManager());
        minecraft.particleEngine.reload(minecraft.getResourceManager());
        net.minecraft.server.Main.runReloadListeners(reloadListeners.getListeners(), minecraft.getResourceManager());
        gameStarted = true;
    }

    /** The local player's commands: its permission level, feedback printed as chat. */
    public static CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(new PrintingCommandSource(), player.position(), player.serverLevel(),
                player.server.getPlayerList().getPermissionLevel(player.getUUID()), player.server, player);
    }
}

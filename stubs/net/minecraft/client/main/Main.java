// Stand-in for Minecraft's client Main: loads the mods for the client, posts the client registration events, loads
// the client resources, starts an integrated server with one local player who has joined (an operator), then reads
// chat lines from standard input: a line starting with "/" runs as that player's command. "stop" ends it.
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PrintingCommandSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Main {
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
            server.tickServer(() -> true);
            minecraft.tick();
        });
        net.minecraft.server.Main.stopServer(server);
    }

    /** Loads the mods and client resources, starts the integrated server and joins it as the named player. */
    public static Minecraft startClient(Path worldFolder, String playerName) {
        ModLoader.loadMods(Dist.CLIENT);
        ModLoader.postModBusEvent(new RegisterParticleProvidersEvent());
        ModLoader.postModBusEvent(new EntityRenderersEvent.RegisterLayerDefinitions());
        ModLoader.postModBusEvent(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postModBusEvent(new RegisterMenuScreensEvent());
        ModLoader.postModBusEvent(new RegisterKeyMappingsEvent());
        ModLoader.postModBusEvent(new RegisterSpriteSourceTypesEvent());
        ModLoader.postModBusEvent(new ModelEvent.RegisterGeometryLoaders());
        ModLoader.postModBusEvent(new ModelEvent.RegisterAdditional());
        ModLoader.postModBusEvent(new RegisterItemDecorationsEvent());
        RegisterClientReloadListenersEvent reloadListeners = ModLoader.postModBusEvent(new RegisterClientReloadListenersEvent());

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setResourceManager(new MultiPackResourceManager("assets"));
        net.minecraft.server.Main.runReloadListeners(reloadListeners.getListeners(), minecraft.getResourceManager());

        MinecraftServer server = net.minecraft.server.Main.startServer(worldFolder);
        minecraft.setSingleplayerServer(server);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), uuid, playerName);
        server.getPlayerList().op(uuid, 4);

        minecraft.level = new ClientLevel(Level.OVERWORLD);
        minecraft.player = new LocalPlayer(minecraft, minecraft.level, uuid, playerName);
        minecraft.level.addFreshEntity(minecraft.player);
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.gameMode.setServerPlayer(serverPlayer);
        NetworkRegistry.connectLocalPlayer(serverPlayer, () -> minecraft.player);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return minecraft;
    }

    /** The local player's commands: its permission level, feedback printed as chat. */
    public static CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(new PrintingCommandSource(), player.position(), player.serverLevel(),
                player.server.getPlayerList().getPermissionLevel(player.getUUID()), player.server, player);
    }
}

// Stand-in for Minecraft's PlayerList: the players on the server, and their data in the world's playerdata folder.
package net.minecraft.server.players;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public int getPlayerCount() {
        return players.size();
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getScoreboardName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Makes the player an operator with the given permission level (4 is the server default). */
    public void op(UUID id, int level) {
        // Ops are kept in memory only; Minecraft also writes them to ops.json.
        ops.put(id, level);
        sendPlayerPermissionLevel(getPlayer(id));
    }

    public void deop(UUID id) {
        ops.remove(id);
        sendPlayerPermissionLevel(getPlayer(id));
    }

    /** Tells the player's client its permission level (entity events 24 to 28). */
    public void sendPlayerPermissionLevel(ServerPlayer player) {
        if (player != null) {
            int level = Math.min(4, Math.max(0, getPermissionLevel(player.getUUID())));
            // Only the entity event is sent; Minecraft also resends the command tree here.
            player.connection.send(new ClientboundEntityEventPacket(player, (byte) (24 + level)));
        }
    }

    public int getPermissionLevel(UUID id) {
        return ops.getOrDefault(id, 0);
    }

    /** Reads the player's saved data back, adds the player to the list and to its level; the player has logged in. */
    public void placeNewPlayer(ServerPlayer player) {
        Path file = playerDataFile(player);
        try {
            if (Files.exists(file)) {
                player.deserializeAttachments(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        sendPlayerPermissionLevel(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The player's data (its serializable attachments, as NeoForge keeps them) written to the world's playerdata. */
    public void save(ServerPlayer player) {
        Path file = playerDataFile(player);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, player.serializeAttachments().toString());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    private Path playerDataFile(ServerPlayer player) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getStringUUID() + ".json");
    }

    /** The player logs out: PlayerLoggedOutEvent, its data saved, then it leaves the list and its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.remove(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** A new player takes the place of a dead one (keepInventory false) or one leaving the End (true). Its
     * attachments are copied as NeoForge does: after a death only those marked copyOnDeath. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, net.minecraft.world.entity.Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        // The new player stays in the old level and position and gets no respawn packet, unlike
        // Minecraft, which finds the respawn point.
        ServerPlayer respawned = new ServerPlayer(server, player.serverLevel(), player.getUUID(), player.getScoreboardName());
        respawned.setId(player.getId());
        respawned.connection = player.connection;
        respawned.connection.player = respawned;
        player.copyAttachmentsTo(respawned, !keepInventory);
        net.neoforged.neoforge.network.registration.NetworkRegistry.moveLocalPlayer(player, respawned);
        players.add(respawned);
        respawned.serverLevel().addFreshEntity(respawned);
        return respawned;
    }
}

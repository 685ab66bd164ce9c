// Stand-in for Minecraft's EntitySelector: a player name/UUID or one of @p, @a, @s, resolved against a source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    private static final SimpleCommandExceptionType ERROR_NO_PLAYERS =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED =
            new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));

    private final char selectorType;
    @Nullable
    private final String playerName;
    @Nullable
    private final UUID entityUUID;

    /** selectorType is 'p', 'a' or 's' for a selector, 0 for a name or UUID. */
    public EntitySelector(char selectorType, @Nullable String playerName, @Nullable UUID entityUUID) {
        this.selectorType = selectorType;
        this.playerName = playerName;
        this.entityUUID = entityUUID;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (selectorType != 0 && !source.hasPermission(2)) {
            throw ERROR_SELECTORS_NOT_ALLOWED.create();
        }
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = new ArrayList<>();
        // Only @a, @s and @p are resolved here, with no bracketed arguments such as limit,
        // distance or sort. Any other non-zero type char still needs permission level 2, then
        // falls to the name/UUID lookup. Minecraft's selector also resolves @r and filters by
        // those arguments.
        switch (selectorType) {
            case 'a' -> found.addAll(all);
            case 's' -> {
                if (source.getEntity() instanceof ServerPlayer self) {
                    found.add(self);
                }
            }
            case 'p' -> (source.getLevel() == null ? all : source.getLevel().players()).stream()
                    .min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition())))
                    .ifPresent(found::add);
            default -> {
                ServerPlayer player = entityUUID != null ? source.getServer().getPlayerList().getPlayer(entityUUID)
                        : source.getServer().getPlayerList().getPlayerByName(playerName);
                if (player != null) {
                    found.add(player);
                }
            }
        }
        return found;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw ERROR_NO_PLAYERS.create();
        }
        return players.getFirst();
    }
}

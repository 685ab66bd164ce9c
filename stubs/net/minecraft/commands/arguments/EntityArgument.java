// Stand-in for Minecraft's EntityArgument (player forms): a player name, UUID or @p/@a/@s selector.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            // Only @p, @a and @s are accepted, and no bracketed options are read; Minecraft's
            // parser also takes @r, @e and options in brackets.
            if (type != 'p' && type != 'a' && type != 's') {
                reader.setCursor(start);
                throw new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type '@" + type + "'"))
                        .createWithContext(reader);
            }
            // @a is refused outright for a single-player argument; Minecraft refuses only a
            // selector that can match more than one player, so it accepts @a[limit=1].
            if (single && type == 'a') {
                reader.setCursor(start);
                throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
            }
            return new EntitySelector(type, null, null);
        }
        String name = reader.readUnquotedString();
        try {
            return new EntitySelector((char) 0, null, UUID.fromString(name));
        } catch (IllegalArgumentException notUuid) {
            if (name.isEmpty() || name.length() > 16) {
                reader.setCursor(start);
                throw new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID")).createWithContext(reader);
            }
            return new EntitySelector((char) 0, name, null);
        }
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof SharedSuggestionProvider provider)) {
            return Suggestions.empty();
        }
        List<String> candidates = new ArrayList<>(provider.getOnlinePlayerNames());
        if (provider.hasPermission(2)) {
            // Only the selectors this parser accepts are suggested; Minecraft's suggestion list
            // includes its other selector types as well.
            candidates.addAll(single ? List.of("@p", "@s") : List.of("@p", "@a", "@s"));
        }
        return SharedSuggestionProvider.suggest(candidates, builder);
    }
}

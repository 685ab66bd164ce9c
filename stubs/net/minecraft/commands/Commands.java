// Stand-in for Minecraft's Commands: the server's command dispatcher with the game's own /reload, and the
// literal/argument helpers.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands; the mods add theirs on RegisterCommandsEvent. /reload reloads the data packs. */
    public Commands() {
        dispatcher.register(literal("reload").requires(source -> source.hasPermission(2)).executes(context -> {
            // A literal message here; Minecraft's reads the commands.reload.success translation.
            context.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            Main.reloadData(context.getSource().getServer());
            return 0;
        }));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line such as "/melded refresh" (the leading slash is optional). */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(command, source), command);
    }

    /** Executes; a syntax error is reported to the source with where it happened, any other failure generically. */
    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                source.sendFailure(Component.literal((cursor > 10 ? "..." : "")
                        + e.getInput().substring(Math.max(0, cursor - 10)) + "<--[HERE]"));
            }
        } catch (Exception e) {
            LOGGER.debug("Command exception: /{}", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}

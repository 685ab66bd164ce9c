// Stand-in helper of the host: a command source whose feedback is printed to standard output (console and the
// local player's chat both print here).
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;

public final class PrintingCommandSource implements CommandSource {
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
        System.out.flush();
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }
}

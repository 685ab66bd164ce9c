package jf.crimson.melded.modifier.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/**
 * Event carrying the player who swung for an attack.
 */
public final class PlayerAttackSwingEvent extends Event {
    /**
     * The swinging player, fixed at construction. The event carries nothing else.
     */
    private final ServerPlayer player;

    public PlayerAttackSwingEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}

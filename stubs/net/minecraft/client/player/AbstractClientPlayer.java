// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with the game mode it was told.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    protected AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }
}

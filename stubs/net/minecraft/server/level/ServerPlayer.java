// Stand-in for Minecraft's ServerPlayer: a player on the server with a game mode and a recipe book.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.addRecipes(recipes);
    }

    public int resetRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.removeRecipes(recipes);
    }
}

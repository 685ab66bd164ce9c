// Stand-in for Minecraft's ServerPlayer: a player on the server with a game mode and a recipe book.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this, new Connection());
    }

    /** The game mode's block breaking goes on, then the player's own tick. */
    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType gameType) {
        if (!gameMode.changeGameModeForPlayer(gameType)) {
            return false;
        }
        getAbilities().instabuild = gameType == GameType.CREATIVE;
        getAbilities().mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        getAbilities().invulnerable = getAbilities().mayfly;
        getAbilities().mayBuild = gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
        return true;
    }

    @Override
    public boolean hasPermissions(int level) {
        return server.getPlayerList().getPermissionLevel(getUUID()) >= level;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** Opens the provider's menu as this player's current menu. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Critical-hit particles are not drawn here. */
    public void crit(Entity target) {
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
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

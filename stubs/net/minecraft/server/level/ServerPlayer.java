// Stand-in for Minecraft's ServerPlayer: a player on the server with a game mode and a recipe book.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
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
        // The player's own inventory reaches the client as an opened menu does.
        inventoryMenu.setSynchronizer(this::sendMenuState);
    }

    /** The game mode's block breaking goes on, then the player's own tick. */
    @Override
    public void tick() {
        gameMode.tick();
        containerMenu.broadcastChanges();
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
        // The game also sets flying for spectators and sends the new abilities to the client;
        // neither happens here.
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
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        menu.setSynchronizer(this::sendMenuState);
        // The game posts PlayerContainerEvent.Open here; this stub posts nothing.
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    // The menu's slots and data values go to this player's client (a full copy each time; the game sends only changes).
    private void sendMenuState(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
        connection.send(new ClientboundContainerSetContentPacket(menu.containerId, 0, items, carried));
        for (int id = 0; id < data.length; id++) {
            connection.send(new ClientboundContainerSetDataPacket(menu.containerId, id, data[id]));
        }
    }

    /** Closes the menu here and on the player's client. */
    @Override
    public void closeContainer() {
        connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    /** Closes the menu on the server only (the client closed it). */
    public void doCloseContainer() {
        super.closeContainer();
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

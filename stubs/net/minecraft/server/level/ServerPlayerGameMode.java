// Stand-in for Minecraft's ServerPlayerGameMode: a player's game type and block breaking on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private int gameTicks;
    private int lastSentState = -1;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = gameType;
        return true;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public void tick() {
        gameTicks++;
    }

    /** Mining progress after the ticks since startTick (1.0 means broken). */
    private float incrementDestroyProgress(BlockState state, BlockPos pos, int startTick) {
        float progress = state.getDestroyProgress(player, level, pos) * (gameTicks - startTick + 1);
        int stage = (int) (progress * 10.0F);
        if (stage != lastSentState) {
            level.destroyBlockProgress(player.getId(), pos, stage);
            lastSentState = stage;
        }
        return progress;
    }

    /** Removes the block as the player; drops come when the player may harvest it and is not creative. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem();
        boolean removed = level.removeBlock(pos, false);
        if (removed && !isCreative()) {
            ItemStack used = tool.copy();
            tool.mineBlock(level, state, pos, player);
            if (player.hasCorrectToolForDrops(state)) {
                for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, used)) {
                    Block.popResource(level, pos, drop);
                }
            }
        }
        return removed;
    }
}

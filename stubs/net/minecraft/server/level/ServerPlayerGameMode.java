// Stand-in for Minecraft's ServerPlayerGameMode: a player's game type and block breaking on the server.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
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
    private boolean isDestroyingBlock;
    private int destroyProgressStart;
    private BlockPos destroyPos = BlockPos.ZERO;
    private boolean hasDelayedDestroy;
    private BlockPos delayedDestroyPos = BlockPos.ZERO;
    private int delayedTickStart;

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

    /** A mining that the client finished early goes on until the block breaks; otherwise only the stage is sent. */
    public void tick() {
        gameTicks++;
        if (hasDelayedDestroy) {
            BlockState state = level.getBlockState(delayedDestroyPos);
            if (state.isAir()) {
                hasDelayedDestroy = false;
            } else if (incrementDestroyProgress(state, delayedDestroyPos, delayedTickStart) >= 1.0F) {
                hasDelayedDestroy = false;
                destroyBlock(delayedDestroyPos);
            }
        } else if (isDestroyingBlock) {
            BlockState state = level.getBlockState(destroyPos);
            if (state.isAir()) {
                level.destroyBlockProgress(player.getId(), destroyPos, -1);
                lastSentState = -1;
                isDestroyingBlock = false;
            } else {
                incrementDestroyProgress(state, destroyPos, destroyProgressStart);
            }
        }
    }

    /**
     * The player's block-breaking actions, within block interaction range: start (LeftClickBlock first, cancel keeps
     * the block untouched; creative and instant blocks break at once), stop (breaks when the progress is near done, else the breaking goes on in tick) and abort.
     */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face,
            int maxBuildHeight, int sequence) {
        if (!player.canInteractWithBlock(pos, 1.0) || pos.getY() >= maxBuildHeight) {
            return;
        }
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face)).isCanceled()) {
                return;
            }
            if (isCreative()) {
                destroyBlock(pos);
                return;
            }
            destroyProgressStart = gameTicks;
            // The game calls the block's attack before computing progress; this stub skips it.
            BlockState state = level.getBlockState(pos);
            float progress = state.isAir() ? 1.0F : state.getDestroyProgress(player, level, pos);
            if (!state.isAir() && progress >= 1.0F) {
                destroyBlock(pos);
            } else {
                isDestroyingBlock = true;
                destroyPos = pos.immutable();
                lastSentState = (int) (progress * 10.0F);
                level.destroyBlockProgress(player.getId(), pos, lastSentState);
            }
        } else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
            BlockState state = level.getBlockState(pos);
            if (pos.equals(destroyPos) && !state.isAir()) {
                float progress = state.getDestroyProgress(player, level, pos) * (gameTicks - destroyProgressStart + 1);
                if (progress >= 0.7F) {
                    isDestroyingBlock = false;
                    level.destroyBlockProgress(player.getId(), pos, -1);
                    destroyBlock(pos);
                } else if (!hasDelayedDestroy) {
                    isDestroyingBlock = false;
                    hasDelayedDestroy = true;
                    delayedDestroyPos = pos;
                    delayedTickStart = destroyProgressStart;
                }
            }
        } else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
            isDestroyingBlock = false;
            level.destroyBlockProgress(player.getId(), pos, -1);
        }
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

    /**
     * The player uses the stack in the hand on a block: RightClickBlock first (a cancelled event answers with its
     * result), then the block's use when the player is not sneaking with something in hand, then the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult.getDirection()));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Unlike the game, only the main hand reaches the block, the block's useItemOn with the
        // held stack is skipped, and sneaking counts only this hand's stack, not either hand's.
        if (hand == InteractionHand.MAIN_HAND && !(player.isSecondaryUseActive() && !stack.isEmpty())) {
            InteractionResult result = level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }

    /** The player uses the stack in the hand (not on a block): the item's use; a changed stack goes back in the hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No item-cooldown check here; the game passes while the held item cools down.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack || stack.isEmpty()) {
            player.setItemInHand(hand, result.getObject().isEmpty() ? ItemStack.EMPTY : result.getObject());
        }
        return result.getResult();
    }

    /**
     * Breaks the block as the player: the held item's canAttackBlock and BlockEvent.BreakEvent (false or cancel keep
     * it); creative only removes it; otherwise HarvestCheck, the held item's mineBlock, the block's playerWillDestroy (the block-destroy game event), the
     * block removed, then its drops (BlockDropsEvent) if harvestable.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Adventure mode never breaks here; the game lets it break blocks that the held item's
        // can_break predicate allows.
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) {
            return false;
        }
        if (!player.getMainHandItem().getItem().canAttackBlock(state, level, pos, player)
                || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        if (isCreative()) {
            state.getBlock().playerWillDestroy(level, pos, state, player);
            level.removeBlock(pos, false);
            return true;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean canHarvest = state.canHarvestBlock(level, pos, player);
        tool.mineBlock(level, state, pos, player);
        state.getBlock().playerWillDestroy(level, pos, state, player);
        if (level.removeBlock(pos, false) && canHarvest) {
            Block.dropResources(state, level, pos, blockEntity, player, used);
        }
        return true;
    }
}

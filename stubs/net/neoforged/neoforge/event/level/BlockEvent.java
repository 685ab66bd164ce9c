// Stand-in for NeoForge's BlockEvent: base of events about one block in a level, BreakEvent (a player is
// about to break a block; cancel to keep it) and BlockToolModificationEvent (a tool ability is about to change a block).
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.ItemAbility;

public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /** A tool ability (strip, flatten, till, ...) is used on a block: the final state replaces the block's own answer. */
    public static class BlockToolModificationEvent extends BlockEvent {
        /**
         * This stub is not cancellable. In NeoForge, cancelling this event leaves the block
         * unchanged.
         */
        private final ItemAbility itemAbility;
        private BlockState finalState;

        public BlockToolModificationEvent(BlockState originalState, UseOnContext context, ItemAbility itemAbility) {
            super(context.getLevel(), context.getClickedPos(), originalState);
            this.itemAbility = itemAbility;
            this.finalState = originalState;
        }

        public ItemAbility getItemAbility() {
            return itemAbility;
        }

        public BlockState getFinalState() {
            return finalState;
        }

        public void setFinalState(BlockState finalState) {
            this.finalState = finalState;
        }
    }
}

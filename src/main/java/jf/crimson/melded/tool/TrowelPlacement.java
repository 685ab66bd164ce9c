/*
 * Provides block placement helpers for the trowel. They size a line from the tool's mining level,
 * pick where a dragged line starts and which axis it runs along, count how many blocks fit, and
 * place blocks from the BlockItem in a hand. Every placeBlock overload ends in the longest one.
 * That one builds a synthetic click, places the block, charges the stack, optionally forces stair
 * or slab state, and plays sound and particles on the server. Placed positions are recorded per
 * level with an expiry game time in one shared map. isRecent reads that map and drops expired
 * entries when it finds them.
 */
package jf.crimson.melded.tool;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared block placement helpers for the trowel.
 */
public final class TrowelPlacement
{
    /**
     * At the standard 20 ticks per second this is one minute.
     */
    public static final long RECENT_TICKS = 1200L;

    /**
     * A weak key means this map alone does not keep a Level reachable. WeakHashMap is not
     * thread-safe, so every access goes through synchronized (RECENT).
     */
    private static final Map<Level, Map<BlockPos, Long>> RECENT = new WeakHashMap<>();

    private TrowelPlacement()
    {
    }

    public static int getLineLength(ItemStack trowel)
    {
        ToolStats stats = ModularToolStats.get(trowel);
        // Missing stats or a negative mining level count as level 0. For example, level 2 gives 8
        // blocks, and any level above 4 gives 11.
        int level = stats == null ? 0 : Math.max(0, stats.miningLevel());
        return switch (level)
        {
            case 0 -> 4;
            case 1 -> 6;
            case 2 -> 8;
            case 3 -> 9;
            case 4 -> 10;
            default -> 11;
        };
    }

    public static BlockPos getPlacementPos(UseOnContext context)
    {
        BlockPos clicked = context.getClickedPos();
        BlockState clickedState = context.getLevel().getBlockState(clicked);
        // Clicking a replaceable block such as grass places into that block itself; otherwise the
        // line starts in the neighbour on the clicked face.
        return clickedState.canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
    }

    public static BlockPos getPlacementPos(Level level, BlockHitResult hit)
    {
        BlockPos clicked = hit.getBlockPos();
        return level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(hit.getDirection());
    }

    public static Direction getSelectedDirection(BlockPos start, BlockPos current, Player player)
    {
        int dx = current.getX() - start.getX();
        int dy = current.getY() - start.getY();
        int dz = current.getZ() - start.getZ();
        int absX = Math.abs(dx);
        int absY = Math.abs(dy);
        int absZ = Math.abs(dz);

        // A drag that has not left the start block defaults to UP.
        if (absX == 0 && absY == 0 && absZ == 0)
        {
            return Direction.UP;
        }

        var look = player.getLookAngle();
        double horizontalLength = Math.sqrt(look.x * look.x + look.z * look.z);
        // When the player looks almost straight up or down, the horizontal look length is near
        // zero, so both biases are set to 0 instead of dividing by it.
        double lookXBias = horizontalLength > 0.0001 ? Math.abs(look.x) / horizontalLength : 0.0;
        double lookZBias = horizontalLength > 0.0001 ? Math.abs(look.z) / horizontalLength : 0.0;
        double horizontalRun = Math.max(1.0, Math.max(absX, absZ));

        // Looking along Z raises the X score and looking along X raises the Z score, so the axis
        // across the view is favoured. Example: dx = 1, dz = 3, dy = 0 while looking due south
        // gives run 3, scoreX = 1 + 9 = 10 and scoreZ = 3, so the result is EAST.
        double scoreX = absX + lookZBias * (horizontalRun * 3.0);
        double scoreZ = absZ + lookXBias * (horizontalRun * 3.0);
        // A steep gaze multiplies the vertical score by up to 3.
        double scoreY = absY * (1.0 + Math.abs(look.y) * 2.0);

        // The vertical axis wins ties with both horizontal scores, and X wins ties with Z.
        if (absY > 0 && scoreY >= scoreX && scoreY >= scoreZ)
        {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        if (absX > 0 && (absZ == 0 || scoreX >= scoreZ))
        {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        if (absZ > 0)
        {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        // This is reached when only the vertical offset is non-zero but a horizontal look bias
        // outscored it, so the line still runs vertically.
        return dy > 0 ? Direction.UP : Direction.DOWN;
    }

    public static int getSelectedLength(BlockPos start, BlockPos current, Direction direction)
    {
        int distance = switch (direction.getAxis())
        {
            case X -> Math.abs(current.getX() - start.getX());
            case Y -> Math.abs(current.getY() - start.getY());
            case Z -> Math.abs(current.getZ() - start.getZ());
        };
        // The count includes the start block, so an offset of 3 along the axis gives 4. Offsets on
        // the other two axes are ignored.
        return distance + 1;
    }

    public static int getPlaceableLength(Level level, Player player, BlockPos start, Direction direction, int selectedLength, int maxLength)
    {
        // The count is taken from the offhand stack only, whichever hand later places the blocks.
        ItemStack stack = player.getOffhandItem();
        if (!(stack.getItem() instanceof BlockItem))
        {
            return 0;
        }

        // The limit is at least 1 even when either length is zero or negative. Example: selected
        // 7, max 4 and 2 items in survival gives a limit of 4 and 2 available.
        final int limit = Math.max(1, Math.min(selectedLength, maxLength));
        int amountAvailable = player.isCreative() ? limit : Math.min(limit, stack.getCount());
        int placeable = 0;
        for (int i = 0; i < amountAvailable; i++)
        {
            BlockPos pos = start.relative(direction, i);
            if (!level.getBlockState(pos).canBeReplaced())
            {
                // Counting stops at the first position that is not replaceable, even if free
                // positions lie beyond it.
                break;
            }
            placeable++;
        }
        return placeable;
    }

    public static void markLineRecent(Level level, BlockPos start, Direction direction, int length)
    {
        for (int i = 0; i < length; i++)
        {
            markRecent(level, start.relative(direction, i));
        }
    }

    public static int placeLine(Level level, Player player, InteractionHand hand, BlockPos start, Direction direction, int length)
    {
        int placed = 0;
        for (int i = 0; i < length; i++)
        {
            // The hand is checked again on each step because the stack can run out partway through
            // the line.
            if (!(player.getItemInHand(hand).getItem() instanceof BlockItem))
            {
                break;
            }
            BlockPos pos = start.relative(direction, i);
            if (!level.getBlockState(pos).canBeReplaced() || !placeBlock(level, player, hand, pos))
            {
                break;
            }
            // Only positions that were actually placed are marked. The returned count lets callers
            // see a line that stopped early.
            markRecent(level, pos);
            placed++;
        }
        return placed;
    }

    public static boolean placeBlock(Level level, Player player, InteractionHand hand, BlockPos pos)
    {
        // The defaults are an upward face, a centred click and no locked state. The locked stair
        // and slab values are unused because both flags are false.
        return placeBlock(level, player, hand, pos, Direction.UP, false, Direction.NORTH, Half.BOTTOM, false, SlabType.BOTTOM);
    }

    public static boolean placeBlock(Level level, Player player, InteractionHand hand, BlockPos pos, Direction placementFace)
    {
        return placeBlock(level, player, hand, pos, placementFace, Vec3.atCenterOf(pos));
    }

    public static boolean placeBlock(Level level, Player player, InteractionHand hand, BlockPos pos, Direction placementFace, Vec3 clickLocation)
    {
        return placeBlock(level, player, hand, pos, placementFace, clickLocation, false, Direction.NORTH, Half.BOTTOM, false, SlabType.BOTTOM);
    }

    public static boolean placeBlock(
        Level level,
        Player player,
        InteractionHand hand,
        BlockPos pos,
        Direction placementFace,
        boolean hasLockedStairState,
        Direction lockedStairFacing,
        Half lockedStairHalf,
        boolean hasLockedSlabState,
        SlabType lockedSlabType
    )
    {
        return placeBlock(level, player, hand, pos, placementFace, Vec3.atCenterOf(pos), hasLockedStairState, lockedStairFacing, lockedStairHalf, hasLockedSlabState, lockedSlabType);
    }

    public static boolean placeBlock(
        Level level,
        Player player,
        InteractionHand hand,
        BlockPos pos,
        Direction placementFace,
        Vec3 clickLocation,
        boolean hasLockedStairState,
        Direction lockedStairFacing,
        Half lockedStairHalf,
        boolean hasLockedSlabState,
        SlabType lockedSlabType
    )
    {
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof BlockItem blockItem))
        {
            return false;
        }

        // When the block at pos is replaceable, the place context targets pos itself; the
        // placement helpers above check that before calling.
        BlockHitResult hit = new BlockHitResult(clickLocation, placementFace, pos, false);
        UseOnContext useOnContext = new UseOnContext(player, hand, hit);
        BlockPlaceContext placeContext = new BlockPlaceContext(useOnContext);
        int countBefore = stack.getCount();
        var result = blockItem.place(placeContext);
        // A placement that did not consume the action returns false and charges nothing.
        boolean consumed = result.consumesAction();
        if (!consumed)
        {
            return false;
        }

        // If place left the count unchanged, one item is taken here, so in survival the stack
        // always ends at least one lower. Example: with 16 before, place leaving 15 means no extra
        // shrink, and place leaving 16 means the stack shrinks to 15.
        if (!player.isCreative() && stack.getCount() >= countBefore)
        {
            stack.shrink(1);
        }

        BlockState placedState = level.getBlockState(pos);
        if (hasLockedStairState && placedState.getBlock() instanceof StairBlock)
        {
            // Stair facing must be horizontal, so a vertical locked facing is replaced by the
            // player's facing. The shape is reset to straight and then recomputed from the
            // neighbours.
            Direction stairFacing = lockedStairFacing.getAxis() == Direction.Axis.Y ? player.getDirection() : lockedStairFacing;
            placedState = placedState
                .setValue(StairBlock.FACING, stairFacing)
                .setValue(StairBlock.HALF, lockedStairHalf)
                .setValue(StairBlock.SHAPE, StairsShape.STRAIGHT);
            placedState = Block.updateFromNeighbourShapes(placedState, level, pos);
            level.setBlockAndUpdate(pos, placedState);
        }
        // The state is read again because the stair branch may have replaced it.
        placedState = level.getBlockState(pos);
        if (hasLockedSlabState && placedState.getBlock() instanceof SlabBlock)
        {
            // A locked DOUBLE is placed as BOTTOM.
            SlabType slabType = lockedSlabType == SlabType.DOUBLE ? SlabType.BOTTOM : lockedSlabType;
            placedState = placedState.setValue(SlabBlock.TYPE, slabType);
            level.setBlockAndUpdate(pos, placedState);
        }
        // Feedback goes only to the placing player. A sound volume of 1.0 stays 1.0 and a pitch of
        // 1.0 becomes 0.8, followed by 8 block particles at the block centre.
        if (level instanceof ServerLevel serverLevel)
        {
            placedState = level.getBlockState(pos);
            var soundType = placedState.getSoundType(level, pos, player);
            player.playNotifySound(
                soundType.getPlaceSound(),
                SoundSource.BLOCKS,
                (soundType.getVolume() + 1.0F) / 2.0F,
                soundType.getPitch() * 0.8F
            );
            serverLevel.sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, placedState),
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                8,
                0.25,
                0.25,
                0.25,
                0.02
            );
        }

        return true;
    }

    public static void markRecent(Level level, BlockPos pos)
    {
        synchronized (RECENT)
        {
            // The key is made immutable so a mutable position the caller reuses cannot change it
            // after storing. Marking the same position again pushes its expiry forward.
            RECENT.computeIfAbsent(level, ignored -> new ConcurrentHashMap<>())
                .put(pos.immutable(), level.getGameTime() + RECENT_TICKS);
        }
    }

    public static boolean isRecent(Level level, BlockPos pos)
    {
        synchronized (RECENT)
        {
            Map<BlockPos, Long> levelMap = RECENT.get(level);
            if (levelMap == null)
            {
                return false;
            }

            Long expiresAt = levelMap.get(pos);
            if (expiresAt == null)
            {
                return false;
            }

            // The expiry tick itself still counts as recent. For example, a position marked at
            // tick 1000 expires at 2200: it is still recent at 2200, and at 2201 it returns false
            // and its entry is removed.
            if (expiresAt < level.getGameTime())
            {
                levelMap.remove(pos);
                return false;
            }

            return true;
        }
    }
}

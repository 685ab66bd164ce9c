/*
 * Gives the modular trowel its behaviour: mining-speed and harvest rules, swapping a broken block
 * for the off-hand block, and placing lines of blocks over time. Break events and queueLine only
 * enqueue work; the server tick drains the two shared queues, placing blocks through
 * TrowelPlacement and marking them as recent. onBreakSpeed reads those recent marks to mine fresh
 * placements faster. A broken trowel, or one ToolTierAccess reports as locked, gets no effects,
 * and its break speed drops to zero.
 */
package jf.crimson.melded.event;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jf.crimson.melded.item.ModularToolStats;
import jf.crimson.melded.item.ModularTrowelItem;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class TrowelEvents {
    /**
     * Filled by onBlockBreak and emptied on the following server tick, once the broken block has
     * turned to air.
     */
    private static final Queue<PendingReplacement> PENDING_REPLACEMENTS = new ConcurrentLinkedQueue<>();
    /**
     * Each entry is one line in progress; an entry is put back with a new index or cooldown rather
     * than changed in place.
     */
    private static final Queue<PendingLine> PENDING_LINES = new ConcurrentLinkedQueue<>();

    private TrowelEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        ModularTrowelItem.tickSelection(event.getEntity());
    }

    /**
     * Mines at the stat speed, or at 1.0 when the tool has no stats, and 2.5 times faster on
     * blocks TrowelPlacement still marks as recent, e.g. speed 4 becomes 10; with no position,
     * BlockPos.ZERO is checked.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ItemStack trowel = event.getEntity().getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem)) {
            return;
        }
        if (ModularToolDurability.isBroken(trowel) || ToolTierAccess.isLocked(event.getEntity(), trowel)) {
            event.setNewSpeed(0.0F);
            return;
        }
        ToolStats stats = ModularToolStats.get(trowel);
        float normalSpeed = stats == null ? 1.0F : (float) stats.miningSpeed();
        boolean recentlyPlaced = TrowelPlacement.isRecent(event.getEntity().level(), event.getPosition().orElse(BlockPos.ZERO));
        event.setNewSpeed(recentlyPlaced ? normalSpeed * 2.5F : normalSpeed);
    }

    /**
     * Leaves the vanilla result alone when the trowel is unusable or has no stats; otherwise the
     * block is harvestable unless it is in the tag for the tool's mining level.
     */
    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        ItemStack trowel = event.getEntity().getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem)
                || ModularToolDurability.isBroken(trowel)
                || ToolTierAccess.isLocked(event.getEntity(), trowel)) {
            return;
        }
        ToolStats stats = ModularToolStats.get(trowel);
        if (stats == null) {
            return;
        }

        BlockState state = event.getTargetBlock();
        TagKey<Block> incorrectTag = getIncorrectTag(stats.miningLevel());
        event.setCanHarvest(!state.is(incorrectTag));
    }

    private static TagKey<Block> getIncorrectTag(int miningLevel) {
        // Negative levels clamp to wooden and anything above 3 maps to netherite, e.g. level 2
        // checks the iron tag.
        return switch (Math.max(0, miningLevel)) {
            case 0 -> BlockTags.INCORRECT_FOR_WOODEN_TOOL;
            case 1 -> BlockTags.INCORRECT_FOR_STONE_TOOL;
            case 2 -> BlockTags.INCORRECT_FOR_IRON_TOOL;
            case 3 -> BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
            default -> BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
        };
    }

    /**
     * LOWEST priority and the cancel check mean a replacement is queued only for breaks that every
     * other handler let through.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack trowel = player.getMainHandItem();
        if (!(trowel.getItem() instanceof ModularTrowelItem)
                || ModularToolDurability.isBroken(trowel)
                || ToolTierAccess.isLocked(player, trowel)) {
            return;
        }

        BlockPos pos = event.getPos().immutable();
        ItemStack offhand = player.getOffhandItem();
        if (!(offhand.getItem() instanceof BlockItem)) {
            return;
        }
        // Breaking a block of the same kind as the off-hand block queues nothing.
        if (Block.byItem(offhand.getItem()) == event.getState().getBlock()) {
            return;
        }
        // Re-casts the player's view to learn which face and point were aimed at; if the ray does
        // not land on the broken block, the top face and the block centre are used instead.
        Vec3 eyePosition = player.getEyePosition();
        Vec3 hitEnd = eyePosition.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        BlockHitResult hit = player.level().clip(new ClipContext(
                eyePosition,
                hitEnd,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));
        Direction placementFace = hit.getBlockPos().equals(pos) ? hit.getDirection() : Direction.UP;
        Vec3 clickLocation = hit.getBlockPos().equals(pos) ? hit.getLocation() : Vec3.atCenterOf(pos);
        PENDING_REPLACEMENTS.add(new PendingReplacement(
                player,
                pos,
                placementFace,
                clickLocation
        ));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        processReplacements();
        processLines();
    }

    /**
     * The block is still present during the break event, so placement waits for the tick; a
     * position that is no longer air, or a player who has left, drops the entry.
     */
    private static void processReplacements() {
        PendingReplacement replacement;
        while ((replacement = PENDING_REPLACEMENTS.poll()) != null) {
            ServerPlayer player = replacement.player();
            BlockPos pos = replacement.pos();
            if (player.isRemoved() || !player.level().getBlockState(pos).isAir()) {
                continue;
            }
            if (TrowelPlacement.placeBlock(
                    player.level(),
                    player,
                    InteractionHand.OFF_HAND,
                    pos,
                    replacement.placementFace(),
                    replacement.clickLocation()
            )) {
                TrowelPlacement.markRecent(player.level(), pos);
            }
        }
    }

    /**
     * The size is read first so that entries put back during this pass wait for the next tick;
     * without it, a cooling-down entry would be polled again at once and the loop would not end.
     */
    private static void processLines() {
        int lines = PENDING_LINES.size();
        for (int index = 0; index < lines; index++) {
            PendingLine line = PENDING_LINES.poll();
            if (line == null) {
                break;
            }
            ServerPlayer player = line.player();
            // A line whose player is gone, whose trowel broke or whose off hand holds no block
            // item is dropped for good.
            if (player.isRemoved()
                    || ModularToolDurability.isBroken(line.trowel())
                    || !(player.getOffhandItem().getItem() instanceof BlockItem)) {
                continue;
            }
            // A waiting entry is re-queued with one tick less; after a placement the cooldown is
            // 2, so blocks land every third tick, e.g. length 3 places at ticks 0, 3 and 6.
            if (line.cooldown() > 0) {
                PENDING_LINES.add(new PendingLine(
                        player,
                        line.trowel(),
                        line.start(),
                        line.direction(),
                        line.length(),
                        line.nextIndex(),
                        line.cooldown() - 1,
                        line.placementFace(),
                        line.lockStairState(),
                        line.stairFacing(),
                        line.stairHalf(),
                        line.lockSlabState(),
                        line.slabType()
                ));
                continue;
            }
            BlockPos pos = line.start().relative(line.direction(), line.nextIndex());
            // An occupied spot or a failed placement ends the line, because nothing is re-queued
            // on that path.
            if (player.level().getBlockState(pos).canBeReplaced() && TrowelPlacement.placeBlock(
                    player.level(),
                    player,
                    InteractionHand.OFF_HAND,
                    pos,
                    line.placementFace(),
                    line.lockStairState(),
                    line.stairFacing(),
                    line.stairHalf(),
                    line.lockSlabState(),
                    line.slabType()
            )) {
                TrowelPlacement.markRecent(player.level(), pos);
                // Each placed block costs one durability, and the next index is queued only while
                // it stays below length.
                ModularToolDurability.damage(line.trowel(), 1, player);
                int next = line.nextIndex() + 1;
                if (next < line.length()) {
                    PENDING_LINES.add(new PendingLine(
                            player,
                            line.trowel(),
                            line.start(),
                            line.direction(),
                            line.length(),
                            next,
                            2,
                            line.placementFace(),
                            line.lockStairState(),
                            line.stairFacing(),
                            line.stairHalf(),
                            line.lockSlabState(),
                            line.slabType()
                    ));
                }
            }
        }
    }

    /**
     * Starts at index 0 with no cooldown, so the first block is placed on the next server tick;
     * the start is made immutable because it is reused for every later position.
     */
    public static void queueLine(ServerPlayer player, ItemStack trowel, BlockPos start, Direction direction, int length,
                                 Direction placementFace, boolean lockStairState, Direction stairFacing,
                                 Half stairHalf, boolean lockSlabState, SlabType slabType) {
        PENDING_LINES.add(new PendingLine(player, trowel, start.immutable(), direction, length, 0, 0, placementFace,
                lockStairState, stairFacing, stairHalf, lockSlabState, slabType));
    }

    /**
     * Keeps the aimed face and hit point so the delayed placement acts like a real click.
     */
    private record PendingReplacement(ServerPlayer player, BlockPos pos, Direction placementFace,
                                      Vec3 clickLocation) {
    }

    /**
     * Carries the lock flags and the stair and slab values unchanged into every re-queued entry,
     * so each block in a line gets the same shape.
     */
    private record PendingLine(ServerPlayer player, ItemStack trowel, BlockPos start, Direction direction, int length,
                               int nextIndex, int cooldown, Direction placementFace, boolean lockStairState,
                               Direction stairFacing, Half stairHalf, boolean lockSlabState, SlabType slabType) {
    }
}

/*
 * Lets a player place a line of the off-hand block by using the trowel on a block and then
 * releasing. useOn stores a PlacementSession under the player's UUID in either the client map or
 * the server map, depending on the level's side. updatePreviewSelection changes the client copy's
 * direction and length, and releaseUsing sends that line with its stair or slab lock in a
 * TrowelPlaceLinePacket. consumeServerSession removes the server copy and returns its maximum.
 * tickSelection drops a session once the trowel leaves the main hand or the player moves more than
 * 16 blocks from the start.
 */
package jf.crimson.melded.item;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jf.crimson.melded.network.TrowelPlaceLinePacket;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.TrowelPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ModularTrowelItem extends ModularToolItem {
	/**
	 * The use lasts this many ticks, so in normal play it ends when the player releases it, and
	 * releaseUsing is where the line is sent.
	 */
	private static final int USE_DURATION = 72000;
	/**
	 * Squared before it is compared with distanceToSqr, so the limit is 16 blocks from the centre
	 * of the start block.
	 */
	private static final double MAX_SELECTION_DISTANCE = 16.0;

	/**
	 * sessions() picks the map from the level's side, so a client and a server in one process keep
	 * separate sessions per player UUID.
	 */
	private static final Map<UUID, PlacementSession> CLIENT_SESSIONS = new ConcurrentHashMap<>();
	private static final Map<UUID, PlacementSession> SERVER_SESSIONS = new ConcurrentHashMap<>();

	public ModularTrowelItem(Properties properties) {
		super(properties, "item.melded.trowel_name");
	}

	/**
	 * Keeps the session while a trowel is in the main hand and the player is within range.
	 * Otherwise it removes the session and ends any trowel use still running.
	 */
	public static void tickSelection(Player player) {
		Map<UUID, PlacementSession> sessions = sessions(player.level());
		PlacementSession session = sessions.get(player.getUUID());
		if (session == null) {
			return;
		}
		boolean trowelSelected = player.getMainHandItem().getItem() instanceof ModularTrowelItem;
		double maximumDistanceSquared = MAX_SELECTION_DISTANCE * MAX_SELECTION_DISTANCE;
		boolean withinRange = player.distanceToSqr(Vec3.atCenterOf(session.start())) <= maximumDistanceSquared;
		if (trowelSelected && withinRange) {
			return;
		}
		sessions.remove(player.getUUID());
		if (player.isUsingItem() && player.getUseItem().getItem() instanceof ModularTrowelItem) {
			player.stopUsingItem();
		}
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		ItemStack trowel = context.getItemInHand();
		// Without a player, or with a broken or tier-locked trowel, no session is opened.
		if (player == null || ModularToolDurability.isBroken(trowel) || ToolTierAccess.isLocked(player, trowel)) {
			return InteractionResult.PASS;
		}
		ItemStack offhand = player.getOffhandItem();
		if (!(offhand.getItem() instanceof BlockItem blockItem)) {
			return InteractionResult.PASS;
		}
		BlockPos start = TrowelPlacement.getPlacementPos(context);
		int maximum = TrowelPlacement.getLineLength(trowel);
		Direction placementFace = context.getClickedFace();
		// Builds an off-hand use on the clicked block, so the off-hand block gives the state it
		// would take if placed there normally.
		BlockHitResult placementHit = new BlockHitResult(
			context.getClickLocation(),
			context.getClickedFace(),
			context.getClickedPos(),
			false
		);
		BlockPlaceContext placementContext = new BlockPlaceContext(new UseOnContext(
			player,
			InteractionHand.OFF_HAND,
			placementHit
		));
		BlockState placementState = blockItem.getBlock().getStateForPlacement(placementContext);
		// Stair facing and half are taken once from that state, so every block in the line keeps
		// one orientation.
		boolean lockStairState = placementState != null && placementState.getBlock() instanceof StairBlock;
		// NORTH and BOTTOM are placeholders, stored only when the matching lock flag is false.
		Direction stairFacing = lockStairState ? placementState.getValue(StairBlock.FACING) : Direction.NORTH;
		Half stairHalf = lockStairState ? placementState.getValue(StairBlock.HALF) : Half.BOTTOM;
		// A DOUBLE slab state leaves the slab lock off, so only a top or bottom type is carried.
		boolean lockSlabState = placementState != null
			&& placementState.getBlock() instanceof SlabBlock
			&& placementState.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
		SlabType slabType = lockSlabState ? placementState.getValue(SlabBlock.TYPE) : SlabType.BOTTOM;
		// Replaces any earlier session for this player; it starts as direction UP with length 1
		// until the preview updates it.
		sessions(context.getLevel()).put(player.getUUID(), new PlacementSession(
			start,
			maximum,
			Direction.UP,
			1,
			placementFace,
			lockStairState,
			stairFacing,
			stairHalf,
			lockSlabState,
			slabType
		));
		// Starts the long use that ends in releaseUsing.
		player.startUsingItem(context.getHand());
		return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		return USE_DURATION;
	}

	@Override
	public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (level.isClientSide && entity instanceof Player player) {
			// The session is removed whatever follows, so the next use starts fresh.
			PlacementSession session = CLIENT_SESSIONS.remove(player.getUUID());
			boolean trowelSelected = player.getMainHandItem().getItem() instanceof ModularTrowelItem;
			boolean withinRange = session != null
				&& player.distanceToSqr(Vec3.atCenterOf(session.start())) <= MAX_SELECTION_DISTANCE * MAX_SELECTION_DISTANCE;
			// Rechecks hand, range, durability and the off-hand block, since any of them may have
			// changed since useOn.
			if (session != null
				&& trowelSelected
				&& withinRange
				&& !ModularToolDurability.isBroken(stack)
				&& player.getOffhandItem().getItem() instanceof BlockItem
				&& session.length() > 0) {
				// Marks the line on the client before the packet goes to the server.
				TrowelPlacement.markLineRecent(level, session.start(), session.direction(), session.length());
				PacketDistributor.sendToServer(new TrowelPlaceLinePacket(
					session.start(),
					session.direction(),
					session.length(),
					session.placementFace(),
					session.lockStairState(),
					session.stairFacing(),
					session.stairHalf(),
					session.lockSlabState(),
					session.slabType()
				));
			}
		}
		super.releaseUsing(stack, level, entity, timeLeft);
	}

	/**
	 * Does nothing without a client session. The length is clamped to 0..maximum: with maximum 8,
	 * 12 becomes 8 and -3 becomes 0, and a length of 0 stops releaseUsing from sending.
	 */
	public static void updatePreviewSelection(Player player, Direction direction, int length) {
		CLIENT_SESSIONS.computeIfPresent(player.getUUID(), (uuid, session) -> new PlacementSession(
			session.start(),
			session.maximum(),
			direction,
			Math.max(0, Math.min(length, session.maximum())),
			session.placementFace(),
			session.lockStairState(),
			session.stairFacing(),
			session.stairHalf(),
			session.lockSlabState(),
			session.slabType()
		));
	}

	public static BlockPos getPreviewStart(Player player) {
		PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
		return session == null ? null : session.start();
	}

	/**
	 * Returns the session's maximum, not the selected length.
	 */
	public static int getPreviewLength(Player player) {
		PlacementSession session = CLIENT_SESSIONS.get(player.getUUID());
		return session == null ? 0 : session.maximum();
	}

	/**
	 * Each server session is removed on the first call. It returns -1 if there is none, the start
	 * differs, or the player is beyond 16 blocks; otherwise it returns the stored maximum.
	 */
	public static int consumeServerSession(ServerPlayer player, BlockPos start) {
		PlacementSession session = SERVER_SESSIONS.remove(player.getUUID());
		if (session == null
			|| !session.start().equals(start)
			|| player.distanceToSqr(Vec3.atCenterOf(session.start())) > MAX_SELECTION_DISTANCE * MAX_SELECTION_DISTANCE) {
			return -1;
		}
		return session.maximum();
	}

	@Override
	public float getDestroySpeed(ItemStack stack, BlockState state) {
		// The same speed for every block state.
		return 1.0F;
	}

	private static Map<UUID, PlacementSession> sessions(Level level) {
		return level.isClientSide ? CLIENT_SESSIONS : SERVER_SESSIONS;
	}

	/**
	 * Holds the start and the trowel's maximum, the chosen direction and length, the clicked face,
	 * and the locked stair and slab values.
	 */
	private record PlacementSession(
		BlockPos start,
		int maximum,
		Direction direction,
		int length,
		Direction placementFace,
		boolean lockStairState,
		Direction stairFacing,
		Half stairHalf,
		boolean lockSlabState,
		SlabType slabType
	) {
	}
}

/*
 * Changes the motion of primed TNT a player strikes, based on the struck tool's modifier levels,
 * and keeps two of those effects running on later ticks. applySpearModifiers is the public entry
 * point. It returns at once on the client or for dead TNT, and otherwise applies slipping, bouncy,
 * uppercut and takedown in that order, each reading a level clamped to 0..3. Uppercut and takedown
 * therefore act on velocity already changed by knockback. Slipping and bouncy store per-TNT state
 * in two static maps keyed by entity UUID, which onEntityTick advances each server tick. Entries
 * leave on expiry, when the TNT is no longer alive on a tick, or when the server stops.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.BouncyModifier;
import jf.crimson.melded.modifier.impl.SlippingModifier;
import jf.crimson.melded.modifier.impl.TakedownModifier;
import jf.crimson.melded.modifier.impl.UppercutModifier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "melded")
public final class PrimedTntModifierEvents {
	/**
	 * Slipping lasts 100 + 60 × (level − 1) ticks, so 220 at level 3.
	 */
	private static final int SLIPPING_LEVEL_ONE_DURATION = 100;
	private static final int SLIPPING_DURATION_PER_LEVEL = 60;
	/**
	 * Slipping knockback is 0.45 + 0.15 × (level − 1), so 0.75 at level 3.
	 */
	private static final double SLIPPING_LEVEL_ONE_KNOCKBACK = 0.45D;
	private static final double SLIPPING_KNOCKBACK_PER_LEVEL = 0.15D;
	/**
	 * Each grounded tick multiplies the stored horizontal momentum by this factor.
	 */
	private static final double SLIPPING_FRICTION = 0.98D;
	/**
	 * Grounded momentum slower than the minimum is zeroed, and faster than the maximum is scaled
	 * down to it.
	 */
	private static final double SLIPPING_MINIMUM_SPEED = 0.0025D;
	private static final double SLIPPING_MAXIMUM_MOMENTUM = 1.5D;

	private static final double BOUNCY_LEVEL_ONE_KNOCKBACK = 0.75D;
	private static final double BOUNCY_LEVEL_TWO_KNOCKBACK = 1.5D;
	private static final double BOUNCY_LEVEL_THREE_KNOCKBACK = 2.0D;
	/**
	 * Scales the fastest recorded fall into the first bounce's upward speed; later bounces use the
	 * repeated multiplier instead.
	 */
	private static final double BOUNCY_LEVEL_ONE_MULTIPLIER = 0.75D;
	private static final double BOUNCY_LEVEL_TWO_MULTIPLIER = 1.0D;
	private static final double BOUNCY_LEVEL_THREE_MULTIPLIER = 1.2D;
	private static final double REPEATED_BOUNCE_MULTIPLIER = 0.72D;
	private static final double FIRST_HORIZONTAL_MULTIPLIER = 0.65D;
	private static final double REPEATED_HORIZONTAL_MULTIPLIER = 0.7D;
	/**
	 * A bounce weaker than this ends the bouncy effect, and horizontal speeds below the next
	 * constant snap to zero.
	 */
	private static final double MINIMUM_BOUNCE_VELOCITY = 0.15D;
	private static final double MINIMUM_HORIZONTAL_VELOCITY = 0.01D;
	/**
	 * A first bounce needs a fall of at least 0.4 blocks per tick before landing.
	 */
	private static final double MINIMUM_IMPACT_VELOCITY = -0.4D;
	private static final int BOUNCY_DURATION_TICKS = 200;

	private static final double UPPERCUT_LEVEL_ONE = 0.1D;
	private static final double UPPERCUT_LEVEL_TWO = 0.3D;
	private static final double UPPERCUT_LEVEL_THREE = 0.6D;
	private static final double MAXIMUM_UPWARD_VELOCITY = 0.75D;

	/**
	 * Takedown only acts on TNT already falling faster than this.
	 */
	private static final double TAKEDOWN_MINIMUM_FALLING_SPEED = -0.005D;
	private static final double TAKEDOWN_LEVEL_ONE = -0.75D;
	private static final double TAKEDOWN_LEVEL_TWO = -1.0D;
	private static final double TAKEDOWN_LEVEL_THREE = -1.25D;

	/**
	 * Filled by the apply methods and read and rewritten by the tick handlers; static, so one map
	 * serves every level.
	 */
	private static final Map<UUID, SlippingState> SLIPPING_TNT = new HashMap<>();
	private static final Map<UUID, BouncyState> BOUNCY_TNT = new HashMap<>();

	private PrimedTntModifierEvents() {}

	public static void applySpearModifiers(ServerPlayer attacker, ItemStack tool, PrimedTnt tnt) {
		if (tnt.level().isClientSide || !tnt.isAlive()) {
			return;
		}

		applySlipping(attacker, tool, tnt);
		applyBouncy(attacker, tool, tnt);
		applyUppercut(tool, tnt);
		applyTakedown(tool, tnt);
		// Flags the TNT as pushed so the velocity set above takes effect; the tick handlers set
		// the same flags after their own changes.
		tnt.hasImpulse = true;
		tnt.hurtMarked = true;
	}

	private static void applySlipping(ServerPlayer attacker, ItemStack tool, PrimedTnt tnt) {
		int level = getLevel(tool, SlippingModifier.ID);

		if (level <= 0) {
			return;
		}

		// Level 2 gives 0.45 + 0.15 = 0.6.
		double strength = SLIPPING_LEVEL_ONE_KNOCKBACK + SLIPPING_KNOCKBACK_PER_LEVEL * (level - 1);
		applyExtraKnockback(attacker, tnt, strength);

		int duration = SLIPPING_LEVEL_ONE_DURATION + SLIPPING_DURATION_PER_LEVEL * (level - 1);
		Vec3 movement = tnt.getDeltaMovement();
		// Momentum is captured after the knockback, so the slide carries the pushed horizontal
		// speed; a later bouncy knockback does not change it.
		SLIPPING_TNT.put(tnt.getUUID(), new SlippingState(duration, movement.x, movement.z));
	}

	private static void applyBouncy(ServerPlayer attacker, ItemStack tool, PrimedTnt tnt) {
		int level = getLevel(tool, BouncyModifier.ID);

		if (level <= 0) {
			return;
		}

		applyExtraKnockback(attacker, tnt, getBouncyKnockback(level));
		Vec3 movement = tnt.getDeltaMovement();
		// The ground flag starts at the TNT's current state, so TNT hit while resting cannot count
		// that contact as a landing. The fall tracker starts at zero.
		BOUNCY_TNT.put(tnt.getUUID(), new BouncyState(level, tnt.tickCount + BOUNCY_DURATION_TICKS, tnt.onGround(), 0.0D, false, movement.x, movement.z));
	}

	private static void applyUppercut(ItemStack tool, PrimedTnt tnt) {
		int level = getLevel(tool, UppercutModifier.ID);

		if (level <= 0) {
			return;
		}

		Vec3 movement = tnt.getDeltaMovement();
		// A downward y is dropped before adding, then the sum is capped. For y = −0.3 at level 2
		// the result is min(0.75, 0 + 0.3) = 0.3; for y = 0.6 at level 3 it is min(0.75, 1.2) =
		// 0.75.
		double upwardVelocity = Math.min(MAXIMUM_UPWARD_VELOCITY, Math.max(0.0D, movement.y) + getUppercutVelocity(level));
		tnt.setDeltaMovement(movement.x, upwardVelocity, movement.z);
	}

	private static void applyTakedown(ItemStack tool, PrimedTnt tnt) {
		int level = getLevel(tool, TakedownModifier.ID);

		if (level <= 0 || tnt.onGround()) {
			return;
		}

		Vec3 movement = tnt.getDeltaMovement();
		// When uppercut also applied, y is at least 0.1 here, so this returns.
		if (movement.y >= TAKEDOWN_MINIMUM_FALLING_SPEED) {
			return;
		}
		// Math.min never slows a fall. At level 2, y = −1.1 stays −1.1, while y = −0.3 becomes
		// −1.0.
		double fallingVelocity = Math.min(movement.y, getTakedownVelocity(level));
		tnt.setDeltaMovement(movement.x, fallingVelocity, movement.z);
	}

	/**
	 * Pushes horizontally away from the attacker with the given strength, as a unit direction
	 * times strength.
	 */
	private static void applyExtraKnockback(ServerPlayer attacker, PrimedTnt tnt, double strength) {
		double directionX = tnt.getX() - attacker.getX();
		double directionZ = tnt.getZ() - attacker.getZ();
		double lengthSquared = directionX * directionX + directionZ * directionZ;

		// Attacker and TNT share a position: push along the attacker's look direction instead
		if (lengthSquared < 1.0E-6D) {
			Vec3 look = attacker.getLookAngle();
			directionX = look.x;
			directionZ = look.z;
			lengthSquared = directionX * directionX + directionZ * directionZ;
		}

		// A look straight up or down also has no horizontal length, so no push is applied.
		if (lengthSquared < 1.0E-6D) {
			return;
		}

		double inverseLength = 1.0D / Math.sqrt(lengthSquared);
		directionX *= inverseLength;
		directionZ *= inverseLength;

		// Existing horizontal speed is halved before the push is added. Lift is given only on the
		// ground: half the y plus strength, capped at 0.4, so y = 0 with strength 0.6 gives 0.4.
		Vec3 movement = tnt.getDeltaMovement();
		tnt.setDeltaMovement(
				movement.x / 2.0D + directionX * strength,
				tnt.onGround() ? Math.min(0.4D, movement.y / 2.0D + strength) : movement.y,
				movement.z / 2.0D + directionZ * strength
		);
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		// The maps are only filled on the server, so client ticks are skipped.
		if (!(event.getEntity() instanceof PrimedTnt tnt) || tnt.level().isClientSide) {
			return;
		}

		if (!tnt.isAlive()) {
			clearTnt(tnt.getUUID());
			return;
		}

		tickSlipping(tnt);
		tickBouncy(tnt);
	}

	private static void tickSlipping(PrimedTnt tnt) {
		UUID id = tnt.getUUID();
		SlippingState state = SLIPPING_TNT.get(id);

		if (state == null) {
			return;
		}

		// Decrementing first means a stored 100 gives 99 updating ticks before removal.
		int ticksRemaining = state.ticksRemaining() - 1;

		if (ticksRemaining <= 0) {
			SLIPPING_TNT.remove(id);
			return;
		}

		double momentumX = state.momentumX();
		double momentumZ = state.momentumZ();

		// Momentum is applied only while grounded; in the air it is kept unchanged and normal
		// physics moves the TNT.
		if (tnt.onGround()) {
			momentumX *= SLIPPING_FRICTION;
			momentumZ *= SLIPPING_FRICTION;

			// Speed is measured after friction. A momentum of 0.6 needs about 271 grounded ticks
			// to fall below the minimum, more than level 3's 219, so duration usually ends the
			// slide first.
			double speed = Math.sqrt(momentumX * momentumX + momentumZ * momentumZ);

			if (speed > SLIPPING_MAXIMUM_MOMENTUM) {
				double scale = SLIPPING_MAXIMUM_MOMENTUM / speed;
				momentumX *= scale;
				momentumZ *= scale;
			}

			if (speed < SLIPPING_MINIMUM_SPEED) {
				momentumX = 0.0D;
				momentumZ = 0.0D;
			}

			Vec3 movement = tnt.getDeltaMovement();
			// Replaces the horizontal velocity on every grounded tick and keeps the current
			// vertical velocity.
			tnt.setDeltaMovement(momentumX, movement.y, momentumZ);
			tnt.hasImpulse = true;
			tnt.hurtMarked = true;
		}

		SLIPPING_TNT.put(id, new SlippingState(ticksRemaining, momentumX, momentumZ));
	}

	private static void tickBouncy(PrimedTnt tnt) {
		UUID id = tnt.getUUID();
		BouncyState state = BOUNCY_TNT.get(id);

		if (state == null) {
			return;
		}

		// Strictly greater, so the effect is still live on the tick exactly 200 after the hit.
		if (tnt.tickCount > state.expirationTick()) {
			BOUNCY_TNT.remove(id);
			return;
		}

		Vec3 movement = tnt.getDeltaMovement();
		double fastestDownwardVelocity = state.fastestDownwardVelocity();

		// Records the most negative airborne y, which is used as the impact speed on landing.
		if (!tnt.onGround() && movement.y < 0.0D) {
			fastestDownwardVelocity = Math.min(fastestDownwardVelocity, movement.y);
		}

		// A bounce happens only on the landing tick, meaning not grounded last tick but grounded
		// now. It also needs an earlier bounce or a fall reaching −0.4. Otherwise the state is
		// kept with the updated ground flag and fall record.
		if (state.wasOnGround() || !tnt.onGround() || !(state.hasBounced() || fastestDownwardVelocity <= MINIMUM_IMPACT_VELOCITY)) {
			BOUNCY_TNT.put(id, new BouncyState(
					state.level(),
					state.expirationTick(),
					tnt.onGround(),
					fastestDownwardVelocity,
					state.hasBounced(),
					state.horizontalVelocityX(),
					state.horizontalVelocityZ()
			));
			return;
		}

		double verticalMultiplier = state.hasBounced()
				? REPEATED_BOUNCE_MULTIPLIER
				: getBouncyMultiplier(state.level());

		double horizontalMultiplier = state.hasBounced()
				? REPEATED_HORIZONTAL_MULTIPLIER
				: FIRST_HORIZONTAL_MULTIPLIER;

		// At level 2, a first landing after falling at −0.8 bounces up at 0.8, and a horizontal
		// 0.5 becomes 0.325. The same fall on a repeat bounce gives 0.576.
		double bounceVelocity = -fastestDownwardVelocity * verticalMultiplier;
		double bounceX = state.horizontalVelocityX() * horizontalMultiplier;
		double bounceZ = state.horizontalVelocityZ() * horizontalMultiplier;

		// A repeat bounce after a −0.2 fall gives 0.144, so the effect ends here.
		if (bounceVelocity < MINIMUM_BOUNCE_VELOCITY) {
			BOUNCY_TNT.remove(id);
			return;
		}

		if (Math.abs(bounceX) < MINIMUM_HORIZONTAL_VELOCITY) {
			bounceX = 0.0D;
		}

		if (Math.abs(bounceZ) < MINIMUM_HORIZONTAL_VELOCITY) {
			bounceZ = 0.0D;
		}

		tnt.setDeltaMovement(bounceX, bounceVelocity, bounceZ);
		tnt.hasImpulse = true;
		tnt.hurtMarked = true;
		// A null player makes the sound audible to everyone nearby, and pitch varies from 0.9 to
		// 1.1.
		tnt.level().playSound(
				null,
				tnt.getX(),
				tnt.getY(),
				tnt.getZ(),
				SoundEvents.SLIME_BLOCK_FALL,
				SoundSource.BLOCKS,
				1.0F,
				0.9F + tnt.getRandom().nextFloat() * 0.2F
		);

		// Stored as grounded with the fall record reset, so the same contact cannot bounce twice.
		// The reduced horizontal speed feeds the next bounce.
		BOUNCY_TNT.put(id, new BouncyState(
				state.level(),
				state.expirationTick(),
				true,
				0.0D,
				true,
				bounceX,
				bounceZ
		));
	}

	private static void clearTnt(UUID id) {
		SLIPPING_TNT.remove(id);
		BOUNCY_TNT.remove(id);
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Clears all entries so state from one server run does not carry into the next in the same
		// process.
		SLIPPING_TNT.clear();
		BOUNCY_TNT.clear();
	}

	/**
	 * Clamps the stored level to 0..3 so the switch helpers below only see handled levels.
	 */
	private static int getLevel(ItemStack tool, ResourceLocation modifier) {
		return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(tool, modifier)));
	}

	private static double getBouncyKnockback(int level) {
		return switch (level) {
			case 1 -> BOUNCY_LEVEL_ONE_KNOCKBACK;
			case 2 -> BOUNCY_LEVEL_TWO_KNOCKBACK;
			case 3 -> BOUNCY_LEVEL_THREE_KNOCKBACK;
			default -> 0.0D;
		};
	}

	private static double getBouncyMultiplier(int level) {
		return switch (level) {
			case 1 -> BOUNCY_LEVEL_ONE_MULTIPLIER;
			case 2 -> BOUNCY_LEVEL_TWO_MULTIPLIER;
			case 3 -> BOUNCY_LEVEL_THREE_MULTIPLIER;
			default -> 0.0D;
		};
	}

	private static double getUppercutVelocity(int level) {
		return switch (level) {
			case 1 -> UPPERCUT_LEVEL_ONE;
			case 2 -> UPPERCUT_LEVEL_TWO;
			case 3 -> UPPERCUT_LEVEL_THREE;
			default -> 0.0D;
		};
	}

	private static double getTakedownVelocity(int level) {
		return switch (level) {
			case 1 -> TAKEDOWN_LEVEL_ONE;
			case 2 -> TAKEDOWN_LEVEL_TWO;
			case 3 -> TAKEDOWN_LEVEL_THREE;
			default -> 0.0D;
		};
	}

	private record SlippingState(int ticksRemaining, double momentumX, double momentumZ) {}

	/**
	 * Tracks the level, the last tick the effect is active, the previous tick's ground flag, the
	 * fastest fall since the last reset, whether a bounce has happened, and the horizontal
	 * velocity carried into bounces.
	 */
	private record BouncyState(
			int level,
			int expirationTick,
			boolean wasOnGround,
			double fastestDownwardVelocity,
			boolean hasBounced,
			double horizontalVelocityX,
			double horizontalVelocityZ
	) {}
}

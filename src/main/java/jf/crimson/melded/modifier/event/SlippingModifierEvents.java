/*
 * Applies a timed slipping effect to living entities that take melee damage from a main-hand tool
 * with the slipping modifier, and keeps it running from the server tick. A qualifying hit first
 * knocks the target back and then registers it. Server players go into a countdown map and are
 * sent a packet with the duration. Other entities get a record holding their dimension, ticks left
 * and horizontal momentum. Each server tick counts players down first and then walks the
 * non-player records, blending the entity's movement input into its stored momentum and writing
 * that back as its velocity. Both paths share the last-position map used to space the shard trail,
 * and every map is cleared when the server stops.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.SlippingModifierData;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SlippingModifier;
import jf.crimson.melded.network.SlippingPlayerPacket;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class SlippingModifierEvents {
    /**
     * Durations are in server ticks at 20 per second, so level 1 lasts 100 ticks and each extra
     * level adds 60, giving 220 ticks at level 3.
     */
    private static final int LEVEL_ONE_DURATION = 5 * 20;
    private static final int DURATION_PER_EXTRA_LEVEL = 3 * 20;
    /**
     * Knockback strength is 0.45 at level 1, 0.60 at level 2 and 0.75 at level 3.
     */
    private static final double LEVEL_ONE_KNOCKBACK = 0.45D;
    private static final double KNOCKBACK_PER_EXTRA_LEVEL = 0.15D;
    /**
     * When both the momentum and the desired velocity are below this speed, momentum is snapped to
     * zero so a slide ends instead of decaying forever.
     */
    private static final double MINIMUM_SPEED = 0.0025D;
    private static final double GROUND_FRICTION = 0.98D;
    /**
     * This is the largest change of momentum toward the desired velocity in one tick, so steering
     * while slipping is slow.
     */
    private static final double MAXIMUM_ACCELERATION = 0.018D;
    /**
     * MAXIMUM_MOMENTUM caps stored non-player momentum, and MAXIMUM_PLAYER_SYNC_SPEED caps motion
     * set through applyPlayerMotion.
     */
    private static final double MAXIMUM_MOMENTUM = 1.5D;
    private static final double MAXIMUM_PLAYER_SYNC_SPEED = 1.5D;

    /**
     * Holds records for non-player entities keyed by UUID; a player's UUID is removed from here
     * whenever it is put into ACTIVE_PLAYERS.
     */
    private static final Map<UUID, SlippingModifierData> ACTIVE = new HashMap<>();
    private static final Map<UUID, Integer> ACTIVE_PLAYERS = new HashMap<>();
    /**
     * Holds the position at the last trail check for both paths, and is cleared for an entity
     * whenever it leaves either map.
     */
    private static final Map<UUID, Vec3> LAST_SHARD_POSITION = new HashMap<>();

    private SlippingModifierEvents() { }

    /**
     * Registers or refreshes the effect without knockback, on the server only. The level is
     * clamped to 0..3, so level 5 acts as 3, and 0 or a negative level does nothing.
     */
    public static void applyToTarget(LivingEntity target, int modifierLevel) {
        if (target.level().isClientSide) {
            return;
        }

        int clamped = Math.min(3, Math.max(0, modifierLevel));
        if (clamped <= 0) {
            return;
        }

        int duration = LEVEL_ONE_DURATION + DURATION_PER_EXTRA_LEVEL * (clamped - 1);
        UUID targetId = target.getUUID();
        // The current velocity becomes the starting momentum, so an entity that is already moving
        // keeps sliding at that speed.
        Vec3 initialMomentum = horizontal(target.getDeltaMovement());
        if (target instanceof ServerPlayer serverPlayer) {
            // This is read before the merge so the packet can tell the client whether the hit
            // refreshes a slip that is already running.
            boolean alreadyActive = ACTIVE_PLAYERS.containsKey(targetId);
            ACTIVE.remove(targetId);
            // Merging with max keeps the longer time, so a player with 150 ticks left who is hit
            // at level 1 (100 ticks) keeps 150.
            ACTIVE_PLAYERS.merge(targetId, duration, Math::max);
            // putIfAbsent keeps the trail reference point of a slip that is already running.
            LAST_SHARD_POSITION.putIfAbsent(targetId, serverPlayer.position());
            PacketDistributor.sendToPlayer(
                    serverPlayer,
                    new SlippingPlayerPacket(duration, alreadyActive)
            );
            return;
        }

        ResourceKey<Level> dimension = target.level().dimension();
        // A new record is made when none exists or when the entity has changed dimension.
        // Otherwise the longer remaining time is kept and the momentum is replaced with the
        // current velocity.
        ACTIVE.compute(targetId, (id, existing) -> {
            if (existing == null || existing.dimension() != dimension) {
                return new SlippingModifierData(dimension, duration, initialMomentum);
            }

            return new SlippingModifierData(
                    dimension,
                    Math.max(existing.ticksRemaining(), duration),
                    initialMomentum
            );
        });
    }

    /**
     * Pushes the target away from the attacker with level-scaled strength and then registers the
     * slip.
     */
    public static void applyToTarget(LivingEntity target, LivingEntity attacker, int modifierLevel) {
        if (target.level().isClientSide) {
            return;
        }

        int clamped = Math.min(3, Math.max(0, modifierLevel));
        if (clamped <= 0) {
            return;
        }

        double strength = LEVEL_ONE_KNOCKBACK + KNOCKBACK_PER_EXTRA_LEVEL * (clamped - 1);
        // This vector points from the target toward the attacker, and knockback pushes the target
        // the opposite way.
        double xDirection = attacker.getX() - target.getX();
        double zDirection = attacker.getZ() - target.getZ();
        // When the two stand almost on the same spot (squared horizontal distance under 1e-6), the
        // attacker's facing is used instead, so the target is pushed the way the attacker looks.
        if (xDirection * xDirection + zDirection * zDirection < 1.0E-6D) {
            double yaw = Math.toRadians(attacker.getYRot());
            xDirection = Math.sin(yaw);
            zDirection = -Math.cos(yaw);
        }

        target.knockback(strength, xDirection, zDirection);
        target.hasImpulse = true;
        // Setting hurtMarked and sending the motion packet pushes the new velocity to that
        // player's client right away.
        if (target instanceof ServerPlayer serverPlayer) {
            serverPlayer.hurtMarked = true;
            serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
        }

        // Registration runs after the knockback, so the starting momentum read from
        // getDeltaMovement already includes the push.
        applyToTarget(target, clamped);
    }

    @SubscribeEvent
    public static void onLivingDamaged(LivingDamageEvent.Post event) {
        // Hits that dealt no damage, and damage raised while UnwieldyModifierEvents applies its
        // self-hit, are ignored.
        if (event.getNewDamage() <= 0.0F || UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        Entity directEntity = event.getSource().getDirectEntity();
        // The direct entity must be the attacker itself, so projectiles and other indirect damage
        // never trigger the effect.
        if (!(sourceEntity instanceof LivingEntity attacker) || directEntity != attacker) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == attacker || target.level().isClientSide) {
            return;
        }

        int modifierLevel = ToolModifierLevels.getLevel(attacker.getMainHandItem(), SlippingModifier.ID);
        modifierLevel = Math.min(3, Math.max(0, modifierLevel));
        if (modifierLevel <= 0) {
            return;
        }

        applyToTarget(target, attacker, modifierLevel);
    }

    /**
     * Players are counted down before the non-player records are processed.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        tickSlippingPlayers(server);
        Iterator<Map.Entry<UUID, SlippingModifierData>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SlippingModifierData> entry = iterator.next();
            UUID entityId = entry.getKey();
            SlippingModifierData data = entry.getValue();
            // A record whose dimension has no loaded level, or whose entity is not found there, is
            // dropped together with its trail position.
            ServerLevel level = server.getLevel(data.dimension());
            if (level == null) {
                iterator.remove();
                LAST_SHARD_POSITION.remove(entityId);
                continue;
            }

            Entity rawEntity = level.getEntity(entityId);
            if (!(rawEntity instanceof LivingEntity living)) {
                iterator.remove();
                LAST_SHARD_POSITION.remove(entityId);
                continue;
            }
            // Server players are handled by tickSlippingPlayers and applyPlayerMotion.
            if (living instanceof ServerPlayer || !living.isAlive() || data.ticksRemaining() <= 0) {
                iterator.remove();
                LAST_SHARD_POSITION.remove(entityId);
                continue;
            }

            // The countdown still runs on ticks when applySlipping changes nothing, such as while
            // the entity is airborne or swimming.
            SlippingModifierData updated = applySlipping(living, data);
            spawnSlippingTrail(living);

            // The count drops after the motion is applied, so a fresh 100-tick record is applied
            // on 100 ticks before it is removed.
            int ticksRemaining = updated.ticksRemaining() - 1;
            if (ticksRemaining <= 0) {
                iterator.remove();
                LAST_SHARD_POSITION.remove(entityId);
            } else {
                entry.setValue(new SlippingModifierData(updated.dimension(), ticksRemaining, updated.momentum()));
            }
        }
    }

    /**
     * Returns the record unchanged while the entity is mounted, gliding, in water or lava, or off
     * the ground, so the saved momentum resumes on landing.
     */
    private static SlippingModifierData applySlipping(LivingEntity entity, SlippingModifierData data) {
        if (entity.isPassenger() || entity.isFallFlying() || entity.isInWater() || entity.isInLava() || !entity.onGround()) {
            return data;
        }

        Vec3 momentum = data.momentum();
        Vec3 desiredVelocity = getDesiredVelocity(entity);
        // Example: momentum (0.3, 0, 0) and desired (0, 0, 0.1) give a delta of length about
        // 0.316. That delta is scaled down to (-0.0171, 0, 0.0057), giving (0.2829, 0, 0.0057)
        // before friction.
        if (desiredVelocity.horizontalDistanceSqr() > 1.0E-8D) {
            Vec3 delta = desiredVelocity.subtract(momentum);
            double deltaLength = delta.horizontalDistance();
            if (deltaLength > MAXIMUM_ACCELERATION) {
                delta = delta.scale(MAXIMUM_ACCELERATION / deltaLength);
            }
            momentum = momentum.add(delta);
        }
        // With no input, friction alone takes 0.3 down past 0.0025 in about 237 ticks, which is
        // longer than the 220-tick maximum duration.
        momentum = momentum.scale(GROUND_FRICTION);
        momentum = clampHorizontal(momentum, MAXIMUM_MOMENTUM);
        if (momentum.horizontalDistance() < MINIMUM_SPEED && desiredVelocity.horizontalDistance() < MINIMUM_SPEED) {
            momentum = Vec3.ZERO;
        }

        // The vertical component is kept, so gravity and jumping still work as normal.
        Vec3 movement = entity.getDeltaMovement();
        entity.setDeltaMovement(momentum.x, movement.y, momentum.z);
        entity.hasImpulse = true;

        // The tick count is left unchanged here; onServerTick decrements it.
        return new SlippingModifierData(data.dimension(), data.ticksRemaining(), momentum);
    }

    /**
     * Sets a slipping player's horizontal velocity only while that player has a countdown, is
     * alive, is not a spectator, is on the ground, and is not riding, gliding or in water or lava.
     * Non-finite values are ignored. The magnitude is capped at 1.5 with the direction kept, so
     * (3, 0, 4) becomes (0.9, 0, 1.2).
     */
    public static void applyPlayerMotion(ServerPlayer player, double motionX, double motionZ) {
        if (!ACTIVE_PLAYERS.containsKey(player.getUUID())) {
            return;
        }

        if (!player.isAlive()
                || player.isSpectator()
                || player.isPassenger()
                || player.isFallFlying()
                || player.isInWater()
                || player.isInLava()
                || !player.onGround()
                || !Double.isFinite(motionX)
                || !Double.isFinite(motionZ)) {
            return;
        }

        Vec3 horizontal = clampHorizontal(
                new Vec3(motionX, 0.0D, motionZ),
                MAXIMUM_PLAYER_SYNC_SPEED
        );

        Vec3 current = player.getDeltaMovement();
        player.setDeltaMovement(horizontal.x, current.y, horizontal.z);
        player.hasImpulse = true;
    }

    /**
     * Turns the zza/xxa movement input into a world-space horizontal velocity. The input is
     * normalised to a direction, its length is capped at 1 as the intent, the result is rotated by
     * yaw and scaled by getSpeed. At yaw 0 with forward 1, the result is (0, 0, speed).
     */
    private static Vec3 getDesiredVelocity(LivingEntity entity) {
        float forward = entity.zza;
        float side = entity.xxa;
        double length = Math.sqrt(forward * forward + side * side);
        // When there is no meaningful input, a zero velocity is returned, so momentum only feels
        // friction.
        if (length <= 1.0E-4D) {
            return Vec3.ZERO;
        }

        double intent = Math.min(1.0D, length);
        forward /= (float) length;
        side /= (float) length;

        double yaw = Math.toRadians(entity.getYRot());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        double xDirection = side * cos - forward * sin;
        double zDirection = forward * cos + side * sin;
        double speed = entity.getSpeed() * intent;
        return new Vec3(xDirection * speed, 0.0D, zDirection * speed);
    }

    /**
     * For players this only counts down and draws the trail; it does not change their motion.
     * Players who are offline, dead or out of time are removed.
     */
    private static void tickSlippingPlayers(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Integer>> iterator = ACTIVE_PLAYERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            UUID playerId = entry.getKey();
            // The player is looked up through the player list rather than a level, so a player who
            // changes dimension stays tracked.
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            int ticksRemaining = entry.getValue();
            if (player == null || !player.isAlive() || ticksRemaining <= 0) {
                iterator.remove();
                LAST_SHARD_POSITION.remove(playerId);
                continue;
            }

            spawnSlippingTrail(player);
            ticksRemaining--;
            if (ticksRemaining <= 0) {
                iterator.remove();
                LAST_SHARD_POSITION.remove(playerId);
            } else {
                entry.setValue(ticksRemaining);
            }
        }
    }

    /**
     * Stores the current position on every call and emits shards only when the entity moved at
     * least 0.085 blocks horizontally since the previous call. The first call only stores the
     * position, and positions are also stored while airborne, so movement in the air never builds
     * up into one burst.
     */
    private static void spawnSlippingTrail(LivingEntity entity) {
        UUID entityId = entity.getUUID();
        Vec3 currentPosition = entity.position();
        Vec3 previousPosition = LAST_SHARD_POSITION.put(entityId, currentPosition);

        if (previousPosition == null || !entity.onGround() || entity.isPassenger() || entity.isFallFlying()
                || entity.isInWater() || entity.isInLava()) {
            return;
        }

        Vec3 movement = new Vec3(
                currentPosition.x - previousPosition.x,
                0.0D,
                currentPosition.z - previousPosition.z
        );
        double shardSpacing = 0.085D;
        // Comparing squared lengths avoids a square root.
        if (movement.horizontalDistanceSqr() >= shardSpacing * shardSpacing) {
            ParticleEffects.slippingShardTrail(entity, movement);
        }
    }

    private static Vec3 horizontal(Vec3 movement) {
        return new Vec3(movement.x, 0.0D, movement.z);
    }

    /**
     * The whole vector is scaled, y included, and callers here pass a zero y.
     */
    private static Vec3 clampHorizontal(Vec3 velocity, double maximumSpeed) {
        double speed = velocity.horizontalDistance();
        if (speed <= maximumSpeed) {
            return velocity;
        }

        return velocity.scale(maximumSpeed / speed);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // All three maps are cleared so no entries carry over into the next server started in the
        // same process.
        ACTIVE.clear();
        ACTIVE_PLAYERS.clear();
        LAST_SHARD_POSITION.clear();
    }
}

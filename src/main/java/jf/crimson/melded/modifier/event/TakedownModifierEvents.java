/*
 * Adds a downward slam to melee hits on airborne targets when the held tool carries the Takedown
 * modifier. An attack on a falling living target records a short-lived pending hit per player, and
 * the matching damage event consumes it and drives the target toward the ground. Each slammed
 * target is then tracked every server tick until it lands, which plays a ground-smash sound and
 * block particles, or until its countdown runs out. Both shared maps are static, keyed by entity
 * UUID, touched from server-side events only, and emptied when the server stops.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.TakedownModifier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class TakedownModifierEvents {

    /**
     * A target counts as falling only if it is off the ground and its vertical speed is below this
     * value, since negative y is downward.
     */
    private static final double MINIMUM_FALLING_SPEED = -0.005D;
    /**
     * Per-level downward speeds; the slam only ever lowers the current y speed toward these, never
     * raises it.
     */
    private static final double LEVEL_ONE_SLAM_SPEED = -0.75D;
    private static final double LEVEL_TWO_SLAM_SPEED = -1.0D;
    private static final double LEVEL_THREE_SLAM_SPEED = -1.25D;
    /**
     * Ticks a slammed target is watched for a landing before it is dropped, about five seconds at
     * 20 ticks per second.
     */
    private static final int LANDING_TRACK_TICKS = 100;
    private static final int BASE_LANDING_PARTICLES = 40;
    private static final int PARTICLES_PER_LEVEL = 15;
    /**
     * A hit recorded at game time 1000 expires at 1003 and still matches at 1003, because the
     * checks reject only times strictly greater.
     */
    private static final long PENDING_HIT_LIFETIME = 3L;

    private static final Map<UUID, PendingLanding> PENDING_LANDINGS = new HashMap<>();
    private static final Map<UUID, PendingTakedownHit> PENDING_HITS = new HashMap<>();

    private TakedownModifierEvents() {
    }

    /**
     * Records a pending hit when the attacker holds a Takedown tool, the target is airborne and
     * falling, and the attack is at least 90 percent charged.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.getUUID();
        // Every attack clears the player's previous pending hit first, so an old entry can never
        // be applied to a later, different target.
        PENDING_HITS.remove(playerId);
        if (!(event.getTarget() instanceof LivingEntity target)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        int level = getLevel(stack);
        if (level <= 0
            || !player.isAlive()
            || !target.isAlive()
            || target == player
            || !isFallingForTakedown(target)
            || player.getAttackStrengthScale(0.5F) < 0.9F) {
            return;
        }

        PENDING_HITS.put(playerId, new PendingTakedownHit(
            target.getUUID(),
            player.level().dimension(),
            player.level().getGameTime() + PENDING_HIT_LIFETIME,
            level
        ));
    }

    /**
     * Returns true when the player has an unexpired Takedown hit pending against this target
     * in the same dimension and the held tool still carries the modifier.
     */
    public static boolean shouldForceCritical(ServerPlayer player, LivingEntity target, ItemStack stack) {
        // Only reads the entry without removing it, so it can be asked more than once before the
        // damage event consumes the hit.
        PendingTakedownHit pending = PENDING_HITS.get(player.getUUID());
        if (pending == null
            || !player.isAlive()
            || !target.isAlive()
            || target == player
            || !pending.dimension().equals(player.level().dimension())
            || player.level().getGameTime() > pending.expiresAt()
            || !pending.targetId().equals(target.getUUID())) {
            return false;
        }

        return getLevel(stack) > 0;
    }

    @SubscribeEvent
    public static void onLivingDamaged(LivingDamageEvent.Post event) {
        // Requiring the direct entity to be the player limits this to melee, so an arrow the same
        // player fires does not trigger the slam.
        if (event.getNewDamage() <= 0.0F
            || !(event.getSource().getEntity() instanceof ServerPlayer player)
            || !(event.getSource().getDirectEntity() == player)) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == player || target.level().isClientSide()) {
            return;
        }

        // Removing the entry here means each recorded hit can produce at most one slam.
        PendingTakedownHit pending = PENDING_HITS.remove(player.getUUID());
        if (pending == null
            || !pending.dimension().equals(player.level().dimension())
            || player.level().getGameTime() > pending.expiresAt()
            || !pending.targetId().equals(target.getUUID())) {
            return;
        }

        // Apply the slam only after the Takedown damage has actually landed.
        applyQualifiedSlam(target, pending.modifierLevel());
    }

    /**
     * Shared by the attack check and applySlam so both use the same falling rule.
     */
    public static boolean isFallingForTakedown(LivingEntity entity) {
        return !entity.onGround() && entity.getDeltaMovement().y < MINIMUM_FALLING_SPEED;
    }

    /**
     * Entry point for callers that have not checked the falling state themselves.
     */
    public static void applySlam(LivingEntity target, int modifierLevel) {
        if (!isFallingForTakedown(target)) {
            return;
        }

        applyQualifiedSlam(target, modifierLevel);
    }

    public static void applyQualifiedSlam(LivingEntity target, int modifierLevel) {
        // Out-of-range levels are clamped, so a level of 7 slams like level 3 and a negative one
        // does nothing.
        modifierLevel = Math.min(3, Math.max(0, modifierLevel));

        if (modifierLevel <= 0 || target.level().isClientSide() || target.onGround()) {
            return;
        }
        Vec3 velocity = target.getDeltaMovement();
        // Taking the minimum keeps any faster fall: at y of -0.3 and level 2 the new y is -1.0,
        // while an existing -1.5 stays -1.5.
        target.setDeltaMovement(velocity.x, Math.min(velocity.y, getSlamSpeed(modifierLevel)), velocity.z);
        // These flags mark the entity's motion as changed so the new velocity is sent to clients
        // instead of being lost.
        target.hasImpulse = true;
        target.hurtMarked = true;

        // Slamming the same target again replaces its entry and restarts the full countdown with
        // the newest level.
        PENDING_LANDINGS.put(target.getUUID(), new PendingLanding(
            target.level().dimension(),
            LANDING_TRACK_TICKS,
            modifierLevel
        ));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        Iterator<Map.Entry<UUID, PendingLanding>> landingIterator = PENDING_LANDINGS.entrySet().iterator();
        while (landingIterator.hasNext()) {
            Map.Entry<UUID, PendingLanding> entry = landingIterator.next();
            PendingLanding pending = entry.getValue();
            ServerLevel level = server.getLevel(pending.dimension());
            // A dimension the server no longer has cannot be checked, so its entry is dropped.
            if (level == null) {
                landingIterator.remove();
                continue;
            }

            // Lookup is by UUID in the recorded dimension only, so a target that died, unloaded or
            // changed dimension is no longer found and is removed.
            Entity entity = level.getEntity(entry.getKey());
            if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
                landingIterator.remove();
                continue;
            }

            if (target.onGround()) {
                spawnLandingEffects(level, target, pending.modifierLevel());
                landingIterator.remove();
                continue;
            }

            // Records are immutable, so the decremented count is written back as a new record
            // through the entry.
            int remainingTicks = pending.remainingTicks() - 1;
            if (remainingTicks <= 0) {
                landingIterator.remove();
            } else {
                entry.setValue(new PendingLanding(
                    pending.dimension(),
                    remainingTicks,
                    pending.modifierLevel()
                ));
            }
        }

        Iterator<Map.Entry<UUID, PendingTakedownHit>> hitIterator = PENDING_HITS.entrySet().iterator();
        while (hitIterator.hasNext()) {
            Map.Entry<UUID, PendingTakedownHit> entry = hitIterator.next();
            ServerLevel level = server.getLevel(entry.getValue().dimension());
            // Expiry uses the game time of the hit's own dimension, matching how expiresAt was
            // computed.
            if (level == null || level.getGameTime() > entry.getValue().expiresAt()) {
                hitIterator.remove();
            }
        }
    }

    /**
     * Picks the block under the target's feet, trying one block lower when that spot is air, and
     * skips all effects if both are air.
     */
    private static void spawnLandingEffects(ServerLevel level, LivingEntity target, int modifierLevel) {
        BlockPos positionBelow = BlockPos.containing(target.getX(), target.getBoundingBox().minY - 0.10D, target.getZ());
        BlockState blockState = level.getBlockState(positionBelow);
        if (blockState.isAir()) {
            positionBelow = positionBelow.below();
            blockState = level.getBlockState(positionBelow);
        }

        if (blockState.isAir()) {
            return;
        }

        // Level 2, for example, gives 40 plus 15 times 2, which is 70 particles.
        int particleCount = BASE_LANDING_PARTICLES + PARTICLES_PER_LEVEL * modifierLevel;
        // Spread scales with the target's width but never drops below 0.45; a 0.6-wide mob gives
        // 0.39, so 0.45 is used.
        double spread = Math.max(0.45D, target.getBbWidth() * 0.65D);

        level.playSound(
            null,
            target.getX(),
            target.getY(),
            target.getZ(),
            SoundEvents.MACE_SMASH_GROUND,
            SoundSource.PLAYERS,
            0.9F,
            0.95F + level.random.nextFloat() * 0.10F
        );
        // Sends block-break particles of the landed-on block just above the feet, with the spread
        // as horizontal offset and a small vertical offset.
        level.sendParticles(
            new BlockParticleOption(ParticleTypes.BLOCK, blockState),
            target.getX(),
            target.getBoundingBox().minY + 0.05D,
            target.getZ(),
            particleCount,
            spread,
            0.15D,
            spread,
            0.18D
        );
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The maps are static, so clearing them keeps entries from one server run out of the next
        // one started in the same process.
        PENDING_LANDINGS.clear();
        PENDING_HITS.clear();
    }

    public static int getLevel(ItemStack stack) {
        // Clamps the stored modifier level to 0 through 3; 0 means the tool lacks Takedown.
        return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(stack, TakedownModifier.ID)));
    }

    private static double getSlamSpeed(int modifierLevel) {
        return switch (modifierLevel) {
            case 1 -> LEVEL_ONE_SLAM_SPEED;
            case 2 -> LEVEL_TWO_SLAM_SPEED;
            case 3 -> LEVEL_THREE_SLAM_SPEED;
            // Unreachable from applyQualifiedSlam, which returns early for levels at or below
            // zero.
            default -> 0.0D;
        };
    }

    /**
     * Landing tracker for one slammed target: where to look it up, ticks left, and the level that
     * sizes the particle burst.
     */
    private record PendingLanding(ResourceKey<Level> dimension, int remainingTicks, int modifierLevel) {
    }

    /**
     * Pending hit for one player: the expected target, its dimension, the last game time it is
     * valid, and the tool level to slam with.
     */
    private record PendingTakedownHit(UUID targetId, ResourceKey<Level> dimension, long expiresAt, int modifierLevel) {
    }
}

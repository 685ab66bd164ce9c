/*
 * Per-entity state in a static UUID map drives the bounce. A direct melee hit, or an outside call
 * to applyToSelfHit, records the level, an expiry 200 ticks ahead on the entity's own tick
 * counter, whether it is on the ground, and its horizontal velocity. On each server entity tick
 * the handler records the fastest downward speed seen so far. On the tick of landing it relaunches
 * the entity upward at a speed scaled from that fall, and each later bounce is damped further.
 * Fall damage is cancelled while the entry exists. Entries end on expiry, death, entering water, a
 * bounce too weak to continue, or a splash potion landing nearby.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.BouncyModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Bouncy knocks hit targets back and bounces them back into the air after landing while the effect is active.
 */
@EventBusSubscriber(modid = "melded")
public final class BouncyModifierEvents {
    private static final double LEVEL_ONE_KNOCKBACK = 0.75D;
    private static final double LEVEL_TWO_KNOCKBACK = 1.5D;
    private static final double LEVEL_THREE_KNOCKBACK = 2.0D;
    private static final double LEVEL_ONE_BOUNCE_MULTIPLIER = 0.75D;
    private static final double LEVEL_TWO_BOUNCE_MULTIPLIER = 1.0D;
    private static final double LEVEL_THREE_BOUNCE_MULTIPLIER = 1.2D;
    private static final double REPEATED_BOUNCE_MULTIPLIER = 0.72D;
    private static final double FIRST_HORIZONTAL_BOUNCE_MULTIPLIER = 0.65D;
    private static final double REPEATED_HORIZONTAL_MULTIPLIER = 0.70D;
    private static final double MINIMUM_BOUNCE_VELOCITY = 0.15D;
    private static final double MINIMUM_HORIZONTAL_VELOCITY = 0.01D;
    private static final double MINIMUM_HORIZONTAL_DISTANCE_SQUARED = 0.0001D;
    private static final int BOUNCE_DURATION_TICKS = 200;
    private static final double MINIMUM_IMPACT_VELOCITY = -0.4D;
    /**
     * Records are immutable, so every state change puts a whole new entry under the same UUID.
     */
    private static final Map<UUID, BouncyTarget> BOUNCY_TARGETS = new HashMap<>();

    private BouncyModifierEvents() {
    }

    /**
     * Used for a player hitting itself. It applies no knockback and starts the bounce from the
     * player's current motion.
     */
    public static void applyToSelfHit(ServerPlayer player, ItemStack tool) {
        if (!player.isAlive()) {
            return;
        }

        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        BOUNCY_TARGETS.put(player.getUUID(), new BouncyTarget(level, player.tickCount + BOUNCE_DURATION_TICKS, player.onGround(), 0.0D, false, movement.x, movement.z));
        ParticleEffects.bouncyDripFromBody(player, level);
    }

    /**
     * LOWEST priority makes this run after the other Post listeners on the same hit.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void applyBouncyHit(LivingDamageEvent.Post event) {
        if (event.getNewDamage() <= 0.0F) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target.level().isClientSide || !target.isAlive()) {
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        Entity directEntity = event.getSource().getDirectEntity();
        if (!(sourceEntity instanceof ServerPlayer attacker) || directEntity != attacker || target == attacker) {
            return;
        }

        ItemStack tool = attacker.getMainHandItem();
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        // The vector points from the target toward the attacker, and knockback pushes against it,
        // driving the target away from the attacker.
        double directionX = attacker.getX() - target.getX();
        double directionZ = attacker.getZ() - target.getZ();
        // If the two are under 0.01 blocks apart horizontally, the negated look vector is used
        // instead, so the push follows the attacker's facing.
        if (directionX * directionX + directionZ * directionZ < MINIMUM_HORIZONTAL_DISTANCE_SQUARED) {
            Vec3 look = attacker.getLookAngle();
            directionX = -look.x;
            directionZ = -look.z;
        }

        target.knockback(getKnockbackStrength(level), directionX, directionZ);
        Vec3 movement = target.getDeltaMovement();
        // Motion is read after knockback so the stored horizontal velocity is the push just given.
        // A new hit restarts the bounce series.
        BOUNCY_TARGETS.put(target.getUUID(), new BouncyTarget(level, target.tickCount + BOUNCE_DURATION_TICKS, target.onGround(), 0.0D, false, movement.x, movement.z));
        ParticleEffects.bouncyDripFromBody(target, level);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preventBouncyFallDamage(LivingFallEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) {
            return;
        }

        BouncyTarget state = BOUNCY_TARGETS.get(target.getUUID());
        if (state == null) {
            return;
        }

        // The comparison is strict, so the entry is still active on the expiration tick itself.
        if (!target.isAlive() || target.tickCount > state.expirationTick()) {
            BOUNCY_TARGETS.remove(target.getUUID());
            return;
        }

        event.setCanceled(true);
        // Clearing fallDistance keeps the fall from building up for a later landing.
        target.fallDistance = 0.0F;
    }

    @SubscribeEvent
    public static void handleBouncyTargetTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity target) || target.level().isClientSide) {
            return;
        }

        BouncyTarget state = BOUNCY_TARGETS.get(target.getUUID());
        if (state == null) {
            return;
        }

        // Water ends the effect outright.
        if (target.isInWater()) {
            clearBouncy(target);
            return;
        }

        if (!target.isAlive() || target.tickCount > state.expirationTick()) {
            BOUNCY_TARGETS.remove(target.getUUID());
            return;
        }

        Vec3 movement = target.getDeltaMovement();
        if (target.tickCount % 4 == 0) {
            ParticleEffects.bouncyDripFromBody(target, 1);
        }

        double fastestDownwardVelocity = state.fastestDownwardVelocity();
        // Only airborne downward motion is tracked, and the value keeps the most negative one seen
        // since the last bounce.
        if (!target.onGround() && movement.y < 0.0D) {
            fastestDownwardVelocity = Math.min(fastestDownwardVelocity, movement.y);
        }

        // A bounce fires only on the tick the entity goes from airborne to grounded. The first
        // bounce needs a fall of at least 0.4 per tick, while later bounces fire on any landing.
        // For example, at level 2 a landing at -0.8 launches it up at 0.8, and a stored X velocity
        // of 1.0 becomes 0.65.
        if (!state.wasOnGround() && target.onGround() && (state.hasBounced() || fastestDownwardVelocity <= MINIMUM_IMPACT_VELOCITY)) {
            double verticalMultiplier = state.hasBounced() ? REPEATED_BOUNCE_MULTIPLIER : getBounceMultiplier(state.level());
            double horizontalMultiplier = state.hasBounced() ? REPEATED_HORIZONTAL_MULTIPLIER : FIRST_HORIZONTAL_BOUNCE_MULTIPLIER;
            double bounceVelocity = -fastestDownwardVelocity * verticalMultiplier;
            double bounceVelocityX = state.horizontalVelocityX() * horizontalMultiplier;
            double bounceVelocityZ = state.horizontalVelocityZ() * horizontalMultiplier;
            target.fallDistance = 0.0F;

            // Repeated bounces shrink by 0.72, so the chain ends once one falls short; a landing
            // at -0.2 gives 0.144, which is below 0.15.
            if (bounceVelocity < MINIMUM_BOUNCE_VELOCITY) {
                BOUNCY_TARGETS.remove(target.getUUID());
                return;
            }

            // Tiny horizontal leftovers are zeroed so the entity does not creep sideways.
            if (Math.abs(bounceVelocityX) < MINIMUM_HORIZONTAL_VELOCITY) {
                bounceVelocityX = 0.0D;
            }
            if (Math.abs(bounceVelocityZ) < MINIMUM_HORIZONTAL_VELOCITY) {
                bounceVelocityZ = 0.0D;
            }

            target.setDeltaMovement(bounceVelocityX, bounceVelocity, bounceVelocityZ);
            // These flags make the server send the new velocity to clients, which player movement
            // depends on.
            target.hasImpulse = true;
            target.hurtMarked = true;
            target.level().playSound(
                    null,
                    target.getX(),
                    target.getY(),
                    target.getZ(),
                    SoundEvents.SLIME_BLOCK_FALL,
                    SoundSource.BLOCKS,
                    1.0F,
                    0.9F + target.getRandom().nextFloat() * 0.2F
            );
            // The entry is marked grounded so the next tick does not bounce again, and the fall
            // tracking is reset. The damped horizontal values are stored so each bounce carries
            // less sideways speed.
            BOUNCY_TARGETS.put(target.getUUID(), new BouncyTarget(state.level(), state.expirationTick(), true, 0.0D, true, bounceVelocityX, bounceVelocityZ));
            return;
        }

        // When there is no bounce, only the ground state and the fastest fall change.
        BOUNCY_TARGETS.put(target.getUUID(), new BouncyTarget(state.level(), state.expirationTick(), target.onGround(), fastestDownwardVelocity, state.hasBounced(), state.horizontalVelocityX(), state.horizontalVelocityZ()));
    }

    @SubscribeEvent
    public static void clearOnSplashPotion(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof ThrownPotion potion)) {
            return;
        }

        if (potion.level().isClientSide) {
            return;
        }

        // The box reaches 4 blocks horizontally and 2 vertically, and the squared-distance check
        // then trims it to a 4-block radius (16 = 4²).
        AABB area = potion.getBoundingBox().inflate(4.0D, 2.0D, 4.0D);
        for (LivingEntity entity : potion.level().getEntitiesOfClass(LivingEntity.class, area)) {
            if (entity.distanceToSqr(potion) > 16.0D) {
                continue;
            }
            clearBouncy(entity);
        }
    }

    /**
     * Public so that other code can end the effect.
     */
    public static void clearBouncy(LivingEntity entity) {
        BOUNCY_TARGETS.remove(entity.getUUID());
    }

    private static int getLevel(ItemStack stack) {
        // Clamped to 0–3 to match the switch tables below.
        return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(stack, BouncyModifier.ID)));
    }

    private static double getKnockbackStrength(int level) {
        return switch (level) {
            case 1 -> LEVEL_ONE_KNOCKBACK;
            case 2 -> LEVEL_TWO_KNOCKBACK;
            case 3 -> LEVEL_THREE_KNOCKBACK;
            default -> 0.0D;
        };
    }

    private static double getBounceMultiplier(int level) {
        return switch (level) {
            case 1 -> LEVEL_ONE_BOUNCE_MULTIPLIER;
            case 2 -> LEVEL_TWO_BOUNCE_MULTIPLIER;
            case 3 -> LEVEL_THREE_BOUNCE_MULTIPLIER;
            default -> 0.0D;
        };
    }

    /**
     * expirationTick is compared with the entity's own tickCount. fastestDownwardVelocity is zero
     * or negative. The horizontal values are the velocity that the next bounce scales.
     */
    private record BouncyTarget(int level, int expirationTick, boolean wasOnGround, double fastestDownwardVelocity,
                                boolean hasBounced, double horizontalVelocityX, double horizontalVelocityZ) {
    }
}

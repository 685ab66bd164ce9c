package jf.crimson.melded.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side helpers for spawning the variety of particles that make up
 * Melded's particle language.
 *
 * <p>All methods are no-ops off the logical server, and no-op when {@code count}
 * is zero or less, so callers can forward a modifier's computed count directly.
 */
public final class ParticleEffects {
    /**
     * Particle language for Slipping: a tiny cluster of shard crystals spawned
     * under the wearer as they move.
     */
    private static final int[] SLIPPING_SHARD_COLORS = { 0xD1E1FF, 0x9DC2FF, 0x6B9DFB };

    /** Spark color for Conductive tool strikes. */
    private static final int CONDUCTIVE_SPARK_COLOR = 0xA4FDF0;

    /**
     * Rising streaks around a target hit by an uppercut; the count scales with
     * the clamped level.
     */
    public static void uppercutHit(final LivingEntity target, final int level) {
        // Count is 8 plus 3 per clamped level, so 11, 14 or 17; a level of zero or below still
        // gives 11 and above 3 gives 17.
        final int count = 8 + Mth.clamp(level, 1, 3) * 3;
        // Streaks spread over a disc of 0.7 times the target's width; a 0.6-wide body gives a
        // 0.42-block radius.
        risingStreaks(target, 0xEEF6B4, count, target.getBbWidth() * 0.7);
    }

    /**
     * Launches a budgeted cloud of animated streak particles through one momentum
     * direction. Each particle keeps {@code count = 0} so its move vector travels
     * independently; the caller controls how many are sent.
     */
    public static void directionalStreaks(final Entity entity, final int color, final int count,
                                          final double radius, final Vec3 direction, final double speed) {
        // A near-zero direction has no usable heading, so the whole call is skipped rather than
        // normalized.
        if (!(entity.level() instanceof ServerLevel level) || count <= 0 || direction.lengthSqr() < 1.0e-8)
            return;

        final RandomSource random = level.getRandom();
        final Vec3 normalizedDirection = direction.normalize();
        final double entityHeight = Math.max(0.25, entity.getBbHeight());
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            // The square root spreads points evenly over the disc's area; without it they would
            // crowd toward the entity's axis.
            final double distance = radius * Math.sqrt(random.nextDouble());
            final double x = entity.getX() + Math.cos(angle) * distance;
            // Height is at least a quarter block, so very short bodies still get some vertical
            // spread.
            final double y = entity.getY() + random.nextDouble() * entityHeight;
            final double z = entity.getZ() + Math.sin(angle) * distance;

            // Each particle gets 0.75 to 1.25 times the requested speed so the cloud does not move
            // as one sheet.
            final double particleSpeed = speed * (0.75 + random.nextDouble() * 0.5);
            final Vec3 velocity = normalizedDirection.scale(particleSpeed);
            // With count 0, vanilla sends the three offset values as this one particle's velocity,
            // scaled by the last argument; 1.0 keeps it as computed.
            level.sendParticles(
                new DirectionalStreakParticleOptions(color),
                x, y, z,
                0,
                velocity.x, velocity.y, velocity.z,
                1.0
            );
        }
    }

    /**
     * Small spark residue around an approximate tool anchor on the holder. Does
     * nothing when the main hand is empty.
     */
    public static void conductiveToolSparks(final LivingEntity holder, final int count) {
        // Nothing is spawned when the main hand is empty, even with a positive count.
        if (!(holder.level() instanceof ServerLevel level) || count <= 0
            || holder.getMainHandItem().isEmpty())
            return;

        final RandomSource random = level.getRandom();
        // The anchor sits at 68% of body height; a 1.8-tall holder gives about 1.22 blocks above
        // the feet.
        final Vec3 approximateAnchor = holder.position()
            .add(0.0, holder.getBbHeight() * 0.68, 0.0);
        for (int i = 0; i < count; i++) {
            Vec3 offset = new Vec3(
                random.nextDouble() - 0.5,
                random.nextDouble() - 0.5,
                random.nextDouble() - 0.5
            );
            // A random vector this close to zero cannot be normalized, so it falls back to
            // straight up.
            if (offset.lengthSqr() < 1.0e-8)
                offset = new Vec3(0.0, 1.0, 0.0);
            else
                offset = offset.normalize();
            // Each spark lands 0.22 to 0.46 blocks from the anchor in a random direction.
            offset = offset.scale(0.22 + random.nextDouble() * 0.24);
            final Vec3 spawnPosition = approximateAnchor.add(offset);
            // Count 1 with zero spread and zero speed puts each spark exactly at its computed
            // position without motion.
            level.sendParticles(
                new ToolSparkParticleOptions(
                    CONDUCTIVE_SPARK_COLOR,
                    holder.getId()
                ),
                spawnPosition.x, spawnPosition.y, spawnPosition.z,
                1,
                0.0, 0.0, 0.0,
                0.0
            );
        }
    }

    /** Drip colors for Bouncy. */
    private static final int[] BOUNCY_DRIP_COLORS = {
        0x8CD782, 0x76BE6D, 0x57914F, 0x476F41
    };

    /**
     * Same body-relative spawn as the private dripFromBody: a disc of 0.55 times width, from the
     * feet to at least 0.25 blocks up, using the Bouncy palette.
     */
    public static void bouncyDripFromBody(final LivingEntity target, final int count) {
        if (!(target.level() instanceof ServerLevel level) || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        final double radius = target.getBbWidth() * 0.55;
        final double height = Math.max(0.25, target.getBbHeight());
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            final double distance = radius * Math.sqrt(random.nextDouble());
            final double x = target.getX() + Math.cos(angle) * distance;
            final double y = target.getY() + random.nextDouble() * height;
            final double z = target.getZ() + Math.sin(angle) * distance;

            final int color = BOUNCY_DRIP_COLORS[random.nextInt(BOUNCY_DRIP_COLORS.length)];
            level.sendParticles(
                new DripParticleOptions(color, target.getId()),
                x, y, z,
                1,
                0.0, 0.0, 0.0,
                0.0
            );
        }
    }

    /**
     * Palettes must stay non-empty, since a color is picked with nextInt over the array length.
     */
    private static final int[] BLEEDING_DRIP_COLORS = {
        0xDA423E, 0xC22831, 0xA41824, 0x891121
    };
    private static final int[] STICKY_DRIP_COLORS = {
        0xFABF29, 0xE8B025, 0xD39E1F, 0xB78314
    };
    private static final int ATTUNED_OUTWARD_COLOR_0 = 0xFECBE6;
    private static final int ATTUNED_OUTWARD_COLOR_1 = 0xCFA0F3;
    private static final int ATTUNED_OUTWARD_COLOR_2 = 0xB38EF3;
    private static final int ATTUNED_OUTWARD_COLOR_3 = 0x8D6ACC;
    private static final int LACERATION_CRIT_COLOR = 0x3B2754;

    /** Emits bleeding drips directly from a live entity body. */
    public static void dripFromBody(final LivingEntity target, final int count) {
        // The bleeding palette and the sticky palette share one spawn routine and differ only in
        // colors.
        dripFromBody(target, BLEEDING_DRIP_COLORS, count);
    }

    /** Emits sticky syrup with its own palette but the same body-relative spawn path. */
    public static void stickyDripFromBody(final LivingEntity target, final int count) {
        dripFromBody(target, STICKY_DRIP_COLORS, count);
    }

    /** Fixed-count drip burst, each drop picking a random color from {@code colors}. */
    private static void dripFromBody(
        final LivingEntity target,
        final int[] colors,
        final int count
    ) {
        if (!(target.level() instanceof ServerLevel level) || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        final double radius = target.getBbWidth() * 0.55;
        final double height = Math.max(0.25, target.getBbHeight());
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            final double distance = radius * Math.sqrt(random.nextDouble());
            final double x = target.getX() + Math.cos(angle) * distance;
            final double y = target.getY() + random.nextDouble() * height;
            final double z = target.getZ() + Math.sin(angle) * distance;

            // Each drop picks its own color, so one burst mixes every shade in the palette.
            final int color = colors[random.nextInt(colors.length)];
            level.sendParticles(
                new DripParticleOptions(color, target.getId()),
                x, y, z,
                1,
                0.0, 0.0, 0.0,
                0.0
            );
        }
    }

    /**
     * Outward burst in Attuned's four colors for a single proc; the count scales
     * with the clamped modifier level.
     */
    public static void attunedHit(final LivingEntity target, final int modifierLevel) {
        // Count is 14 plus 4 per clamped level, so 18, 22 or 26.
        outwardFrom(
            target,
            ATTUNED_OUTWARD_COLOR_0,
            ATTUNED_OUTWARD_COLOR_1,
            ATTUNED_OUTWARD_COLOR_2,
            ATTUNED_OUTWARD_COLOR_3,
            14 + Mth.clamp(modifierLevel, 1, 3) * 4
        );
    }

    /**
     * Launches four-colored particles outward from one entity's current body
     * center. Each particle carries the entity's id.
     */
    public static void outwardFrom(
        final LivingEntity target,
        final int color0,
        final int color1,
        final int color2,
        final int color3,
        final int count
    ) {
        if (!(target.level() instanceof ServerLevel level) || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        // Anchor the burst at the body's midpoint; each particle's radial
        // velocity supplies the spread.
        final Vec3 center = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        for (int i = 0; i < count; i++) {
            Vec3 direction = new Vec3(
                random.nextDouble() - 0.5,
                random.nextDouble() - 0.5,
                random.nextDouble() - 0.5
            );
            // A near-zero random vector cannot be normalized, so it falls back to straight up.
            if (direction.lengthSqr() < 1.0e-8)
                direction = new Vec3(0.0, 1.0, 0.0);
            else
                direction = direction.normalize();

            // Every particle starts at the same center; count 0 makes the unit direction its
            // velocity, so the spread comes only from motion.
            level.sendParticles(
                new OutwardParticleOptions(
                    color0,
                    color1,
                    color2,
                    color3,
                    target.getId()
                ),
                center.x, center.y, center.z,
                0,
                direction.x, direction.y, direction.z,
                1.0
            );
        }
    }

    /**
     * Follows a lacerated hit with an aura on the victim. {@code count} scales
     * with the rank so a level 3 hit reads denser than a level 1. No-op off the
     * logical server.
     */
    public static void lacerationCritIncrease(final LivingEntity target, final int lacerationLevel) {
        // Count is 6 plus 3 per clamped level, so 9, 12 or 15, over a disc of 0.75 times the
        // width.
        final int count = 6 + Mth.clamp(lacerationLevel, 1, 3) * 3;
        aura(target, LACERATION_CRIT_COLOR, count, target.getBbWidth() * 0.75);
    }

    private static final int LEECHING_ABSORB_COLOR_0 = 0x28DCE8;
    private static final int LEECHING_ABSORB_COLOR_1 = 0x009093;
    private static final int LEECHING_ABSORB_COLOR_2 = 0x0A4F5F;
    private static final int LEECHING_ABSORB_COLOR_3 = 0x052931;

    /**
     * Following a Leeching lifesteal heal, spawn absorb particles around the
     * player. No-op off the logical server.
     */
    public static void leechingHeal(final LivingEntity player) {
        // A fixed 14 particles on a shell about 1.35 blocks out, independent of how much was
        // healed.
        absorbInto(player, LEECHING_ABSORB_COLOR_0, LEECHING_ABSORB_COLOR_1,
            LEECHING_ABSORB_COLOR_2, LEECHING_ABSORB_COLOR_3, 14, 1.35);
    }

    /**
     * Four-colored absorb field: particles start on a shell of roughly
     * {@code radius} around {@code target}'s center, each carrying the target's
     * id. No-op off the logical server.
     */
    public static void absorbInto(
        final LivingEntity target,
        final int color0,
        final int color1,
        final int color2,
        final int color3,
        final int count,
        final double radius
    ) {
        if (!(target.level() instanceof ServerLevel level) || count <= 0)
            return;
        final RandomSource random = level.getRandom();
        final Vec3 center = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            // Elevation is limited to plus or minus 0.65 radians, about 37 degrees, so no
            // particles start near the top or bottom of the shell.
            final double verticalAngle = Mth.lerp(random.nextDouble(), -0.65, 0.65);
            // Distance varies from 0.8 to 1.2 times radius; with 1.35 that is about 1.08 to 1.62
            // blocks.
            final double distance = radius * (0.8 + random.nextDouble() * 0.4);
            // Scaling the horizontal part by the cosine of the elevation keeps each point on a
            // sphere of that distance.
            final double horizontalScale = Math.cos(verticalAngle);
            final double x = center.x
                + Math.cos(angle) * horizontalScale * distance;
            final double y = center.y + Math.sin(verticalAngle) * distance;
            final double z = center.z
                + Math.sin(angle) * horizontalScale * distance;
            level.sendParticles(
                new AbsorbParticleOptions(
                    color0, color1, color2, color3, target.getId()
                ),
                x, y, z, 1, 0.0, 0.0, 0.0, 0.0
            );
        }
    }

    /**
     * Spawns a few shard crystals just behind a moving Slipping body, slightly
     * above its feet. Does nothing without horizontal movement.
     */
    public static void slippingShardTrail(
        final LivingEntity entity,
        final Vec3 movement
    ) {
        // There is no count parameter; a moving entity always gets two or three shards.
        if (!(entity.level() instanceof ServerLevel level)
            || movement.horizontalDistanceSqr() < 1.0e-8)
            return;

        final RandomSource random = level.getRandom();
        // Only the horizontal part of the movement is used, and the guard above ensures it is not
        // zero before normalizing.
        final Vec3 direction = new Vec3(movement.x, 0.0, movement.z).normalize();
        // This is the horizontal direction turned 90 degrees, used as the cluster's side-to-side
        // axis.
        final Vec3 sideways = new Vec3(-direction.z, 0.0, direction.x);

        // Cluster center trails the entity against its horizontal movement.
        final double behindDistance = 0.18 + random.nextDouble() * 0.18;
        final Vec3 base = entity.position().subtract(direction.scale(behindDistance));
        // Two or three shards per call.
        final int count = 2 + random.nextInt(2);
        for (int i = 0; i < count; i++) {
            // Each shard draws its own cluster radius of 0.2 to 0.8 blocks, and the square root
            // spreads it evenly over that disc.
            final double radius = 0.20 + random.nextDouble() * 0.60;
            final double angle = random.nextDouble() * Mth.TWO_PI;
            final double radial = radius * Math.sqrt(random.nextDouble());
            final double side = Math.cos(angle) * radial;
            final double alongMovement = Math.sin(angle) * radial;
            final Vec3 position = base
                .add(sideways.scale(side))
                .add(direction.scale(alongMovement));

            // Offsets are horizontal only; every shard spawns at the same height, 0.012 blocks
            // above the entity's feet.
            level.sendParticles(
                new ShardParticleOptions(
                    SLIPPING_SHARD_COLORS[
                        random.nextInt(SLIPPING_SHARD_COLORS.length)
                    ]
                ),
                position.x,
                entity.getY() + 0.012,
                position.z,
                1,
                0.0, 0.0, 0.0,
                0.0
            );
        }
    }

    /** Bubble colors used on a successful Siphon strike. */
    private static final int[] SIPHON_BUBBLE_COLORS = {
        0x82F5F0, 0xC0DAFF, 0xC3C3FF
    };

    /**
     * A one-shot cluster of bubbles spread over the target's body; the count
     * scales with the clamped level. No-op off the logical server.
     */
    public static void siphonHit(final LivingEntity target, final int level) {
        if (!(target.level() instanceof ServerLevel serverLevel))
            return;
        // Count is 8 plus 4 per clamped level, so 12, 16 or 20; it is always positive, so no count
        // check is needed.
        final int count = 8 + Mth.clamp(level, 1, 3) * 4;
        final RandomSource random = serverLevel.getRandom();
        final double height = Math.max(0.25, target.getBbHeight());
        final double radius = target.getBbWidth() * 0.85;
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            final double distance = radius * Math.sqrt(random.nextDouble());
            final double x = target.getX() + Math.cos(angle) * distance;
            final double y = target.getY() + random.nextDouble() * height;
            final double z = target.getZ() + Math.sin(angle) * distance;
            final int color = SIPHON_BUBBLE_COLORS[random.nextInt(SIPHON_BUBBLE_COLORS.length)];
            serverLevel.sendParticles(
                new BubbleParticleOptions(color),
                x, y, z,
                1,
                0.0, 0.0, 0.0,
                0.0
            );
        }
    }

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ParticleEffects() { }

    /** Streak particles spread over {@code entity}'s body. */
    public static void risingStreaks(final Entity entity, final int color, final int count, final double radius) {
        risingAround(entity, new StreakParticleOptions(color), count, radius);
    }

    /** Heart-shaped particles around {@code entity}. */
    public static void hearts(final Entity entity, final int color, final int count, final double radius) {
        spawnAroundBody(entity, new HeartParticleOptions(color), count, radius);
    }

    /**
     * Generic emitter: {@code particle} spread over the entity's body, from its
     * feet up to its height, within {@code radius} horizontally.
     */
    public static void risingAround(
        final Entity entity,
        final ParticleOptions particle,
        final int count,
        final double radius
    ) {
        // Points are spread evenly over a disc of the given radius, from the feet up to at least a
        // quarter block.
        if (!(entity.level() instanceof ServerLevel level) || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        final double entityHeight = Math.max(0.25, entity.getBbHeight());
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            final double distance = radius * Math.sqrt(random.nextDouble());
            final double x = entity.getX() + Math.cos(angle) * distance;
            final double y = entity.getY() + random.nextDouble() * entityHeight;
            final double z = entity.getZ() + Math.sin(angle) * distance;
            // Count 1 with zero spread and zero speed spawns each particle at its exact point; any
            // movement comes from the particle type.
            level.sendParticles(particle, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Generic burst: {@code particle} scattered spherically from the entity's
     * center at {@code speed}, for flash-style discharges. Count-0 emission lets
     * each particle carry its own radial velocity (vanilla convention).
     */
    public static void burstAround(
        final Entity entity,
        final ParticleOptions particle,
        final int count,
        final double radius,
        final double speed
    ) {
        if (!(entity.level() instanceof ServerLevel level) || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        final Vec3 center = entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0);
        for (int i = 0; i < count; i++) {
            Vec3 direction = new Vec3(
                random.nextDouble() - 0.5,
                random.nextDouble() - 0.5,
                random.nextDouble() - 0.5
            );
            // A near-zero random vector cannot be normalized, so it falls back to straight up.
            if (direction.lengthSqr() < 1.0e-6)
                direction = new Vec3(0.0, 1.0, 0.0);
            else
                direction = direction.normalize();
            // The start lies anywhere from the center to radius along the particle's own
            // direction, and the particle then moves outward at 0.5 to 1.0 times speed.
            final Vec3 position = center.add(direction.scale(random.nextDouble() * radius));
            final Vec3 velocity = direction.scale(speed * (0.5 + random.nextDouble() * 0.5));
            level.sendParticles(particle, position.x, position.y, position.z, 0, velocity.x, velocity.y, velocity.z, 1.0);
        }
    }

    /**
     * Scatters {@code particle} along the straight line between two entities, so
     * a chain, gift, or drain reads as a visible thread between them. Positions
     * are jittered by up to half of {@code spread} blocks per axis for a loose
     * rope feel. No-op off the logical server or if the entities are in different
     * levels.
     */
    public static void line(
        final Entity from,
        final Entity to,
        final ParticleOptions particle,
        final int count,
        final double spread
    ) {
        if (!(from.level() instanceof ServerLevel level))
            return;
        // The levels are compared by identity, so both entities must be in the same level object.
        if (to.level() != from.level() || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        final Vec3 start = from.position().add(0.0, from.getBbHeight() * 0.5, 0.0);
        final Vec3 end = to.position().add(0.0, to.getBbHeight() * 0.5, 0.0);
        for (int i = 0; i < count; i++) {
            // Points are evenly spaced and include both ends; count 5 gives 0, 0.25, 0.5, 0.75 and
            // 1. A single particle sits at the midpoint, which also avoids dividing by zero.
            final double progress = count == 1 ? 0.5 : (double) i / (count - 1);
            final Vec3 point = start.lerp(end, progress);
            // Each axis is shifted by up to half of spread either way; a spread of 0.3 allows plus
            // or minus 0.15 blocks.
            final Vec3 position = point.add(
                (random.nextDouble() - 0.5) * spread,
                (random.nextDouble() - 0.5) * spread,
                (random.nextDouble() - 0.5) * spread
            );
            level.sendParticles(particle, position.x, position.y, position.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** {@link AuraParticleOptions} specks spread over the entity's body. */
    public static void aura(final Entity entity, final int color, final int count, final double radius) {
        spawnAroundBody(entity, new AuraParticleOptions(color), count, radius);
    }

    /**
     * Shared emitter for hearts and aura: points spread evenly over a disc of radius around the
     * feet and up the body height.
     */
    private static void spawnAroundBody(
        final Entity entity,
        final ParticleOptions particle,
        final int count,
        final double radius
    ) {
        if (!(entity.level() instanceof ServerLevel level) || count <= 0)
            return;

        final RandomSource random = level.getRandom();
        // Use at least a quarter block of height so very short bodies still get
        // a vertical spread.
        final double height = Math.max(0.25, entity.getBbHeight());
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Mth.TWO_PI;
            final double distance = radius * Math.sqrt(random.nextDouble());
            final double x = entity.getX() + Math.cos(angle) * distance;
            final double y = entity.getY() + random.nextDouble() * height;
            final double z = entity.getZ() + Math.sin(angle) * distance;
            level.sendParticles(particle, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}

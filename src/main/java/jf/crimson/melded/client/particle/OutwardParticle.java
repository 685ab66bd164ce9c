/*
 * Draws a short-lived tinted particle that flies straight outward from the center of a target
 * entity and stays attached to that entity as it moves. The spawn velocity is used only as the
 * direction of travel. Each tick, the position is rebuilt from the entity's current center plus
 * the direction times a growing distance. The particle is removed as soon as the entity is missing
 * or dead. The constructor rolls a random color, speed, size, lifetime and starting frame.
 * `updateVisual` then advances the sprite frame and reapplies the color after every position
 * update.
 */
package jf.crimson.melded.client.particle;

import jf.crimson.melded.particle.OutwardParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class OutwardParticle extends TextureSheetParticle {
    /**
     * The frames are indexed 0 to 3. `updateVisual` clamps to index 3 and asks the sprite set for
     * frame out of 3, so the frames span the set from its first sprite to its last.
     */
    private static final int FRAME_COUNT = 4;

    private final SpriteSet sprites;
    private final int targetEntityId;
    private final float initialSize;
    private final float speedMultiplier;
    private final int color;
    private final int startingFrame;
    private final Vec3 direction;
    /**
     * This is the only mutable motion state. Position is recomputed absolutely from it rather than
     * integrated from a velocity.
     */
    private double distanceFromTarget;

    private OutwardParticle(ClientLevel level, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ, OutwardParticleOptions options, SpriteSet sprites) {
        // A zero velocity is passed on because the real velocity arguments only become `direction`
        // below.
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.targetEntityId = options.targetEntityId();
        // One of the four option colors is picked uniformly at random. It is stored as 0xRRGGBB
        // and unpacked in `updateVisual`.
        int[] palette = new int[] { options.color0(), options.color1(), options.color2(), options.color3() };
        this.color = palette[level.random.nextInt(palette.length)];

        Vec3 suppliedDirection = new Vec3(velocityX, velocityY, velocityZ);
        // A near-zero velocity (squared length under 1e-8) is replaced by straight up, so the
        // particle always has a usable direction to normalize.
        if (suppliedDirection.lengthSqr() < 1.0E-8) {
            suppliedDirection = new Vec3(0.0, 1.0, 0.0);
        }
        this.direction = suppliedDirection.normalize();
        // The particle starts 0.10 to 0.20 blocks out from the center, so it never begins inside
        // the entity's exact center point.
        this.distanceFromTarget = 0.10 + level.random.nextDouble() * 0.10;
        this.speedMultiplier = 0.80F + level.random.nextFloat() * 0.45F;
        this.startingFrame = level.random.nextInt(2);
        // The lifetime is 5, 6 or 7 ticks.
        this.lifetime = 5 + level.random.nextInt(3);
        this.initialSize = 0.10F + level.random.nextFloat() * 0.08F;
        this.quadSize = this.initialSize;
        this.alpha = 1.0F;
        // With no gravity, no friction loss and no physics, nothing but `updatePosition` moves the
        // particle.
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;

        Entity targetEntity = level.getEntity(this.targetEntityId);
        // If the entity is not known to the client, a sprite is still assigned before the particle
        // is removed, so it never holds no sprite.
        if (targetEntity == null) {
            this.updateVisual();
            this.remove();
            return;
        }

        this.updatePosition(getTargetCenter(targetEntity));
        this.updateVisual();
    }

    @Override
    public void tick() {
        // The previous position is saved so rendering can interpolate between the last tick and
        // this one.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        this.age++;
        if (this.age >= this.lifetime) {
            this.remove();
            return;
        }

        Entity targetEntity = this.level.getEntity(this.targetEntityId);
        // The particle also disappears as soon as the target dies, not only when it unloads.
        if (targetEntity == null || !targetEntity.isAlive()) {
            this.remove();
            return;
        }

        float progress = Mth.clamp((float) this.age / (float) this.lifetime, 0f, 1f);
        // Speed ramps up over the lifetime. For example, age 3 of 6 gives progress 0.5 and a base
        // of 0.32 blocks per tick, which is then scaled by the 0.80 to 1.25 multiplier.
        double speed = Mth.lerp(progress, 0.14, 0.50) * this.speedMultiplier;
        this.distanceFromTarget += speed;

        Vec3 targetCenter = getTargetCenter(targetEntity);
        this.updatePosition(targetCenter);

        // The particle fades over its last three ticks. With 2 ticks remaining, alpha is 2/3.
        int remainingTicks = this.lifetime - this.age;
        if (remainingTicks > 3) {
            this.alpha = 1f;
        } else {
            this.alpha = Mth.clamp(remainingTicks / 3f, 0f, 1f);
        }
        // The quad shrinks linearly from full size to 65 percent of it by the end of its life.
        this.quadSize = this.initialSize * Mth.lerp(progress, 1.0F, 0.65F);
        this.updateVisual();
    }

    private void updatePosition(Vec3 targetCenter) {
        Vec3 position = targetCenter.add(this.direction.scale(this.distanceFromTarget));
        this.setPos(position.x, position.y, position.z);
    }

    private static Vec3 getTargetCenter(Entity entity) {
        // The center is half the bounding-box height above the entity's feet position.
        return entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0);
    }

    private void updateVisual() {
        // Progress is measured against lifetime minus one, so the last living tick reaches 1. The
        // `max(1, ...)` guard keeps the divisor above zero.
        float progress = Mth.clamp((float) this.age / (float) Math.max(1, this.lifetime - 1), 0f, 1f);
        // Example: starting frame 1 at progress 0.5 gives 1 + (int)1.5 = 2. At progress 1 it gives
        // 1 + 3 = 4, which is clamped to 3.
        int frame = Math.min(3, this.startingFrame + (int) (progress * (FRAME_COUNT - this.startingFrame)));
        this.setSprite(this.sprites.get(frame, 3));
        // Each 8-bit channel of the 0xRRGGBB color is scaled to 0..1 for the particle tint.
        this.rCol = ((this.color >> 16) & 0xFF) / 255.0F;
        this.gCol = ((this.color >> 8) & 0xFF) / 255.0F;
        this.bCol = (this.color & 0xFF) / 255.0F;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * The provider is created with the particle type's sprite set and hands it to each new
     * particle. The spawn velocity is forwarded as the outward direction.
     */
    public static final class Provider implements ParticleProvider<OutwardParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(OutwardParticleOptions options, ClientLevel level, double x, double y, double z,
                double velocityX, double velocityY, double velocityZ) {
            return new OutwardParticle(level, x, y, z, velocityX, velocityY, velocityZ, options, this.sprites);
        }
    }
}

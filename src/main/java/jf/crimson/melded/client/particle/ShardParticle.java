/*
 * Draws a stationary particle that spins to a random fixed angle, takes the color from its
 * options, and plays its sprite animation at a randomized rate and delay before fading out over
 * its last five ticks. The provider ignores the spawn velocity entirely. Velocity is also forced
 * to zero every tick, so only the sprite, alpha and lifetime change.
 */
package jf.crimson.melded.client.particle;

import jf.crimson.melded.particle.ShardParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

public final class ShardParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float initialSize;
    private final int animationDelay;
    private final float animationSpeed;

    private ShardParticle(ClientLevel level, double x, double y, double z, ShardParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        // The lifetime is 18 to 25 ticks.
        this.lifetime = 18 + level.random.nextInt(8);
        this.initialSize = 0.08F + level.random.nextFloat() * 0.04F;
        this.quadSize = this.initialSize;
        this.alpha = 1.0F;
        // A random roll in [0, 2π) sets the angle. `oRoll` is set to the same value so there is no
        // interpolated spin on the first frame.
        this.roll = level.random.nextFloat() * ((float) Math.PI * 2.0F);
        this.oRoll = this.roll;
        // The animation waits 0 to 3 ticks before starting.
        this.animationDelay = level.random.nextInt(4);
        // The animation plays at 0.65 to 0.90 of real time, so shards started together drift out
        // of step.
        this.animationSpeed = 0.65F + level.random.nextFloat() * 0.25F;

        int color = options.color();
        this.rCol = ((color >> 16) & 0xFF) / 255.0F;
        this.gCol = ((color >> 8) & 0xFF) / 255.0F;
        this.bCol = (color & 0xFF) / 255.0F;
        this.updateSprite();
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // The check uses the age from before the increment. At age lifetime-1 the particle
        // survives one more tick with 0 ticks remaining and alpha 0, and is removed on the next
        // tick.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        int remainingTicks = this.lifetime - this.age;
        if (remainingTicks > 5) {
            this.alpha = 1.0F;
        } else {
            // The particle fades linearly over the last five ticks. With 2 remaining, alpha is
            // 0.4.
            this.alpha = Mth.clamp(remainingTicks / 5.0F, 0.0F, 1.0F);
        }
        this.quadSize = this.initialSize;
        // Velocity is zeroed every tick so the shard never drifts, whatever set it.
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;
        this.updateSprite();
    }

    private void updateSprite() {
        // Example: age 10, speed 0.8 and delay 2 give (int)8 - 2 = 6. During the delay the value
        // would be negative, so it is held at 0.
        int animationAge = Math.max(0, (int) (this.age * this.animationSpeed) - this.animationDelay);
        // The delay is taken off the animation's span too, so the frames still run across the full
        // sprite set. The `max(1, ...)` guard prevents a zero lifetime.
        int animationLifetime = Math.max(1, this.lifetime - this.animationDelay);
        this.setSprite(this.sprites.get(animationAge, animationLifetime));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<ShardParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(ShardParticleOptions options, ClientLevel level, double x, double y, double z,
                double velocityX, double velocityY, double velocityZ) {
            return new ShardParticle(level, x, y, z, options, this.sprites);
        }
    }
}

/*
 * Rises at a fixed random speed of 0.02 to 0.04 per tick and grows from 70% to full size over its
 * first 3 ticks; at age 1 it is 0.8 of full size. It fades over its last 4 ticks and steps through
 * its sprite set at a per-particle offset and rate.
 */
package jf.crimson.melded.client.particle;

import jf.crimson.melded.particle.HeartParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

/** A tinted heart that drifts up from an entity's body and fades out. */
public final class HeartParticle extends TextureSheetParticle {
    private static final float POP_START_SCALE = 0.7F;

    private final SpriteSet sprites;
    private final float initialSize;
    private final int animationOffset;
    private final float animationSpeed;

    private HeartParticle(ClientLevel level, double x, double y, double z, HeartParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;

        this.xd = 0.0D;
        this.yd = 0.020D + (level.random.nextDouble() * 0.020D);
        this.zd = 0.0D;

        this.friction = 1.0F;
        this.gravity = 0.0F;
        this.hasPhysics = false;

        // 10 to 14 ticks.
        this.lifetime = 10 + level.random.nextInt(5);
        this.initialSize = 0.10F + (level.random.nextFloat() * 0.03F);
        this.quadSize = initialSize * POP_START_SCALE;
        this.alpha = 1.0F;
        this.animationOffset = level.random.nextInt(3);
        this.animationSpeed = 0.85F + (level.random.nextFloat() * 0.30F);

        int color = options.color();
        this.rCol = ((color >> 16) & 0xFF) / 255.0F;
        this.gCol = ((color >> 8) & 0xFF) / 255.0F;
        this.bCol = (color & 0xFF) / 255.0F;

        updateSprite();
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;

        // The check uses the age from before the increment, so the last move runs with age equal
        // to lifetime and alpha 0.
        if (age++ >= lifetime) {
            remove();
            return;
        }

        move(0.0D, yd, 0.0D);

        int ticksRemaining = lifetime - age;
        if (ticksRemaining > 4) {
            alpha = 1.0F;
        } else {
            // Example: 4 ticks remaining gives 1.0, 2 gives 0.5 and 0 gives 0.
            alpha = Mth.clamp(ticksRemaining / 4.0F, 0.0F, 1.0F);
        }

        // A small pop on appearing, then the heart keeps its size.
        quadSize = initialSize * Mth.lerp(Mth.clamp(age / 3.0F, 0.0F, 1.0F), POP_START_SCALE, 1.0F);
        // Horizontal speed is cleared every tick; only yd drives the motion.
        xd = 0.0D;
        zd = 0.0D;

        updateSprite();
    }

    private void updateSprite() {
        // Example: offset 2, speed 1.0, age 5 and lifetime 12 ask for frame 7 of 14; Math.max
        // keeps the lifetime argument at least 1.
        int animationAge = animationOffset + (int) (age * animationSpeed);
        int animationLifetime = Math.max(1, lifetime + animationOffset);
        setSprite(sprites.get(animationAge, animationLifetime));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<HeartParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(HeartParticleOptions type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // Velocity arguments are ignored; the heart picks its own rise speed.
            return new HeartParticle(level, x, y, z, type, sprites);
        }
    }
}

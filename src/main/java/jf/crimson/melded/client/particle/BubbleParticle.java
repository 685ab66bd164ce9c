/*
 * Renders a tinted particle that rises straight up, fades at the end of its life and can start its
 * animation late. Its upward speed, lifetime, size and animation timing are random per particle,
 * and its tint comes from the options. Each tick moves it up, updates alpha and picks a sprite.
 * Provider builds one per spawn and ignores the supplied velocity.
 */
package jf.crimson.melded.client.particle;

import jf.crimson.melded.particle.BubbleParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

public final class BubbleParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float initialSize;
    private final int animationDelay;
    private final float animationSpeed;

    private BubbleParticle(ClientLevel level, double x, double y, double z, BubbleParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;

        this.xd = 0.0D;
        // The upward speed is between 0.035 and 0.070 blocks per tick. It stays unchanged over the
        // particle's life because friction is 1 and gravity is 0.
        this.yd = 0.035D + (level.random.nextDouble() * 0.035D);
        this.zd = 0.0D;

        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;

        this.lifetime = 8 + level.random.nextInt(4);
        this.initialSize = 0.08F + (level.random.nextFloat() * 0.04F);
        this.quadSize = initialSize;
        this.alpha = 1.0F;
        this.animationDelay = level.random.nextInt(3);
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

        // Age is compared before it is incremented, so the last tick that runs leaves age equal to
        // lifetime and alpha at 0.
        if (age++ >= lifetime) {
            remove();
            return;
        }

        move(0.0D, yd, 0.0D);

        int ticksRemaining = lifetime - age;
        if (ticksRemaining > 3) {
            alpha = 1.0F;
        } else {
            alpha = Mth.clamp(ticksRemaining / 3.0F, 0.0F, 1.0F);
        }

        quadSize = initialSize;
        xd = 0.0D;
        zd = 0.0D;

        updateSprite();
    }

    private void updateSprite() {
        // Holds the first sprite for up to two ticks of scaled age, then plays over a range
        // shortened by the same delay. E.g. delay 2, speed 1.0, age 5 and lifetime 10 ask for
        // position 3 of 8. The max calls keep both values in range when the delay exceeds them.
        int animationAge = Math.max(0, (int) (age * animationSpeed) - animationDelay);
        int animationLifetime = Math.max(1, lifetime - animationDelay);
        setSprite(sprites.get(animationAge, animationLifetime));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<BubbleParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(BubbleParticleOptions type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new BubbleParticle(level, x, y, z, type, sprites);
        }
    }
}

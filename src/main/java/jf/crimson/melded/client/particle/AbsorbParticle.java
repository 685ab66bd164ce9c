/*
 * Renders a short particle that is pulled into a target entity. It stores its offset from the
 * entity's mid-height centre and shortens that offset each tick, so it follows the entity while it
 * moves. The four colours from the options pair with four sprite frames, and frame and colour
 * advance together over the lifetime. The particle removes itself when its lifetime ends, when the
 * target is gone or dead, or when it comes within 0.1 blocks of the centre. Provider builds one
 * per spawn and ignores the supplied velocity.
 */
package jf.crimson.melded.client.particle;

import jf.crimson.melded.particle.AbsorbParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class AbsorbParticle extends TextureSheetParticle {
    private static final int FRAME_COUNT = 4;
    /**
     * A squared distance, so 0.01 means a radius of 0.1 blocks.
     */
    private static final double REMOVAL_DISTANCE_SQUARED = 0.01D;

    private final SpriteSet sprites;
    private final int targetEntityId;
    private final float initialSize;
    private final float speedMultiplier;
    private final int[] colors;
    private final int startingFrame;

    private Vec3 relativeOffset;

    private AbsorbParticle(ClientLevel level, double x, double y, double z, AbsorbParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.targetEntityId = options.targetEntityId();
        this.colors = new int[] {
                options.color0(),
                options.color1(),
                options.color2(),
                options.color3()
        };

        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        // A random value between 0.80 and 1.25 that scales the inward step.
        this.speedMultiplier = 0.80F + (level.random.nextFloat() * 0.45F);
        // Starts on frame 0 or 1, so some particles skip the first frame and its colour.
        this.startingFrame = level.random.nextInt(2);
        this.lifetime = 12 + level.random.nextInt(4);
        this.initialSize = 0.08F;
        this.quadSize = initialSize;
        this.alpha = 1.0F;

        // With no target the particle is removed at once, after a zero offset and a first sprite
        // have been set.
        Entity target = level.getEntity(targetEntityId);
        if (target == null) {
            this.relativeOffset = Vec3.ZERO;
            updateVisual();
            remove();
            return;
        }

        Vec3 center = getTargetCenter(target);
        this.relativeOffset = new Vec3(x, y, z).subtract(center);
        updatePosition(center);
        updateVisual();
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;

        if (++age >= lifetime) {
            remove();
            return;
        }

        Entity target = level.getEntity(targetEntityId);
        if (target == null || !target.isAlive()) {
            remove();
            return;
        }

        double distanceSquared = relativeOffset.lengthSqr();
        if (distanceSquared <= REMOVAL_DISTANCE_SQUARED) {
            remove();
            return;
        }

        double distance = Math.sqrt(distanceSquared);
        float progress = Mth.clamp((float) age / (float) lifetime, 0.0F, 1.0F);
        // The inward step grows from 0.20 to 0.80 blocks, times the speed multiplier, as age
        // approaches lifetime. E.g. at age 6 of 12 with multiplier 1.0 the step is 0.5.
        double step = Mth.lerp(progress, 0.20D, 0.80D) * speedMultiplier;
        double newDistance = Math.max(0.0D, distance - step);
        if (newDistance <= 0.0D) {
            remove();
            return;
        }

        // Scaling keeps the offset's direction and only shortens it, so relative to the target the
        // particle moves straight toward the centre.
        relativeOffset = relativeOffset.scale(newDistance / distance);

        Vec3 center = getTargetCenter(target);
        updatePosition(center);

        // Fades over the last three ticks: 3 left gives alpha 1, 2 left gives 0.67 and 1 left
        // gives 0.33.
        int ticksRemaining = lifetime - age;
        if (ticksRemaining > 3) {
            alpha = 1.0F;
        } else {
            alpha = Mth.clamp((float) ticksRemaining / 3.0F, 0.0F, 1.0F);
        }

        // Shrinks linearly to 55% of its starting size by the end of its life.
        quadSize = initialSize * Mth.lerp(progress, 1.0F, 0.55F);
        updateVisual();
    }

    private void updatePosition(Vec3 center) {
        Vec3 position = center.add(relativeOffset);
        setPos(position.x, position.y, position.z);
    }

    private static Vec3 getTargetCenter(Entity target) {
        return target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
    }

    private void updateVisual() {
        // Dividing by lifetime - 1 lets the last frame appear on the last tick before removal.
        // E.g. startingFrame 1, lifetime 13 and age 6 give progress 0.5, so the frame is 1 + (int)
        // (0.5 * 3) = 2.
        float lifeProgress = Mth.clamp((float) age / (float) Math.max(1, lifetime - 1), 0.0F, 1.0F);
        int frame = Math.min(FRAME_COUNT - 1, startingFrame + (int) (lifeProgress * (FRAME_COUNT - startingFrame)));
        // Asks for position frame out of 3, so with four sprites in the set the sprite index
        // equals the colour index.
        setSprite(sprites.get(frame, FRAME_COUNT - 1));
        int color = colors[frame];
        // Unpacks a 0xRRGGBB int into channels from 0 to 1; the top byte is ignored.
        rCol = ((color >> 16) & 0xFF) / 255.0F;
        gCol = ((color >> 8) & 0xFF) / 255.0F;
        bCol = (color & 0xFF) / 255.0F;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<AbsorbParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(AbsorbParticleOptions type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new AbsorbParticle(level, x, y, z, type, sprites);
        }
    }
}

/*
 * Provider builds each drop from DripParticleOptions, which carry an entity id and a packed RGB
 * colour. The constructor stores the drop's offset from that entity. Each tick first pins the drop
 * to that offset while it swells, then switches it to falling under gravity until it lands or its
 * lifetime ends. It fades over its last three ticks. If the entity is not found at creation, the
 * drop is removed at once.
 */
package jf.crimson.melded.client.particle;

import jf.crimson.melded.particle.DripParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A drop that gathers on an entity's body, moving with it, then lets go and falls. While it hangs
 * it needs its entity and is removed when that entity is gone; once falling it is on its own.
 */
public final class DripParticle extends TextureSheetParticle {
    /**
     * This applies only after the switch to falling: each falling tick takes 0.04 × 0.9 = 0.036
     * from yd before friction.
     */
    private static final float FALL_GRAVITY = 0.9F;
    /**
     * The drop starts at 60% of initialSize and grows to full size by hangTicks.
     */
    private static final float GATHER_START_SCALE = 0.6F;

    private final SpriteSet sprites;
    private final int targetEntityId;
    private final int hangTicks;
    private final float initialSize;

    private Vec3 relativeOffset;
    private boolean falling;

    private DripParticle(ClientLevel level, double x, double y, double z, DripParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.targetEntityId = options.targetEntityId();

        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
        this.friction = 0.98F;
        this.gravity = 0.0F;
        this.hasPhysics = true;

        // hangTicks is 3–6 and lifetime adds 14–19 more ticks, so a drop lasts 17–25 ticks in all.
        this.hangTicks = 3 + level.random.nextInt(4);
        this.lifetime = hangTicks + 14 + level.random.nextInt(6);
        // initialSize falls between 0.06 and 0.09.
        this.initialSize = 0.06F + (level.random.nextFloat() * 0.03F);
        this.quadSize = initialSize * GATHER_START_SCALE;
        this.alpha = 1.0F;

        int color = options.color();
        // The colour is unpacked as 0xRRGGBB and any top byte is ignored. For example, 0xFF8000
        // gives 1.0, about 0.5 and 0.0.
        this.rCol = ((color >> 16) & 0xFF) / 255.0F;
        this.gCol = ((color >> 8) & 0xFF) / 255.0F;
        this.bCol = (color & 0xFF) / 255.0F;
        updateSprite();

        Entity target = level.getEntity(targetEntityId);
        if (target == null) {
            this.relativeOffset = Vec3.ZERO;
            remove();
            return;
        }

        this.relativeOffset = new Vec3(x, y, z).subtract(target.position());
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;

        // age is compared before it is incremented, so the tick where age equals lifetime still
        // runs and the next one removes the drop.
        if (age++ >= lifetime) {
            remove();
            return;
        }

        if (!falling) {
            Entity target = level.getEntity(targetEntityId);
            if (target == null || !target.isAlive()) {
                remove();
                return;
            }

            Vec3 position = target.position().add(relativeOffset);
            setPos(position.x, position.y, position.z);
            // The drop swells while it gathers.
            quadSize = initialSize * Mth.lerp(Mth.clamp((float) age / hangTicks, 0.0F, 1.0F), GATHER_START_SCALE, 1.0F);
            // With hangTicks 4, the tick that raises age to 4 draws the drop at full size and sets
            // falling, so it starts to fall on the next tick.
            if (age >= hangTicks) {
                falling = true;
                gravity = FALL_GRAVITY;
            }
        } else {
            yd -= 0.04D * gravity;
            move(xd, yd, zd);
            xd *= friction;
            yd *= friction;
            zd *= friction;
            // onGround is set by move, and the drop vanishes on landing instead of resting.
            if (onGround) {
                remove();
                return;
            }
            quadSize = initialSize;
        }

        // Over the last ticks, ticksRemaining 3, 2, 1, 0 gives alpha 1, about 0.67, about 0.33 and
        // 0.
        int ticksRemaining = lifetime - age;
        if (ticksRemaining > 3) {
            alpha = 1.0F;
        } else {
            alpha = Mth.clamp(ticksRemaining / 3.0F, 0.0F, 1.0F);
        }

        updateSprite();
    }

    private void updateSprite() {
        // The frame is chosen by age as a share of lifetime, so the animation spans the drop's
        // whole life.
        setSprite(sprites.get(age, lifetime));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<DripParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(DripParticleOptions type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new DripParticle(level, x, y, z, type, sprites);
        }
    }
}

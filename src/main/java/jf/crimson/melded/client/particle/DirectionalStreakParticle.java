/*
 * Renders a thin streak particle aligned with its launch velocity instead of facing the camera.
 * The constructor turns the supplied velocity into a fixed unit direction and a starting speed of
 * at least 0.12, which friction then slows each tick. render builds a quad six times longer than
 * wide along that direction and turns it about the streak axis toward the camera. The quad is
 * emitted twice with opposite winding. Provider forwards the spawn velocity, so the velocity sets
 * both direction and starting speed.
 */
package jf.crimson.melded.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import jf.crimson.melded.particle.DirectionalStreakParticleOptions;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class DirectionalStreakParticle extends TextureSheetParticle {
    /**
     * Length over width: a half-length of 0.18 gives a half-width of 0.03.
     */
    private static final float ASPECT_RATIO = 6.0F;

    private final SpriteSet sprites;
    private final float initialHalfHeight;
    private final int animationOffset;
    private final float animationSpeed;
    private final Vec3 direction;

    private DirectionalStreakParticle(ClientLevel level, double x, double y, double z, double velocityX, double velocityY,
                                      double velocityZ, DirectionalStreakParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, velocityX, velocityY, velocityZ);
        this.sprites = sprites;

        Vec3 suppliedDirection = new Vec3(velocityX, velocityY, velocityZ);
        // A near-zero velocity falls back to straight up, so the streak always has an axis to
        // align with.
        if (suppliedDirection.lengthSqr() < 1.0E-8D) {
            suppliedDirection = new Vec3(0.0D, 1.0D, 0.0D);
        }

        this.direction = suppliedDirection.normalize();

        // Sets a minimum starting speed, e.g. a supplied velocity of length 0.05 still launches at
        // 0.12 along its direction.
        double speed = Math.max(0.12D, suppliedDirection.length());
        this.xd = direction.x * speed;
        this.yd = direction.y * speed;
        this.zd = direction.z * speed;

        // Speed shrinks by 8% per tick: 0.12 becomes about 0.110 after one tick, then 0.102.
        this.friction = 0.92F;
        this.gravity = 0.0F;
        this.lifetime = 5 + level.random.nextInt(3);
        this.initialHalfHeight = 0.18F;
        this.animationOffset = level.random.nextInt(3);
        this.animationSpeed = 0.80F + (level.random.nextFloat() * 0.40F);
        this.quadSize = initialHalfHeight;
        this.alpha = 1.0F;
        this.hasPhysics = false;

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

        // Age is compared before it is incremented, so the final tick runs with age equal to
        // lifetime and alpha 0.
        if (age++ >= lifetime) {
            remove();
            return;
        }

        // The particle moves first and friction applies afterwards, so the first step uses the
        // full starting speed.
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;

        // Fades over the final two ticks: 2 left gives alpha 1 and 1 left gives 0.5.
        int ticksRemaining = lifetime - age;
        if (ticksRemaining > 2) {
            alpha = 1.0F;
        } else {
            alpha = Mth.clamp(ticksRemaining / 2.0F, 0.0F, 1.0F);
        }

        quadSize = initialHalfHeight;

        updateSprite();
    }

    private void updateSprite() {
        int animationAge = animationOffset + (int) (age * animationSpeed);
        int animationLifetime = Math.max(1, lifetime + animationOffset);
        setSprite(sprites.get(animationAge, animationLifetime));
    }

    @Override
    public void render(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
        // The interpolated position is taken relative to the camera, and every corner below is
        // built in that camera-relative space.
        float renderX = (float) (Mth.lerp(partialTick, xo, x) - camera.getPosition().x);
        float renderY = (float) (Mth.lerp(partialTick, yo, y) - camera.getPosition().y);
        float renderZ = (float) (Mth.lerp(partialTick, zo, z) - camera.getPosition().z);

        Vector3f forward = new Vector3f((float) direction.x, (float) direction.y, (float) direction.z);
        if (forward.lengthSquared() < 1.0E-6F) {
            forward.set(0.0F, 1.0F, 0.0F);
        } else {
            forward.normalize();
        }

        // The direction from the particle to the camera sets which way the quad's width axis
        // points.
        Vector3f toCamera = new Vector3f((float) (camera.getPosition().x - x), (float) (camera.getPosition().y - y), (float) (camera.getPosition().z - z));
        if (toCamera.lengthSquared() < 1.0E-6F) {
            toCamera.set(0.0F, 0.0F, 1.0F);
        } else {
            toCamera.normalize();
        }

        // right is perpendicular to both the streak and the view ray, which turns the quad about
        // the streak axis to face the camera. When looking straight along the streak the cross
        // product vanishes and world X is used instead.
        Vector3f right = new Vector3f(forward).cross(toCamera);
        if (right.lengthSquared() < 1.0E-6F) {
            right.set(1.0F, 0.0F, 0.0F);
        } else {
            right.normalize();
        }

        // The half-length along the streak comes from the particle's quad size.
        float halfLength = getQuadSize(partialTick);
        float halfWidth = halfLength / ASPECT_RATIO;

        Vector3f forwardScaled = new Vector3f(forward).mul(halfLength);
        Vector3f rightScaled = new Vector3f(right).mul(halfWidth);
        Vector3f center = new Vector3f(renderX, renderY, renderZ);

        // Corners 0 and 3 sit at the tail and corners 1 and 2 at the head. Because the head gets
        // the minimum V, the top of the texture points along the direction of travel.
        Vector3f corner0 = new Vector3f(center).sub(forwardScaled).sub(rightScaled);
        Vector3f corner1 = new Vector3f(center).add(forwardScaled).sub(rightScaled);
        Vector3f corner2 = new Vector3f(center).add(forwardScaled).add(rightScaled);
        Vector3f corner3 = new Vector3f(center).sub(forwardScaled).add(rightScaled);

        float minU = getU0();
        float maxU = getU1();
        float minV = getV0();
        float maxV = getV1();
        // One light value is read per frame and shared by all eight vertices.
        int light = getLightColor(partialTick);

        addVertex(vertexConsumer, corner0, maxU, maxV, light);
        addVertex(vertexConsumer, corner1, maxU, minV, light);
        addVertex(vertexConsumer, corner2, minU, minV, light);
        addVertex(vertexConsumer, corner3, minU, maxV, light);

        // Render the reverse side so the streak remains visible from behind.
        addVertex(vertexConsumer, corner3, minU, maxV, light);
        addVertex(vertexConsumer, corner2, minU, minV, light);
        addVertex(vertexConsumer, corner1, maxU, minV, light);
        addVertex(vertexConsumer, corner0, maxU, maxV, light);
    }

    private static Vector3f createCorner(float x, float y, Quaternionf rotation, float renderX, float renderY, float renderZ) {
        return new Vector3f(x, y, 0.0F)
                .rotate(rotation)
                .add(renderX, renderY, renderZ);
    }

    /**
     * Each vertex carries the particle's tint and current alpha, so colour and fade apply to both
     * faces.
     */
    private void addVertex(VertexConsumer vertexConsumer, Vector3f position, float u, float v, int light) {
        vertexConsumer.addVertex(position.x(), position.y(), position.z())
                .setUv(u, v)
                .setColor(rCol, gCol, bCol, alpha)
                .setLight(light);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<DirectionalStreakParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(DirectionalStreakParticleOptions type, ClientLevel level, double x, double y,
                                       double z, double velocityX, double velocityY, double velocityZ) {
            // The velocity arguments pass straight through and define the streak's direction and
            // initial speed.
            return new DirectionalStreakParticle(level, x, y, z, velocityX, velocityY, velocityZ, type, sprites);
        }
    }
}

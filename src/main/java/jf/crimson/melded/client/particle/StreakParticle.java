/*
 * Draws a tall, narrow, camera-facing quad that rises at a constant speed for a few ticks, tinted
 * by the color from its options. `render` replaces the default square billboard with a quad six
 * times taller than it is wide, built from the camera rotation. The quad is emitted twice with
 * opposite winding. `tick` moves the particle straight up by a fixed `yd` and fades it over its
 * last two ticks, and `updateSprite` advances the animation with a random offset and rate.
 */
package jf.crimson.melded.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import jf.crimson.melded.particle.StreakParticleOptions;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StreakParticle extends TextureSheetParticle {
    /**
     * This is the ratio of quad height to quad width. A half height of 0.18 gives a half width of
     * 0.03.
     */
    private static final float ASPECT_RATIO = 6.0F;

    private final SpriteSet sprites;
    private final float initialHalfHeight;
    private final int animationOffset;
    private final float animationSpeed;

    private StreakParticle(ClientLevel level, double x, double y, double z, StreakParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.xd = 0.0;
        // The particle rises 0.24 to 0.34 blocks per tick. With gravity 0 and friction 1, the
        // speed stays the same for the whole life.
        this.yd = 0.24 + level.random.nextDouble() * 0.10;
        this.zd = 0.0;
        this.friction = 1.0F;
        this.gravity = 0.0F;
        // The lifetime is 5, 6 or 7 ticks.
        this.lifetime = 5 + level.random.nextInt(3);
        // The random term is multiplied by zero, so the half height is always 0.18.
        this.initialHalfHeight = 0.18F + level.random.nextFloat() * 0.0F;
        // The offset of 0 to 2 both shifts the starting frame forward and lengthens the animation
        // span by the same amount.
        this.animationOffset = level.random.nextInt(3);
        // The animation rate is 0.80 to 1.20.
        this.animationSpeed = 0.80F + level.random.nextFloat() * 0.40F;
        this.quadSize = this.initialHalfHeight;
        this.alpha = 1.0F;
        this.hasPhysics = false;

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

        // Age is compared before the increment, so the last tick runs with 0 remaining and alpha 0
        // before the particle is removed.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        // The particle moves only vertically. With `hasPhysics` off, blocks do not stop it.
        this.move(0.0, this.yd, 0.0);

        int remainingTicks = this.lifetime - this.age;
        if (remainingTicks > 2) {
            this.alpha = 1.0F;
        } else {
            // The particle fades over its last two ticks. With 1 remaining, alpha is 0.5.
            this.alpha = Mth.clamp(remainingTicks / 2.0F, 0.0F, 1.0F);
        }
        this.quadSize = this.initialHalfHeight;
        // Only horizontal drift is cleared. `yd` is kept so the rise continues.
        this.xd = 0.0;
        this.zd = 0.0;
        this.updateSprite();
    }

    private void updateSprite() {
        // Example: offset 2, rate 1.0 and age 3 give frame age 5 against an animation lifetime of
        // lifetime plus 2, for example 8.
        int animationAge = this.animationOffset + (int) (this.age * this.animationSpeed);
        int animationLifetime = Math.max(1, this.lifetime + this.animationOffset);
        this.setSprite(this.sprites.get(animationAge, animationLifetime));
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // The position is interpolated between the previous and current tick and made relative to
        // the camera, as the vertex buffer expects.
        float renderX = (float) (Mth.lerp(partialTick, this.xo, this.x) - camera.getPosition().x);
        float renderY = (float) (Mth.lerp(partialTick, this.yo, this.y) - camera.getPosition().y);
        float renderZ = (float) (Mth.lerp(partialTick, this.zo, this.z) - camera.getPosition().z);
        // The camera rotation is copied so the quad's local X/Y plane faces the camera.
        Quaternionf rotation = new Quaternionf(camera.rotation());
        float halfHeight = this.getQuadSize(partialTick);
        float halfWidth = halfHeight / ASPECT_RATIO;

        Vector3f bottomLeft = createCorner(-halfWidth, -halfHeight, rotation, renderX, renderY, renderZ);
        Vector3f topLeft = createCorner(-halfWidth, halfHeight, rotation, renderX, renderY, renderZ);
        Vector3f topRight = createCorner(halfWidth, halfHeight, rotation, renderX, renderY, renderZ);
        Vector3f bottomRight = createCorner(halfWidth, -halfHeight, rotation, renderX, renderY, renderZ);

        float minU = this.getU0();
        float maxU = this.getU1();
        float minV = this.getV0();
        float maxV = this.getV1();
        int light = this.getLightColor(partialTick);

        // U runs from max on the left to min on the right, so the texture is mirrored
        // horizontally.
        this.addVertex(buffer, bottomLeft, maxU, maxV, light);
        this.addVertex(buffer, topLeft, maxU, minV, light);
        this.addVertex(buffer, topRight, minU, minV, light);
        this.addVertex(buffer, bottomRight, minU, maxV, light);
        // The same four corners are emitted again in reverse order, so the quad also has a face
        // wound the other way and shows from both sides.
        this.addVertex(buffer, bottomRight, minU, maxV, light);
        this.addVertex(buffer, topRight, minU, minV, light);
        this.addVertex(buffer, topLeft, maxU, minV, light);
        this.addVertex(buffer, bottomLeft, maxU, maxV, light);
    }

    private static Vector3f createCorner(float x, float y, Quaternionf rotation, float renderX, float renderY,
            float renderZ) {
        // Each corner is offset within the quad plane, turned by the camera rotation, then moved
        // to the particle's camera-relative position.
        return new Vector3f(x, y, 0.0F).rotate(rotation).add(renderX, renderY, renderZ);
    }

    /**
     * Each vertex carries the particle's tint and current alpha, so the fade in `tick` applies to
     * the custom quad.
     */
    private void addVertex(VertexConsumer buffer, Vector3f position, float u, float v, int light) {
        buffer.addVertex(position.x(), position.y(), position.z())
                .setUv(u, v)
                .setColor(this.rCol, this.gCol, this.bCol, this.alpha)
                .setLight(light);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<StreakParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(StreakParticleOptions options, ClientLevel level, double x, double y, double z,
                double velocityX, double velocityY, double velocityZ) {
            return new StreakParticle(level, x, y, z, options, this.sprites);
        }
    }
}

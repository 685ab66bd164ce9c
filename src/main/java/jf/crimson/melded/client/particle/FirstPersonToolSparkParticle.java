/*
 * Draws a spark that starts on a random sphere around the local player's first-person main-hand
 * anchor, closes in on it and then vanishes. The constructor records the player, removes the spark
 * outside first person and places it through tryInitialize. tick retries placement until an anchor
 * exists. It then shrinks the stored anchor-local offset and maps it back to world space through
 * the anchor, so the spark follows the hand as it moves. render rebuilds the quad every frame from
 * the same anchor and turns its texture toward the tool's on-screen position.
 */
package jf.crimson.melded.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import jf.crimson.melded.particle.FirstPersonToolSparkParticleOptions;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The local player's own view of {@link ToolSparkParticle}: a sparkle that flies toward the
 * main-hand item as drawn in first person. It follows the first-person render anchor and exists
 * only while the camera is in first person; the world-space twin hides itself there.
 */
public final class FirstPersonToolSparkParticle extends TextureSheetParticle {
    private static final int FRAME_COUNT = 4;
    /**
     * 0.0016 is 0.04 squared: once the offset is within 0.04 of the anchor, the spark is removed.
     */
    private static final double REMOVAL_DISTANCE_SQUARED = 0.0016;

    private final SpriteSet sprites;
    /**
     * Taken at spawn, and -1 when there is no local player; with no player isFirstPersonView is
     * false, so such a spark is removed at once.
     */
    private final int playerId;
    private final float initialSize;
    private final float speedMultiplier;
    private final int startingFrame;
    /**
     * Offset from the anchor in the anchor's local frame; tick scales it toward zero and always
     * derives the world position from it.
     */
    private Vec3 localOffset;
    /**
     * Stays false until an anchor was found to place the spark; tick and render wait on it.
     */
    private boolean initialized;

    private FirstPersonToolSparkParticle(ClientLevel level, double x, double y, double z,
            FirstPersonToolSparkParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        LocalPlayer player = Minecraft.getInstance().player;
        this.playerId = player == null ? -1 : player.getId();
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        // 8 to 11 ticks.
        this.lifetime = 8 + level.random.nextInt(4);
        this.initialSize = 0.08F;
        this.quadSize = this.initialSize;
        this.alpha = 1.0F;
        // 0.8 to 1.2, scaling this spark's approach speed.
        this.speedMultiplier = 0.80F + level.random.nextFloat() * 0.40F;
        // 0 or 1, so sparks spawned together show different frames.
        this.startingFrame = level.random.nextInt(2);

        int color = options.color();
        // Unpacks 0xRRGGBB: for 0xFF8000, red is 1.0, green 128/255 ≈ 0.50 and blue 0.
        this.rCol = ((color >> 16) & 0xFF) / 255.0F;
        this.gCol = ((color >> 8) & 0xFF) / 255.0F;
        this.bCol = (color & 0xFF) / 255.0F;
        this.localOffset = Vec3.ZERO;
        this.initialized = false;
        this.updateSprite();
        if (!isFirstPersonView()) {
            this.remove();
            return;
        }
        // Leaves initialized false if no anchor has been captured yet; tick tries again.
        this.tryInitialize();
    }

    @Override
    public void tick() {
        // The old position is saved before moving so render can interpolate from last tick's spot.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        this.age++;
        if (this.age >= this.lifetime) {
            this.remove();
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        // isFirstPersonView runs first and is false for a null player, so the later calls on
        // player never meet null.
        if (!isFirstPersonView() || !player.isAlive() || player.getMainHandItem().isEmpty()) {
            this.remove();
            return;
        }

        ToolRenderAnchorState.Anchor anchor = ToolRenderAnchorState.getMainHand(this.playerId);
        if (anchor == null) {
            // Without an anchor the spark waits in place, but it gives up from age 4 on.
            if (this.age >= 4) {
                this.remove();
            }
            return;
        }

        if (!this.initialized) {
            this.tryInitialize();
            if (!this.initialized) {
                return;
            }
        }

        double distanceSquared = this.localOffset.lengthSqr();
        if (distanceSquared <= REMOVAL_DISTANCE_SQUARED) {
            this.remove();
            return;
        }

        // Speed grows with age, so the spark speeds up into the tool. Example: lifetime 10, age 4
        // and multiplier 1.0 give progress 0.4 and speed 0.045 + 0.4 × 0.135 = 0.099; from
        // distance 0.2 the offset is scaled by 0.101 / 0.2 ≈ 0.505.
        double distance = Math.sqrt(distanceSquared);
        float progress = Mth.clamp((float) this.age / (float) this.lifetime, 0f, 1f);
        double speed = Mth.lerp(progress, 0.045, 0.18) * this.speedMultiplier;
        double remainingDistance = Math.max(0.0, distance - speed);
        // A step that would reach or pass the anchor removes the spark instead of overshooting it.
        if (remainingDistance <= 0.0) {
            this.remove();
            return;
        }

        this.localOffset = this.localOffset.scale(remainingDistance / distance);
        // Transforming the offset again each tick keeps the spark attached to the hand as the
        // anchor moves.
        Vec3 position = anchor.transformLocalOffset(this.localOffset);
        this.setPos(position.x, position.y, position.z);

        // age is below lifetime here, so at least 1 tick remains: 2 remaining keeps alpha at 1.0
        // and 1 remaining gives 0.5.
        int remainingTicks = this.lifetime - this.age;
        if (remainingTicks > 2) {
            this.alpha = 1.0F;
        } else {
            this.alpha = Mth.clamp(remainingTicks / 2.0F, 0.0F, 1.0F);
        }
        this.quadSize = this.initialSize;
        this.updateSprite();
    }

    /** True while the local player who spawned this spark is looking through their own eyes. */
    private boolean isFirstPersonView() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null
                && minecraft.player.getId() == this.playerId
                && minecraft.options.getCameraType().isFirstPerson();
    }

    private void tryInitialize() {
        ToolRenderAnchorState.Anchor anchor = ToolRenderAnchorState.getMainHand(this.playerId);
        if (anchor == null) {
            return;
        }

        // A uniform height in [-1, 1], a random angle and a horizontal radius of sqrt(1 - v²) give
        // a unit direction spread evenly over the sphere.
        double vertical = this.random.nextDouble() * 2.0 - 1.0;
        double angle = this.random.nextDouble() * ((float) Math.PI * 2.0F);
        double horizontal = Math.sqrt(Math.max(0.0, 1.0 - vertical * vertical));
        // Closer in than the world-space twin: the first-person item fills more of the view.
        double distance = 0.12 + this.random.nextDouble() * 0.14;
        // Unit direction times a radius of 0.12 to 0.26.
        this.localOffset = new Vec3(
                Math.cos(angle) * horizontal * distance,
                vertical * distance,
                Math.sin(angle) * horizontal * distance);

        Vec3 position = anchor.transformLocalOffset(this.localOffset);
        this.setPos(position.x, position.y, position.z);
        // The previous position equals the new one, so the first frame does not streak in from the
        // spawn point.
        this.xo = position.x;
        this.yo = position.y;
        this.zo = position.z;
        this.initialized = true;
    }

    private void updateSprite() {
        // Cycles through four frames, starting at 0 or 1; floorMod keeps the index in 0..3 as age
        // grows.
        int frame = Math.floorMod(this.startingFrame + this.age, FRAME_COUNT);
        // Passing the frame with 3 as the lifetime picks the sprite at fraction frame/3 through
        // the set.
        this.setSprite(this.sprites.get(frame, FRAME_COUNT - 1));
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // Nothing is drawn before placement, or when the view leaves first person between ticks.
        if (!this.initialized || !isFirstPersonView()) {
            return;
        }
        ToolRenderAnchorState.Anchor anchor = ToolRenderAnchorState.getMainHand(this.playerId);
        if (anchor == null) {
            return;
        }

        Vec3 particlePosition = new Vec3(
                Mth.lerp(partialTick, this.xo, this.x),
                Mth.lerp(partialTick, this.yo, this.y),
                Mth.lerp(partialTick, this.zo, this.z));
        Vec3 towardTool = anchor.position().subtract(particlePosition);

        // The quad's long side points at the tool, as seen from the camera.
        Vector3f cameraRight = new Vector3f(1.0F, 0.0F, 0.0F).rotate(camera.rotation());
        Vector3f cameraUp = new Vector3f(0.0F, 1.0F, 0.0F).rotate(camera.rotation());
        // Projects the world-space vector to the tool onto the camera's screen axes, giving its
        // on-screen direction.
        float projectedRight = (float) towardTool.dot(new Vec3(cameraRight.x(), cameraRight.y(), cameraRight.z()));
        float projectedUp = (float) towardTool.dot(new Vec3(cameraUp.x(), cameraUp.y(), cameraUp.z()));
        float projectedLength = Mth.sqrt(projectedRight * projectedRight + projectedUp * projectedUp);
        // When the tool lies straight along the view line the projection vanishes, so camera-right
        // stands in and the division below never divides by near zero.
        if (projectedLength < 1.0E-6F) {
            projectedRight = 1.0F;
            projectedUp = 0.0F;
            projectedLength = 1.0F;
        }
        projectedRight /= projectedLength;
        projectedUp /= projectedLength;

        // right follows the on-screen direction to the tool, and up is that direction turned 90°
        // within the screen plane, so their dot product is zero. Example: a tool straight above
        // gives right = camera up and up = minus camera right.
        Vector3f right = new Vector3f(cameraRight).mul(projectedRight).add(new Vector3f(cameraUp).mul(projectedUp)).normalize();
        Vector3f up = new Vector3f(cameraUp).mul(projectedRight).sub(new Vector3f(cameraRight).mul(projectedUp)).normalize();

        // Vertices are written relative to the camera position.
        Vector3f center = new Vector3f(
                (float) (particlePosition.x - camera.getPosition().x),
                (float) (particlePosition.y - camera.getPosition().y),
                (float) (particlePosition.z - camera.getPosition().z));
        // Corners sit ±halfSize along each axis, so the quad is 2 × quadSize across, 0.16 at the
        // starting size.
        float halfSize = this.getQuadSize(partialTick);

        Vector3f bottomLeft = corner(center, right, up, -halfSize, -halfSize);
        Vector3f topLeft = corner(center, right, up, -halfSize, halfSize);
        Vector3f topRight = corner(center, right, up, halfSize, halfSize);
        Vector3f bottomRight = corner(center, right, up, halfSize, -halfSize);

        float minU = this.getU0();
        float maxU = this.getU1();
        float minV = this.getV0();
        float maxV = this.getV1();
        int light = this.getLightColor(partialTick);

        // Both windings, so the quad shows from either side.
        this.addVertex(buffer, bottomLeft, minU, maxV, light);
        this.addVertex(buffer, topLeft, minU, minV, light);
        this.addVertex(buffer, topRight, maxU, minV, light);
        this.addVertex(buffer, bottomRight, maxU, maxV, light);
        this.addVertex(buffer, bottomRight, maxU, maxV, light);
        this.addVertex(buffer, topRight, maxU, minV, light);
        this.addVertex(buffer, topLeft, minU, minV, light);
        this.addVertex(buffer, bottomLeft, minU, maxV, light);
    }

    private static Vector3f corner(Vector3f center, Vector3f right, Vector3f up, float horizontal, float vertical) {
        return new Vector3f(right).mul(horizontal)
                .add(new Vector3f(up).mul(vertical))
                .add(center);
    }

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

    /**
     * Velocity arguments are ignored, since the spark positions itself from the anchor.
     */
    public static final class Provider implements ParticleProvider<FirstPersonToolSparkParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(FirstPersonToolSparkParticleOptions options, ClientLevel level, double x, double y,
                double z, double velocityX, double velocityY, double velocityZ) {
            return new FirstPersonToolSparkParticle(level, x, y, z, options, this.sprites);
        }
    }
}

/*
 * Drives the local player's ground movement from shared static state: a remaining tick count, a
 * horizontal momentum vector and a flag recording whether momentum has been seeded from the
 * player's velocity. apply starts a fresh effect and refresh extends a running one. The
 * post-client-tick handler then calls tick on each client tick while a player exists. tick steers
 * momentum, writes it into the player's horizontal velocity and sends it to the server in a
 * SlippingMotionPacket. clear resets all three fields when the count runs out or the player is
 * dead or a spectator.
 */
package jf.crimson.melded.client.modifier;

import jf.crimson.melded.network.SlippingMotionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side slipping simulation: while on the ground, the player's horizontal
 * momentum accelerates slowly towards the input direction and decays by ground
 * friction. The resulting motion is sent to the server each tick.
 */
@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class SlippingClientState {
    private static final double MINIMUM_SPEED = 0.0025;
    private static final double GROUND_FRICTION = 0.98;
    private static final double MAXIMUM_ACCELERATION = 0.018;
    private static final double MAXIMUM_MOMENTUM = 1.5;

    private static int ticksRemaining;
    private static Vec3 momentum = Vec3.ZERO;
    private static boolean initialized;

    private SlippingClientState() {
    }

    /**
     * Replaces any running effect, so the duration is overwritten rather than extended. A negative
     * duration becomes zero, which makes the next tick clear the state.
     */
    public static void apply(int durationTicks) {
        ticksRemaining = Math.max(0, durationTicks);
        LocalPlayer player = Minecraft.getInstance().player;
        momentum = player == null ? Vec3.ZERO : horizontal(player.getDeltaMovement());
        initialized = true;
    }

    /**
     * Keeps the longer of the remaining and new durations, e.g. 5 left and refresh(3) keeps 5.
     * Momentum is re-seeded only when a player exists; otherwise the previous momentum stands.
     */
    public static void refresh(int durationTicks) {
        ticksRemaining = Math.max(ticksRemaining, Math.max(0, durationTicks));
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            momentum = horizontal(player.getDeltaMovement());
            initialized = true;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            tick(player);
        }
    }

    public static void tick(LocalPlayer player) {
        if (ticksRemaining <= 0) {
            clear();
            return;
        }

        if (!player.isAlive() || player.isSpectator()) {
            clear();
            return;
        }

        ticksRemaining--;
        // Seeds momentum when the flag is unset, e.g. after refresh ran with no player while the
        // state was cleared.
        if (!initialized) {
            momentum = horizontal(player.getDeltaMovement());
            initialized = true;
        }

        // While airborne, swimming, riding or gliding, the countdown still runs but momentum is
        // frozen and the player's own movement is left alone.
        if (player.isPassenger() || player.isFallFlying() || player.isInWater() || player.isInLava() || !player.onGround()) {
            if (ticksRemaining <= 0) {
                clear();
            }
            return;
        }

        Vec3 desiredVelocity = getDesiredVelocity(player);
        // With no input only friction acts. Otherwise the change towards the desired velocity is
        // capped at 0.018 per tick, so reaching a desired speed of 0.1 from rest takes several
        // ticks.
        if (desiredVelocity.horizontalDistanceSqr() > 1.0E-8) {
            Vec3 acceleration = desiredVelocity.subtract(momentum);
            double accelerationLength = acceleration.horizontalDistance();
            if (accelerationLength > MAXIMUM_ACCELERATION) {
                acceleration = acceleration.scale(MAXIMUM_ACCELERATION / accelerationLength);
            }
            momentum = momentum.add(acceleration);
        }

        // Friction comes after acceleration, so with no input a speed of 0.1 drops to 0.098, then
        // to about 0.096. It is zeroed once both it and the desired speed fall under 0.0025.
        momentum = momentum.scale(GROUND_FRICTION);
        momentum = clampHorizontal(momentum, MAXIMUM_MOMENTUM);
        if (momentum.horizontalDistance() < MINIMUM_SPEED && desiredVelocity.horizontalDistance() < MINIMUM_SPEED) {
            momentum = Vec3.ZERO;
        }

        Vec3 currentMovement = player.getDeltaMovement();
        // Only the horizontal components are replaced; the vertical component is kept so gravity
        // and jumps keep their own motion.
        player.setDeltaMovement(momentum.x, currentMovement.y, momentum.z);
        player.hasImpulse = true;
        PacketDistributor.sendToServer(new SlippingMotionPacket(momentum.x, momentum.z));

        if (ticksRemaining <= 0) {
            clear();
        }
    }

    /**
     * Normalises the input, rotates it by the player's yaw and scales it by the movement speed
     * attribute. That speed is multiplied by 1.3 while sprinting and by the input length capped at
     * 1. E.g. pure forward input at yaw 0 gives x 0 and z equal to speed; at yaw 90 it gives x
     * equal to minus speed and z 0.
     */
    private static Vec3 getDesiredVelocity(LocalPlayer player) {
        float forward = player.input.forwardImpulse;
        float strafe = player.input.leftImpulse;
        double inputLength = Math.sqrt((forward * forward) + (strafe * strafe));
        if (inputLength <= 1.0E-4) {
            return Vec3.ZERO;
        }

        double scale = Math.min(1.0, inputLength);
        forward /= (float) inputLength;
        strafe /= (float) inputLength;

        double yawRadians = Math.toRadians(player.getYRot());
        double sin = Math.sin(yawRadians);
        double cos = Math.cos(yawRadians);
        double x = strafe * cos - forward * sin;
        double z = forward * cos + strafe * sin;
        double speed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (player.isSprinting()) {
            speed *= 1.3;
        }
        speed *= scale;
        return new Vec3(x * speed, 0.0, z * speed);
    }

    private static Vec3 horizontal(Vec3 velocity) {
        return new Vec3(velocity.x, 0.0, velocity.z);
    }

    private static Vec3 clampHorizontal(Vec3 velocity, double maximumSpeed) {
        double speed = velocity.horizontalDistance();
        if (speed <= maximumSpeed) {
            return velocity;
        }

        return velocity.scale(maximumSpeed / speed);
    }

    public static void clear() {
        ticksRemaining = 0;
        momentum = Vec3.ZERO;
        initialized = false;
    }
}

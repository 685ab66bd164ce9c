package jf.crimson.melded.client.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * First-person poses of the melded spear: the attack thrust, the charge pose while the spear is in
 * use, and the short kick when a charged spear hits. Also holds the timing and easing shared with
 * {@link SpearThirdPersonAnimations}.
 */
public final class SpearFirstPersonAnimations {
    /** Length of the hit kick; SpearHitFeedbackState reports a hit for this many ticks. */
    private static final float HIT_PULSE_TICKS = 10.0F;

    private SpearFirstPersonAnimations() {
    }

    /**
     * Adds the hit kick while the spear is in use. The charge pose itself is added by
     * ItemInHandRendererSpearMixin just before the item is drawn ({@link #applyUsePose}), so it is
     * not applied a second time here. {@code ticksSinceHit} is infinite when there has been no hit.
     */
    public static void applyUse(float ticksSinceHit, PoseStack poseStack, float ticksUsing, HumanoidArm arm) {
        // Written as !(x < max) so that NaN returns here as well as infinity and anything past the
        // pulse.
        if (!(ticksSinceHit < HIT_PULSE_TICKS)) {
            return;
        }

        // The kick rises over the first 1.5 ticks, then settle brings it back to zero by tick 10.
        // At 1.5 ticks pulse equals the current raise.
        float kick = easeOutCubic(progress(ticksSinceHit, 0.0F, 1.5F));
        float settle = easeInOutSine(progress(ticksSinceHit, 1.5F, HIT_PULSE_TICKS));
        // The kick grows with the charge pose, so a spear that is still being raised barely moves.
        float pulse = kick * (1.0F - settle) * SpearUsePose.create(ticksUsing).raise();
        // The pulse is zero while the spear has not been raised, and once the pulse has ended.
        if (pulse <= 0.0F) {
            return;
        }

        // side mirrors the sideways offsets for the left arm.
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.translate(side * -0.02F * pulse, 0.03F * pulse, 0.12F * pulse);
    }

    public static void applyAttack(float swingProgress, PoseStack poseStack, HumanoidArm arm) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // Phases over swingProgress 0..1 are start 0-0.05, thrustBack 0.05-0.2 and recover 0.4-1.
        // The pose holds between 0.2 and 0.4.
        float start = easeInOutSine(progress(swingProgress, 0.0F, 0.05F));
        // easeOutBack overshoots 1, so the thrust briefly goes past its end point before settling.
        float thrustBack = easeOutBack(progress(swingProgress, 0.05F, 0.2F));
        float recover = easeInOutExpo(progress(swingProgress, 0.4F, 1.0F));

        poseStack.translate(side * 0.1F * (start - thrustBack), -0.075F * (start - recover), 0.65F * (start - thrustBack));
        poseStack.mulPose(Axis.XP.rotationDegrees(-70.0F * (start - recover)));
        // This is applied after the rotation, so it moves along the tilted axis. It is +0.25 while
        // the thrust holds (recover 0, thrustBack 1) and 0 once recovered.
        poseStack.translate(0.0, 0.0, -0.25 * (recover - thrustBack));
    }

    /** The charge pose for a spear held in use for {@code ticksUsingItem} ticks. */
    public static void applyUsePose(float ticksUsingItem, PoseStack poseStack, HumanoidArm arm) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        SpearUsePose pose = SpearUsePose.create(ticksUsingItem);

        poseStack.translate(
                side * (0.15F * pose.raise()
                        - 0.05F * pose.raiseEnd()
                        - 0.1F * pose.sway()
                        + 0.005F * pose.swayScaleSlow()),
                -0.075F * pose.raise()
                        + 0.075F * pose.raiseMiddle()
                        + 0.01F * pose.swayScaleFast(),
                0.05F * pose.raiseStart()
                        - 0.05F * pose.raiseEnd()
                        + 0.005F * pose.swayScaleSlow());

        // Pitch turns about a pivot 0.1 up. easeInOutBack makes the raise dip before it lifts and
        // overshoot before it settles.
        poseStack.rotateAround(
                Axis.XP.rotationDegrees(
                        -65.0F * easeInOutBack(pose.raise())
                                - 35.0F * pose.lower()
                                + 100.0F * pose.raiseBack()
                                - 0.5F * pose.swayScaleFast()),
                0.0F,
                0.1F,
                0.0F);
        // The 90 degree yaw happens while raise goes from 0.5 to 0.55, so the spear turns quickly
        // mid-raise. The pivot sits 0.15 to the spear's side.
        poseStack.rotateAround(
                Axis.YN.rotationDegrees(
                        side * (-90.0F * progress(pose.raise(), 0.5F, 0.55F)
                                + 90.0F * pose.sway()
                                + 2.0F * pose.swayScaleSlow())),
                0.15F * side,
                0.0F,
                0.0F);
    }

    /**
     * Maps value into 0..1 over [start, end] and clamps outside it. For example, progress(7.5, 0,
     * 15) = 0.5 and progress(20, 0, 15) = 1.
     */
    static float progress(float value, float start, float end) {
        return Mth.clamp(Mth.inverseLerp(value, start, end), 0.0F, 1.0F);
    }

    static float easeInOutSine(float value) {
        return -(Mth.cos((float) Math.PI * value) - 1.0F) / 2.0F;
    }

    /**
     * Overshoots 1 before returning to it. For example, 0.8 gives about 1.05.
     */
    static float easeOutBack(float value) {
        float c1 = 1.70158F;
        float c3 = c1 + 1.0F;
        float shifted = value - 1.0F;
        return 1.0F + c3 * shifted * shifted * shifted + c1 * shifted * shifted;
    }

    /**
     * Dips below 0 early and passes 1 late. For example, 0.25 gives about -0.1.
     */
    private static float easeInOutBack(float value) {
        float c1 = 1.70158F;
        float c2 = c1 * 1.525F;

        if (value < 0.5F) {
            float doubled = 2.0F * value;
            return (doubled * doubled * ((c2 + 1.0F) * doubled - c2)) / 2.0F;
        }

        float doubled = 2.0F * value - 2.0F;
        return (doubled * doubled * ((c2 + 1.0F) * doubled + c2) + 2.0F) / 2.0F;
    }

    static float easeInOutExpo(float value) {
        // The endpoints are fixed explicitly, because the pow form gives about 0.0005 at 0 rather
        // than 0.
        if (value <= 0.0F) return 0.0F;
        if (value >= 1.0F) return 1.0F;
        if (value < 0.5F) {
            return (float) Math.pow(2.0, 20.0 * value - 10.0) / 2.0F;
        }
        return (2.0F - (float) Math.pow(2.0, -20.0 * value + 10.0)) / 2.0F;
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    private static float easeOutCirc(float value) {
        float shifted = value - 1.0F;
        // The max keeps the sqrt argument non-negative.
        return Mth.sqrt(Math.max(0.0F, 1.0F - shifted * shifted));
    }

    private static float easeInCirc(float value) {
        return 1.0F - Mth.sqrt(Math.max(0.0F, 1.0F - value * value));
    }

    /**
     * Timeline of a spear held in use: raised over the first 15 ticks, swaying from tick 95,
     * drooping around tick 195-235 and back down to rest at tick 310-315.
     */
    record SpearUsePose(
            float raise,
            float raiseStart,
            float raiseMiddle,
            float raiseEnd,
            float sway,
            float lower,
            float raiseBack,
            float swayScaleSlow,
            float swayScaleFast) {
        static SpearUsePose create(float ticksUsingItem) {
            float raise = progress(ticksUsingItem, 0.0F, 15.0F);
            float raiseStart = progress(raise, 0.0F, 0.5F);
            float raiseMiddle = progress(raise, 0.5F, 0.8F);
            float raiseEnd = progress(raise, 0.8F, 1.0F);

            float sway = progress(ticksUsingItem, 95.0F, 115.0F);
            // Shifted by 20 ticks, so the droop runs from tick 195 to 235.
            float lower = easeOutCubic(progress(ticksUsingItem - 20.0F, 175.0F, 215.0F));
            float raiseBack = progress(ticksUsingItem, 310.0F, 315.0F);

            // Intensity is 0 before tick 95, reaches 2 by tick 115, and falls to 0 again as
            // raiseBack completes at tick 315.
            float swayIntensity = 2.0F * easeOutCirc(sway) - 2.0F * easeInCirc(raiseBack);
            // 0.017453292 converts degrees to radians, so the phase advances 19 degrees per tick
            // here and 30 degrees per tick in the fast sway.
            float swayScaleSlow = Mth.sin(ticksUsingItem * 19.0F * 0.017453292F) * swayIntensity;
            float swayScaleFast = Mth.sin(ticksUsingItem * 30.0F * 0.017453292F) * swayIntensity;

            return new SpearUsePose(
                    raise,
                    raiseStart,
                    raiseMiddle,
                    raiseEnd,
                    sway,
                    lower,
                    raiseBack,
                    swayScaleSlow,
                    swayScaleFast);
        }
    }
}

package jf.crimson.melded.client.item;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Third-person arm poses of the melded spear, on the same timelines as the first-person ones in
 * {@link SpearFirstPersonAnimations}: the carried and charged pose of the spear arm, and the
 * shoulder-driven thrust of an attack.
 */
public final class SpearThirdPersonAnimations {
    private static final float CARRY_PITCH = 0.25F;
    private static final float CARRY_INWARD_YAW = 0.1F;
    private static final float AIM_PITCH = -1.35F;
    private static final float AIM_INWARD_YAW = 0.1F;
    private static final float DROOP_PITCH = 0.6F;
    private static final float THRUST_TWIST = 0.4F;
    private static final float ARM_PIVOT_DISTANCE = 5.0F;

    private SpearThirdPersonAnimations() {
    }

    /**
     * Poses the spear arm. At zero {@code useTicks} the spear is carried tilted forward; while it
     * is in use the arm levels it along the look direction, sways, droops and finally sinks back to
     * the carry pose. A gliding or swimming body does not follow the head, so the aim stays body
     * aligned then.
     */
    public static void applyUseHand(ModelPart arm, ModelPart head, boolean rightArm, boolean fallFlying,
                                    boolean swimming, float useTicks) {
        float side = rightArm ? 1.0F : -1.0F;
        boolean followHead = !fallFlying && !swimming;
        // Pitch and yaw are zero when gliding or swimming, so the aim stays aligned with the body.
        float pitch = followHead ? head.xRot : 0.0F;
        float yaw = followHead ? head.yRot : 0.0F;

        SpearFirstPersonAnimations.SpearUsePose pose = SpearFirstPersonAnimations.SpearUsePose.create(useTicks);
        // held falls from 1 to 0 over ticks 310-315, fading the aim and droop back to the carry
        // pose.
        float held = 1.0F - pose.raiseBack();
        float aim = SpearFirstPersonAnimations.easeInOutSine(pose.raise()) * held;
        float droop = pose.lower() * held;

        // The carry pose is offset from the arm's rotation as already set by the model. The aim
        // pose is absolute, plus the head's rotation.
        float carryPitch = arm.xRot - CARRY_PITCH;
        float carryYaw = arm.yRot - side * CARRY_INWARD_YAW;
        float aimPitch = AIM_PITCH + pitch;
        float aimYaw = yaw - side * AIM_INWARD_YAW;

        // aim 0 gives the carry pitch and aim 1 gives -1.35 rad plus head pitch. The droop adds up
        // to 0.6 rad on top.
        arm.xRot = Mth.lerp(aim, carryPitch, aimPitch) + DROOP_PITCH * droop + 0.01F * pose.swayScaleFast();
        arm.yRot = Mth.lerp(aim, carryYaw, aimYaw) + side * 0.015F * pose.swayScaleSlow();
    }

    /**
     * The attack thrust: the spear arm comes up level, the shoulder winds back and then drives
     * forward, and the arm sinks again during the recovery.
     */
    public static void applyAttackHand(HumanoidModel<?> model, HumanoidArm arm, float attackTime) {
        // Same phases as SpearFirstPersonAnimations.applyAttack.
        float start = SpearFirstPersonAnimations.easeInOutSine(
                SpearFirstPersonAnimations.progress(attackTime, 0.0F, 0.05F));
        float thrustBack = SpearFirstPersonAnimations.easeOutBack(
                SpearFirstPersonAnimations.progress(attackTime, 0.05F, 0.2F));
        float recover = SpearFirstPersonAnimations.easeInOutExpo(
                SpearFirstPersonAnimations.progress(attackTime, 0.4F, 1.0F));

        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        float raised = start - recover;
        // windUp is 1 between the end of start and the beginning of thrustBack. thrust is 1 from
        // the end of thrustBack until recovery begins.
        float windUp = start * (1.0F - thrustBack);
        float thrust = thrustBack * (1.0F - recover);

        // Twisting the body carries both shoulders round with it.
        float twist = side * THRUST_TWIST * (windUp - thrust);
        model.body.yRot = twist;
        // The shoulder pivots move on a circle of radius 5 around the body's centre. At twist 0
        // the right arm sits at x -5 and the left at x 5.
        model.rightArm.z = Mth.sin(twist) * ARM_PIVOT_DISTANCE;
        model.rightArm.x = -Mth.cos(twist) * ARM_PIVOT_DISTANCE;
        model.leftArm.z = -Mth.sin(twist) * ARM_PIVOT_DISTANCE;
        model.leftArm.x = Mth.cos(twist) * ARM_PIVOT_DISTANCE;
        model.rightArm.yRot += twist;
        model.leftArm.yRot += twist;

        ModelPart spearArm = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        // raised blends the spear arm from its current pitch to level forward (-pi/2) plus head
        // pitch.
        spearArm.xRot = Mth.lerp(raised, spearArm.xRot, -Mth.HALF_PI + model.head.xRot);
    }
}

// Stand-in for Minecraft's Camera: the view position and rotation that something set.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    // Yaw turns about Y (0 looks south, +Z), pitch about the camera's X axis; both in degrees.
    public void setRotation(float yRot, float xRot) {
        this.rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}

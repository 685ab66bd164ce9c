// Stand-in for Minecraft's Input: the local player's movement input as last set.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
}

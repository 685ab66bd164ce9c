// Stand-in for Minecraft's GameRenderer: owns the main camera and the first-person item renderer; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void tick() {
        itemInHandRenderer.tick();
    }

    // The game ray-casts the crosshair target here; there is no ray casting in the stand-in, so hitResult stays as set.
    public void pick(float partialTick) {
    }
}

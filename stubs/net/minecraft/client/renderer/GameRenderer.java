// Stand-in for Minecraft's GameRenderer: owns the main camera and the first-person item renderer; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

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

    /** A frame of the level: nothing is drawn, but the render stages are posted as the game posts them. */
    public void renderLevel(float partialTick) {
        // Only this one stage is posted; the game posts every stage in order.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), mainCamera));
    }

    // The game ray-casts the crosshair target here; there is no ray casting in the stand-in, so hitResult stays as set.
    public void pick(float partialTick) {
    }
}

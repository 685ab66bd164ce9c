// Stand-in for Minecraft's HangingSignRenderer: the renderer of hanging signs; drawing does nothing.
package net.minecraft.client.renderer.blockentity;

public class HangingSignRenderer extends SignRenderer {
    public HangingSignRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}

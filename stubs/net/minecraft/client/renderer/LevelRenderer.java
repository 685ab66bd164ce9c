// Stand-in for Minecraft's LevelRenderer: the static drawing helpers Melded calls; no light engine or drawing here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    // Packed light of full block and sky light.
    private static final int FULL_BRIGHT = 0xF000F0;

    private LevelRenderer() {
    }

    // There is no light engine in the stand-in: every position counts as fully lit.
    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green,
            float blue, float alpha) {
    }
}

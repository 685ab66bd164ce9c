// Stand-in for Minecraft's HoneyBlock: its jump particles are not drawn here.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.Entity;

public final class HoneyBlock {
    private HoneyBlock() {
    }

    /**
     * This does nothing; Minecraft's version spawns particles.
     */
    public static void showJumpParticles(Entity entity) {
    }
}

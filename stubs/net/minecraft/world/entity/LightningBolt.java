// Stand-in for Minecraft's LightningBolt: a lightning strike entity, possibly only visual.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, this bolt never burns or hurts.
 */
public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }
}

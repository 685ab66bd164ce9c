// Stand-in for Minecraft's PrimedTnt: lit TNT with a fuse and the entity that lit it; it does not explode here.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    public static final int DEFAULT_FUSE_TIME = 80;

    private LivingEntity owner;
    private int fuse = DEFAULT_FUSE_TIME;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    /** Counts the fuse down; at zero the TNT is removed (no explosion is simulated). */
    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) {
            discard();
        }
    }
}

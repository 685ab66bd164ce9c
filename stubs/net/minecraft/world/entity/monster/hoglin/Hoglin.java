// Stand-in for Minecraft's Hoglin: a hostile mob with a brain (memories only, no AI).
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Mob implements Enemy {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Hoglin> getBrain() {
        return (Brain<Hoglin>) super.getBrain();
    }
}

// Stand-in for Minecraft's CollisionContext: who a shape is asked for (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }

    Entity getEntity();
}

// Stand-in for Minecraft's Boat: a rideable vehicle entity of a wood variant; no physics.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private Type variant = Type.OAK;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public void setVariant(Type variant) {
        this.variant = variant;
    }

    public Item getDropItem() {
        return Items.OAK_BOAT;
    }

    public enum Type {
        OAK("oak"),
        SPRUCE("spruce"),
        BIRCH("birch");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

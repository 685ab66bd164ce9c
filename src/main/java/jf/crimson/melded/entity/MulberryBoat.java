/*
 * A boat entity that keeps the vanilla oak variant but drops the mod's mulberry boat item when
 * broken.
 */
package jf.crimson.melded.entity;

import jf.crimson.melded.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class MulberryBoat extends Boat {

    public MulberryBoat(EntityType<? extends Boat> entityType, Level level) {
        super(entityType, level);
        // Fixes the variant to oak, so any vanilla behaviour that reads the variant treats this
        // boat as oak.
        this.setVariant(Type.OAK);
    }

    @Override
    public Item getDropItem() {
        return ModItems.MULBERRY_BOAT.get();
    }
}

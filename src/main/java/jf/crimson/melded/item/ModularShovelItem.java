/*
 * Shovel-named tool that allows the default shovel abilities, so the base useOn loop can flatten
 * blocks from above.
 */
package jf.crimson.melded.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public final class ModularShovelItem extends ModularToolItem {
    public ModularShovelItem(Properties properties) {
        super(properties, "item.melded.shovel_name");
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(itemAbility);
    }
}


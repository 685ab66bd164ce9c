/*
 * Hoe-named tool that allows the default hoe abilities, so the base useOn loop can till clicked
 * blocks.
 */
package jf.crimson.melded.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public final class ModularHoeItem extends ModularToolItem {
    public ModularHoeItem(Properties properties) {
        super(properties, "item.melded.hoe_name");
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_HOE_ACTIONS.contains(itemAbility);
    }
}

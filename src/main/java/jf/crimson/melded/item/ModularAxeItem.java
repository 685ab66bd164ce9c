/*
 * Axe-named tool that allows NeoForge's default axe abilities, so the base useOn loop can strip,
 * scrape and remove wax.
 */
package jf.crimson.melded.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public final class ModularAxeItem extends ModularToolItem {
    public ModularAxeItem(Properties properties) {
        super(properties, "item.melded.axe_name");
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_AXE_ACTIONS.contains(itemAbility);
    }
}


// Stand-in for JEI's IExtraIngredientRegistration: adds ingredients to JEI's list beyond the registered items.
package mezz.jei.api.registration;

import java.util.Collection;

import net.minecraft.world.item.ItemStack;

public interface IExtraIngredientRegistration {
    void addExtraItemStacks(Collection<ItemStack> extraItemStacks);
}

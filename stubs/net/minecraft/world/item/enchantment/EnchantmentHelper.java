// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels; enchantment effects are not run here.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    /** Knockback enchantment levels add to the knockback; other effects are not modelled. */
    public static float modifyKnockback(ServerLevel level, ItemStack tool, Entity target, DamageSource source, float knockback) {
        ItemEnchantments enchantments = tool.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            if (enchantment.is(Enchantments.KNOCKBACK)) {
                knockback += enchantments.getLevel(enchantment);
            }
        }
        return knockback;
    }

    /**
     * Has an empty body, so no enchantment effect runs here; in Minecraft this applies the tool's
     * post-attack enchantment effects to the target.
     */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack tool) {
    }
}

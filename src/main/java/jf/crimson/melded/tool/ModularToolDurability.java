/*
 * Applies durability loss to modular tools so that they stop one point short of destruction and
 * count as broken there. When that point is reached it plays the break sound and tries a repair
 * kit.
 */
package jf.crimson.melded.tool;

import jf.crimson.melded.modifier.event.ResistantModifierEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ModularToolDurability {
    private ModularToolDurability() {
    }

    public static boolean isBroken(ItemStack stack) {
        if (stack.isEmpty() || !stack.isDamageableItem()) {
            return false;
        }

        int maximumDamage = stack.getMaxDamage();
        // A stack with 100 max damage is broken at 99. Items with a maximum of 1 or less never
        // count as broken.
        return maximumDamage > 1 && stack.getDamageValue() >= maximumDamage - 1;
    }

    /**
     * Returns true only on the call that moves the tool onto the broken point. Creative users,
     * skips decided by the Resistant modifier, and tools that are already broken take no damage.
     */
    public static boolean damage(ItemStack stack, int amount, LivingEntity user) {
        if (stack.isEmpty() || amount <= 0 || !stack.isDamageableItem() || stack.getMaxDamage() <= 1 || isBroken(stack)) {
            return false;
        }
        if (user instanceof Player player && player.isCreative()) {
            return false;
        }
        if (!ResistantModifierEvents.shouldConsumeDurability(stack, user.getRandom())) {
            return false;
        }

        int brokenDamage = stack.getMaxDamage() - 1;
        int previousDamage = Math.min(stack.getDamageValue(), brokenDamage);
        if (previousDamage >= brokenDamage) {
            return false;
        }

        // Damage is capped at the broken point, so at 97 of 100, adding 5 more gives 99, not 102.
        int newDamage = Math.min(brokenDamage, previousDamage + amount);
        if (newDamage <= previousDamage) {
            return false;
        }
        stack.setDamageValue(newDamage);
        if (newDamage < brokenDamage) {
            return false;
        }

        user.level().playSound(
                null,
                user.blockPosition(),
                SoundEvents.ITEM_BREAK,
                SoundSource.PLAYERS,
                0.8F,
                1.0F
        );
        if (user instanceof ServerPlayer serverPlayer) {
            RepairKitHandler.tryRepairBrokenTool(serverPlayer, stack);
        }
        return true;
    }
}

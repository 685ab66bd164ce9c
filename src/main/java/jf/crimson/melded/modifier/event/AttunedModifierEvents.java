/*
 * Shows particles when a player directly strikes an armored target that survives the hit, using a
 * tool with the Attuned modifier; the modifier level sets the effect's strength. It runs after
 * damage is applied and reads the tool through SplittingModifierEvents rather than from the main
 * hand.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.AttunedModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "melded")
public final class AttunedModifierEvents {
    private AttunedModifierEvents() {
    }

    @SubscribeEvent
    public static void showAttunedHit(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) {
            return;
        }

        // Projectile or other indirect hits, where the direct entity is not the player, and hits
        // reduced to zero damage get no effect.
        if (event.getSource().getDirectEntity() != attacker || event.getNewDamage() <= 0.0F) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == attacker || target.level().isClientSide) {
            return;
        }
        // Only targets with some armor that are still alive after the hit qualify.
        if (target.getArmorValue() <= 0 || !target.isAlive() || target.isDeadOrDying() || target.getHealth() <= 0.0F) {
            return;
        }

        ItemStack tool = SplittingModifierEvents.getDamageTool(attacker);
        int level = ToolModifierLevels.getLevel(tool, AttunedModifier.ID);
        if (level <= 0) {
            return;
        }

        ParticleEffects.attunedHit(target, level);
    }
}

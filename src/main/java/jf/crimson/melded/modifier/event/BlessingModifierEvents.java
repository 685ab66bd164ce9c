/*
 * Both handlers act only on direct melee hits from a player holding a Blessing tool in the main
 * hand. The incoming-damage handler runs before damage is applied: it scales the amount on undead,
 * or cancels a hit on a non-hostile entity and heals that entity instead. The tool loses one
 * durability only when health actually rose. After damage lands, a second handler adds aura
 * particles on undead targets. The level is clamped to 0–3 in both handlers.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.Melded;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.BlessingModifier;
import jf.crimson.melded.particle.ParticleEffects;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Blessing boosts melee damage against undead while outright cancelling melee damage dealt to non-hostile
 * entities and replacing that blocked amount with attack-damage-style healing.
 */
@EventBusSubscriber(modid = "melded")
public final class BlessingModifierEvents {
    private static final double LEVEL_ONE_UNDEAD_MULTIPLIER = 1.25D;
    private static final double LEVEL_TWO_UNDEAD_MULTIPLIER = 1.50D;
    private static final double LEVEL_THREE_UNDEAD_MULTIPLIER = 1.75D;
    private static final int BLESSING_UNDEAD_COLOR = 0x784253;
    private static final int BLESSING_HEAL_COLOR = 0xFF6B8A;

    private BlessingModifierEvents() {
    }

    /**
     * HIGH priority lets the amount be changed, or the hit cancelled, before normal-priority
     * listeners handle the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide || !target.isAlive()) {
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        Entity directEntity = event.getSource().getDirectEntity();
        // The player must be both the source and the direct entity, which excludes projectiles and
        // self-damage.
        if (!(sourceEntity instanceof ServerPlayer attacker) || directEntity != attacker || target == attacker) {
            return;
        }

        ItemStack tool = attacker.getMainHandItem();
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        // Undead take scaled damage and are never healed; for example, 8 damage at level 2 becomes
        // 12.
        if (target.getType().is(EntityTypeTags.UNDEAD)) {
            event.setAmount(event.getAmount() * getUndeadDamageMultiplier(level));
            return;
        }

        // Hostile non-player targets fall through and take normal damage.
        if (!isFriendlyTarget(target)) {
            return;
        }

        // Healing comes from the amount before the cancel: 8 damage at level 1 heals 4. The hit is
        // cancelled even when no healing follows, so friendly targets never take this melee
        // damage.
        float healing = event.getAmount() * getHealingMultiplier(level);
        event.setCanceled(true);
        if (healing <= 0.0F || target.getHealth() >= target.getMaxHealth()) {
            return;
        }

        float healthBefore = target.getHealth();
        target.heal(healing);
        // Health is measured after healing because the heal can be capped at max health or
        // cancelled, for example by BleedingModifierEvents on a bleeding target. A zero result
        // costs no durability and shows no effects.
        float actualHealing = target.getHealth() - healthBefore;
        if (actualHealing <= 0.0F) {
            return;
        }

        ModularToolDurability.damage(tool, 1, attacker);
        // Heart count grows with level: 12, 16 and 20 for levels 1 to 3.
        ParticleEffects.hearts(target, BLESSING_HEAL_COLOR, 8 + (level * 4), target.getBbWidth() * 0.9D);
        playHealingSound(target);
    }

    @SubscribeEvent
    public static void showBlessingUndeadHit(LivingDamageEvent.Post event) {
        if (event.getNewDamage() <= 0.0F) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target.level().isClientSide || !target.getType().is(EntityTypeTags.UNDEAD)) {
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        Entity directEntity = event.getSource().getDirectEntity();
        if (!(sourceEntity instanceof ServerPlayer attacker) || directEntity != attacker || target == attacker) {
            return;
        }

        ItemStack tool = attacker.getMainHandItem();
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        ParticleEffects.aura(target, BLESSING_UNDEAD_COLOR, 12 + (level * 4), target.getBbWidth() * 0.9D);
    }

    private static void playHealingSound(LivingEntity target) {
        if (!(target.level() instanceof ServerLevel level)) {
            return;
        }

        // The pitch varies randomly between 0.9 and 1.1.
        float pitch = 0.9F + level.random.nextFloat() * 0.2F;
        level.playSound(
                null,
                target.getX(),
                target.getY(),
                target.getZ(),
                Melded.BLESSING_HEAL.get(),
                SoundSource.PLAYERS,
                0.5F,
                pitch
        );
    }

    private static float getHealingMultiplier(int level) {
        return switch (level) {
            case 1 -> 0.50F;
            case 2 -> 0.75F;
            case 3 -> 1.00F;
            // The default is reached only for level 0, which the caller has already filtered out.
            default -> 1.00F;
        };
    }

    private static boolean isFriendlyTarget(LivingEntity target) {
        // Players and any entity that does not implement Enemy count as friendly, so animals and
        // villagers are healed rather than hurt.
        return target instanceof ServerPlayer || !(target instanceof Enemy);
    }

    private static float getUndeadDamageMultiplier(int level) {
        return switch (level) {
            case 1 -> (float) LEVEL_ONE_UNDEAD_MULTIPLIER;
            case 2 -> (float) LEVEL_TWO_UNDEAD_MULTIPLIER;
            case 3 -> (float) LEVEL_THREE_UNDEAD_MULTIPLIER;
            default -> 1.0F;
        };
    }

    private static int getLevel(ItemStack stack) {
        // Clamped to 0–3 so that the switch tables only ever see known levels.
        return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(stack, BlessingModifier.ID)));
    }
}

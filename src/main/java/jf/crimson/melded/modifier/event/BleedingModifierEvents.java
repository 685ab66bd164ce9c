/*
 * Tracks bleeding per entity UUID in a static server-side map. A damaging hit with a Bleeding tool
 * records a level and an expiry tick; the hit can come from a player or from a self-hit that
 * UnwieldyModifierEvents is applying. Heal events for that entity are cancelled until the expiry.
 * A pass after each server tick drops expired or dead entries and spawns drip particles.
 * isBleeding exposes the same map to other code.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.BleedingModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class BleedingModifierEvents {
    private static final int LEVEL_ONE_DURATION_TICKS = 80;
    private static final int EXTRA_DURATION_PER_LEVEL_TICKS = 40;
    /**
     * Stores the entity itself so the tick pass can check removal and spawn particles on it.
     */
    private static final Map<UUID, BleedingState> ACTIVE_BLEEDING = new HashMap<>();

    private BleedingModifierEvents() {
    }

    @SubscribeEvent
    public static void applyBleeding(LivingDamageEvent.Post event) {
        ServerPlayer attacker;
        if (event.getSource().getEntity() instanceof ServerPlayer sourcePlayer) {
            attacker = sourcePlayer;
        } else if (UnwieldyModifierEvents.isApplyingSelfHit()) {
            attacker = UnwieldyModifierEvents.getSelfHitAttacker();
        } else {
            return;
        }

        if (attacker == null || event.getNewDamage() <= 0.0F) {
            return;
        }

        LivingEntity target = event.getEntity();
        // A player hurting itself only counts while that self-hit is being applied.
        if (target == attacker && !UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }
        if (target.level().isClientSide) {
            return;
        }

        ItemStack tool = UnwieldyModifierEvents.isApplyingSelfHit()
                ? UnwieldyModifierEvents.getSelfHitTool()
                : SplittingModifierEvents.getDamageTool(attacker);
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        long currentTick = target.level().getGameTime();
        UUID targetId = target.getUUID();
        BleedingState existing = ACTIVE_BLEEDING.get(targetId);
        int appliedLevel = level;
        // A still-active bleed keeps the higher of the old and new level, and its timer restarts
        // from now; an expired entry is simply replaced. For example, level-3 bleeding hit again
        // at level 1 stays at level 3 for another 160 ticks.
        if (existing != null && currentTick < existing.expiresAt()) {
            appliedLevel = Math.max(existing.level(), level);
        }

        long expiresAt = currentTick + getDurationTicks(appliedLevel);
        ACTIVE_BLEEDING.put(targetId, new BleedingState(target, appliedLevel, expiresAt));
    }

    @SubscribeEvent
    public static void preventHealing(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        BleedingState state = ACTIVE_BLEEDING.get(entity.getUUID());
        if (state == null) {
            return;
        }

        long currentTick = entity.level().getGameTime();
        // Expired entries are also removed here, on demand, and not only in the tick pass.
        if (currentTick >= state.expiresAt()) {
            ACTIVE_BLEEDING.remove(entity.getUUID());
            return;
        }

        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void clearExpiredBleeding(ServerTickEvent.Post event) {
        var iterator = ACTIVE_BLEEDING.entrySet().iterator();
        while (iterator.hasNext()) {
            BleedingState state = iterator.next().getValue();
            LivingEntity target = state.target();
            // Expiry is measured against the target's own level time, and the entry ends early if
            // the entity is removed or dead.
            if (target == null || target.isRemoved() || !target.isAlive() || target.level().getGameTime() >= state.expiresAt()) {
                iterator.remove();
                continue;
            }

            // Particles appear every fourth tick of the entity's age, not of the server's tick
            // count.
            if (target.tickCount % 4 == 0) {
                ParticleEffects.dripFromBody(target, 1);
            }
        }
    }

    public static boolean isBleeding(LivingEntity entity) {
        BleedingState state = ACTIVE_BLEEDING.get(entity.getUUID());
        return state != null && entity.level().getGameTime() < state.expiresAt();
    }

    public static int getLevel(ItemStack stack) {
        // Capped at 3. Zero or below means no bleeding, and callers check for that.
        return Math.min(3, ToolModifierLevels.getLevel(stack, BleedingModifier.ID));
    }

    private static int getDurationTicks(int level) {
        // Level 1 lasts 80 ticks and each further level adds 40, so level 2 lasts 120 ticks and
        // level 3 lasts 160.
        return LEVEL_ONE_DURATION_TICKS + (EXTRA_DURATION_PER_LEVEL_TICKS * (level - 1));
    }

    private record BleedingState(LivingEntity target, int level, long expiresAt) {
    }
}

/*
 * Tracks, per attacking player, a stack count against one target that grows with each fully
 * charged hit and feeds a bonus critical chance. The critical-hit handler records whether the
 * swing was at full strength. The post-damage handler consumes that flag, then raises, restarts or
 * clears the attacker's stack record. getBonusCritChance and getStacks read that record, and
 * resetStacks clears both maps for a player. Both maps are static and keyed by attacker UUID, so
 * each player holds one flag and one target at a time.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.LacerationModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

@EventBusSubscriber(modid = "melded")
public final class LacerationModifierEvents {
    /**
     * Stack cap; with the level capped at 3, the largest bonus is 0.06 × 6 = 0.36.
     */
    private static final int MAX_STACKS = 6;
    private static final double LEVEL_ONE_CHANCE_PER_STACK = 0.02D;
    private static final double EXTRA_CHANCE_PER_LEVEL = 0.02D;

    /**
     * Full-strength flag set by a critical-hit check and removed by the next damage it applies to,
     * so a flag never carries over to a later hit.
     */
    private static final Map<UUID, Boolean> FULL_ATTACKS = new HashMap<>();
    /**
     * Each attacker's current target and stack count; switching targets starts again at one stack.
     */
    private static final Map<UUID, LacerationState> ACTIVE_STATES = new HashMap<>();

    private LacerationModifierEvents() {
    }

    /**
     * Records the charge of the swing being evaluated; 1.0 means a full cooldown, so partly
     * charged swings store false.
     */
    @SubscribeEvent
    public static void rememberAttackStrength(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        FULL_ATTACKS.put(player.getUUID(), player.getAttackStrengthScale(0.5F) >= 1.0F);
    }

    @SubscribeEvent
    public static void recordSuccessfulHit(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) {
            return;
        }

        // Hits that deal no damage neither consume the flag nor change stacks.
        if (event.getNewDamage() <= 0.0F) {
            return;
        }

        // Damage applied by a Splitting burst is skipped, so it cannot consume the flag or add
        // stacks.
        if (SplittingModifierEvents.isApplyingBurst()) {
            return;
        }

        UUID attackerId = attacker.getUUID();
        // An attacker with no recorded flag counts as not full, and a weak hit clears the stacks
        // entirely rather than holding them.
        boolean fullAttack = FULL_ATTACKS.getOrDefault(attackerId, false);
        FULL_ATTACKS.remove(attackerId);
        if (!fullAttack) {
            ACTIVE_STATES.remove(attackerId);
            return;
        }

        LivingEntity target = event.getEntity();
        // A player hitting themselves only counts while an Unwieldy self-hit is being applied.
        if ((target == attacker && !UnwieldyModifierEvents.isApplyingSelfHit()) || target.level().isClientSide) {
            return;
        }

        ItemStack tool = SplittingModifierEvents.getDamageTool(attacker);
        // Without Laceration on the damaging tool the record is dropped, so switching to another
        // tool loses the stacks.
        int modifierLevel = getLevel(tool);
        if (modifierLevel <= 0) {
            ACTIVE_STATES.remove(attackerId);
            return;
        }

        UUID targetId = target.getUUID();
        LacerationState existing = ACTIVE_STATES.get(attackerId);
        int oldStacks = 0;
        int newStacks = 1;
        // The same target adds a stack up to the cap; a new target, or no record, starts at 1.
        // Example: 6 stacks on the same target stay at 6.
        if (existing != null && existing.targetId().equals(targetId)) {
            oldStacks = existing.stacks();
            newStacks = Math.min(MAX_STACKS, oldStacks + 1);
        }

        ACTIVE_STATES.put(attackerId, new LacerationState(targetId, newStacks));
        // Particles only show when the count actually rose, so hits at the cap stay quiet; the
        // numeric argument grows with level, giving 12 at level 2.
        if (newStacks > oldStacks) {
            ParticleEffects.aura(target, 0x3B2754, 6 + modifierLevel * 3, target.getBbWidth() * 0.75D);
        }
    }

    public static void resetStacks(ServerPlayer player) {
        UUID playerId = player.getUUID();
        FULL_ATTACKS.remove(playerId);
        ACTIVE_STATES.remove(playerId);
    }

    public static double getBonusCritChance(ServerPlayer attacker, LivingEntity target, ItemStack tool) {
        int modifierLevel = getLevel(tool);
        if (modifierLevel <= 0) {
            return 0.0D;
        }

        LacerationState state = ACTIVE_STATES.get(attacker.getUUID());
        if (state == null || !state.targetId().equals(target.getUUID())) {
            return 0.0D;
        }

        // Works out to 0.02 per level per stack: level 2 with 4 stacks gives 0.04 × 4 = 0.16.
        double chancePerStack = LEVEL_ONE_CHANCE_PER_STACK + EXTRA_CHANCE_PER_LEVEL * (modifierLevel - 1);
        return Math.min(1.0D, chancePerStack * state.stacks());
    }

    /**
     * Uses the same tool lookup as the damage handler, so both read the same level.
     */
    public static double getBonusCritChance(ServerPlayer attacker, LivingEntity target) {
        return getBonusCritChance(attacker, target, SplittingModifierEvents.getDamageTool(attacker));
    }

    public static int getStacks(ServerPlayer attacker, LivingEntity target) {
        LacerationState state = ACTIVE_STATES.get(attacker.getUUID());
        if (state == null || !state.targetId().equals(target.getUUID())) {
            return 0;
        }

        return state.stacks();
    }

    public static boolean hasLaceration(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    public static int getLevel(ItemStack stack) {
        // Levels above 3 are treated as 3.
        return Math.min(3, ToolModifierLevels.getLevel(stack, LacerationModifier.ID));
    }

    private record LacerationState(UUID targetId, int stacks) {
    }
}

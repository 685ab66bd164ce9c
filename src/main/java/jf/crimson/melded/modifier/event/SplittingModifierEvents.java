/*
 * Turns a player's direct melee hit with a Splitting tool into delayed damage: the hit is canceled
 * and its damage, scaled by modifier level, is split into two equal bursts queued on a shared
 * static list. A server tick handler later resolves each due burst's victim and attacker by UUID
 * in the burst's dimension and applies it, rolling its own critical and running enchantment
 * post-attack effects. While a burst is applied, thread-local flags mark the call so the resulting
 * hurt event is not split again, and getDamageTool exposes the burst's tool snapshot to other
 * modifier handlers. An Unwieldy check can redirect the bursts onto the attacker instead.
 */
package jf.crimson.melded.modifier.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import jf.crimson.melded.item.ModularSpearItem;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SplittingModifier;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class SplittingModifierEvents {
    /**
     * With two bursts and a ten-tick delay, a hit at game tick t queues bursts due at t and t+10.
     */
    private static final int BURST_COUNT = 2;
    private static final int BURST_DELAY_TICKS = 10;
    private static final float CRITICAL_DAMAGE_MULTIPLIER = 1.5F;
    /**
     * Pending bursts for all dimensions and players; filled by the damage handler, drained by the
     * server tick handler, and scanned so each victim has at most one pending series.
     */
    private static final List<ScheduledBurst> SCHEDULED_BURSTS = new ArrayList<>();
    /**
     * True only while applyBurst runs, so the hurt call it makes is not split again by
     * splitDamage.
     */
    private static final ThreadLocal<Boolean> APPLYING_BURST = ThreadLocal.withInitial(() -> false);
    /**
     * Holds the burst's tool copy during applyBurst and is EMPTY otherwise, which makes
     * getDamageTool fall back to the main hand.
     */
    private static final ThreadLocal<ItemStack> ACTIVE_BURST_TOOL = ThreadLocal.withInitial(() -> ItemStack.EMPTY);

    private SplittingModifierEvents() {}

    @SubscribeEvent
    public static void splitDamage(LivingIncomingDamageEvent event) {
        // Reentry guard: damage dealt by a burst or by an Unwieldy self-hit passes through
        // unchanged.
        if (APPLYING_BURST.get() || UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) {
            return;
        }
        // Requiring the player as the direct entity limits splitting to melee hits, since a
        // projectile fired by the player is its own direct entity.
        if (event.getSource().getDirectEntity() != attacker) {
            return;
        }
        LivingEntity target = event.getEntity();
        if (target == attacker || target.level().isClientSide || !target.isAlive()) {
            return;
        }
        ItemStack tool = attacker.getMainHandItem();
        int modifierLevel = getLevel(tool);
        if (modifierLevel <= 0) {
            return;
        }

        float originalDamage = event.getAmount();
        if (originalDamage <= 0.0F) {
            return;
        }

        boolean jumpCritical = isJumpCritical(attacker);
        // Checked before the pending check, so a self-hit can still happen when the target already
        // has bursts queued.
        boolean unwieldySelfHit = UnwieldyModifierEvents.consumeOrRollForSplitting(attacker, tool);
        if (unwieldySelfHit) {
            event.setCanceled(true);
            // The original hit is canceled and the bursts target the attacker instead of the
            // victim.
            scheduleUnwieldySelfBursts(attacker, tool, originalDamage, jumpCritical);
            return;
        }

        UUID victimId = target.getUUID();
        // A victim with bursts still queued takes nothing from a new hit: the hit is canceled and
        // nothing is scheduled.
        if (hasPendingSplittingDamage(victimId)) {
            event.setCanceled(true);
            return;
        }

        event.setCanceled(true);
        scheduleBursts(level, victimId, attacker, tool, event.getSource(), originalDamage, modifierLevel, jumpCritical, false);
    }

    /**
     * Queues bursts against the attacker with a generic damage source; it returns without
     * scheduling when not on a server level, when the attacker is dead, when there is no damage or
     * no Splitting level, or when bursts against the attacker are already pending.
     */
    public static void scheduleUnwieldySelfBursts(ServerPlayer attacker, ItemStack tool, float originalDamage, boolean jumpCritical) {
        if (!(attacker.level() instanceof ServerLevel level) || !attacker.isAlive() || originalDamage <= 0.0F) {
            return;
        }

        int modifierLevel = getLevel(tool);
        if (modifierLevel <= 0) {
            return;
        }

        UUID victimId = attacker.getUUID();
        if (hasPendingSplittingDamage(victimId)) {
            return;
        }

        scheduleBursts(
                level,
                victimId,
                attacker,
                tool,
                attacker.damageSources().generic(),
                originalDamage,
                modifierLevel,
                jumpCritical,
                true
        );
    }

    private static void scheduleBursts(
            ServerLevel level,
            UUID victimId,
            ServerPlayer attacker,
            ItemStack tool,
            DamageSource source,
            float originalDamage,
            int modifierLevel,
            boolean jumpCritical,
            boolean unwieldySelfHit
    ) {
        // Spear hits never carry a jump critical into their bursts.
        boolean storedJumpCritical = jumpCritical && !(tool.getItem() instanceof ModularSpearItem);
        // Example: level 2 and a 10-damage hit give 10 × 0.9 = 9, so each of the two bursts deals
        // 4.5.
        float convertedDamage = originalDamage * getDamageMultiplier(modifierLevel);
        float burstDamage = convertedDamage / BURST_COUNT;
        long currentTick = level.getGameTime();

        // The snapshot is taken before durability is charged, so bursts use the tool as it was at
        // the hit; durability is charged once per split hit, not once per burst.
        ItemStack toolSnapshot = tool.copy();
        ModularToolDurability.damage(tool, 1, attacker);

        for (int burstIndex = 0; burstIndex < BURST_COUNT; burstIndex++) {
            // The first burst is due on the current tick, so it fires in this tick's post-tick
            // pass; the second fires ten ticks later.
            long triggerTick = currentTick + burstIndex * (long) BURST_DELAY_TICKS;
            SCHEDULED_BURSTS.add(new ScheduledBurst(
                    level.dimension(),
                    victimId,
                    attacker.getUUID(),
                    source,
                    toolSnapshot.copy(),
                    burstDamage,
                    triggerTick,
                    storedJumpCritical,
                    unwieldySelfHit
            ));
        }
    }

    @SubscribeEvent
    public static void processBursts(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // One pass covers every dimension; bursts whose dimension the server no longer returns are
        // dropped.
        Iterator<ScheduledBurst> iterator = SCHEDULED_BURSTS.iterator();
        while (iterator.hasNext()) {
            ScheduledBurst burst = iterator.next();
            ServerLevel level = server.getLevel(burst.dimension());
            if (level == null) {
                iterator.remove();
                continue;
            }
            // A burst that is not yet due stays queued for a later tick.
            if (level.getGameTime() < burst.triggerTick()) {
                continue;
            }

            // Removed before applying, so a burst fires at most once, even when its entities are
            // missing or dead.
            iterator.remove();
            Entity victimEntity = level.getEntity(burst.victimId());
            Entity attackerEntity = level.getEntity(burst.attackerId());
            // Entities are looked up only in the burst's dimension, so a victim or attacker that
            // changed dimension makes the burst lapse.
            if (!(victimEntity instanceof LivingEntity victim) || !(attackerEntity instanceof ServerPlayer attacker)) {
                continue;
            }
            if (!victim.isAlive() || !attacker.isAlive()) {
                continue;
            }

            applyBurst(victim, attacker, burst);
        }
    }

    private static void applyBurst(LivingEntity victim, ServerPlayer attacker, ScheduledBurst burst) {
        // The flags are set before the hurt call and cleared in finally, so an exception during
        // damage handling still clears them.
        APPLYING_BURST.set(true);
        // A fresh copy per application keeps the queued snapshot apart from the stack handed to
        // damage listeners.
        ItemStack burstTool = burst.tool().copy();
        ACTIVE_BURST_TOOL.set(burstTool);
        try {
            float damage = burst.damage();
            int takedownLevel = TakedownModifierEvents.getLevel(burstTool);
            boolean takedownCritical = takedownLevel > 0 && TakedownModifierEvents.isFallingForTakedown(victim);
            // A stored jump critical only sets the flag and does not scale damage here; a takedown
            // or rolled critical scales by 1.5, and at most one of them applies, e.g. 4.5 becomes
            // 6.75.
            boolean critical = burst.jumpCritical();
            if (takedownCritical && !critical) {
                critical = true;
                damage *= CRITICAL_DAMAGE_MULTIPLIER;
            }
            if (!critical && rollCritical(attacker, victim, burstTool)) {
                critical = true;
                damage *= CRITICAL_DAMAGE_MULTIPLIER;
            }

            boolean damaged;
            if (burst.unwieldySelfHit()) {
                // Hurt cooldown is cleared so a burst is not absorbed by invulnerability frames
                // left from earlier damage.
                attacker.invulnerableTime = 0;
                damaged = UnwieldyModifierEvents.applySplittingSelfHit(attacker, burstTool, burst.source(), damage);
            } else {
                victim.invulnerableTime = 0;
                damaged = victim.hurt(burst.source(), damage);
            }
            // A burst that deals no damage skips the takedown slam, the critical particles and the
            // enchantment post-attack effects.
            if (!damaged) {
                return;
            }

            // The takedown slam applies only to bursts against the victim, never to self-hit
            // bursts.
            if (takedownCritical && !burst.unwieldySelfHit()) {
                TakedownModifierEvents.applyQualifiedSlam(victim, takedownLevel);
            }
            if (critical) {
                attacker.crit(victim);
            }
            EnchantmentHelper.doPostAttackEffectsWithItemSource(attacker.serverLevel(), victim, burst.source(), burstTool);
        } finally {
            ACTIVE_BURST_TOOL.remove();
            APPLYING_BURST.remove();
        }
    }

    /**
     * Judged from the attacker's state at the original hit: charge above 0.9, falling and
     * airborne, and not climbing, in water, blinded or riding.
     */
    private static boolean isJumpCritical(ServerPlayer attacker) {
        return attacker.getAttackStrengthScale(0.5F) > 0.9F
                && attacker.fallDistance > 0.0F
                && !attacker.onGround()
                && !attacker.onClimbable()
                && !attacker.isInWater()
                && !attacker.hasEffect(MobEffects.BLINDNESS)
                && !attacker.isPassenger();
    }

    /**
     * Chance is the tool's stat plus Laceration and Reaping bonuses, clamped to 0..1; e.g. 0.1 +
     * 0.05 + 0 gives a 15% chance. A tool without stats never rolls a critical.
     */
    private static boolean rollCritical(ServerPlayer attacker, LivingEntity target, ItemStack tool) {
        ToolStats stats = tool.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) {
            return false;
        }

        double critChance = stats.critChance();
        critChance += LacerationModifierEvents.getBonusCritChance(attacker, target, tool);
        critChance += ReapingModifierEvents.getBonusCritChance(target, tool);
        critChance = Math.min(1.0D, Math.max(0.0D, critChance));
        return critChance > 0.0D && attacker.getRandom().nextDouble() < critChance;
    }

    /**
     * Lets other handlers, such as Sticky, read the burst's tool snapshot during a burst instead
     * of whatever the player now holds.
     */
    public static ItemStack getDamageTool(ServerPlayer player) {
        ItemStack burstTool = ACTIVE_BURST_TOOL.get();
        if (!burstTool.isEmpty()) {
            return burstTool;
        }
        return player.getMainHandItem();
    }

    public static boolean isApplyingBurst() {
        return APPLYING_BURST.get();
    }

    public static boolean hasSplitting(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    /**
     * Matches on victim only, so a pending series from any attacker blocks new splits against that
     * victim.
     */
    private static boolean hasPendingSplittingDamage(UUID victimId) {
        for (ScheduledBurst burst : SCHEDULED_BURSTS) {
            if (burst.victimId().equals(victimId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Capped at 3, the highest level with its own damage multiplier.
     */
    public static int getLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, SplittingModifier.ID));
    }

    /**
     * Fraction of the hit's damage kept across all bursts: 80%, 90% or 100% by level.
     */
    private static float getDamageMultiplier(int level) {
        return switch (level) {
            case 1 -> 0.8F;
            case 2 -> 0.9F;
            case 3 -> 1.0F;
            default -> 0.8F;
        };
    }

    /**
     * Stores UUIDs and a dimension key instead of entity references, so entities are resolved
     * fresh when the burst is due.
     */
    private record ScheduledBurst(
            ResourceKey<Level> dimension,
            UUID victimId,
            UUID attackerId,
            DamageSource source,
            ItemStack tool,
            float damage,
            long triggerTick,
            boolean jumpCritical,
            boolean unwieldySelfHit
    ) {
    }
}

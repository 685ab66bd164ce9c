/*
 * Lets fully charged direct hits steal air from the target, give it to the attacker, and then stop
 * the target from regaining air for a while. siphonAir runs after damage and moves air in
 * bubble-sized units. It records a lock per target in AIR_LOCKS and sends that lock in a packet
 * when the target is a player. handleSiphonBreathing reads the lock from AIR_LOCKS on the server
 * or from ClientSiphonAirLocks on the client, and blocks air refill while the lock lasts. Both
 * maps are static concurrent state keyed by UUIDs, and expired locks are dropped when read.
 */
package jf.crimson.melded.modifier.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jf.crimson.melded.client.modifier.ClientSiphonAirLocks;
import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SiphonModifier;
import jf.crimson.melded.network.SiphonAirLockPacket;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class SiphonModifierEvents {
    private static final int BASE_REGEN_LOCK_TICKS = 60;
    private static final int EXTRA_REGEN_LOCK_TICKS_PER_LEVEL = 20;
    /**
     * Holds the last game tick a siphon landed for each attacker/target pair.
     */
    private static final Map<HitKey, Long> LAST_SIPHON_HITS = new ConcurrentHashMap<>();
    /**
     * Holds one lock per target UUID; a new siphon on the same target replaces the old lock.
     */
    private static final Map<UUID, AirLock> AIR_LOCKS = new ConcurrentHashMap<>();

    private SiphonModifierEvents() {
    }

    @SubscribeEvent
    public static void siphonAir(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getSource().getDirectEntity() != player) {
            return;
        }
        if (event.getNewDamage() <= 0.0f || player.level().isClientSide) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == player || !target.isAlive()) {
            return;
        }

        ItemStack stack = SplittingModifierEvents.getDamageTool(player);
        // Partly charged attacks do nothing unless SplittingModifierEvents reports a burst in
        // progress.
        if (!SplittingModifierEvents.isApplyingBurst() && player.getAttackStrengthScale(0.5f) < 1.0f) {
            return;
        }

        int level = getLevel(stack);
        if (level <= 0) {
            return;
        }

        // Only one siphon per attacker/target pair per game tick
        long gameTime = target.level().getGameTime();
        HitKey hitKey = new HitKey(player.getUUID(), target.getUUID());
        Long previousHitTime = LAST_SIPHON_HITS.get(hitKey);
        if (previousHitTime != null && previousHitTime == gameTime) {
            return;
        }

        // Negative air is treated as zero, so a target that is already out of air is skipped.
        int targetAir = Math.max(0, target.getAirSupply());
        if (targetAir <= 0) {
            return;
        }

        // A bubble is max air divided by 15, rounded up and at least 1; with max air 300 that is
        // 20, so level 2 asks for 40.
        int airPerBubble = Math.max(1, Math.ceilDiv(target.getMaxAirSupply(), 15));
        int requestedAir = airPerBubble * level;
        // A target with only 25 air loses 25 and is left at 0.
        int stolenAir = Math.min(requestedAir, targetAir);
        if (stolenAir <= 0) {
            return;
        }

        int newTargetAir = Math.max(0, targetAir - stolenAir);
        int playerMissingAir = Math.max(0, player.getMaxAirSupply() - player.getAirSupply());
        // The attacker gains only the air it is missing, but the target still loses the full
        // stolen amount.
        int gainedAir = Math.min(stolenAir, playerMissingAir);

        // This is recorded only after every early return, so a hit that steals nothing does not
        // block another hit in the same tick.
        LAST_SIPHON_HITS.put(hitKey, gameTime);
        target.setAirSupply(newTargetAir);
        ParticleEffects.siphonHit(target, level);
        if (gainedAir > 0) {
            player.setAirSupply(Math.min(player.getMaxAirSupply(), player.getAirSupply() + gainedAir));
        }

        // Level 1 locks for 60 ticks and each extra level adds 20, so level 3 gives 100 ticks; the
        // lock stores the target's remaining air.
        int lockDuration = BASE_REGEN_LOCK_TICKS + EXTRA_REGEN_LOCK_TICKS_PER_LEVEL * Math.max(0, level - 1);
        AirLock lock = new AirLock(gameTime + lockDuration, newTargetAir);
        AIR_LOCKS.put(target.getUUID(), lock);

        if (target instanceof ServerPlayer targetPlayer) {
            // Player targets get the lock in a packet because client-side breathing reads
            // ClientSiphonAirLocks, not AIR_LOCKS.
            PacketDistributor.sendToPlayer(
                    targetPlayer,
                    new SiphonAirLockPacket(target.getUUID(), lock.expiresAt(), lock.maximumAir())
            );
        }
    }

    public static boolean hasSiphon(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    public static int getLevel(ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, SiphonModifier.ID);
    }

    /**
     * Lowest priority makes this run after other listeners, so its settings replace theirs.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void handleSiphonBreathing(LivingBreatheEvent event) {
        LivingEntity entity = event.getEntity();
        int lockedMaximumAir;

        if (entity.level().isClientSide) {
            ClientSiphonAirLocks.AirLock clientLock = ClientSiphonAirLocks.getActiveLock(entity);
            if (clientLock == null) {
                return;
            }
            lockedMaximumAir = clientLock.maximumAir();
        } else {
            AirLock serverLock = getActiveLock(entity);
            if (serverLock == null) {
                return;
            }
            lockedMaximumAir = serverLock.maximumAir();
        }

        // Refill stays at zero while the lock lasts; at zero air or a zero locked maximum,
        // breathing is denied and at least 1 air is consumed.
        event.setRefillAirAmount(0);
        if (entity.getAirSupply() <= 0 || lockedMaximumAir <= 0) {
            event.setCanBreathe(false);
            event.setConsumeAirAmount(Math.max(1, event.getConsumeAirAmount()));
        }
    }

    /**
     * Returns null and removes the entry when the entity is dead or game time has reached
     * expiresAt.
     */
    private static AirLock getActiveLock(LivingEntity entity) {
        UUID entityId = entity.getUUID();
        AirLock lock = AIR_LOCKS.get(entityId);
        if (lock == null) {
            return null;
        }
        if (!entity.isAlive() || entity.level().getGameTime() >= lock.expiresAt()) {
            AIR_LOCKS.remove(entityId);
            return null;
        }
        return lock;
    }

    private record HitKey(UUID attackerId, UUID targetId) {
    }

    /**
     * maximumAir is the target's air right after the siphon, and expiresAt is an absolute game
     * tick.
     */
    private record AirLock(long expiresAt, int maximumAir) {
    }
}

/*
 * Turns a share of the damage dealt with a Leeching tool into healing that is paid out gradually
 * over later ticks. The damage handler works out the amount and interval from the tool level and
 * queues them through addDelayedHealing. The player tick handler drains the queue one health point
 * at a time and heals only missing health. Queued healing lives in a static map of per-player
 * bucket lists, with one bucket per interval. A player's entry is removed once all buckets are
 * spent or when the player logs out.
 */
package jf.crimson.melded.modifier.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.LeechingModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class LeechingModifierEvents {
    /**
     * Each player's pending healing; a list holds at most one bucket per interval, because
     * addDelayedHealing merges equal intervals.
     */
    private static final Map<UUID, List<HealingBucket>> HEALING_POOLS = new HashMap<>();

    private LeechingModifierEvents() {
    }

    @SubscribeEvent
    public static void onDamageDealt(LivingDamageEvent.Post event) {
        ServerPlayer player;
        // The damage source entity decides who heals; failing that, an Unwieldy self-hit in
        // progress supplies its attacker.
        if (event.getSource().getEntity() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (UnwieldyModifierEvents.isApplyingSelfHit()) {
            player = UnwieldyModifierEvents.getSelfHitAttacker();
        } else {
            return;
        }

        if (player == null) {
            return;
        }

        boolean unwieldySelfHit = UnwieldyModifierEvents.isApplyingSelfHit();
        // Outside a self-hit, the player must also be the direct entity, so damage whose direct
        // source is another entity is ignored.
        if (!unwieldySelfHit && event.getSource().getDirectEntity() != player) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == player && !unwieldySelfHit) {
            return;
        }

        float damageDealt = event.getNewDamage();
        if (damageDealt <= 0.0F) {
            return;
        }

        // A self-hit reads the tool recorded for it; other hits use the damage-tool lookup shared
        // with the other modifiers.
        ItemStack tool = unwieldySelfHit
                ? UnwieldyModifierEvents.getSelfHitTool()
                : SplittingModifierEvents.getDamageTool(player);
        int level = getLeechingLevel(tool);
        if (level <= 0) {
            return;
        }

        // Example: 8 damage at level 2 queues 8 × 0.35 = 2.8 health, paid out at one point every
        // 12 ticks.
        float stolenHealth = damageDealt * getStolenDamagePercent(level);
        if (stolenHealth <= 0.0F) {
            return;
        }

        addDelayedHealing(player, stolenHealth, getTicksPerHalfHeart(level));
    }

    @SubscribeEvent
    public static void healPlayer(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // While the player is dead the queue is kept but does not drain.
        if (player.level().isClientSide || !player.isAlive()) {
            return;
        }

        List<HealingBucket> buckets = HEALING_POOLS.get(player.getUUID());
        if (buckets == null || buckets.isEmpty()) {
            return;
        }

        Iterator<HealingBucket> iterator = buckets.iterator();
        while (iterator.hasNext()) {
            HealingBucket bucket = iterator.next();
            // Leftovers below the epsilon count as empty, so float rounding cannot keep a bucket
            // alive.
            if (bucket.remainingHealth <= 0.0001F) {
                iterator.remove();
                continue;
            }

            // Each bucket counts its own ticks. In the 2.8 example, ticks 12 and 24 pay 1.0 each,
            // tick 36 pays 0.8, and the bucket is then removed.
            bucket.elapsedTicks++;
            if (bucket.elapsedTicks < bucket.ticksPerHalfHeart) {
                continue;
            }

            bucket.elapsedTicks = 0;
            // One health point is half a heart. The consumed amount is deducted even if the player
            // is already full, so surplus healing is spent rather than kept.
            float consumedHealing = Math.min(1.0F, bucket.remainingHealth);
            bucket.remainingHealth -= consumedHealing;

            float healthBefore = player.getHealth();
            float missingHealth = Math.max(0.0F, player.getMaxHealth() - healthBefore);
            // Healing is capped at missing health, and particles only show when health really
            // rose, measured from the health before and after heal.
            float requestedHealing = Math.min(consumedHealing, missingHealth);
            if (requestedHealing > 0.0F) {
                player.heal(requestedHealing);
                float actualHealing = player.getHealth() - healthBefore;
                if (actualHealing > 0.0F) {
                    ParticleEffects.leechingHeal(player);
                }
            }

            if (bucket.remainingHealth <= 0.0001F) {
                iterator.remove();
            }
        }

        // Removes the map entry once every bucket is spent, so getStoredHealing and this handler
        // find no entry rather than an empty list.
        if (buckets.isEmpty()) {
            HEALING_POOLS.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void clearOnLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        HEALING_POOLS.remove(event.getEntity().getUUID());
    }

    public static void addDelayedHealing(Player player, float healthAmount, int ticksPerHalfHeart) {
        // Client-side calls, nonpositive amounts and nonpositive intervals queue nothing.
        if (player.level().isClientSide || healthAmount <= 0.0F || ticksPerHalfHeart <= 0) {
            return;
        }

        List<HealingBucket> buckets = HEALING_POOLS.computeIfAbsent(player.getUUID(), ignored -> new ArrayList<>());
        // A bucket with the same interval absorbs the amount, so repeated hits at one level extend
        // a single payout instead of running in parallel.
        for (HealingBucket bucket : buckets) {
            if (bucket.ticksPerHalfHeart == ticksPerHalfHeart) {
                bucket.remainingHealth += healthAmount;
                return;
            }
        }

        buckets.add(new HealingBucket(healthAmount, ticksPerHalfHeart));
    }

    /**
     * Sums the remaining health of every bucket; returns 0 for a player with no entry.
     */
    public static float getStoredHealing(Player player) {
        List<HealingBucket> buckets = HEALING_POOLS.get(player.getUUID());
        if (buckets == null) {
            return 0.0F;
        }

        float total = 0.0F;
        for (HealingBucket bucket : buckets) {
            total += bucket.remainingHealth;
        }
        return total;
    }

    public static int getLeechingLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, LeechingModifier.ID));
    }

    private static float getStolenDamagePercent(int level) {
        // Share of dealt damage returned as healing; levels outside 1 to 3 give 0.
        return switch (level) {
            case 1 -> 0.25F;
            case 2 -> 0.35F;
            case 3 -> 0.50F;
            default -> 0.0F;
        };
    }

    private static int getTicksPerHalfHeart(int level) {
        // Lower levels pay out more slowly; the default is only reached for levels outside 1 to 3.
        return switch (level) {
            case 1 -> 16;
            case 2 -> 12;
            case 3 -> 8;
            default -> Integer.MAX_VALUE;
        };
    }

    /**
     * Mutable queue entry: remainingHealth shrinks by up to 1.0 each time elapsedTicks reaches
     * ticksPerHalfHeart, and elapsedTicks then restarts at 0.
     */
    private static final class HealingBucket {
        private float remainingHealth;
        private final int ticksPerHalfHeart;
        private int elapsedTicks;

        private HealingBucket(float remainingHealth, int ticksPerHalfHeart) {
            this.remainingHealth = remainingHealth;
            this.ticksPerHalfHeart = ticksPerHalfHeart;
        }
    }
}

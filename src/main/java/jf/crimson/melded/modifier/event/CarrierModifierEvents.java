/*
 * Runs two server-side effects for tools with the Carrier modifier. Every hoglin tick looks for
 * the nearest player in range who holds such a tool in either hand. It stores that player's block
 * position as the hoglin's NEAREST_REPELLENT memory with a short expiry, so the memory stays fresh
 * only while the player stays near. After damage lands, an attacker with a Carrier tool who has
 * harmful effects or is burning may, with a chance set by the tool's level, pass those effects and
 * the fire to the target. During an UnwieldyModifierEvents self-hit, the attacker and the tool
 * come from that class instead of from the damage source.
 */
package jf.crimson.melded.modifier.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.CarrierModifier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "melded")
public final class CarrierModifierEvents {
    /**
     * Transfer chance for each level, used by getTransferChance. Because getLevel caps at 3, the
     * level-three value also covers any higher stored level.
     */
    private static final double LEVEL_ONE_CHANCE = 0.50;
    private static final double LEVEL_TWO_CHANCE = 0.60;
    private static final double LEVEL_THREE_CHANCE = 0.80;
    /**
     * The hoglin's bounding box grows by this amount on each horizontal side and by the vertical
     * range above and below, so the search spans 16 blocks plus the hoglin's width.
     */
    private static final double HOGLIN_REPELLENT_RANGE = 8.0;
    private static final double HOGLIN_REPELLENT_VERTICAL_RANGE = 4.0;
    /**
     * repelHoglins rewrites the memory every tick, so the repellent memory ends about this many
     * ticks after the carrier leaves range or puts the tool away.
     */
    private static final long HOGLIN_REPELLENT_MEMORY_TICKS = 20L;

    private CarrierModifierEvents() {
    }

    @SubscribeEvent
    public static void repelHoglins(EntityTickEvent.Post event) {
        // Only living hoglins on the server are processed, because the brain memory matters only
        // there.
        if (!(event.getEntity() instanceof Hoglin hoglin)
                || hoglin.level().isClientSide
                || hoglin.isDeadOrDying()) {
            return;
        }

        AABB searchArea = hoglin.getBoundingBox().inflate(
                HOGLIN_REPELLENT_RANGE,
                HOGLIN_REPELLENT_VERTICAL_RANGE,
                HOGLIN_REPELLENT_RANGE
        );
        // Candidates are filtered by isHoldingCarrierTool, and the one with the smallest squared
        // distance wins. With no candidate the result is null.
        ServerPlayer carrier = hoglin.level().getEntitiesOfClass(
                        ServerPlayer.class,
                        searchArea,
                        CarrierModifierEvents::isHoldingCarrierTool
                ).stream()
                .min(Comparator.comparingDouble(hoglin::distanceToSqr))
                .orElse(null);
        if (carrier == null) {
            return;
        }

        BlockPos repellentPosition = carrier.blockPosition();
        hoglin.getBrain().setMemoryWithExpiry(
                MemoryModuleType.NEAREST_REPELLENT,
                repellentPosition,
                HOGLIN_REPELLENT_MEMORY_TICKS
        );
    }

    /**
     * Either hand counts, so a Carrier tool held in the offhand also repels hoglins.
     */
    private static boolean isHoldingCarrierTool(ServerPlayer player) {
        return getLevel(player.getMainHandItem()) > 0 || getLevel(player.getOffhandItem()) > 0;
    }

    /**
     * Runs after damage is final. It returns early when there is no player attacker, the damage is
     * zero or less, no Carrier tool is involved, the attacker has nothing to pass on, or the
     * chance roll fails.
     */
    @SubscribeEvent
    public static void transferDebuffs(LivingDamageEvent.Post event) {
        ServerPlayer attacker;
        // A player as the damage source takes priority. Otherwise the damage counts only when it
        // comes from an Unwieldy self-hit that is in progress.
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
        // && binds tighter than ||, so a player hitting themselves is skipped unless it is a
        // self-hit. Client-side targets are always skipped.
        if (target == attacker && !UnwieldyModifierEvents.isApplyingSelfHit() || target.level().isClientSide) {
            return;
        }

        // For self-hits, the tool recorded by UnwieldyModifierEvents is used. Otherwise
        // SplittingModifierEvents decides which of the attacker's items dealt the damage.
        ItemStack tool = UnwieldyModifierEvents.isApplyingSelfHit()
                ? UnwieldyModifierEvents.getSelfHitTool()
                : SplittingModifierEvents.getDamageTool(attacker);
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        boolean hasHarmfulEffects = hasHarmfulEffects(attacker);
        boolean isOnFire = attacker.isOnFire();
        // Neither harmful effects nor fire means there is nothing to transfer, so the chance roll
        // is skipped.
        if (!hasHarmfulEffects && !isOnFire) {
            return;
        }

        // nextDouble is in [0, 1). At level 2 the chance is 0.60, so a roll of 0.59 transfers and
        // a roll of 0.60 does not.
        if (attacker.getRandom().nextDouble() >= getTransferChance(level)) {
            return;
        }

        transferHarmfulEffects(attacker, target);
        transferFire(attacker, target);
    }

    private static boolean hasHarmfulEffects(LivingEntity entity) {
        for (MobEffectInstance effect : entity.getActiveEffects()) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                return true;
            }
        }
        return false;
    }

    private static void transferHarmfulEffects(ServerPlayer attacker, LivingEntity target) {
        // Copies are collected first, so removing effects from the attacker does not change the
        // collection being iterated.
        List<MobEffectInstance> effectsToTransfer = new ArrayList<>();
        for (MobEffectInstance effect : attacker.getActiveEffects()) {
            if (effect.getEffect().value().getCategory() != MobEffectCategory.HARMFUL) {
                continue;
            }

            effectsToTransfer.add(new MobEffectInstance(effect));
        }

        for (MobEffectInstance effect : effectsToTransfer) {
            // Each harmful effect goes to the target as a fresh instance with the attacker as its
            // source, and is then removed from the attacker.
            target.forceAddEffect(new MobEffectInstance(effect), attacker);
            attacker.removeEffect(effect.getEffect());
        }
    }

    private static void transferFire(ServerPlayer attacker, LivingEntity target) {
        int remainingFireTicks = attacker.getRemainingFireTicks();
        if (remainingFireTicks <= 0) return;

        // The target keeps the longer burn. For example, with the target at 40 ticks and the
        // attacker at 100, the target burns for 100 ticks and the attacker is put out.
        int targetFireTicks = Math.max(target.getRemainingFireTicks(), remainingFireTicks);
        target.setRemainingFireTicks(targetFireTicks);
        attacker.clearFire();
    }

    /**
     * Caps at 3. Callers treat any result of 0 or less as having no Carrier modifier.
     */
    public static int getLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, CarrierModifier.ID));
    }

    /**
     * Callers return before this point when the level is 0 or less, so the default branch is
     * reached only by level 3.
     */
    private static double getTransferChance(int level) {
        return switch (level) {
            case 1 -> LEVEL_ONE_CHANCE;
            case 2 -> LEVEL_TWO_CHANCE;
            default -> LEVEL_THREE_CHANCE;
        };
    }
}

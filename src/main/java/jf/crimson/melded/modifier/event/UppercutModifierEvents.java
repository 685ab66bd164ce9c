/*
 * Lifts melee targets upward after they are hit with an uppercut tool. When a direct melee hit
 * from a server player deals damage, the target gets particles and a pending lift keyed by its
 * UUID and dimension. The server tick handler counts down the delay, then adds upward velocity
 * scaled by level and capped. Entries are dropped once applied, or when their dimension or living
 * entity can no longer be found, and all entries are cleared when the server stops.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.UppercutModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class UppercutModifierEvents {
    /**
     * Upward speed added per level; the total with any existing upward motion is capped at 0.75.
     */
    private static final double LEVEL_ONE_UPWARD_VELOCITY = 0.10D;
    private static final double LEVEL_TWO_UPWARD_VELOCITY = 0.30D;
    private static final double LEVEL_THREE_UPWARD_VELOCITY = 0.60D;
    private static final double MAXIMUM_UPWARD_VELOCITY = 0.75D;

    /**
     * Keeps the dimension with each pending lift so the target can be looked up again on a later
     * tick.
     */
    private static final Map<UUID, PendingUppercut> PENDING_UPPERCUTS = new HashMap<>();

    private UppercutModifierEvents() {
    }

    @SubscribeEvent
    public static void onLivingDamaged(LivingDamageEvent.Post event) {
        // A hit whose final damage is zero, for example because it was fully blocked or absorbed,
        // triggers nothing.
        if (event.getNewDamage() <= 0.0F) {
            return;
        }

        var sourceEntity = event.getSource().getEntity();
        var directEntity = event.getSource().getDirectEntity();
        if (!(sourceEntity instanceof ServerPlayer attacker) || directEntity != attacker) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == attacker || target.level().isClientSide || !target.isAlive()) {
            return;
        }

        // The tool is resolved through the splitting code rather than read from the main hand.
        ItemStack tool = SplittingModifierEvents.getDamageTool(attacker);
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        ParticleEffects.uppercutHit(target, level);
        queueUppercut(target, level);
    }

    public static void queueUppercut(LivingEntity target, int level) {
        if (target.level().isClientSide || !target.isAlive()) {
            return;
        }

        // Example: level 5 becomes 3, while level -1 becomes 0 and is ignored.
        int clampedLevel = Math.min(3, Math.max(0, level));
        if (clampedLevel <= 0) {
            return;
        }

        UUID targetId = target.getUUID();
        var dimension = target.level().dimension();
        // A second hit before the lift fires keeps the higher level and resets the delay; a hit in
        // another dimension replaces the entry.
        PENDING_UPPERCUTS.compute(targetId, (id, existing) -> {
            if (existing == null || !existing.dimension().equals(dimension)) {
                return new PendingUppercut(dimension, clampedLevel, 1);
            }

            return new PendingUppercut(
                    dimension,
                    Math.max(existing.level(), clampedLevel),
                    1
            );
        });
    }

    /**
     * Example: a target falling at -0.5 and hit at level 2 gets 0.30 upward, because downward
     * motion is discarded first; a target rising at 0.5 and hit at level 3 would reach 1.1, which
     * is capped to 0.75.
     */
    public static void applyUppercut(LivingEntity target, int level) {
        int clampedLevel = Math.min(3, Math.max(0, level));
        if (clampedLevel <= 0 || target.level().isClientSide || !target.isAlive()) {
            return;
        }

        Vec3 velocity = target.getDeltaMovement();
        double baseUpward = Math.max(0.0D, velocity.y);
        double newUpward = Math.min(
                MAXIMUM_UPWARD_VELOCITY,
                baseUpward + getUpwardVelocity(clampedLevel)
        );

        target.setDeltaMovement(velocity.x, newUpward, velocity.z);
        // hurtMarked flags the new motion for syncing, and resetting fall distance means any
        // height fallen before the lift does not count toward fall damage.
        target.hasImpulse = true;
        target.hurtMarked = true;
        target.fallDistance = 0.0F;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, PendingUppercut>> iterator = PENDING_UPPERCUTS.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingUppercut> entry = iterator.next();
            PendingUppercut pending = entry.getValue();

            // A lift queued with delay 1 is decremented on the first tick pass that sees it and
            // applied on the next pass.
            if (pending.delayTicks() > 0) {
                entry.setValue(new PendingUppercut(
                        pending.dimension(),
                        pending.level(),
                        pending.delayTicks() - 1
                ));
                continue;
            }

            // If the dimension is not loaded, the entry is removed; a missing or dead entity also
            // drops the entry without effect.
            ServerLevel level = server.getLevel(pending.dimension());
            if (level == null) {
                iterator.remove();
                continue;
            }

            Entity entity = level.getEntity(entry.getKey());
            if (entity instanceof LivingEntity living && living.isAlive()) {
                applyUppercut(living, pending.level());
            }

            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING_UPPERCUTS.clear();
    }

    public static int getLevel(ItemStack stack) {
        // Clamps the level to the range 0 to 3.
        return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(stack, UppercutModifier.ID)));
    }

    private static double getUpwardVelocity(int level) {
        return switch (level) {
            case 1 -> LEVEL_ONE_UPWARD_VELOCITY;
            case 2 -> LEVEL_TWO_UPWARD_VELOCITY;
            case 3 -> LEVEL_THREE_UPWARD_VELOCITY;
            default -> 0.0D;
        };
    }

    private record PendingUppercut(ResourceKey<Level> dimension, int level, int delayTicks) {
    }
}

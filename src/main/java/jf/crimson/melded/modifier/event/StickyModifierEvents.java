/*
 * Marks living entities hit by a Sticky tool with a single sticky stack kept in persistent data,
 * which cuts their jump strength through a transient attribute modifier. The stack is cleared by a
 * jump once the entity has stood on ground, by entering water, or by a thrown potion landing
 * within four blocks. The entity tick handler keeps the attribute modifier in step with the stored
 * stack and arms the jump once the entity is on ground; the jump handler plays honey sound and
 * particles on the client and consumes the stack on the server.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.StickyModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HoneyBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "melded")
public final class StickyModifierEvents {
    /**
     * Persistent data keys; the stack count is stored as an int but only ever read as 0 or 1.
     */
    private static final String STACKS_TAG = "melded:sticky_stacks";
    private static final String WAS_IN_WATER_TAG = "melded:sticky_was_in_water";
    private static final String JUMP_ARMED_TAG = "melded:sticky_jump_armed";
    private static final ResourceLocation JUMP_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("melded", "sticky_jump");
    /**
     * Used with ADD_MULTIPLIED_TOTAL, so jump strength is multiplied by 0.6; e.g. 0.42 becomes
     * 0.252.
     */
    private static final double JUMP_REDUCTION = -0.4D;

    private StickyModifierEvents() {}

    @SubscribeEvent
    public static void addStickyStack(LivingDamageEvent.Post event) {
        // Self-hits from Unwieldy never stick the attacker.
        if (UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (event.getSource().getDirectEntity() != player) return;
        if (event.getNewDamage() <= 0.0F) return;

        // During a Splitting burst this is the burst's tool snapshot, so delayed bursts also apply
        // Sticky.
        ItemStack tool = SplittingModifierEvents.getDamageTool(player);
        if (!hasSticky(tool)) return;

        applyToTarget(event.getEntity(), tool);
    }

    /**
     * Entry point for other handlers; it re-checks the tool so callers need not.
     */
    public static void applyToTarget(LivingEntity target, ItemStack tool) {
        if (!hasSticky(tool)) return;
        addStacks(target, 1);
    }

    public static boolean hasSticky(ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, StickyModifier.ID) > 0;
    }

    @SubscribeEvent
    public static void consumeOnJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide) {
            // The client side only gives feedback: it needs the jump modifier present and the
            // entity on ground, and changes no state.
            if (!hasStickyJumpReduction(entity) || !entity.onGround()) {
                return;
            }

            SoundType soundType = SoundType.HONEY_BLOCK;
            entity.playSound(soundType.getStepSound(), soundType.getVolume(), soundType.getPitch());
            HoneyBlock.showJumpParticles(entity);
            return;
        }

        // addStacks disarms the jump and the tick handler re-arms it once the entity is on ground,
        // so a jump consumes the stack only after a tick on ground since it was applied.
        if (!entity.getPersistentData().getBoolean(JUMP_ARMED_TAG)) return;
        if (!consumeStack(entity)) return;

        // Players get the sound and particles from the client branch above, so the server sends
        // them only for other entities.
        if (!(entity instanceof ServerPlayer)) {
            SoundType soundType = SoundType.HONEY_BLOCK;
            entity.level().playSound(
                    null,
                    entity.getX(),
                    entity.getY(),
                    entity.getZ(),
                    soundType.getStepSound(),
                    entity.getSoundSource(),
                    soundType.getVolume(),
                    soundType.getPitch()
            );
            entity.level().broadcastEntityEvent(entity, (byte) 54);
        }
    }

    private static boolean hasStickyJumpReduction(LivingEntity entity) {
        AttributeInstance jumpStrength = entity.getAttribute(Attributes.JUMP_STRENGTH);
        return jumpStrength != null && jumpStrength.getModifier(JUMP_MODIFIER_ID) != null;
    }

    @SubscribeEvent
    public static void tickSticky(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity.level().isClientSide) return;  // server-only

        // While stuck, the modifier is re-applied every tick, which restores it if it was dropped,
        // e.g. after a reload, since transient modifiers are not saved.
        int stacks = getStacks(entity);
        if (stacks > 0) {
            applyStickyJumpReduction(entity);
            if (entity.onGround()) {
                entity.getPersistentData().putBoolean(JUMP_ARMED_TAG, true);
            }
            // Drip particles appear every fourth tick.
            if (entity.tickCount % 4 == 0) {
                ParticleEffects.stickyDripFromBody(entity, 1);
            }
        } else {
            removeStickyJumpReduction(entity);
        }

        boolean inWater = entity.isInWater();
        boolean wasInWater = entity.getPersistentData().getBoolean(WAS_IN_WATER_TAG);
        // Edge-triggered: only the tick the entity enters water consumes the stack, so staying
        // submerged does nothing further.
        if (inWater && !wasInWater) {
            consumeStack(entity);
        }
        entity.getPersistentData().putBoolean(WAS_IN_WATER_TAG, inWater);
    }

    public static void consumeFromSplashPotion(LivingEntity entity) {
        if (entity.level().isClientSide) return;
        consumeStack(entity);
    }

    public static void addStacks(LivingEntity entity, int amount) {
        if (amount <= 0) return;
        // Stacks do not accumulate: any positive amount sets the count to one, and the jump stays
        // disarmed until the entity is next seen on ground.
        entity.getPersistentData().putInt(STACKS_TAG, 1);
        entity.getPersistentData().putBoolean(JUMP_ARMED_TAG, false);
        applyStickyJumpReduction(entity);
    }

    /**
     * Returns whether a stack was removed; with none, it still clears the modifier and the armed
     * flag.
     */
    public static boolean consumeStack(LivingEntity entity) {
        if (getStacks(entity) <= 0) {
            removeStickyJumpReduction(entity);
            entity.getPersistentData().remove(JUMP_ARMED_TAG);
            return false;
        }
        entity.getPersistentData().remove(STACKS_TAG);
        entity.getPersistentData().remove(JUMP_ARMED_TAG);
        removeStickyJumpReduction(entity);
        return true;
    }

    public static int getStacks(LivingEntity entity) {
        return entity.getPersistentData().getInt(STACKS_TAG) > 0 ? 1 : 0;
    }

    @SubscribeEvent
    public static void consumeOnSplashPotion(ProjectileImpactEvent event) {
        // Any thrown potion counts, whatever its contents.
        if (!(event.getEntity() instanceof ThrownPotion potion)) return;
        if (potion.level().isClientSide) return;   // server-only

        // The box is a broad pre-filter; the squared-distance check then keeps only entities
        // within 4 blocks of the potion.
        AABB area = potion.getBoundingBox().inflate(4.0D, 2.0D, 4.0D);
        for (LivingEntity entity : potion.level().getEntitiesOfClass(LivingEntity.class, area)) {
            if (entity.distanceToSqr(potion) > 4.0D * 4.0D) continue;
            consumeFromSplashPotion(entity);
        }
    }

    private static void applyStickyJumpReduction(LivingEntity entity) {
        AttributeInstance jumpStrength = entity.getAttribute(Attributes.JUMP_STRENGTH);
        // Skipped when already present, so the same modifier id is never added twice.
        if (jumpStrength == null || jumpStrength.getModifier(JUMP_MODIFIER_ID) != null) {
            return;
        }
        jumpStrength.addTransientModifier(new AttributeModifier(
                JUMP_MODIFIER_ID,
                JUMP_REDUCTION,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    private static void removeStickyJumpReduction(LivingEntity entity) {
        AttributeInstance jumpStrength = entity.getAttribute(Attributes.JUMP_STRENGTH);
        if (jumpStrength == null) return;
        jumpStrength.removeModifier(JUMP_MODIFIER_ID);
    }
}

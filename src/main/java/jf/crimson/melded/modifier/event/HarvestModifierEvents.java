/*
 * Grants two timed bonuses from a Harvest tool in the main hand, and stores each remaining
 * duration as an int in the player's persistent data. A kill dealt directly by the player starts a
 * movement speed bonus. Breaking an ore with the correct tool starts a mining speed bonus. Each
 * server tick, tickHarvestBonuses reapplies the transient modifiers while time remains, counts
 * down, and removes the modifiers and tags at zero, so the stored counters decide the state. Soul
 * particles mark activation, later blocks mined while the mining bonus runs, and a trail behind a
 * moving player.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.HarvestModifier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class HarvestModifierEvents {
    /**
     * Persistent-data keys for ticks left. A missing key reads as 0, which means inactive.
     */
    private static final String SPEED_DURATION_TAG = "melded:harvest_speed_duration";
    private static final String MINING_DURATION_TAG = "melded:harvest_mining_duration";
    private static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "melded",
            "harvest_speed"
    );
    private static final ResourceLocation MINING_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "melded",
            "harvest_mining_speed"
    );
    /**
     * Horizontal position from the last trail sample. The initialized flag marks whether a sample
     * exists yet.
     */
    private static final String SPEED_TRAIL_LAST_X_TAG = "melded:harvest_speed_trail_last_x";
    private static final String SPEED_TRAIL_LAST_Z_TAG = "melded:harvest_speed_trail_last_z";
    private static final String SPEED_TRAIL_INITIALIZED_TAG = "melded:harvest_speed_trail_initialized";

    /**
     * ADD_MULTIPLIED_TOTAL amounts: movement becomes 1.15 times its total, and block break speed
     * 1.2 times.
     */
    private static final double MOVEMENT_SPEED_BONUS = 0.15;
    private static final double MINING_SPEED_BONUS = 0.20;
    /**
     * Durations grow linearly with level. Speed lasts 60, 100 or 140 ticks, and mining lasts 40,
     * 80 or 120 ticks, for levels 1 to 3.
     */
    private static final int SPEED_LEVEL_ONE_DURATION = 60;
    private static final int SPEED_DURATION_PER_EXTRA_LEVEL = 40;
    private static final int MINING_LEVEL_ONE_DURATION = 40;
    private static final int MINING_DURATION_PER_EXTRA_LEVEL = 40;
    private static final int ACTIVATION_PARTICLE_COUNT = 14;
    private static final int ACTIVE_MINING_PARTICLE_COUNT = 7;
    private static final int SPEED_PARTICLE_INTERVAL = 3;

    private HarvestModifierEvents() {
    }

    @SubscribeEvent
    public static void grantSpeedAfterKill(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The killing blow must come directly from the player, so kills by projectiles or other
        // indirect sources do not count.
        if (event.getSource().getDirectEntity() != player) {
            return;
        }

        int level = getHarvestLevel(player.getMainHandItem());
        if (level <= 0) {
            return;
        }

        // For example, level 2 gives 60 + 40 * 1 = 100 ticks.
        int duration = SPEED_LEVEL_ONE_DURATION + SPEED_DURATION_PER_EXTRA_LEVEL * (level - 1);
        // The value is overwritten, not added, so each new kill resets the timer instead of
        // stacking it.
        player.getPersistentData().putInt(SPEED_DURATION_TAG, duration);
        // The modifier is applied right away instead of waiting for the next player tick.
        applyMovementSpeedBonus(player);
        spawnSoulParticles(event.getEntity(), ACTIVATION_PARTICLE_COUNT);
    }

    /**
     * The particles are centred at the entity's mid-height, with a spread that scales with its
     * size and is at least 0.25 on each axis.
     */
    private static void spawnSoulParticles(LivingEntity entity, int count) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        level.sendParticles(
                ParticleTypes.SOUL,
                entity.getX(),
                entity.getY() + entity.getBbHeight() * 0.5,
                entity.getZ(),
                count,
                Math.max(0.25, entity.getBbWidth() * 0.45),
                Math.max(0.25, entity.getBbHeight() * 0.35),
                Math.max(0.25, entity.getBbWidth() * 0.45),
                0.03
        );
    }

    @SubscribeEvent
    public static void handleBlockMined(BlockEvent.BreakEvent event) {
        // Canceled breaks grant nothing and show no particles.
        if (event.isCanceled()) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        BlockState state = event.getState();
        ItemStack tool = player.getMainHandItem();
        int harvestLevel = getHarvestLevel(tool);
        // Read before the duration may be reset below, so it reflects the bonus from earlier
        // blocks.
        boolean miningBonusActive = player.getPersistentData().getInt(MINING_DURATION_TAG) > 0;
        // The block must carry the common ores tag and the tool must be correct for its drops. Any
        // other block only shows particles while a bonus is running.
        boolean validOreTrigger = harvestLevel > 0
                && state.is(Tags.Blocks.ORES)
                && tool.isCorrectToolForDrops(state);

        // A valid ore resets the timer for the current level. A non-ore block mined while the
        // bonus runs gets a smaller burst of 7 particles instead of 14.
        if (validOreTrigger) {
            int duration = MINING_LEVEL_ONE_DURATION + MINING_DURATION_PER_EXTRA_LEVEL * (harvestLevel - 1);
            player.getPersistentData().putInt(MINING_DURATION_TAG, duration);
            applyMiningSpeedBonus(player);
            spawnSoulParticles(player, event.getPos(), ACTIVATION_PARTICLE_COUNT);
        } else if (miningBonusActive) {
            spawnSoulParticles(player, event.getPos(), ACTIVE_MINING_PARTICLE_COUNT);
        }
    }

    @SubscribeEvent
    public static void tickHarvestBonuses(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        tickSpeedBonus(player);
        tickMiningBonus(player);
    }

    /**
     * Runs every tick even when inactive, so removal is repeated whenever no time remains. A
     * stored N keeps the bonus for N more ticks. At 1, it decrements to 0, clears the duration and
     * the trail tags, and removes the modifier.
     */
    private static void tickSpeedBonus(ServerPlayer player) {
        int duration = player.getPersistentData().getInt(SPEED_DURATION_TAG);
        if (duration <= 0) {
            removeMovementSpeedBonus(player);
            return;
        }

        applyMovementSpeedBonus(player);
        if (player.tickCount % SPEED_PARTICLE_INTERVAL == 0) {
            spawnSpeedTrailParticles(player);
        }
        duration--;
        if (duration <= 0) {
            // Clearing the trail tags makes the next activation start with a fresh position sample
            // instead of comparing against an old position.
            player.getPersistentData().remove(SPEED_DURATION_TAG);
            player.getPersistentData().remove(SPEED_TRAIL_INITIALIZED_TAG);
            player.getPersistentData().remove(SPEED_TRAIL_LAST_X_TAG);
            player.getPersistentData().remove(SPEED_TRAIL_LAST_Z_TAG);
            removeMovementSpeedBonus(player);
        } else {
            player.getPersistentData().putInt(SPEED_DURATION_TAG, duration);
        }
    }

    /**
     * Called every third tick while the speed bonus runs. The first call only records the
     * position. Later calls compare against the previous sample and skip movements under 0.01
     * blocks. Otherwise particles are placed 0.30 blocks behind along the direction of movement.
     * For example, a move of (0.3, 0.4) has length 0.5, so the particles sit 0.18 and 0.24 blocks
     * back.
     */
    private static void spawnSpeedTrailParticles(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        double currentX = player.getX();
        double currentZ = player.getZ();
        if (!player.getPersistentData().getBoolean(SPEED_TRAIL_INITIALIZED_TAG)) {
            player.getPersistentData().putBoolean(SPEED_TRAIL_INITIALIZED_TAG, true);
            player.getPersistentData().putDouble(SPEED_TRAIL_LAST_X_TAG, currentX);
            player.getPersistentData().putDouble(SPEED_TRAIL_LAST_Z_TAG, currentZ);
            return;
        }

        double previousX = player.getPersistentData().getDouble(SPEED_TRAIL_LAST_X_TAG);
        double previousZ = player.getPersistentData().getDouble(SPEED_TRAIL_LAST_Z_TAG);
        player.getPersistentData().putDouble(SPEED_TRAIL_LAST_X_TAG, currentX);
        player.getPersistentData().putDouble(SPEED_TRAIL_LAST_Z_TAG, currentZ);

        double movementX = currentX - previousX;
        double movementZ = currentZ - previousZ;
        double movementSquared = movementX * movementX + movementZ * movementZ;
        // 0.0001 is 0.01 squared, so the square root is taken only after the stillness check
        // passes.
        if (movementSquared < 0.0001) {
            return;
        }

        double movementLength = Math.sqrt(movementSquared);
        double x = currentX - (movementX / movementLength) * 0.30;
        // The trail sits 0.25 blocks above the player's feet.
        double y = player.getBoundingBox().minY + 0.25;
        double z = currentZ - (movementZ / movementLength) * 0.30;
        level.sendParticles(ParticleTypes.SOUL, x, y, z, 2, 0.18, 0.08, 0.18, 0.01);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 2, 0.13, 0.06, 0.13, 0.005);
    }

    /**
     * Follows the same countdown as tickSpeedBonus, without the trail state.
     */
    private static void tickMiningBonus(ServerPlayer player) {
        int duration = player.getPersistentData().getInt(MINING_DURATION_TAG);
        if (duration <= 0) {
            removeMiningSpeedBonus(player);
            return;
        }

        applyMiningSpeedBonus(player);
        duration--;
        if (duration <= 0) {
            player.getPersistentData().remove(MINING_DURATION_TAG);
            removeMiningSpeedBonus(player);
        } else {
            player.getPersistentData().putInt(MINING_DURATION_TAG, duration);
        }
    }

    /**
     * Called every tick while active. The hasModifier check stops the same id being added twice.
     */
    private static void applyMovementSpeedBonus(ServerPlayer player) {
        AttributeInstance attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute == null || attribute.hasModifier(SPEED_MODIFIER_ID)) {
            return;
        }

        attribute.addTransientModifier(new AttributeModifier(
                SPEED_MODIFIER_ID,
                MOVEMENT_SPEED_BONUS,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    /**
     * Removal with this id runs every inactive tick.
     */
    private static void removeMovementSpeedBonus(ServerPlayer player) {
        AttributeInstance attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute == null) {
            return;
        }
        attribute.removeModifier(SPEED_MODIFIER_ID);
    }

    private static void applyMiningSpeedBonus(ServerPlayer player) {
        AttributeInstance attribute = player.getAttribute(Attributes.BLOCK_BREAK_SPEED);
        if (attribute == null || attribute.hasModifier(MINING_MODIFIER_ID)) {
            return;
        }

        attribute.addTransientModifier(new AttributeModifier(
                MINING_MODIFIER_ID,
                MINING_SPEED_BONUS,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    private static void removeMiningSpeedBonus(ServerPlayer player) {
        AttributeInstance attribute = player.getAttribute(Attributes.BLOCK_BREAK_SPEED);
        if (attribute == null) {
            return;
        }
        attribute.removeModifier(MINING_MODIFIER_ID);
    }

    /**
     * Centred on the mined block, with a fixed spread of 0.35.
     */
    private static void spawnSoulParticles(ServerPlayer player, BlockPos pos, int count) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        level.sendParticles(
                ParticleTypes.SOUL,
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                count,
                0.35,
                0.35,
                0.35,
                0.03
        );
    }

    /**
     * Clamps the stored level to between 0 and 3, so negative values act as no modifier and higher
     * values act as level 3.
     */
    private static int getHarvestLevel(ItemStack stack) {
        return Math.min(3, Math.max(0, ToolModifierLevels.getLevel(stack, HarvestModifier.ID)));
    }
}

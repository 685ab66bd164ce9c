/*
 * Runs the lunge on the server. apply reads the stack's effective lunge level, checks the mount,
 * gliding, water and food conditions, then pushes the player horizontally along their view, adds
 * exhaustion, costs one durability and plays one of three sounds. The level comes from the stack's
 * enchantments, adjusted by EnchantEffectiveness using the stack's ToolStats, so an enchanted
 * stack without stats never lunges.
 */
package jf.crimson.melded.event;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

/**
 * Spear Lunge: applies forward impulse + hunger exhaustion when the stack has
 * the lunge enchantment. Cannot trigger while riding, gliding, or swimming.
 * Blocked when food level < 7 unless player is in creative mode.
 */
public final class SpearLungeHandler {

    /**
     * Compared against each enchantment holder's registry key, so only an enchantment registered
     * under this exact id counts.
     */
    private static final ResourceLocation LUNGE_ID =
            ResourceLocation.fromNamespaceAndPath("minecraft", "lunge");

    /**
     * Looked up in the sound registry at play time; a missing id is skipped without error.
     */
    private static final ResourceLocation[] LUNGE_SOUND_IDS = {
            ResourceLocation.fromNamespaceAndPath("minecraft", "item.spear.lunge_1"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "item.spear.lunge_2"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "item.spear.lunge_3")
    };

    /**
     * Velocity added per level along the flattened look direction; level 2 adds 0.916.
     */
    private static final double IMPULSE_PER_LEVEL = 0.458;
    /**
     * Exhaustion added per level; level 2 adds 8.0.
     */
    private static final float EXHAUSTION_PER_LEVEL = 4.0F;

    private SpearLungeHandler() {
    }

    /**
     * Applies Lunge for the given stack on the server side.
     */
    public static void apply(ServerPlayer player, ItemStack stack) {
        // A zero or negative effective level returns before any movement or food check.
        int level = getLungeLevel(stack);
        if (level <= 0) return;

        // Cannot trigger while riding, gliding, or swimming
        if (player.isPassenger() || player.isFallFlying() || player.isInWater()) return;

        // Must have food level >= 7 (unless creative)
        if (!player.isCreative() && player.getFoodData().getFoodLevel() < 7) return;

        // Apply forward impulse
        Vec3 look = player.getLookAngle();
        // Dropping y shortens the push as the player looks up or down. At a pitch of 60 degrees
        // the flattened vector has length 0.5, so level 1 pushes 0.229.
        Vec3 impulse = look.multiply(1.0, 0.0, 1.0).scale(IMPULSE_PER_LEVEL * level);
        player.addDeltaMovement(impulse);
        // Marks the player so the server sends the new velocity to the client; without it the push
        // may not show for the lunging player.
        player.hurtMarked = true;

        // Apply hunger exhaustion
        player.causeFoodExhaustion(EXHAUSTION_PER_LEVEL * level);

        // Damage the item by 1 per use
        ModularToolDurability.damage(stack, 1, player);

        // Play sound
        playLungeSound(player);
    }

    private static int getLungeLevel(ItemStack stack) {
        ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        // Unenchanted stacks return 0 before ToolStats is read.
        if (enchantments == null || enchantments.isEmpty()) return 0;

        ToolStats stats = stack.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) return 0;

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();
            // A holder without a registry key yields null, which never matches the lunge id.
            ResourceLocation enchantmentId = enchantment.unwrapKey()
                    .map(key -> key.location())
                    .orElse(null);
            if (LUNGE_ID.equals(enchantmentId)) {
                // The first lunge entry decides, and the level returned is the effective one,
                // which can differ from the stored level.
                return EnchantEffectiveness.effectiveLevelForStack(
                        enchantment, entry.getIntValue(), stack, stats);
            }
        }
        return 0;
    }

    private static void playLungeSound(ServerPlayer player) {
        // Picks one of the three ids uniformly at random.
        ResourceLocation soundId = LUNGE_SOUND_IDS[player.getRandom().nextInt(LUNGE_SOUND_IDS.length)];
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(soundId).orElse(null);
        if (sound == null) return;
        // A null player in playSound means nearby players, including the lunging one, all hear the
        // sound.
        player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                sound,
                player.getSoundSource(),
                1.0F,
                1.0F);
    }
}

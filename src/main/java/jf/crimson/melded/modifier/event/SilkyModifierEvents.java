/*
 * Applies two effects of the Silky modifier: damaged entities are slowed, and blocks a player
 * breaks drop what they would with Silk Touch I. The slowness handler takes the attacker and tool
 * from the damage source and SplittingModifierEvents. During an Unwieldy self-hit it takes them
 * from UnwieldyModifierEvents instead. The drop handler replaces the block's drops with those
 * computed for an enchanted copy of the tool. getLevel caps the level at 3, for both effects.
 */
package jf.crimson.melded.modifier.event;

import java.util.List;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SilkyModifier;
import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "melded")
public final class SilkyModifierEvents {
    /**
     * Durations are in ticks.
     */
    private static final int LEVEL_ONE_DURATION = 60;
    private static final int DURATION_PER_EXTRA_LEVEL = 40;

    private SilkyModifierEvents() {
    }

    @SubscribeEvent
    public static void applySlowness(LivingDamageEvent.Post event) {
        ServerPlayer player;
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

        // For ordinary hits the direct entity must be the player, which excludes projectiles and
        // other indirect damage.
        boolean unwieldySelfHit = UnwieldyModifierEvents.isApplyingSelfHit();
        if (!unwieldySelfHit && event.getSource().getDirectEntity() != player) {
            return;
        }

        if (event.getNewDamage() <= 0.0f) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Damage to the player itself counts only as an Unwieldy self-hit.
        if (target == player && !unwieldySelfHit) {
            return;
        }

        ItemStack tool = unwieldySelfHit
                ? UnwieldyModifierEvents.getSelfHitTool()
                : SplittingModifierEvents.getDamageTool(player);
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        // Level 1 gives 60 ticks and level 3 gives 60 + 40 * 2 = 140 ticks; amplifier 0 is
        // Slowness I.
        int duration = LEVEL_ONE_DURATION + DURATION_PER_EXTRA_LEVEL * (level - 1);
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 0));
    }

    @SubscribeEvent
    public static void applySilkTouch(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack tool = event.getTool();
        if (!hasSilky(tool)) {
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // getOrThrow throws if Silk Touch is missing from the enchantment registry.
        Holder<Enchantment> silkTouch = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH);

        // Only the copy loses its tool modifiers and gains Silk Touch I, and only it is passed to
        // getDrops, so the held tool is left untouched.
        ItemStack silkTool = tool.copy();
        silkTool.remove(ModDataComponents.TOOL_MODIFIERS.get());
        silkTool.enchant(silkTouch, 1);

        BlockEntity blockEntity = level.getBlockEntity(event.getPos());
        List<ItemStack> silkDrops = Block.getDrops(event.getState(), level, event.getPos(), blockEntity, player, silkTool);
        // The original drops are discarded even when silkDrops is empty, in which case the block
        // drops nothing.
        event.getDrops().clear();

        for (ItemStack stack : silkDrops) {
            if (stack.isEmpty()) {
                continue;
            }
            // Each stack is spawned at the block's center.
            event.getDrops().add(new ItemEntity(level, event.getPos().getX() + 0.5, event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5, stack));
        }
    }

    public static boolean hasSilky(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    public static int getLevel(ItemStack stack) {
        // A stored level of 5 reads as 3, which also limits slowness to 140 ticks.
        return Math.min(3, ToolModifierLevels.getLevel(stack, SilkyModifier.ID));
    }
}

package jf.crimson.melded.item;

import java.util.List;
import java.util.Map;

import jf.crimson.melded.challenge.progress.ChallengeAbilityProgress;
import jf.crimson.melded.client.tooltip.ModularToolTooltip;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Base of Melded's built tools: named by a translation key, described by {@link ModularToolTooltip}, and worn
 * through {@link ModularToolDurability}, which stops at the broken state instead of destroying the stack. A tool
 * above the player's unlocked tier ({@link ToolTierAccess}) neither breaks blocks nor attacks.
 */
public class ModularToolItem extends Item {
    // The abilities that change a clicked block, in the order the game's tools try them, with their sounds.
    private static final List<Map.Entry<ItemAbility, SoundEvent>> BLOCK_ABILITIES = List.of(
            Map.entry(ItemAbilities.AXE_STRIP, SoundEvents.AXE_STRIP),
            Map.entry(ItemAbilities.AXE_SCRAPE, SoundEvents.AXE_SCRAPE),
            Map.entry(ItemAbilities.AXE_WAX_OFF, SoundEvents.AXE_WAX_OFF),
            Map.entry(ItemAbilities.SHOVEL_FLATTEN, SoundEvents.SHOVEL_FLATTEN),
            Map.entry(ItemAbilities.HOE_TILL, SoundEvents.HOE_TILL));

    /**
     * The name comes from this key alone; the stack's materials do not change it.
     */
    private final String nameKey;

    public ModularToolItem(Properties properties, String nameKey) {
        super(properties);
        this.nameKey = nameKey;
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable(nameKey);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        ModularToolTooltip.append(stack, tooltip);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Each hit wears the tool by 1.
        ModularToolDurability.damage(stack, 1, attacker);
        return true;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Wear happens only on the server, and blocks that break instantly (destroy speed 0) cause
        // none.
        if (!level.isClientSide && state.getDestroySpeed(level, pos) != 0.0F) {
            ModularToolDurability.damage(stack, 1, miner);
        }
        return true;
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        // Checks the main-hand item, so a tool above the unlocked tier cannot start breaking a
        // block.
        return !ToolTierAccess.isLocked(player, player.getMainHandItem());
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // Returning true cancels the attack, so a locked tool cannot hit entities.
        return ToolTierAccess.isLocked(player, stack);
    }

    /**
     * Turns the clicked block into its tool-modified state for the first ability of this tool that has one, as the
     * game's axe, shovel and hoe do (flattening only from above with air over the block); the tool wears by 1 and the
     * server records the use for challenges.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // A null player skips the tier check.
        if (player != null && ToolTierAccess.isLocked(player, stack)) {
            return InteractionResult.PASS;
        }
        for (Map.Entry<ItemAbility, SoundEvent> ability : BLOCK_ABILITIES) {
            // && binds tighter than ||, so the face and air checks apply only to SHOVEL_FLATTEN.
            if (!canPerformAction(stack, ability.getKey()) || ability.getKey() == ItemAbilities.SHOVEL_FLATTEN
                    && (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir())) {
                continue;
            }
            // Null means this ability does not change the block, and the next one is tried.
            BlockState modified = level.getBlockState(pos).getToolModifiedState(context, ability.getKey(), false);
            if (modified == null) {
                continue;
            }
            // Called on both sides with the player, so the user hears it locally and others hear
            // it from the server.
            level.playSound(player, pos, ability.getValue(), SoundSource.BLOCKS, 1.0F, 1.0F);
            if (!level.isClientSide) {
                level.setBlock(pos, modified, Block.UPDATE_ALL_IMMEDIATE);
                // Wear and challenge progress need a server player; with a null player the block
                // changes without wear.
                if (player instanceof ServerPlayer serverPlayer) {
                    ModularToolDurability.damage(stack, 1, serverPlayer);
                    ChallengeAbilityProgress.recordSuccessfulUse(serverPlayer, stack, ability.getKey());
                }
            }
            // The first ability that changes the block ends the loop.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }
}

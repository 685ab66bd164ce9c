package jf.crimson.melded.item;

import java.util.List;

import jf.crimson.melded.client.tooltip.ModularToolTooltip;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base of Melded's built tools: named by a translation key, described by {@link ModularToolTooltip}, and worn
 * through {@link ModularToolDurability}, which stops at the broken state instead of destroying the stack.
 */
public class ModularToolItem extends Item {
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
        ModularToolDurability.damage(stack, 1, attacker);
        return true;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (!level.isClientSide && state.getDestroySpeed(level, pos) != 0.0F) {
            ModularToolDurability.damage(stack, 1, miner);
        }
        return true;
    }
}

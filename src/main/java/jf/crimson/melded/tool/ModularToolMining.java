/*
 * Writes a tool component onto a stack from its kind and mining stats. The component holds a
 * drop-denying rule picked by mining level, followed by one fast-mining rule per block tag the
 * kind can mine.
 */
package jf.crimson.melded.tool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public final class ModularToolMining {
    private ModularToolMining() {
    }

    public static void apply(ItemStack stack, MeldedToolType toolType, double miningSpeed, int miningLevel) {
        List<TagKey<Block>> mineableTags = getMineableTags(toolType);
        float finalMiningSpeed = Math.max(1.0F, (float) miningSpeed);
        TagKey<Block> incorrectTag = getIncorrectTag(miningLevel);

        // The deny rule goes first. The component takes correct-for-drops from the first matching
        // rule that sets it, while speed comes from the first matching rule that sets a speed. As
        // a result, blocks above the tool's tier still mine fast but drop nothing.
        List<Tool.Rule> rules = new ArrayList<>();
        rules.add(Tool.Rule.deniesDrops(incorrectTag));
        for (TagKey<Block> mineableTag : mineableTags) {
            rules.add(Tool.Rule.minesAndDrops(mineableTag, finalMiningSpeed));
        }

        stack.set(
                DataComponents.TOOL,
                new Tool(List.copyOf(rules), 1.0F, 1)
        );
    }

    private static List<TagKey<Block>> getMineableTags(MeldedToolType toolType) {
        if (toolType == MeldedToolType.PICKAXE) return List.of(BlockTags.MINEABLE_WITH_PICKAXE);
        if (toolType == MeldedToolType.AXE) return List.of(BlockTags.MINEABLE_WITH_AXE);
        if (toolType == MeldedToolType.SHOVEL) return List.of(BlockTags.MINEABLE_WITH_SHOVEL);
        // The mattock is the only kind with two tags. Kinds not listed here, such as the trowel,
        // get just the deny rule.
        if (toolType == MeldedToolType.MATTOCK) return List.of(BlockTags.MINEABLE_WITH_AXE, BlockTags.MINEABLE_WITH_SHOVEL);
        if (toolType == MeldedToolType.HOE) return List.of(BlockTags.MINEABLE_WITH_HOE);
        if (toolType == MeldedToolType.SWORD || toolType == MeldedToolType.SPEAR) return List.of(BlockTags.SWORD_EFFICIENT);
        return List.of();
    }

    private static TagKey<Block> getIncorrectTag(int miningLevel) {
        // Negative levels count as wooden, and anything above 3 counts as netherite.
        return switch (Math.max(0, miningLevel)) {
            case 0 -> BlockTags.INCORRECT_FOR_WOODEN_TOOL;
            case 1 -> BlockTags.INCORRECT_FOR_STONE_TOOL;
            case 2 -> BlockTags.INCORRECT_FOR_IRON_TOOL;
            case 3 -> BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
            default -> BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
        };
    }
}

// Stand-in for Minecraft's Tool component: mining rules (speed, correct-for-drops) by block set.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (rule.speed().isPresent() && rule.blocks().contains(state.getBlockHolder())) {
                return rule.speed().get();
            }
        }
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (rule.correctForDrops().isPresent() && rule.blocks().contains(state.getBlockHolder())) {
                return rule.correctForDrops().get();
            }
        }
        return false;
    }

    public record Rule(HolderSet<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(TagKey<Block> blocks, float speed) {
            return new Rule(BuiltInRegistries.BLOCK.getOrCreateTag(blocks), Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(TagKey<Block> blocks) {
            return new Rule(BuiltInRegistries.BLOCK.getOrCreateTag(blocks), Optional.empty(), Optional.of(false));
        }
    }
}

// Stand-in for Minecraft's LootTable: pools rolled together into a list of stacks, which the global loot modifiers
// then change for the context's table id.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.common.CommonHooks;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    // A table in JSON: its context kind ("type") and pools.
    public static final Codec<LootTable> DIRECT_CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(instance -> instance.group(
            LootContextParamSets.CODEC.optionalFieldOf("type", LootContextParamSets.ALL_PARAMS).forGetter(table -> table.paramSet),
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(table -> table.pools)
    ).apply(instance, LootTable::new)));

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools;

    LootTable(List<LootPool> pools) {
        this(LootContextParamSets.ALL_PARAMS, pools);
    }

    LootTable(LootContextParamSet paramSet, List<LootPool> pools) {
        this.paramSet = paramSet;
        this.pools = List.copyOf(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        // Stacks are kept whole, while Minecraft also splits stacks over the max stack size and
        // applies the table's functions.
        pools.forEach(pool -> pool.addRandomItems(items::add, context));
        return CommonHooks.modifyLoot(context.getQueriedLootTableId(), items, context);
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder setParamSet(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public LootTable build() {
            return new LootTable(paramSet, pools);
        }
    }
}

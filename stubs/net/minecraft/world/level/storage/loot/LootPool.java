// Stand-in for Minecraft's LootPool: rolls of entries, given only when all its conditions hold; read and written as JSON.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntries;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

public class LootPool {
    /**
     * Reads no bonus_rolls or pool functions, both of which Minecraft's pool codec has.
     */
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            NumberProviders.CODEC.fieldOf("rolls").forGetter(pool -> pool.rolls),
            LootPoolEntries.CODEC.listOf().fieldOf("entries").forGetter(pool -> pool.entries),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(pool -> pool.conditions)
    ).apply(instance, (rolls, entries, conditions) -> new LootPool(entries, conditions, rolls)));

    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, NumberProvider rolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public List<LootPoolEntryContainer> getEntries() {
        return entries;
    }

    /** Each roll picks one entry at random. */
    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        if (entries.isEmpty() || !conditions.stream().allMatch(condition -> condition.test(context))) {
            return;
        }
        // Minecraft adds bonus_rolls times luck to this count, which this stub does not.
        int count = rolls.getInt(context);
        for (int i = 0; i < count; i++) {
            // The pick is uniform, while Minecraft weighs entries by weight, quality and luck.
            entries.get(context.getRandom().nextInt(entries.size())).createItemStack(output, context);
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, rolls);
        }
    }
}

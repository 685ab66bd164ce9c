// Stand-in for Minecraft's BonusLevelTableCondition: holds by chance, the chance picked by the tool's enchantment level.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootContext;

public record BonusLevelTableCondition(ResourceKey<Enchantment> enchantment, List<Float> chances) implements LootItemCondition {
    /**
     * An empty "chances" list decodes here, whereas Minecraft requires a non-empty list.
     */
    public static final MapCodec<BonusLevelTableCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ResourceKey.codec(Registries.ENCHANTMENT).fieldOf("enchantment").forGetter(BonusLevelTableCondition::enchantment),
            Codec.FLOAT.listOf().fieldOf("chances").forGetter(BonusLevelTableCondition::chances)
    ).apply(instance, BonusLevelTableCondition::new));
    public static final LootItemConditionType TYPE = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            "table_bonus", new LootItemConditionType(CODEC));

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        int level = context.getToolEnchantmentLevel(enchantment);
        return context.getRandom().nextFloat() < chances.get(Math.min(level, chances.size() - 1));
    }

    public static LootItemCondition.Builder bonusLevelFlatChance(ResourceKey<Enchantment> enchantment, float... chances) {
        List<Float> list = new ArrayList<>();
        for (float chance : chances) {
            list.add(chance);
        }
        return () -> new BonusLevelTableCondition(enchantment, list);
    }
}

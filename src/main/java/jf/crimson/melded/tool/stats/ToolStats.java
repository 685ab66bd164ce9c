/*
 * Immutable record of a tool's final stats plus any extra stats keyed by id. It has a map codec
 * for saved data and a hand-written stream codec for the network. The compact constructor passes
 * each extra stat through its registered type's sanitize and freezes the map. Because of that,
 * both decoders, the nine-argument constructor and withEnchantEffectiveness all produce sanitized,
 * unmodifiable custom stats.
 */
package jf.crimson.melded.tool.stats;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import jf.crimson.melded.api.tool.ToolStatRegistry;
import jf.crimson.melded.api.tool.ToolStatType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The calculated stats of a built tool, stored in its {@code tool_stats} component.
 */
public record ToolStats(
        int durability,
        int miningLevel,
        double attackDamage,
        int enchantability,
        double enchantEffectiveness,
        double reach,
        double attackSpeed,
        double miningSpeed,
        double critChance,
        Map<ResourceLocation, Double> customStats
) {
    /**
     * Persistent form: all nine fixed stats are required fields, while custom_stats may be absent
     * and then decodes to an empty map.
     */
    public static final Codec<ToolStats> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("durability").forGetter(ToolStats::durability),
            Codec.INT.fieldOf("mining_level").forGetter(ToolStats::miningLevel),
            Codec.DOUBLE.fieldOf("attack_damage").forGetter(ToolStats::attackDamage),
            Codec.INT.fieldOf("enchantability").forGetter(ToolStats::enchantability),
            Codec.DOUBLE.fieldOf("enchant_effectiveness").forGetter(ToolStats::enchantEffectiveness),
            Codec.DOUBLE.fieldOf("reach").forGetter(ToolStats::reach),
            Codec.DOUBLE.fieldOf("attack_speed").forGetter(ToolStats::attackSpeed),
            Codec.DOUBLE.fieldOf("mining_speed").forGetter(ToolStats::miningSpeed),
            Codec.DOUBLE.fieldOf("crit_chance").forGetter(ToolStats::critChance),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.DOUBLE).optionalFieldOf("custom_stats", Map.of())
                    .forGetter(ToolStats::customStats)
    ).apply(instance, ToolStats::new));

    /**
     * Network form: the decoder reads fields back in exactly the order the encoder writes them, so
     * changing one side without the other corrupts every field after it. Ints travel as VarInts
     * and doubles as eight bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ToolStats> STREAM_CODEC = StreamCodec.of(
            (buf, stats) -> {
                ByteBufCodecs.VAR_INT.encode(buf, stats.durability);
                ByteBufCodecs.VAR_INT.encode(buf, stats.miningLevel);
                ByteBufCodecs.DOUBLE.encode(buf, stats.attackDamage);
                ByteBufCodecs.VAR_INT.encode(buf, stats.enchantability);
                ByteBufCodecs.DOUBLE.encode(buf, stats.enchantEffectiveness);
                ByteBufCodecs.DOUBLE.encode(buf, stats.reach);
                ByteBufCodecs.DOUBLE.encode(buf, stats.attackSpeed);
                ByteBufCodecs.DOUBLE.encode(buf, stats.miningSpeed);
                ByteBufCodecs.DOUBLE.encode(buf, stats.critChance);
                // The count goes before the entries so the decoder knows how many key and value
                // pairs to read.
                ByteBufCodecs.VAR_INT.encode(buf, stats.customStats.size());
                for (Map.Entry<ResourceLocation, Double> entry : stats.customStats.entrySet()) {
                    ResourceLocation.STREAM_CODEC.encode(buf, entry.getKey());
                    ByteBufCodecs.DOUBLE.encode(buf, entry.getValue());
                }
            },
            buf -> {
                int durability = ByteBufCodecs.VAR_INT.decode(buf);
                int miningLevel = ByteBufCodecs.VAR_INT.decode(buf);
                double attackDamage = ByteBufCodecs.DOUBLE.decode(buf);
                int enchantability = ByteBufCodecs.VAR_INT.decode(buf);
                double enchantEffectiveness = ByteBufCodecs.DOUBLE.decode(buf);
                double reach = ByteBufCodecs.DOUBLE.decode(buf);
                double attackSpeed = ByteBufCodecs.DOUBLE.decode(buf);
                double miningSpeed = ByteBufCodecs.DOUBLE.decode(buf);
                double critChance = ByteBufCodecs.DOUBLE.decode(buf);
                int size = ByteBufCodecs.VAR_INT.decode(buf);
                Map<ResourceLocation, Double> customStats = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the key is read before its value,
                    // matching the write order.
                    customStats.put(ResourceLocation.STREAM_CODEC.decode(buf), ByteBufCodecs.DOUBLE.decode(buf));
                }
                return new ToolStats(durability, miningLevel, attackDamage, enchantability, enchantEffectiveness,
                        reach, attackSpeed, miningSpeed, critChance, customStats);
            }
    );

    public ToolStats {
        // Ids with no registered type keep their value unchanged; registered ones go through their
        // type's sanitize.
        Map<ResourceLocation, Double> sanitized = new LinkedHashMap<>();
        customStats.forEach((id, value) -> {
            ToolStatType type = ToolStatRegistry.get(id);
            sanitized.put(id, type == null ? value : type.sanitize(value));
        });
        // Map.copyOf returns an unmodifiable map and throws on a null key or value. Its iteration
        // order is unspecified, so the stream encoder may write entries in any order.
        customStats = Map.copyOf(sanitized);
    }

    /**
     * Convenience form with no custom stats.
     */
    public ToolStats(int durability, int miningLevel, double attackDamage, int enchantability,
                     double enchantEffectiveness, double reach, double attackSpeed, double miningSpeed,
                     double critChance) {
        this(durability, miningLevel, attackDamage, enchantability, enchantEffectiveness, reach, attackSpeed,
                miningSpeed, critChance, Map.of());
    }

    /**
     * A copy with only the effectiveness replaced; the custom stats pass through the compact
     * constructor again and are sanitized a second time.
     */
    public ToolStats withEnchantEffectiveness(double enchantEffectiveness) {
        return new ToolStats(durability, miningLevel, attackDamage, enchantability, enchantEffectiveness, reach,
                attackSpeed, miningSpeed, critChance, customStats);
    }
}

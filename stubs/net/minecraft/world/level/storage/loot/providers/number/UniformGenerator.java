// Stand-in for Minecraft's UniformGenerator: a loot number drawn evenly between min and max.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(float min, float max) implements NumberProvider {
    /**
     * Here min and max are plain floats and the "type" string is required but never checked,
     * whereas in Minecraft min and max are number providers themselves.
     */
    public static final Codec<UniformGenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("type").forGetter(generator -> "minecraft:uniform"),
            Codec.FLOAT.fieldOf("min").forGetter(UniformGenerator::min),
            Codec.FLOAT.fieldOf("max").forGetter(UniformGenerator::max)
    ).apply(instance, (type, min, max) -> new UniformGenerator(min, max)));

    public static UniformGenerator between(float min, float max) {
        return new UniformGenerator(min, max);
    }

    @Override
    public float getFloat(LootContext context) {
        return min + context.getRandom().nextFloat() * (max - min);
    }

    @Override
    public int getInt(LootContext context) {
        return context.getRandom().nextIntBetweenInclusive(Math.round(min), Math.round(max));
    }
}

// Stand-in for Minecraft's ConfiguredFeature: a feature with its configuration, placeable at a position.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    /** {"type": feature id, "config": the feature's configuration}, as in data/<ns>/worldgen/configured_feature. */
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = BuiltInRegistries.FEATURE.byNameCodec()
            .dispatch(ConfiguredFeature::feature, Feature::configuredCodec);

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Unlike Minecraft, skips ensureCanWrite and leaves the generator out.
        return feature.place(new FeaturePlaceContext<>(level, random, origin, config));
    }
}

// Stand-in for Minecraft's Feature: something placed into a level during generation.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec;

    protected Feature(Codec<FC> codec) {
        this.configuredCodec = codec.fieldOf("config").xmap(config -> new ConfiguredFeature<>(this, config),
                ConfiguredFeature::config);
    }

    /** The codec of this feature's configured form: its configuration under "config". */
    public MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec() {
        return configuredCodec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);
}

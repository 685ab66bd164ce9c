// Stand-in for Minecraft's Feature: something placed into a level during generation.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final MapCodec<FC> configuredCodec;

    protected Feature(Codec<FC> codec) {
        this.configuredCodec = codec.fieldOf("config");
    }

    public MapCodec<FC> configuredCodec() {
        return configuredCodec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);
}

/*
 * Holds the one colour int for the BUBBLE particle. CODEC reads and writes it under the key
 * "color" in named data, and STREAM_CODEC sends it over the network. getType returns the BUBBLE
 * entry of ModParticles.
 */
package jf.crimson.melded.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import jf.crimson.melded.registry.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record BubbleParticleOptions(int color) implements ParticleOptions {

    public static final MapCodec<BubbleParticleOptions> CODEC =
            RecordCodecBuilder.mapCodec((instance) -> instance.group(Codec.INT.fieldOf("color").forGetter(BubbleParticleOptions::color)).apply(instance, BubbleParticleOptions::new));

    /**
     * composite pairs the getter with the constructor, so a single four-byte int is written and
     * read back without a hand-written order to keep in step.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BubbleParticleOptions> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, BubbleParticleOptions::color, BubbleParticleOptions::new);

    @Override
    public ParticleType<?> getType() {
        return ModParticles.BUBBLE.get();
    }
}

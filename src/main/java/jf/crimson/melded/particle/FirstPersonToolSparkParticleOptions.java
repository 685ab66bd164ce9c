/*
 * Holds the one colour int of the FIRST_PERSON_TOOL_SPARK particle. CODEC reads it from the
 * "color" field of named data, STREAM_CODEC moves it over the network, and getType names the
 * registered type.
 */
package jf.crimson.melded.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import jf.crimson.melded.registry.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record FirstPersonToolSparkParticleOptions(int color) implements ParticleOptions {

    public static final MapCodec<FirstPersonToolSparkParticleOptions> CODEC =
            RecordCodecBuilder.mapCodec((instance) -> instance.group(Codec.INT.fieldOf("color").forGetter(FirstPersonToolSparkParticleOptions::color)).apply(instance, FirstPersonToolSparkParticleOptions::new));

    /**
     * This is built with StreamCodec.of rather than composite, but the wire form is the same
     * single four-byte int. A colour of -1 goes out and comes back as -1.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FirstPersonToolSparkParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buffer, options) -> {
                buffer.writeInt(options.color());
            }, (buffer) -> new FirstPersonToolSparkParticleOptions(
                    buffer.readInt()));

    @Override
    public ParticleType<?> getType() {
        return ModParticles.FIRST_PERSON_TOOL_SPARK.get();
    }
}

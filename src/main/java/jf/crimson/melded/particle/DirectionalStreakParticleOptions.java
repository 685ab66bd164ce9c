/*
 * Describes a DIRECTIONAL_STREAK particle by one colour int. CODEC reads and writes it as the
 * field "color", and STREAM_CODEC sends it as four raw bytes. getType maps the record to its
 * registered type so the matching codec is used.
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

public record DirectionalStreakParticleOptions(int color) implements ParticleOptions {

    public static final MapCodec<DirectionalStreakParticleOptions> CODEC =
            RecordCodecBuilder.mapCodec((instance) -> instance.group(Codec.INT.fieldOf("color").forGetter(DirectionalStreakParticleOptions::color)).apply(instance, DirectionalStreakParticleOptions::new));

    /**
     * A new record component has to be added both here and to CODEC, or the data form and the
     * network form of the record will disagree.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DirectionalStreakParticleOptions> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, DirectionalStreakParticleOptions::color, DirectionalStreakParticleOptions::new);

    @Override
    public ParticleType<?> getType() {
        return ModParticles.DIRECTIONAL_STREAK.get();
    }
}

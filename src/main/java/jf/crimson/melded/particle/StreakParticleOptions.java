/*
 * Streak particle options carry a single packed integer color for the streak particle type. The
 * map codec and the stream codec both store only that color.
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

/** Particle options carrying a streak color. */
public record StreakParticleOptions(
    int color
) implements ParticleOptions {
    public static final MapCodec<StreakParticleOptions> CODEC = RecordCodecBuilder
        .mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("color").forGetter(StreakParticleOptions::color)
        ).apply(instance, StreakParticleOptions::new));

    /**
     * The composite writes the color and reads it back through the canonical constructor, so a
     * client gets exactly the int the server set, for example 0xEEF6B4 from an uppercut hit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StreakParticleOptions> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT,
            StreakParticleOptions::color,
            StreakParticleOptions::new
        );

    @Override
    public ParticleType<?> getType() {
        // risingStreaks wraps a color in these options, and risingAround sends each one with count
        // 1 and no offset or speed.
        return ModParticles.STREAK.get();
    }
}

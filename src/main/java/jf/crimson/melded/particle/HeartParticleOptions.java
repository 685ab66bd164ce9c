/*
 * Carries one colour int for the HEART particle. CODEC serialises it under "color" and
 * STREAM_CODEC as a plain int. getType resolves HEART from ModParticles when the game asks which
 * type the options belong to.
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

public record HeartParticleOptions(int color) implements ParticleOptions {

    public static final MapCodec<HeartParticleOptions> CODEC =
            RecordCodecBuilder.mapCodec((instance) -> instance.group(Codec.INT.fieldOf("color").forGetter(HeartParticleOptions::color)).apply(instance, HeartParticleOptions::new));

    /**
     * Each colour takes four bytes on the wire whatever its value, since ByteBufCodecs.INT writes
     * a fixed-width int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HeartParticleOptions> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, HeartParticleOptions::color, HeartParticleOptions::new);

    @Override
    public ParticleType<?> getType() {
        return ModParticles.HEART.get();
    }
}

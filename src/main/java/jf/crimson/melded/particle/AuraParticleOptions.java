/*
 * Wraps the single colour int of the AURA particle. CODEC names it "color" for data formats,
 * STREAM_CODEC writes it to network buffers, and getType links the record to its registered type.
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

public record AuraParticleOptions(int color) implements ParticleOptions {

    public static final MapCodec<AuraParticleOptions> CODEC =
            RecordCodecBuilder.mapCodec((instance) -> instance.group(Codec.INT.fieldOf("color").forGetter(AuraParticleOptions::color)).apply(instance, AuraParticleOptions::new));

    /**
     * ByteBufCodecs.INT sends the colour as a fixed four-byte int, so any packed value, negative
     * ones included, costs the same.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AuraParticleOptions> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, AuraParticleOptions::color, AuraParticleOptions::new);

    @Override
    public ParticleType<?> getType() {
        return ModParticles.AURA.get();
    }
}

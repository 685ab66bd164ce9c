/*
 * Shard particle options carry a single packed integer color. The map codec stores it under
 * "color", and the stream codec writes it as a fixed four-byte int. getType binds these options to
 * the registered shard particle type.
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

/** Particle options carrying a shard color. */
public record ShardParticleOptions(
    int color
) implements ParticleOptions {
    /**
     * Any int is accepted for "color"; decoding passes it straight to the canonical constructor
     * with no range check.
     */
    public static final MapCodec<ShardParticleOptions> CODEC = RecordCodecBuilder
        .mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("color").forGetter(ShardParticleOptions::color)
        ).apply(instance, ShardParticleOptions::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShardParticleOptions> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT,
            ShardParticleOptions::color,
            ShardParticleOptions::new
        );

    @Override
    public ParticleType<?> getType() {
        // ParticleEffects.slippingShardTrail builds one of these per crystal, drawing the color
        // from its three-entry palette.
        return ModParticles.SHARD.get();
    }
}

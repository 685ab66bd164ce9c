/*
 * Gives a DRIP particle a colour int and the id of an entity. CODEC encodes them as named fields
 * and STREAM_CODEC as bytes for the network. getType returns the DRIP type from ModParticles.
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

public record DripParticleOptions(int color, int targetEntityId) implements ParticleOptions {

    public static final MapCodec<DripParticleOptions> CODEC = RecordCodecBuilder.mapCodec((instance) ->
            instance.group(
                    Codec.INT.fieldOf("color").forGetter(DripParticleOptions::color),
                    Codec.INT.fieldOf("target_entity_id").forGetter(DripParticleOptions::targetEntityId)
            ).apply(instance, DripParticleOptions::new));

    /**
     * The writer and reader are written by hand. The colour goes first as four bytes, then the id
     * as a VarInt, and the reader must consume them in exactly that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DripParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buffer, options) -> {
                buffer.writeInt(options.color());
                buffer.writeVarInt(options.targetEntityId());
            }, (buffer) -> new DripParticleOptions(
                    buffer.readInt(),
                    buffer.readVarInt()));


    @Override
    public ParticleType<?> getType() {
        return ModParticles.DRIP.get();
    }
}

/*
 * Carries the settings for the ABSORB particle: four colour ints and the id of an entity. The five
 * values travel two ways. CODEC maps them to named fields for data formats, and STREAM_CODEC
 * writes them to a network buffer. getType ties the record back to its registered type.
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

public record AbsorbParticleOptions(int color0, int color1, int color2, int color3, int targetEntityId) implements ParticleOptions {

    public static final MapCodec<AbsorbParticleOptions> CODEC = RecordCodecBuilder.mapCodec((instance) ->
            instance.group(
                    Codec.INT.fieldOf("color_0").forGetter(AbsorbParticleOptions::color0),
                    Codec.INT.fieldOf("color_1").forGetter(AbsorbParticleOptions::color1),
                    Codec.INT.fieldOf("color_2").forGetter(AbsorbParticleOptions::color2),
                    Codec.INT.fieldOf("color_3").forGetter(AbsorbParticleOptions::color3),
                    Codec.INT.fieldOf("target_entity_id").forGetter(AbsorbParticleOptions::targetEntityId)
            ).apply(instance, AbsorbParticleOptions::new));

    /**
     * The writer and the reader must list the fields in the same order. Java evaluates constructor
     * arguments left to right, so the five reads below line up with the five writes above.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AbsorbParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buffer, options) -> {
                buffer.writeInt(options.color0());
                buffer.writeInt(options.color1());
                buffer.writeInt(options.color2());
                buffer.writeInt(options.color3());
                // The id is sent as a VarInt. An id of 300 takes two bytes and a negative id takes
                // five, while each colour always takes four.
                buffer.writeVarInt(options.targetEntityId());
            }, (buffer) -> new AbsorbParticleOptions(
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readVarInt()));


    @Override
    public ParticleType<?> getType() {
        return ModParticles.ABSORB.get();
    }
}

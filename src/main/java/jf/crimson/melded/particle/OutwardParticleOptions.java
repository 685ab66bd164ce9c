/*
 * Carries the settings for the OUTWARD particle: four colour ints and the id of an entity. CODEC
 * maps the five values to named fields for data formats, and STREAM_CODEC packs them for the
 * network. getType returns the OUTWARD type from ModParticles so each form decodes back into this
 * record.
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

public record OutwardParticleOptions(int color0, int color1, int color2, int color3, int targetEntityId) implements ParticleOptions {

    /**
     * Every field is declared through fieldOf with no default, so data missing any one of the five
     * keys fails to decode.
     */
    public static final MapCodec<OutwardParticleOptions> CODEC = RecordCodecBuilder.mapCodec((instance) ->
            instance.group(
                    Codec.INT.fieldOf("color_0").forGetter(OutwardParticleOptions::color0),
                    Codec.INT.fieldOf("color_1").forGetter(OutwardParticleOptions::color1),
                    Codec.INT.fieldOf("color_2").forGetter(OutwardParticleOptions::color2),
                    Codec.INT.fieldOf("color_3").forGetter(OutwardParticleOptions::color3),
                    Codec.INT.fieldOf("target_entity_id").forGetter(OutwardParticleOptions::targetEntityId)
            ).apply(instance, OutwardParticleOptions::new));

    /**
     * The wire layout is sixteen bytes of colours followed by a VarInt id of one to five bytes. An
     * id of 5 adds one byte, giving 17 in total, and the worst case is 21.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OutwardParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buffer, options) -> {
                buffer.writeInt(options.color0());
                buffer.writeInt(options.color1());
                buffer.writeInt(options.color2());
                buffer.writeInt(options.color3());
                buffer.writeVarInt(options.targetEntityId());
            }, (buffer) -> new OutwardParticleOptions(
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readVarInt()));


    @Override
    public ParticleType<?> getType() {
        return ModParticles.OUTWARD.get();
    }
}

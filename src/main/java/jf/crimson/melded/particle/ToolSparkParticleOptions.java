/*
 * Tool spark particle options carry a spark color and the entity id of the tool holder. The map
 * codec names both fields, while the stream codec encodes them by hand in a fixed order.
 * ParticleEffects.conductiveToolSparks fills them with the conductive spark color and the holder's
 * id.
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

/** Spark particle options carrying a color and the tool holder's entity id. */
public record ToolSparkParticleOptions(
    int color,
    int targetEntityId
) implements ParticleOptions {
    /**
     * Both fields are required in map form, and "target_entity_id" maps onto targetEntityId.
     */
    public static final MapCodec<ToolSparkParticleOptions> CODEC = RecordCodecBuilder
        .mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("color")
                .forGetter(ToolSparkParticleOptions::color),
            Codec.INT.fieldOf("target_entity_id")
                .forGetter(ToolSparkParticleOptions::targetEntityId)
        ).apply(instance, ToolSparkParticleOptions::new));

    public static final StreamCodec<
        RegistryFriendlyByteBuf,
        ToolSparkParticleOptions
    > STREAM_CODEC = StreamCodec.of(
        (buffer, options) -> {
            // The color stays a fixed four-byte int and the id goes as a VarInt, which small ids
            // keep under four bytes. The reader calls readInt then readVarInt, so swapping either
            // side's order would misread both fields.
            buffer.writeInt(options.color());
            buffer.writeVarInt(options.targetEntityId());
        },
        buffer -> new ToolSparkParticleOptions(
            buffer.readInt(),
            buffer.readVarInt()
        )
    );

    @Override
    public ParticleType<?> getType() {
        return ModParticles.TOOL_SPARK.get();
    }
}

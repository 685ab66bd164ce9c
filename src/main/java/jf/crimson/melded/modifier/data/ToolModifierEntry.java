/*
 * One modifier ID with its level, serialized as an "id"/"level" object for saved data and as an ID
 * followed by a VarInt for the network; every instance has a level of at least 1.
 */
package jf.crimson.melded.modifier.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record ToolModifierEntry(ResourceLocation id, int level) {

    public static final Codec<ToolModifierEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(ToolModifierEntry::id),
            Codec.INT.fieldOf("level").forGetter(ToolModifierEntry::level)
    ).apply(instance, ToolModifierEntry::new));

    /**
     * The encoder and decoder must keep the same field order: ID first, then level.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ToolModifierEntry> STREAM_CODEC = StreamCodec.of(
            (buf, entry) -> {
                ResourceLocation.STREAM_CODEC.encode(buf, entry.id());
                ByteBufCodecs.VAR_INT.encode(buf, entry.level());
            },
            buf -> new ToolModifierEntry(ResourceLocation.STREAM_CODEC.decode(buf), ByteBufCodecs.VAR_INT.decode(buf))
    );

    public ToolModifierEntry {
        // Both codecs build entries through this constructor, so decoding a level below 1 also
        // throws.
        if (level < 1) {
            throw new IllegalArgumentException("Modifier level must be at least 1");
        }
    }
}

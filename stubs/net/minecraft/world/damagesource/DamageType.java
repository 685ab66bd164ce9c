// Stand-in for Minecraft's DamageType: a damage kind's message id and exhaustion, as data files give them.
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DamageType(String msgId, float exhaustion) {
    /** The data file's shape, data/<ns>/damage_type/<path>.json; scaling, effects and death messages are not kept. */
    public static final Codec<DamageType> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion)
    ).apply(instance, DamageType::new));

    public DamageType(String msgId) {
        this(msgId, 0.0F);
    }
}

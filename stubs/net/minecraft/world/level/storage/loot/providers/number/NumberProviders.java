// Stand-in for Minecraft's NumberProviders: loot numbers in JSON; a constant is written as a plain number.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class NumberProviders {
    public static final Codec<NumberProvider> CODEC = Codec.FLOAT.flatXmap(
            value -> DataResult.success(ConstantValue.exactly(value)),
            provider -> provider instanceof ConstantValue constant ? DataResult.success(constant.value())
                    : DataResult.error(() -> "Only constant loot numbers are written here: " + provider));

    private NumberProviders() {
    }
}

// Stand-in for Minecraft's NumberProviders: loot numbers in JSON; a constant is written as a plain number, a uniform
// range as {"type": "minecraft:uniform", "min", "max"}.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class NumberProviders {
    /**
     * Reads only constants and uniform ranges, unlike Minecraft.
     */
    public static final Codec<NumberProvider> CODEC = Codec.either(Codec.FLOAT, UniformGenerator.CODEC).flatXmap(
            either -> DataResult.success(either.map(ConstantValue::exactly, uniform -> uniform)),
            provider -> provider instanceof ConstantValue constant ? DataResult.success(Either.left(constant.value()))
                    : provider instanceof UniformGenerator uniform ? DataResult.success(Either.right(uniform))
                    : DataResult.error(() -> "Only constant and uniform loot numbers are written here: " + provider));

    private NumberProviders() {
    }
}

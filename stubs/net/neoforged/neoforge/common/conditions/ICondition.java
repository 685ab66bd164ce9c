// Stand-in for NeoForge's ICondition: a data-driven condition (e.g. on a recipe) with its own MapCodec.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    /** A condition read by its "type": the codec registered under that id reads the rest. */
    Codec<ICondition> CODEC = Codec.lazyInitialized(() -> NeoForgeRegistries.CONDITION_SERIALIZERS
            .byNameCodec().dispatch(ICondition::codec, Function.identity()));
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}

// Stand-in for NeoForge's ICondition: a data-driven condition (e.g. on a recipe) with its own MapCodec.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}

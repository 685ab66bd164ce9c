/*
 * A stateless recipe condition that passes only while the server config does not ask to remove
 * vanilla tool recipes; its codec has no fields, so its JSON needs only the type.
 */
package jf.crimson.melded.condition;

import com.mojang.serialization.MapCodec;

import jf.crimson.melded.config.MeldedServerConfig;

import net.neoforged.neoforge.common.conditions.ICondition;

public final class VanillaToolRecipesEnabledCondition implements ICondition {
    public static final VanillaToolRecipesEnabledCondition INSTANCE =
        new VanillaToolRecipesEnabledCondition();

    public static final MapCodec<VanillaToolRecipesEnabledCondition> CODEC =
        MapCodec.unit(INSTANCE);

    private VanillaToolRecipesEnabledCondition() {
    }

    @Override
    public boolean test(IContext context) {
        // This reads the cached flag, which is true until the config loads, so the condition fails
        // by default.
        return !MeldedServerConfig.removeVanillaToolRecipes();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}

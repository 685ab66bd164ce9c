/*
 * Registers the codec for one data-pack condition so that JSON with the type
 * melded:vanilla_tool_recipes_enabled decodes to VanillaToolRecipesEnabledCondition.
 */
package jf.crimson.melded.condition;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModConditions {
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
        DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "melded");

    public static final Supplier<MapCodec<VanillaToolRecipesEnabledCondition>> VANILLA_TOOL_RECIPES_ENABLED =
        CONDITION_CODECS.register(
            "vanilla_tool_recipes_enabled",
            () -> VanillaToolRecipesEnabledCondition.CODEC
        );

    private ModConditions() {
    }

    /**
     * This must run with the mod event bus during mod construction. The supplier above only
     * resolves after the deferred register has added its entries.
     */
    public static void register(IEventBus modEventBus) {
        CONDITION_CODECS.register(modEventBus);
    }
}

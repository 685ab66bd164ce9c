/*
 * Registers the codec for one global loot modifier under melded:vanilla_tool_replacement, so data
 * files that name that type decode through VanillaToolLootReplacementModifier.CODEC.
 */
package jf.crimson.melded.registry;

import com.mojang.serialization.MapCodec;

import jf.crimson.melded.loot.VanillaToolLootReplacementModifier;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModLootModifiers {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "melded");

    /**
     * The supplier returns the existing static CODEC instead of building one, so the registry and
     * the modifier class share a single codec object.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<VanillaToolLootReplacementModifier>>
            VANILLA_TOOL_REPLACEMENT = GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(
                    "vanilla_tool_replacement", () -> VanillaToolLootReplacementModifier.CODEC);

    private ModLootModifiers() {
    }
}

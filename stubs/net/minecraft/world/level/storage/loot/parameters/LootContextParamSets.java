// Stand-in for Minecraft's LootContextParamSets: the named kinds of loot context Melded's tables use; a loot table's
// "type" names one.
package net.minecraft.world.level.storage.loot.parameters;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class LootContextParamSets {
    /**
     * Only "generic" and "block" are registered, so names such as "chest" or "entity" fail to
     * decode here, while Minecraft registers many more sets.
     */
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new LinkedHashMap<>();
    public static final LootContextParamSet ALL_PARAMS = register("generic");
    public static final LootContextParamSet BLOCK = register("block");
    public static final Codec<LootContextParamSet> CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> REGISTRY.containsKey(id) ? DataResult.success(REGISTRY.get(id)) : DataResult.error(() -> "No parameter set " + id),
            set -> REGISTRY.entrySet().stream().filter(entry -> entry.getValue() == set).findFirst().orElseThrow().getKey());

    private LootContextParamSets() {
    }

    private static LootContextParamSet register(String name) {
        LootContextParamSet set = new LootContextParamSet();
        REGISTRY.put(ResourceLocation.withDefaultNamespace(name), set);
        return set;
    }
}

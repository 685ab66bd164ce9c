// Stand-in for Minecraft's MemoryModuleType: a typed key for a mob's brain memories.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<BlockPos> NEAREST_REPELLENT = register("nearest_repellent");

    private static <U> MemoryModuleType<U> register(String name) {
        return Registry.register(BuiltInRegistries.MEMORY_MODULE_TYPE, ResourceLocation.withDefaultNamespace(name), new MemoryModuleType<>());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.MEMORY_MODULE_TYPE.getKey(this);
        // Unregistered types print a placeholder here; Minecraft's toString does not guard against
        // a missing key.
        return id == null ? "MemoryModuleType{unregistered}" : id.toString();
    }
}

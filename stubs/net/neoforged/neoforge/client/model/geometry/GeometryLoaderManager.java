// Stand-in for NeoForge's GeometryLoaderManager: the custom model geometry loaders, collected once through
// ModelEvent.RegisterGeometryLoaders when the client starts.
package net.neoforged.neoforge.client.model.geometry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.jetbrains.annotations.Nullable;

public final class GeometryLoaderManager {
    private static Map<ResourceLocation, IGeometryLoader<?>> loaders = Map.of();

    private GeometryLoaderManager() {
    }

    @Nullable
    public static IGeometryLoader<?> get(ResourceLocation name) {
        return loaders.get(name);
    }

    public static void init() {
        loaders = Map.copyOf(ModLoader.postModBusEvent(new ModelEvent.RegisterGeometryLoaders()).getLoaders());
    }
}

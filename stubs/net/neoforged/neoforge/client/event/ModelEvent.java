// Stand-in for NeoForge's ModelEvent: geometry loader and extra model registration, and the baked-model map after baking.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {
    }

    public static class RegisterGeometryLoaders extends ModelEvent implements IModBusEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders = new LinkedHashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            if (loaders.putIfAbsent(key, loader) != null) {
                throw new IllegalStateException("Geometry loader already registered: " + key);
            }
        }

        public Map<ResourceLocation, IGeometryLoader<?>> getLoaders() {
            return loaders;
        }
    }

    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final Set<ModelResourceLocation> models = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            models.add(model);
        }

        public Set<ModelResourceLocation> getModels() {
            return models;
        }
    }

    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}

// Stand-in for NeoForge's ModelFile: a reference to a model by location (datagen).
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelFile {
    protected final ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /** A model assumed to exist, e.g. "item/generated". */
    public static class UncheckedModelFile extends ModelFile {
        public UncheckedModelFile(String location) {
            this(ResourceLocation.parse(location));
        }

        public UncheckedModelFile(ResourceLocation location) {
            super(location);
        }
    }

    /** A model that exists in the resources (the existence check itself is not modelled). */
    public static class ExistingModelFile extends ModelFile {
        public ExistingModelFile(ResourceLocation location, ExistingFileHelper existingHelper) {
            super(location);
        }
    }
}

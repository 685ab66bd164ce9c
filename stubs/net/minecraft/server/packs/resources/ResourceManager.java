// Stand-in for Minecraft's ResourceManager: the resources of all active packs.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();

    /** All packs' copies of the resource, lowest priority first. */
    List<Resource> getResourceStack(ResourceLocation location);

    /** The top resource of each id under the path whose id passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);

    enum Empty implements ResourceManager {
        INSTANCE;

        @Override
        public Optional<Resource> getResource(ResourceLocation location) {
            return Optional.empty();
        }

        @Override
        public Set<String> getNamespaces() {
            return Set.of();
        }

        @Override
        public List<Resource> getResourceStack(ResourceLocation location) {
            return List.of();
        }

        @Override
        public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
            return Map.of();
        }

        @Override
        public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
            return Map.of();
        }
    }
}

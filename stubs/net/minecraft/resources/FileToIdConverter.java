// Stand-in for Minecraft's FileToIdConverter: maps <prefix>/<id><extension> files to ids and back.
package net.minecraft.resources;

import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public static FileToIdConverter json(String prefix) {
        return new FileToIdConverter(prefix, ".json");
    }

    public ResourceLocation idToFile(ResourceLocation id) {
        return id.withPath(prefix + "/" + id.getPath() + extension);
    }

    public ResourceLocation fileToId(ResourceLocation file) {
        String path = file.getPath();
        return file.withPath(path.substring(prefix.length() + 1, path.length() - extension.length()));
    }

    public Map<ResourceLocation, Resource> listMatchingResources(ResourceManager resourceManager) {
        return resourceManager.listResources(prefix, file -> file.getPath().endsWith(extension));
    }

    public Map<ResourceLocation, List<Resource>> listMatchingResourceStacks(ResourceManager resourceManager) {
        return resourceManager.listResourceStacks(prefix, file -> file.getPath().endsWith(extension));
    }
}

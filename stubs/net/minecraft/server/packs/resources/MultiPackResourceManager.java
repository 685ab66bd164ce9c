// Stand-in for Minecraft's MultiPackResourceManager: the resources of one type ("data" or "assets") in every
// classpath entry that has that folder; each entry is a pack, in classpath order.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's MultiPackResourceManager, which is built from a pack type and a list of pack
 * objects, this stub finds its packs itself by walking classpath folders and world data-pack
 * folders, and every resource it makes carries empty metadata, so .mcmeta sections are never read.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, List<Resource>> resources = new TreeMap<>();

    public MultiPackResourceManager(String type) {
        try {
            for (URL url : Collections.list(MultiPackResourceManager.class.getClassLoader().getResources(type))) {
                addPack(rootOf(url), url.toString());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not list the " + type + " packs", e);
        }
    }

    /** Adds the world's data packs (each folder in datapacks/ with a data/ folder) above the classpath packs. */
    public MultiPackResourceManager withWorldPacks(Path datapacks) {
        if (!Files.isDirectory(datapacks)) return this;
        try (Stream<Path> packs = Files.list(datapacks).sorted()) {
            for (Path pack : (Iterable<Path>) packs.filter(p -> Files.isDirectory(p.resolve("data")))::iterator) {
                addPack(pack.resolve("data"), "file/" + pack.getFileName());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not list the world's data packs", e);
        }
        return this;
    }

    private static Path rootOf(URL url) throws IOException, URISyntaxException {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            FileSystem jar;
            try {
                jar = FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                jar = FileSystems.getFileSystem(uri);
            }
            return jar.provider().getPath(uri);
        }
        return Path.of(uri);
    }

    private void addPack(Path typeRoot, String packId) throws IOException {
        try (Stream<Path> files = Files.walk(typeRoot)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path relative = typeRoot.relativize(file);
                if (relative.getNameCount() < 2) continue;
                String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.tryBuild(relative.getName(0).toString(), path);
                if (id != null) {
                    resources.computeIfAbsent(id, unused -> new ArrayList<>())
                            .add(new Resource(packId, () -> Files.newInputStream(file)));
                }
            }
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> stack = getResourceStack(location);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }

    @Override
    public Set<String> getNamespaces() {
        return resources.keySet().stream().map(ResourceLocation::getNamespace).collect(Collectors.toSet());
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        return resources.getOrDefault(location, List.of());
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        listResourceStacks(path, filter).forEach((id, stack) -> found.put(id, stack.getLast()));
        return found;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        resources.forEach((id, stack) -> {
            if (id.getPath().startsWith(path + "/") && filter.test(id)) found.put(id, stack);
        });
        return found;
    }
}

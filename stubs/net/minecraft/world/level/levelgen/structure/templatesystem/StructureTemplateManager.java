// Stand-in for Minecraft's StructureTemplateManager: structure templates by id, read from
// data/<ns>/structure/<path>.nbt (gzip-compressed NBT) of the server's data on first use.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import org.slf4j.Logger;

public class StructureTemplateManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new HashMap<>();
    private ResourceManager resourceManager;

    public Optional<StructureTemplate> get(ResourceLocation id) {
        return structureRepository.computeIfAbsent(id, this::loadFromResource);
    }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        return get(id).orElseGet(() -> {
            StructureTemplate template = new StructureTemplate();
            structureRepository.put(id, Optional.of(template));
            return template;
        });
    }

    public void remove(ResourceLocation id) {
        structureRepository.remove(id);
    }

    /** New data: templates are read again from it when next asked for. */
    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        structureRepository.clear();
    }

    private Optional<StructureTemplate> loadFromResource(ResourceLocation id) {
        if (resourceManager == null) {
            return Optional.empty();
        }
        // Looks only in the server's data, while Minecraft's manager first checks the world's
        // generated folder and upgrades older templates by their DataVersion.
        ResourceLocation file = id.withPath("structure/" + id.getPath() + ".nbt");
        Optional<Resource> resource = resourceManager.getResource(file);
        if (resource.isEmpty()) {
            return Optional.empty();
        }
        try (InputStream stream = resource.get().open()) {
            StructureTemplate template = new StructureTemplate();
            template.load(NbtIo.readCompressed(stream));
            return Optional.of(template);
        } catch (IOException e) {
            LOGGER.error("Couldn't load structure {}", id, e);
            return Optional.empty();
        }
    }
}

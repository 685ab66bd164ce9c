// Stand-in for Minecraft's StructureTemplateManager: structure templates by id.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> structureRepository = new HashMap<>();

    public Optional<StructureTemplate> get(ResourceLocation id) {
        return Optional.ofNullable(structureRepository.get(id));
    }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        return structureRepository.computeIfAbsent(id, ignored -> new StructureTemplate());
    }

    public void remove(ResourceLocation id) {
        structureRepository.remove(id);
    }
}

// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements by id.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Replaces the loaded advancements (done while loading data). */
    public void replaceAdvancements(Collection<AdvancementHolder> loaded) {
        advancements.clear();
        loaded.forEach(holder -> advancements.put(holder.id(), holder));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}

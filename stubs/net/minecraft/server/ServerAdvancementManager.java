// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements by id.
package net.minecraft.server;

import java.util.List;
import java.util.Optional;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Starts with the vanilla advancements that Melded names, each with its vanilla criterion. */
    public ServerAdvancementManager() {
        // Only these three advancements, each with one inventory criterion, exist until
        // replaceAdvancements runs, whereas the game loads every advancement from data packs.
        replaceAdvancements(List.of(
                vanilla("story/upgrade_tools", "stone_pickaxe", Items.STONE_PICKAXE),
                vanilla("story/iron_tools", "iron_pickaxe", Items.IRON_PICKAXE),
                vanilla("husbandry/obtain_netherite_hoe", "netherite_hoe", Items.NETHERITE_HOE)));
    }

    private static AdvancementHolder vanilla(String path, String criterion, Item item) {
        return new AdvancementHolder(ResourceLocation.withDefaultNamespace(path), new Advancement(Optional.empty(),
                Map.of(criterion, InventoryChangeTrigger.TriggerInstance.hasItems(item))));
    }

    /** Replaces the loaded advancements (done while loading data). */
    public void replaceAdvancements(Collection<AdvancementHolder> loaded) {
        advancements.clear();
        loaded.forEach(holder -> advancements.put(holder.id(), holder));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}

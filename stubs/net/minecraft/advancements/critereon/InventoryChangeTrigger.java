// Stand-in for Minecraft's InventoryChangeTrigger: the "player has these items" criterion (datagen side only).
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger {
    /**
     * Only the item predicates are kept here; Minecraft's instance also holds player and slot
     * conditions.
     */
    public record TriggerInstance(List<ItemPredicate> items) implements CriterionTriggerInstance {
        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            List<ItemPredicate> predicates = new ArrayList<>();
            for (ItemLike item : items) {
                predicates.add(ItemPredicate.Builder.item().of(item).build());
            }
            return new Criterion<>(new TriggerInstance(List.copyOf(predicates)));
        }
    }
}

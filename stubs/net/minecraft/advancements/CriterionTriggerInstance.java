// Stand-in for Minecraft's CriterionTriggerInstance: the configured condition of one advancement criterion.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}

// Stand-in for Minecraft's Criterion: one named condition of an advancement (here just its trigger instance).
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(T triggerInstance) {
}

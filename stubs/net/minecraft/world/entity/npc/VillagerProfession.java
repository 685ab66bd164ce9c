// Stand-in for Minecraft's VillagerProfession: a villager job by name.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Minecraft's VillagerProfession: a villager job by name.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    public static final VillagerProfession TOOLSMITH = new VillagerProfession("toolsmith");
    public static final VillagerProfession WEAPONSMITH = new VillagerProfession("weaponsmith");

    @Override
    public String toString() {
        return name;
    }
}

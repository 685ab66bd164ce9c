// Stand-in for Minecraft's Attributes: the vanilla attributes Melded names, registered under minecraft: ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health",
            new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed",
            new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage",
            new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed",
            new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
                ResourceKey.create(BuiltInRegistries.ATTRIBUTE.key(), ResourceLocation.withDefaultNamespace(name)), attribute);
    }
}

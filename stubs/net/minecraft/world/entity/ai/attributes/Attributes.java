// Stand-in for Minecraft's Attributes: the vanilla attributes Melded names, registered under minecraft: ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * None of these attributes is marked syncable, so isClientSyncable is false for all; Minecraft
 * marks several, such as max health and movement speed, as client-syncable.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health",
            new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed",
            new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage",
            new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed",
            new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0));
    public static final Holder<Attribute> ARMOR = register("generic.armor",
            new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 30.0));
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("generic.attack_knockback",
            new RangedAttribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance",
            new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0));
    public static final Holder<Attribute> JUMP_STRENGTH = register("generic.jump_strength",
            new RangedAttribute("attribute.name.generic.jump_strength", 0.42, 0.0, 32.0));
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("player.block_break_speed",
            new RangedAttribute("attribute.name.player.block_break_speed", 1.0, 0.0, 1024.0));
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("player.block_interaction_range",
            new RangedAttribute("attribute.name.player.block_interaction_range", 4.5, 0.0, 64.0));
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("player.entity_interaction_range",
            new RangedAttribute("attribute.name.player.entity_interaction_range", 3.0, 0.0, 64.0));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
                ResourceKey.create(BuiltInRegistries.ATTRIBUTE.key(), ResourceLocation.withDefaultNamespace(name)), attribute);
    }
}

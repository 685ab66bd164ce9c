// Stand-in for Minecraft's Enchantments: the vanilla enchantment keys Melded names, and their registration.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** Registers the vanilla enchantments above into a server's enchantment registry. */
    public static void bootstrap(WritableRegistry<Enchantment> registry) {
        register(registry, SMITE, 5);
        register(registry, KNOCKBACK, 2);
        register(registry, FIRE_ASPECT, 2);
        register(registry, LOOTING, 3);
        register(registry, SILK_TOUCH, 1);
        register(registry, UNBREAKING, 3);
        register(registry, FORTUNE, 3);
    }

    /**
     * Stores only the description and maximum level; Minecraft's enchantment definitions also
     * carry supported items, costs, slots and effects.
     */
    private static void register(WritableRegistry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel) {
        registry.register(key, new Enchantment(Component.translatable(key.location().toLanguageKey("enchantment")), maxLevel));
    }
}

/*
 * Holds the key melded:attuned into the data-driven damage type registry; it only names the entry,
 * so the damage type itself must be defined in data.
 */
package jf.crimson.melded.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Registry keys for Melded damage types.
 */
public final class ModDamageTypes {
    public static final ResourceKey<DamageType> ATTUNED = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("melded", "attuned"));

    private ModDamageTypes() {
    }
}

// Stand-in for NeoForge's ItemAbilities: the tool abilities Melded names, and the hoe's default set.
package net.neoforged.neoforge.common;

import java.util.Set;

public final class ItemAbilities {
    public static final ItemAbility AXE_STRIP = ItemAbility.get("axe_strip");
    public static final ItemAbility AXE_WAX_OFF = ItemAbility.get("axe_wax_off");
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");
    public static final ItemAbility SHOVEL_FLATTEN = ItemAbility.get("shovel_flatten");

    public static final Set<ItemAbility> DEFAULT_HOE_ACTIONS = Set.of(HOE_TILL);

    private ItemAbilities() {
    }
}

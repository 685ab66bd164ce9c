// Stand-in for NeoForge's ItemAbilities: the tool abilities Melded names, and the axe's, shovel's and hoe's default sets.
package net.neoforged.neoforge.common;

import java.util.Set;

public final class ItemAbilities {
    public static final ItemAbility AXE_STRIP = ItemAbility.get("axe_strip");
    public static final ItemAbility AXE_SCRAPE = ItemAbility.get("axe_scrape");
    public static final ItemAbility AXE_WAX_OFF = ItemAbility.get("axe_wax_off");
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");
    public static final ItemAbility SHOVEL_FLATTEN = ItemAbility.get("shovel_flatten");

    /**
     * Unlike NeoForge, these default sets leave out the dig abilities.
     */
    public static final Set<ItemAbility> DEFAULT_AXE_ACTIONS = Set.of(AXE_STRIP, AXE_SCRAPE, AXE_WAX_OFF);
    public static final Set<ItemAbility> DEFAULT_SHOVEL_ACTIONS = Set.of(SHOVEL_FLATTEN);
    public static final Set<ItemAbility> DEFAULT_HOE_ACTIONS = Set.of(HOE_TILL);

    private ItemAbilities() {
    }
}

/*
 * Registers one creative-mode tab under the "melded" namespace and fills it with the mod's items
 * in a fixed display order. The tab, its icon and its contents are all built from suppliers or
 * callbacks, so the ModItems holders they read are only resolved after item registration has run.
 * Nothing takes effect until register is called with the mod event bus, which attaches
 * CREATIVE_MODE_TABS so its entries are added during the registry event.
 */
package jf.crimson.melded.registry;

import jf.crimson.melded.item.RepairKitItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    /**
     * Entries added to this register are only queued; they reach the game registry once
     * register(IEventBus) hooks it to the bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "melded");

    /**
     * The builder runs inside the supplier at registry time, and the icon is a further supplier,
     * so MELDING_TABLE_ITEM is read only when the icon is drawn, after its holder is bound.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MELDED_TAB = CREATIVE_MODE_TABS.register("melded", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.melded"))
            .icon(() -> ModItems.MELDING_TABLE_ITEM.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // The order of these accept calls is the order the items appear in the tab; each
                // entry must be a distinct stack, because vanilla throws when the same stack is
                // added to a tab twice.
                output.accept(ModItems.MELDING_TABLE_ITEM.get());
                output.accept(ModItems.SWORD.get());
                output.accept(ModItems.SPEAR.get());
                output.accept(ModItems.PICKAXE.get());
                output.accept(ModItems.AXE.get());
                output.accept(ModItems.SHOVEL.get());
                output.accept(ModItems.MATTOCK.get());
                output.accept(ModItems.HOE.get());
                output.accept(ModItems.SANDSTONE_CHUNK.get());
                output.accept(ModItems.RED_SANDSTONE_CHUNK.get());
                // Unlike its neighbours this entry is not read from a ModItems holder;
                // RepairKitItem.createBrickKit supplies it, so whatever that method returns is
                // exactly what the tab shows.
                output.accept(RepairKitItem.createBrickKit());
                output.accept(ModItems.ROSESTONE_ITEM.get());
                output.accept(ModItems.ROSESTONE_STAIRS_ITEM.get());
                output.accept(ModItems.ROSESTONE_SLAB_ITEM.get());
                output.accept(ModItems.ROSESTONE_WALL_ITEM.get());
                output.accept(ModItems.POLISHED_ROSESTONE_ITEM.get());
                output.accept(ModItems.POLISHED_ROSESTONE_STAIRS_ITEM.get());
                output.accept(ModItems.POLISHED_ROSESTONE_SLAB_ITEM.get());
                output.accept(ModItems.POLISHED_ROSESTONE_WALL_ITEM.get());
                output.accept(ModItems.ROSESTONE_TILE_ITEM.get());
                output.accept(ModItems.ROSESTONE_TILE_STAIRS_ITEM.get());
                output.accept(ModItems.ROSESTONE_TILE_SLAB_ITEM.get());
                output.accept(ModItems.ROSESTONE_TILE_WALL_ITEM.get());
                output.accept(ModItems.BUDDING_BASALT_ITEM.get());
                output.accept(ModItems.SMALL_RHODONITE_BUD_ITEM.get());
                output.accept(ModItems.MEDIUM_RHODONITE_BUD_ITEM.get());
                output.accept(ModItems.LARGE_RHODONITE_BUD_ITEM.get());
                output.accept(ModItems.RHODONITE_CLUSTER_ITEM.get());
                output.accept(ModItems.RHODONITE_CHUNK.get());
                output.accept(ModItems.TILLED_GRAVEL_ITEM.get());
                output.accept(ModItems.TILLED_SAND_ITEM.get());
                output.accept(ModItems.TILLED_RED_SAND_ITEM.get());
                output.accept(ModItems.MULBERRY_LOG_ITEM.get());
                output.accept(ModItems.MULBERRY_WOOD_ITEM.get());
                output.accept(ModItems.STRIPPED_MULBERRY_LOG_ITEM.get());
                output.accept(ModItems.STRIPPED_MULBERRY_WOOD_ITEM.get());
                output.accept(ModItems.MULBERRY_LEAVES_ITEM.get());
                output.accept(ModItems.SILK_BUD_ITEM.get());
                output.accept(ModItems.MEDIUM_SILK_BUD_ITEM.get());
                output.accept(ModItems.LARGE_SILK_BUD_ITEM.get());
                output.accept(ModItems.SILK_BLOCK_ITEM.get());
                output.accept(ModItems.SILK.get());
                output.accept(ModItems.MULBERRY_SAPLING_ITEM.get());
                output.accept(ModItems.MULBERRY_PLANKS_ITEM.get());
                output.accept(ModItems.MULBERRY_STAIRS_ITEM.get());
                output.accept(ModItems.MULBERRY_SLAB_ITEM.get());
                output.accept(ModItems.MULBERRY_FENCE_ITEM.get());
                output.accept(ModItems.MULBERRY_FENCE_GATE_ITEM.get());
                output.accept(ModItems.MULBERRY_DOOR_ITEM.get());
                output.accept(ModItems.MULBERRY_TRAPDOOR_ITEM.get());
                output.accept(ModItems.MULBERRY_PRESSURE_PLATE_ITEM.get());
                output.accept(ModItems.MULBERRY_BUTTON_ITEM.get());
                output.accept(ModItems.MULBERRY_SIGN_ITEM.get());
                output.accept(ModItems.MULBERRY_HANGING_SIGN_ITEM.get());
                output.accept(ModItems.MULBERRY_BOAT.get());
                output.accept(ModItems.MULBERRY_CHEST_BOAT.get());
            })
            .build());

    /**
     * Only static holders live here, so the class is never instantiated.
     */
    private ModCreativeTabs() {
    }

    /**
     * Call once, during mod construction, with the mod's own event bus; NeoForge rejects a second
     * registration of the same deferred register.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}

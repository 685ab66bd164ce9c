/*
 * Boots a client over a temporary world and checks the Melded creative tab. The registry entry
 * must be the mod's tab object, its icon must be the melding table, and its built contents must
 * hold exactly 56 items, all from the melded namespace. Those contents include a wood-headed,
 * wood-handled tool of each of seven types, a brick-based repair kit and the listed blocks and
 * items.
 */
package jf.crimson.melded.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.RepairKitItem;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.flag.FeatureFlags;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModCreativeTabsTest {
    @TempDir
    static Path world;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    @Test
    void theMeldedTabListsTheModsItemsWithWoodenToolsOfEachTypeAndABrickRepairKit() {
        ResourceLocation wood = ResourceLocation.fromNamespaceAndPath("melded", "wood");
        // Looking the tab up by its registry id checks that the id resolves to the same object the
        // mod holds.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("melded", "melded"));
        assertSame(ModCreativeTabs.MELDED_TAB.get(), tab);
        assertTrue(tab.getIconItem().is(ModItems.MELDING_TABLE_ITEM.get()));
        // The display items are filled only once buildContents runs with feature flags and
        // registry access, and the true flag marks the viewer as having permissions.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true, server.registryAccess()));
        List<ItemStack> items = List.copyOf(tab.getDisplayItems());

        // The count is exact, so adding or removing any tab entry changes it.
        assertEquals(56, items.size());
        for (ItemStack stack : items) {
            // Each stack's description is the failure message, which names any item from a foreign
            // namespace.
            assertEquals("melded", BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace(), stack.toString());
        }
        for (Item tool : List.of(ModItems.SWORD.get(), ModItems.SPEAR.get(), ModItems.PICKAXE.get(), ModItems.AXE.get(),
                ModItems.SHOVEL.get(), ModItems.MATTOCK.get(), ModItems.HOE.get())) {
            // Each tool type must appear at least once, and the first listing of it must be wood
            // on wood.
            ItemStack stack = items.stream().filter(listed -> listed.is(tool)).findFirst().orElseThrow();
            assertEquals(wood, ModularToolMaterials.getHead(stack), tool.toString());
            assertEquals(wood, ModularToolMaterials.getHandle(stack), tool.toString());
        }
        ItemStack kit = items.stream().filter(listed -> listed.is(ModItems.REPAIR_KIT.get())).findFirst().orElseThrow();
        // The kit's base material is read straight from its data component.
        assertEquals(RepairKitItem.BRICK_MATERIAL, kit.get(ModDataComponents.REPAIR_KIT_BASE_MATERIAL.get()));
        for (Item content : List.of(ModItems.MULBERRY_SAPLING_ITEM.get(), ModItems.SILK.get(), ModItems.MULBERRY_SIGN_ITEM.get(),
                ModItems.MULBERRY_HANGING_SIGN_ITEM.get(), ModItems.MULBERRY_BOAT.get(), ModItems.MULBERRY_CHEST_BOAT.get(),
                ModItems.TILLED_GRAVEL_ITEM.get(), ModItems.BUDDING_BASALT_ITEM.get())) {
            assertTrue(items.stream().anyMatch(listed -> listed.is(content)), content.toString());
        }
    }
}

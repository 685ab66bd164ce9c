/*
 * Checks that each reward kind is granted when its node completes and that the client shows
 * exactly one matching toast. Boot writes a gifts tab of four nodes, each completed by obtaining
 * one item and carrying one reward: axe tier 4, the mattock tool, the rhodonite material with a
 * padded id, and pickaxe tier 1. The complete helper gives the item, ticks ten times and returns
 * the classes of the toasts added meanwhile, and the test then checks each grant on the server
 * player and in the client's unlock cache. The last node expects a reward the player already has
 * to leave only the plain completion toast.
 */
package jf.crimson.melded.challenge.reward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.challenge.client.ChallengeCompletionToast;
import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.challenge.client.MaterialTierUnlockedToast;
import jf.crimson.melded.challenge.client.MaterialUnlockedToast;
import jf.crimson.melded.challenge.client.ToolTypeUnlockedToast;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeRewardTest {
    static final ResourceLocation TAB = ResourceLocation.fromNamespaceAndPath("melded", "gifts");
    static final ResourceLocation RHODONITE = ResourceLocation.fromNamespaceAndPath("melded", "rhodonite");

    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;

    /**
     * Each node needs one of a single item, so adding that item and waiting one check cycle
     * completes it.
     */
    static String node(String id, String item, String rewards) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"description\":\"\",\"icon\":\"minecraft:stone\","
                + "\"challenges\":[{\"obtain_item\":{\"itemId\":\"" + item + "\",\"count\":1}}],\"rewards\":[" + rewards + "]}";
    }

    @BeforeAll
    static void boot() throws IOException {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        dev.setPos(0.5, 64, 0.5); // on the ground, above the default tab's "below y 0"
        String nodes = String.join(",",
                node("tier", "minecraft:iron_ingot", "{\"material_tier\":{\"toolType\":\"melded:axe\",\"tier\":4}}"),
                node("tool", "minecraft:gold_ingot", "{\"tool_unlock\":\"melded:mattock\"}"),
                node("material", "minecraft:emerald", "{\"material_unlock\":\" melded:rhodonite \"}"),
                node("owned", "minecraft:flint", "{\"material_tier\":{\"toolType\":\"melded:pickaxe\",\"tier\":1}}"));
        Files.writeString(world.resolve("melded/challenge_tabs/gifts.tab"),
                "{\"name\":\"Gifts\",\"icon\":\"minecraft:book\",\"nodes\":[" + nodes + "]}");
    }

    /** Gives the item, runs the ten ticks of a check and returns the toasts the client was shown meanwhile. */
    static List<Class<?>> complete(Item item, String node) {
        // Toasts already shown; the sublist from this index holds only what this completion adds.
        int shown = Minecraft.getInstance().getToasts().getToasts().size();
        dev.getInventory().add(new ItemStack(item));
        // Ten ticks cover one whole ten-tick check cycle whatever tick the player is on.
        for (int tick = 0; tick < 10; tick++) {
            server.tickServer(() -> true);
        }
        // Asserting completion first keeps a missed completion from showing up only as a confusing
        // empty toast list.
        assertTrue(ClientChallengeProgress.isNodeComplete(TAB, ResourceLocation.fromNamespaceAndPath("melded", node)));
        List<Toast> toasts = Minecraft.getInstance().getToasts().getToasts();
        // Toast classes in the order shown, so the caller can compare them with a plain list
        // equality.
        return toasts.subList(shown, toasts.size()).stream().<Class<?>>map(Object::getClass).toList();
    }

    @Test
    void completedNodesGrantTheirRewardsAndTheClientShowsAToastForEach() {
        // Axe tier 4 is checked on the server player and in the client cache, which shows the
        // unlock was synced as well as granted.
        assertEquals(List.of(MaterialTierUnlockedToast.class), complete(Items.IRON_INGOT, "tier"));
        assertEquals(4, PlayerMaterialProgress.getUnlockedTier(dev, MeldedToolType.AXE));
        assertEquals(4, ClientUnlockProgress.getUnlockedTier(MeldedToolType.AXE));

        assertEquals(List.of(ToolTypeUnlockedToast.class), complete(Items.GOLD_INGOT, "tool"));
        assertTrue(PlayerMaterialProgress.isToolUnlocked(dev, MeldedToolType.MATTOCK));
        assertTrue(ClientUnlockProgress.isToolUnlocked(MeldedToolType.MATTOCK));

        // The padded " melded:rhodonite " reward id must still unlock the material with the
        // trimmed id RHODONITE.
        assertEquals(List.of(MaterialUnlockedToast.class), complete(Items.EMERALD, "material"), "a padded material id");
        assertTrue(PlayerMaterialProgress.isSpecificMaterialUnlocked(dev, RHODONITE));
        assertTrue(ClientUnlockProgress.isMaterialUnlocked(RHODONITE));

        assertEquals(List.of(ChallengeCompletionToast.class), complete(Items.FLINT, "owned"),
                "a reward the player already has grants nothing: the plain completion toast shows");
    }
}

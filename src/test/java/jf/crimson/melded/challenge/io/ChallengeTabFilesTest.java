package jf.crimson.melded.challenge.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jf.crimson.melded.challenge.data.ChallengeTabData;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeTabFilesTest {
    @TempDir
    static Path world;
    static Path tabs;
    static MinecraftServer server;

    /**
     * Builds a tab with no description. Nodes and links are spliced in as raw JSON fragments.
     */
    static String tab(String name, int version, String nodes, String links) {
        return "{\"name\":\"" + name + "\",\"icon\":\"minecraft:book\",\"version\":" + version + ",\"nodes\":[" + nodes
                + "],\"links\":[" + links + "]}";
    }

    /**
     * "more" is appended right after the icon, so it must be empty or start with a comma.
     */
    static String node(String id, String more) {
        return "{\"id\":\"" + id + "\",\"name\":\"N\",\"description\":\"\",\"icon\":\"minecraft:stone\"" + more + "}";
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /**
     * Only the parsed content is checked here, not the id passed in.
     */
    static ChallengeTabData read(Path file) throws IOException {
        return ChallengeTabJson.readFile(ResourceLocation.parse("test:read"), new StringReader(Files.readString(file)));
    }

    @BeforeAll
    static void boot() throws IOException {
        tabs = world.resolve("melded/challenge_tabs");
        Path pack = world.resolve("datapacks/addon/data/addon/melded/challenge_tabs");
        // The world folder sets up a different case for each pack tab. Combat has no world copy,
        // mining has a newer one, retired is disabled and farming is unreadable.
        for (String id : List.of("mining", "combat", "retired", "farming")) {
            write(pack.resolve(id + ".tab"), tab("Pack " + id, 1, node("a", ""), ""));
        }
        // The world already has: a newer copy of one pack tab, a deleted one, and a copy that was left unreadable.
        write(tabs.resolve("addon/mining.tab"), tab("My Mining", 2, node("a", ""), ""));
        // A ".disabled" suffix marks a tab that was deleted from the world.
        write(tabs.resolve("addon/retired.tab.disabled"), tab("Pack retired", 1, node("a", ""), ""));
        write(tabs.resolve("addon/farming.tab"), "{\"name\": \"My Farm");
        // Tabs are installed when the server starts, so the world files have to exist before it
        // boots.
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    @Test
    void serverStartInstallsTheDefaultAndDataPackTabsIntoTheWorld() throws IOException {
        ChallengeTabData installed = read(tabs.resolve("challenges.tab"));
        assertEquals("Challenges", installed.name());
        assertFalse(installed.nodes().isEmpty());
        // After install the order file lists only the default tab, not the pack tabs.
        assertEquals(List.of("melded:challenges"), Files.readAllLines(tabs.resolve("tab.order")));

        assertEquals("Pack combat", read(tabs.resolve("addon/combat.tab")).name());
        assertEquals("{\"name\": \"My Farm", Files.readString(tabs.resolve("addon/farming.tab")),
                "an unreadable world copy is left for its user to fix");
        assertEquals("My Mining", read(tabs.resolve("addon/mining.tab")).name(), "a newer world copy is kept");
        assertFalse(Files.exists(tabs.resolve("addon/retired.tab")), "a deleted tab is not installed again");
    }

    @Test
    void tabsMergeInTabOrderAndInvalidOnesAreLeftOut() throws IOException {
        // "up" is not a known direction; the tab still loads, with "above" in its place.
        String y = ",\"challenges\":[{\"reach_y_level\":{\"y\":90,\"direction\":\"up\"}}]";
        write(tabs.resolve("y_level.tab"), tab("Y", 1, node("a", y), ""));
        // Each of these tabs breaks exactly one rule and must be left out of the merge. The rules
        // are a node id with spaces and upper case, a repeated node id, a malformed icon, one
        // reward entry of two kinds, and tier 6.
        Map<String, String> invalid = Map.of(
                "bad_node_id", node("Bad Id", ""),
                "duplicate_node", node("a", "") + "," + node("a", ""),
                "bad_icon", node("a", ",\"icon\":\"minecraft:stone *tail melded:wood\""),
                "two_rewards", node("a", ",\"rewards\":[{\"tool_unlock\":\"melded:mattock\",\"material_unlock\":\"melded:iron\"}]"),
                "tier_six", node("a", ",\"rewards\":[{\"material_tier\":{\"toolType\":\"melded:axe\",\"tier\":6}}]"));
        for (var entry : invalid.entrySet()) {
            write(tabs.resolve(entry.getKey() + ".tab"), tab("Bad", 1, entry.getValue(), ""));
        }
        write(tabs.resolve("missing_link.tab"), tab("Bad", 1, node("a", ""), "{\"from\":\"a\",\"to\":\"b\"}"));
        write(tabs.resolve("self_link.tab"), tab("Bad", 1, node("a", ""), "{\"from\":\"a\",\"to\":\"a\"}"));
        write(tabs.resolve("long_name.tab"), tab("N".repeat(65), 1, node("a", ""), ""));
        // Upper case and a hyphen make the file name an unsafe id.
        write(tabs.resolve("Bad-File.tab"), tab("Bad", 1, node("a", ""), ""));
        // Only two tabs are listed. The others follow after them, so only the first two positions
        // are checked.
        write(tabs.resolve("tab.order"), "addon:mining\nmelded:challenges\n");

        List<ChallengeTabData> merged = ChallengeTabRepository.loadMerged(server);
        Map<String, ChallengeTabData> byId = merged.stream()
                .collect(Collectors.toMap(tab -> tab.id().toString(), tab -> tab));
        assertEquals(List.of("addon:mining", "melded:challenges"),
                merged.subList(0, 2).stream().map(tab -> tab.id().toString()).toList());
        // Farming loads from the pack copy while its unreadable world copy is left untouched.
        assertEquals(Map.of("addon:combat", "Pack combat", "addon:farming", "Pack farming", "addon:mining", "My Mining",
                        "melded:challenges", "Challenges", "melded:y_level", "Y"),
                byId.values().stream().collect(Collectors.toMap(tab -> tab.id().toString(), ChallengeTabData::name)),
                "the world copy wins over the pack's, deleted and invalid tabs are left out");
        assertEquals("above", byId.get("melded:y_level").nodes().getFirst().challenges().getFirst().reachYLevel().direction(),
                "a bad direction falls back to above");
        assertTrue(byId.get("melded:challenges").nodes().size() > 1);
    }
}

/*
 * Drives the challenges screen through simulated clicks and key presses as the operator Dev. The
 * tests add, rename, link, copy and save nodes, add, reorder and remove tabs, keep unsaved edits
 * across a re-init, and show that a non-operator gets no edit menus. Each test opens a fresh
 * screen and finds menu rows by reading back the text drawn in a rendered frame. It then checks
 * the files the server writes under the world's melded/challenge_tabs folder, using positions
 * given as offsets from the centred panel's corner.
 */
package jf.crimson.melded.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class MeldedChallengesScreenTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;
    static Path tabs;
    /**
     * Top-left corner of the centred 287 by 189 panel, recomputed for each test's new screen.
     */
    int left;
    int top;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
        tabs = world.resolve("melded/challenge_tabs");
    }

    @BeforeEach
    void open() {
        minecraft.setScreen(new MeldedChallengesScreen(null));
        left = (minecraft.screen.width - 287) / 2;
        top = (minecraft.screen.height - 189) / 2;
    }

    /**
     * Renders one frame with the mouse at the origin and returns every text draw with its
     * position, so labels can be found by their text.
     */
    private static List<GuiGraphics.DrawnText> drawn() {
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        minecraft.screen.render(graphics, 0, 0, 0.0F);
        return graphics.texts();
    }

    private static void click(double x, double y, int button) {
        minecraft.screen.mouseClicked(x, y, button);
        minecraft.screen.mouseReleased(x, y, button);
    }

    /** Clicks the last drawn menu row with this label (a sub-menu is drawn after its parent). */
    private static void choose(String label) {
        GuiGraphics.DrawnText row = drawn().stream().filter(text -> text.text().equals(label)).reduce((a, b) -> b).orElseThrow(
                () -> new AssertionError("no menu row " + label));
        click(row.x(), row.y(), 0);
    }

    private static void key(int key, int modifiers) {
        // A press followed by a release with the same modifiers reaches the screen as one
        // keystroke.
        minecraft.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, modifiers);
        minecraft.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, modifiers);
    }

    private static void retype(String text) {
        // Sixty-four backspaces clear any existing text up to that length before typing, and Enter
        // then confirms the new name.
        for (int i = 0; i < 64; i++) {
            key(GLFW.GLFW_KEY_BACKSPACE, 0);
        }
        text.chars().forEach(c -> minecraft.keyboardHandler.charTyped(0L, c, 0));
        key(GLFW.GLFW_KEY_ENTER, 0);
    }

    private void toggleEditMode() {
        // The edit-mode toggle sits at (269, 4) in the panel, and adding 7 to each coordinate
        // clicks inside it.
        click(left + 269 + 7, top + 4 + 7, 0);
    }

    private void rightClickTab(int index, boolean selected) {
        // Tabs sit above the panel, 24 pixels apart from x 12, and the selected tab is drawn 5
        // pixels lower. With index 1 selected, the click lands at left + 47, top − 4.
        click(left + 12 + index * 24 + 11, top - 18 + (selected ? 5 : 0) + 9, 1);
    }

    private static JsonObject node(JsonObject tab, String id) {
        return StreamSupport.stream(tab.getAsJsonArray("nodes").spliterator(), false).map(element -> element.getAsJsonObject())
                .filter(node -> node.get("id").getAsString().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void anOperatorAddsAndEditsANodeLinksCopiesItAndSavesTheTabFile() throws IOException {
        toggleEditMode();
        // Right-clicking empty canvas in edit mode opens the menu that offers Add Node.
        click(left + 230, top + 150, 1);
        choose("Add Node");
        // The node is placed 13 pixels up and left of the click, and its centre is 13 pixels
        // further in, so the centre is the click point itself.
        int nodeX = left + 230 - 13 + 13;
        int nodeY = top + 150 - 13 + 13;

        click(nodeX, nodeY, 1);
        choose("Rename");
        retype("Quarry Run");
        click(nodeX, nodeY, 1);
        choose("Add Challenge");
        choose("Mine Blocks");
        // One click on the Count row leaves the saved count at 2, which the file check below
        // expects.
        choose("Count: 1");
        choose("Add Challenge");
        click(nodeX, nodeY, 1);
        choose("Link");
        // Link mode waits for a left click on its target, and the node centred at (25, 85) is the
        // one saved as stone_age.
        click(left + 12 + 13, top + 72 + 13, 0);

        click(nodeX, nodeY, 0);
        // Left Control is held down around both shortcuts and each key also carries the control
        // modifier, so copy and paste act on the selected node.
        minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_LEFT_CONTROL, 0, GLFW.GLFW_PRESS, 0);
        key(GLFW.GLFW_KEY_C, GLFW.GLFW_MOD_CONTROL);
        key(GLFW.GLFW_KEY_V, GLFW.GLFW_MOD_CONTROL);
        minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_LEFT_CONTROL, 0, GLFW.GLFW_RELEASE, 0);
        // The copy keeps the node's name, so the label is drawn twice.
        assertEquals(2, drawn().stream().filter(text -> text.text().equals("Quarry Run")).count(), "the node and its copy");

        rightClickTab(0, true);
        choose("Save Tab");
        // The tab is saved as JSON, the node's id quarry_run comes from its name, and the copy's
        // id gets a _copy suffix.
        JsonObject tab = JsonParser.parseString(Files.readString(tabs.resolve("challenges.tab"))).getAsJsonObject();
        JsonObject saved = node(tab, "quarry_run");
        assertEquals("Quarry Run", saved.get("name").getAsString());
        JsonObject mining = saved.getAsJsonArray("challenges").get(0).getAsJsonObject().getAsJsonObject("mine_blocks");
        assertEquals(2, mining.get("count").getAsInt());
        assertEquals("Quarry Run", node(tab, "quarry_run_copy").get("name").getAsString());
        // The links are matched as text of the JSON array, and the whole array is the failure
        // message.
        assertTrue(tab.getAsJsonArray("links").toString().contains("{\"from\":\"quarry_run\",\"to\":\"stone_age\"}"),
                tab.getAsJsonArray("links").toString());
    }

    @Test
    void anOperatorAddsSavesReordersAndRemovesATabThroughItsPackets() throws IOException {
        toggleEditMode();
        click(left + 250, top + 20, 1);
        choose("Add Tab");
        rightClickTab(1, true);
        choose("Save Tab");
        // The added tab is the second one, and once saved its file is editor_tab_2.tab.
        assertTrue(Files.exists(tabs.resolve("editor_tab_2.tab")));

        rightClickTab(1, true);
        choose("Move Tab Left");
        rightClickTab(0, true);
        choose("Save Tab Order");
        // tab.order lists tab ids one per line in display order, so moving the new tab left puts
        // it first.
        assertEquals(List.of("melded:editor_tab_2", "melded:challenges"), Files.readAllLines(tabs.resolve("tab.order")));

        rightClickTab(0, true);
        choose("Remove Tab");
        assertFalse(Files.exists(tabs.resolve("editor_tab_2.tab")));
        // Removing the tab keeps its file, renamed with a .disabled suffix.
        assertTrue(Files.exists(tabs.resolve("editor_tab_2.tab.disabled")));
    }

    @Test
    void resizingTheWindowKeepsUnsavedEdits() {
        toggleEditMode();
        click(left + 60, top + 150, 1);
        choose("Add Node");
        click(left + 60, top + 150, 1);
        choose("Rename");
        retype("Unsaved Node");

        // Calling init again at the same size, as a resize does, must keep the renamed but unsaved
        // node on the canvas.
        minecraft.screen.init(minecraft, minecraft.screen.width, minecraft.screen.height);
        assertTrue(drawn().stream().anyMatch(text -> text.text().equals("Unsaved Node")));
    }

    @Test
    void aNonOperatorCannotEnterEditMode() {
        UUID dev = minecraft.player.getUUID();
        // The finally block restores operator level 4, so the tests that share this client and
        // server can still edit.
        server.getPlayerList().deop(dev);
        try {
            toggleEditMode();
            click(left + 230, top + 150, 1);
            // Without operator rights, neither the canvas nor the tab menu offers its editing
            // rows.
            assertTrue(drawn().stream().noneMatch(text -> text.text().equals("Add Node")));
            rightClickTab(0, true);
            assertTrue(drawn().stream().noneMatch(text -> text.text().equals("Save Tab")));
        } finally {
            server.getPlayerList().op(dev, 4);
        }
    }
}

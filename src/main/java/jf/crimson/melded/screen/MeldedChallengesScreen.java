package jf.crimson.melded.screen;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import jf.crimson.melded.challenge.client.ChallengeTextMarkup;
import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.ClientChallengeTabs;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeLinkData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.data.EnterBiomeChallengeData;
import jf.crimson.melded.challenge.data.EnterStructureChallengeData;
import jf.crimson.melded.challenge.data.HaveTierChallengeData;
import jf.crimson.melded.challenge.data.KillMobsChallengeData;
import jf.crimson.melded.challenge.data.MaterialTierRewardData;
import jf.crimson.melded.challenge.data.MineBlocksChallengeData;
import jf.crimson.melded.challenge.data.ObtainItemChallengeData;
import jf.crimson.melded.challenge.data.ReachYLevelChallengeData;
import jf.crimson.melded.challenge.data.UseAbilityChallengeData;
import jf.crimson.melded.challenge.network.DeleteChallengeTabPacket;
import jf.crimson.melded.challenge.network.RequestChallengeTabsPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabOrderPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabPacket;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.tool.MeldedToolType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Challenges editor screen: holds the pending challenge and reward state and
 * dispatches context-menu actions.
 */
public final class MeldedChallengesScreen extends Screen {
    /**
     * Texture locations in the melded namespace. Every blit below passes the texture's own width
     * and height both as the drawn region and as the texture size, so each image is drawn whole at
     * 1:1 rather than cut from an atlas.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_screen.png");
    private static final ResourceLocation TAB_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_tab.png");
    private static final ResourceLocation CHALLENGE_PREVIOUS = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_previous.png");
    private static final ResourceLocation CHALLENGE_PREVIOUS_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_previous_highlight.png");
    private static final ResourceLocation CHALLENGE_NEXT = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_next.png");
    private static final ResourceLocation CHALLENGE_NEXT_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_next_highlight.png");
    private static final ResourceLocation NODE_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_node.png");
    private static final ResourceLocation NODE_COMPLETE_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/challenge_node_complete.png");
    private static final ResourceLocation EDIT_BUTTON_OFF = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/edit_button_off.png");
    private static final ResourceLocation EDIT_BUTTON_OFF_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/edit_button_off_highlight.png");
    private static final ResourceLocation EDIT_BUTTON_ON = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/edit_button_on.png");
    private static final ResourceLocation EDIT_BUTTON_ON_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded",
            "textures/gui/challenges/edit_button_on_highlight.png");
    /**
     * Panel size in GUI pixels. init centres the panel with these values. Node positions,
     * rubber-band corners and the editor bounds are all stored relative to the panel's top-left
     * corner (leftPos, topPos).
     */
    private static final int SCREEN_WIDTH = 287;
    private static final int SCREEN_HEIGHT = 189;
    /**
     * Tab strip geometry. getTabX puts visible tab i at leftPos + 12 + i * 24, which is the width
     * of 22 plus a spacing of 2. getTabY puts the row 18 pixels above topPos, because each
     * 19-pixel tab overlaps the panel by 1. Example: the third visible tab starts at leftPos + 60.
     */
    private static final int TAB_WIDTH = 22;
    private static final int TAB_HEIGHT = 19;
    private static final int TAB_START_X = 12;
    private static final int TAB_SPACING = 2;
    private static final int TAB_OVERLAP = 1;
    /**
     * Page size used when replaceChallengeTabs picks the page of the selected tab. The paging
     * helpers use MAX_TABS, which holds the same value, so both agree on which page an index falls
     * on; index 13, for example, is on page 1.
     */
    private static final int TABS_PER_PAGE = 11;
    /**
     * Page arrow geometry. The 6 by 12 previous arrow sits at leftPos + 3 and the next arrow at
     * leftPos + 278, both 4 pixels below the top of the tab row. Drawing and click tests read the
     * same constants.
     */
    private static final int TAB_ARROW_WIDTH = 6;
    private static final int TAB_ARROW_HEIGHT = 12;
    private static final int TAB_PREVIOUS_X = 3;
    private static final int TAB_NEXT_X = 278;
    private static final int TAB_ARROW_Y_OFFSET = 4;
    private static final int EDITOR_LEFT_PADDING = 8;
    private static final int EDITOR_TOP_PADDING = 8;
    private static final int EDITOR_RIGHT_PADDING = 8;
    private static final int EDITOR_BOTTOM_PADDING = 8;
    private static final int NODE_WIDTH = 26;
    private static final int NODE_HEIGHT = 26;
    /**
     * A 16-pixel item icon inset by 5 pixels leaves 5 pixels on each side of a 26-pixel node (5 +
     * 16 + 5 = 26), so the icon is centred.
     */
    private static final int NODE_ICON_X_OFFSET = 5;
    private static final int NODE_ICON_Y_OFFSET = 5;
    /**
     * Menu layout shared by renderMenu, clickMenu and getHoveredLargeNumberAction. Rows are 13
     * pixels tall and start 4 pixels below the menu top, a menu is rows * 13 + 8 pixels tall, and
     * calculateContextWidth never returns less than 74.
     */
    private static final int CONTEXT_ROW_HEIGHT = 13;
    private static final int CONTEXT_PADDING = 4;
    private static final int CONTEXT_MIN_WIDTH = 74;
    /**
     * Bounds for every draft count. A click adds 1 and a scroll notch adds 1, 10 or 100, and every
     * change and every confirm is clamped into this range.
     */
    private static final int MIN_CHALLENGE_COUNT = 1;
    private static final int MAX_CHALLENGE_COUNT = 1000000;
    /**
     * The order here is the order CYCLE_PENDING_ABILITY_TYPE steps through, wrapping from the last
     * id back to the first. An ability in saved data that is not in this list is replaced by strip
     * when its entry is opened for editing.
     */
    private static final List<String> ABILITY_IDS = List.of("strip", "till", "path", "wax");
    /**
     * Edit mode flag. It changes only through toggleEditMode, so only players with permission
     * level 2 can turn it on. While it is false the screen is a viewer: right-click menus,
     * dragging, rubber-band selection, and copy and paste all do nothing.
     */
    private boolean editing;
    /**
     * Offset of a tab's 16-pixel icon inside the 22 by 19 tab.
     */
    private static final int TAB_ICON_X_OFFSET = 3;
    private static final int TAB_ICON_Y_OFFSET = 2;
    /**
     * Id that is selected before any tab has loaded, and again after removeTab deletes the last
     * tab.
     */
    private static final ResourceLocation DEFAULT_TAB_ID = ResourceLocation.fromNamespaceAndPath("melded", "challenges");

    /**
     * These fields are static, so they outlive the screen instance. rememberTabState writes the
     * current tab and page here, and the constructor reads them back, so a reopened screen shows
     * the tab that was open before.
     */
    @Nullable
    private static ResourceLocation rememberedSelectedTabId;
    private static int rememberedTabPage;

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;
    /**
     * Tab whose text is being edited. openTabTextEditor sets this field and openTextEditor sets
     * editedNode, and both first call closeTextEditor, which clears both. At most one of the two
     * is therefore non-null, and renderTextEditor and confirmTextEditor branch on which one it is.
     */
    @Nullable private EditorTab editedTab;
    /**
     * Display order of the tabs, which is also the order saveTabOrder sends. moveTabLeft and
     * moveTabRight reorder this list locally.
     */
    private final List<EditorTab> tabs = new ArrayList<>();
    /**
     * Nodes of all tabs in one list, each tagged with its tabId; drawing and hit tests filter by
     * selectedTabId. Later entries are drawn over earlier ones, and getNodeAt searches from the
     * end to match that order.
     */
    private final List<EditorNode> nodes = new ArrayList<>();
    /**
     * Links between node ids, kept in one flat list rather than per tab. Rendering and hit tests
     * skip links with a missing end or with an end that is not on the selected tab. Saving keeps
     * only links whose two ends both belong to the saved tab.
     */
    private final List<EditorLink> links = new ArrayList<>();
    /**
     * Id of the shown tab. It is compared by value, so changing a tab's id must also update this
     * field; renameTabId does so.
     */
    private ResourceLocation selectedTabId = DEFAULT_TAB_ID;
    /**
     * Zero-based page of the tab strip; page p shows tab indices p * 11 through p * 11 + 10.
     * clampTabPage keeps the page within the current page count.
     */
    private int tabPage;
    /**
     * Node under the cursor when a group drag began. Shift-snapping is applied to this node's
     * starting position, and the resulting delta moves the rest of the selection.
     */
    @Nullable private EditorNode draggedNode;
    /**
     * Node chosen through the Link option. While this is set, the next left click on a node links
     * the two nodes, and a left click anywhere else cancels link mode; Escape and several resets
     * also clear it.
     */
    @Nullable private EditorNode linkSource;
    /**
     * Menu opened by a right click. The challenge and reward submenus open 2 pixels to its right,
     * so their positions are read from this menu when they are built.
     */
    @Nullable private ContextMenu contextMenu;
    @Nullable private ContextMenu challengeMenu;
    /**
     * Node id that the challenge submenu edits. Confirm actions find the node through this field
     * rather than through the clicked option, so it must stay set until the draft is confirmed or
     * cancelled.
     */
    @Nullable private ResourceLocation challengeTargetId;
    /**
     * Index of the challenge being edited in the target node's list, or -1 to append a new one.
     * The confirm actions in executeContextAction pair this index with a bounds check against the
     * node's current list before they replace an entry.
     */
    private int pendingChallengeIndex = -1;
    /**
     * Set by openExistingChallengeMenu. It tells SELECT_EXISTING_CHALLENGE whether the picked
     * entry should be removed or opened for editing.
     */
    @Nullable private ChallengeSelectionMode challengeSelectionMode;
    /**
     * Draft count shared by the mine, kill, obtain and ability menus. Each of their open methods
     * resets it to 1 or to the edited entry's count, so this initial 64 is replaced before any of
     * those menus shows it.
     */
    private int pendingChallengeCount = 64;
    /**
     * Draft tier. The cycle actions step it 1, 2, 3, 4, 5 and back to 1, and values loaded from
     * existing entries are clamped to 1..5.
     */
    private int pendingChallengeTier = 1;
    /**
     * Draft tool and the any-tool flag. When the flag is set, the tool value is ignored: mine,
     * kill and have-tier confirms store a null tool, which descriptions show as any tool. The
     * ability menu ignores the flag and always uses the tool.
     */
    private MeldedToolType pendingChallengeTool = MeldedToolType.PICKAXE;
    private boolean pendingAnyChallengeTool;
    /**
     * Draft target of a kill challenge. Blank means hostile mobs, which is shown through the
     * translated label and stored as a null entity id.
     */
    private String pendingKillEntityId = "";
    /**
     * Starting values for new obtain, biome and structure challenges. Each start path writes these
     * values again before it opens its editor.
     */
    private String pendingObtainItemId = "minecraft:diamond";
    private String pendingBiomeId = "minecraft:plains";
    private String pendingStructureId = "minecraft:village_plains";
    /**
     * Draft ability id. Once an ability menu has been opened, it is always one of ABILITY_IDS.
     */
    private String pendingAbilityId = "strip";
    /**
     * Draft Y level and direction. The flag is saved as the text below or above.
     */
    private int pendingReachY = 64;
    private boolean pendingReachYBelow;
    /**
     * Link whose menu is open. UNLINK_LINK removes it from links by record equality, which matches
     * any link with the same from and to ids.
     */
    @Nullable private EditorLink contextLink;
    /**
     * Open text field, or null. While it is set, render draws only the text overlay on top of the
     * scene, mouse clicks go straight to Screen's own handling, and keyPressed handles Enter and
     * Escape itself.
     */
    @Nullable private EditBox editorTextBox;
    /**
     * Node whose field the text box edits. It is also the target for challenge and reward drafts
     * entered as text, whose confirm writes the result into this node's lists.
     */
    @Nullable private EditorNode editedNode;
    /**
     * Which value the text box edits. It selects the title, the length limit, the input filter and
     * the branch taken in confirmTextEditor.
     */
    @Nullable private TextEditMode textEditMode;
    /**
     * Reward submenu and the node id it edits. CONFIRM_REWARD finds the node through
     * rewardTargetId.
     */
    @Nullable private ContextMenu rewardMenu;
    @Nullable private ResourceLocation rewardTargetId;
    /**
     * Draft values of a material-tier or tool-unlock reward.
     */
    private MeldedToolType pendingRewardTool = MeldedToolType.PICKAXE;
    private int pendingRewardTier = 1;
    /**
     * Index of the reward being edited, or -1 to append a new reward.
     */
    private int pendingRewardIndex = -1;
    /**
     * Whether the open reward list edits or removes the picked entry. It is cleared whenever a
     * reward flow ends.
     */
    @Nullable private RewardSelectionMode rewardSelectionMode;
    /**
     * Kind of reward being drafted. CONFIRM_REWARD adds nothing while this is null, and builds
     * nothing for MATERIAL_UNLOCK, because that kind is written by confirmTextEditor.
     */
    @Nullable private RewardType pendingRewardType;
    /**
     * Draft material id of a material-unlock reward, filled in from the text box.
     */
    private String pendingRewardMaterialId = "";
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Counters behind the generated ids editor_tab_N and editor_node_N. replaceChallengeTabs
     * restarts them at count + 1, and addTab and createNodeId skip any number whose id is already
     * taken.
     */
    private int nextTabNumber = 1;
    private int nextNodeNumber = 1;
    /**
     * Screen position of the panel's top-left corner. init recomputes it whenever the window size
     * changes.
     */
    private int leftPos;
    private int topPos;
    /**
     * Edit-mode toggle button, 14 by 14 at panel position (269, 4). It is drawn and clickable only
     * when canUseEditor passes.
     */
    private static final int EDIT_MODE_BUTTON_WIDTH = 14;
    private static final int EDIT_MODE_BUTTON_HEIGHT = 14;
    private static final int EDIT_MODE_BUTTON_X = 269;
    private static final int EDIT_MODE_BUTTON_Y = 4;
    /**
     * Each paste of the same copy lands 12 pixels further right and down than the previous paste.
     */
    private static final int PASTE_OFFSET = 12;

    /**
     * Clipboard for Ctrl+C and Ctrl+V, held only by this screen instance. Positions are relative
     * to the top-left of the copied selection, and a link is kept only when both of its ends were
     * copied.
     */
    private List<CopiedNode> copiedNodes = List.of();
    private List<CopiedLink> copiedLinks = List.of();
    /**
     * Number of pastes since the last copy; copySelectedNodes resets it to 0.
     */
    private int pasteCount;
    /**
     * Set once replaceChallengeTabs has run. init checks it so that a resize does not reload the
     * tabs or send another request.
     */
    private boolean challengeTabsLoaded;
    /**
     * Grid step in pixels for shift-dragging. Snapping is measured from the editor's top-left
     * corner at (8, 8).
     */
    private static final int NODE_SNAP_GRID = 4;

    /**
     * Whether a tab list has been applied to this screen yet.
     */
    public boolean hasLoadedChallengeTabs() {
        return challengeTabsLoaded;
    }

    /**
     * Selected nodes in insertion order. EditorNode does not override equals or hashCode, so
     * membership is by instance, and two nodes with equal fields stay distinct.
     */
    private final Set<EditorNode> selectedNodes = new LinkedHashSet<>();
    /**
     * Positions of the selected nodes when the current drag began. Each drag event computes new
     * positions from these plus the total mouse delta instead of adding per-event deltas, so when
     * the group is stopped at an edge its layout stays intact.
     */
    private final Map<EditorNode, NodePosition> selectionDragOrigins = new IdentityHashMap<>();
    /**
     * Rubber-band selection and group drag are the two left-drag modes. beginNodeSelection and
     * beginSelectionDrag each set one flag and clear the other.
     */
    private boolean selectingNodes;
    private boolean draggingSelection;
    /**
     * Rubber-band corners in panel coordinates, clamped to the editor area of 8..279 by 8..181.
     */
    private int selectionStartX;
    private int selectionStartY;
    private int selectionCurrentX;
    private int selectionCurrentY;
    /**
     * Screen coordinates of the mouse when a group drag began.
     */
    private int selectionDragStartMouseX;
    private int selectionDragStartMouseY;
    /**
     * Node tooltip layout: 6 pixels of padding, 2-pixel gaps, 7-pixel progress bars, and a content
     * width kept between 120 and 220.
     */
    private static final int NODE_TOOLTIP_PADDING = 6;
    private static final int NODE_TOOLTIP_LINE_GAP = 2;
    private static final int NODE_TOOLTIP_BAR_HEIGHT = 7;
    private static final int NODE_TOOLTIP_MIN_WIDTH = 120;
    private static final int NODE_TOOLTIP_MAX_WIDTH = 220;

    /**
     * Editor area in panel coordinates: x runs from 8 to 279 and y from 8 to 181, giving 271 by
     * 173 pixels. Rubber-band corners, paste placement and the hit test for the background menu
     * all use these bounds.
     */
    private static final int PANEL_MARGIN = 8;
    /**
     * Tabs per page, used by all paging arithmetic.
     */
    private static final int MAX_TABS = 11;
    /**
     * Side length of a node's square in pixels. Links and names use its centre, 13 pixels in from
     * the corner.
     */
    private static final int NODE_SIZE = 26;
    private static final int EDITOR_LEFT = PANEL_MARGIN;
    private static final int EDITOR_TOP = PANEL_MARGIN;
    private static final int EDITOR_RIGHT = 279;
    private static final int EDITOR_BOTTOM = 181;
    private static final int EDITOR_WIDTH = EDITOR_RIGHT - EDITOR_LEFT;
    private static final int EDITOR_HEIGHT = EDITOR_BOTTOM - EDITOR_TOP;

    /**
     * Restores the remembered tab and page. The page is clamped later, once the tab count is
     * known, and replaceChallengeTabs falls back to the first tab if the remembered one no longer
     * exists.
     */
    public MeldedChallengesScreen(Screen parent) {
        super(Component.translatable("screen.melded.challenges.editor"));
        this.parent = parent;

        if (rememberedSelectedTabId != null) {
            this.selectedTabId = rememberedSelectedTabId;
        }

        // A negative remembered page would produce negative tab indices, so it is raised to 0.
        this.tabPage = Math.max(0, rememberedTabPage);
    }

    /**
     * Runs when the screen first opens and again on every resize.
     */
    @Override
    protected void init() {
        super.init();

        // Centres the panel. With a GUI 427 pixels wide, for example, leftPos is (427 - 287) / 2 =
        // 70.
        leftPos = (width - SCREEN_WIDTH) / 2;
        topPos = (height - SCREEN_HEIGHT) / 2;

        // Runs only before the first load. Tabs already cached on the client are shown at once,
        // then fresh tabs are requested from the server. replaceChallengeTabs sets
        // challengeTabsLoaded, so later init calls skip both steps.
        if (!challengeTabsLoaded) {
            if (!ClientChallengeTabs.tabs().isEmpty()) {
                replaceChallengeTabs(ClientChallengeTabs.tabs());
            }

            PacketDistributor.sendToServer(new RequestChallengeTabsPacket());
        }
    }

    /**
     * Replaces the whole editor state with the given tabs and drops any local edits, selection and
     * drag state. Each tab is marked as persisted under its current id and as removable, and node
     * and link ids, which arrive as bare paths, get the melded namespace. The previous selection
     * is kept if that tab still exists; otherwise the first tab is selected, and the page moves to
     * show it.
     */
    public void replaceChallengeTabs(List<ChallengeTabData> loadedTabs) {
        // Captured before the lists are cleared, because the selection check below needs the old
        // value.
        ResourceLocation previousSelection = selectedTabId;

        tabs.clear();
        nodes.clear();
        links.clear();
        selectedNodes.clear();
        selectionDragOrigins.clear();

        for (ChallengeTabData tab : loadedTabs) {
            // Loaded tabs start as persisted with persistedId equal to their id, so if the id is
            // changed later, saveTab deletes the old entry.
            EditorTab editorTab = new EditorTab(
                    tab.id(),
                    tab.name(),
                    tab.description(),
                    createNodeIcon(tab.icon(), Items.BOOK),
                    tab.icon(),
                    tab.version(),
                    true,
                    tab.idManuallyEdited(),
                    tab.id(),
                    true
            );
            tabs.add(editorTab);

            for (ChallengeNodeData node : tab.nodes()) {
                // Node ids arrive as paths and gain the melded namespace here. An icon that fails
                // to parse falls back to an iron pickaxe, while the definition text is kept for
                // saving.
                nodes.add(new EditorNode(
                        ResourceLocation.fromNamespaceAndPath("melded", node.id()),
                        tab.id(),
                        node.name(),
                        node.description(),
                        createNodeIcon(node.icon(), Items.IRON_PICKAXE),
                        node.icon(),
                        node.x(),
                        node.y(),
                        node.idManuallyEdited(),
                        new ArrayList<>(node.challenges()),
                        node.rewards()
                ));
            }

            // Link ends are node paths and are resolved in the same melded namespace as node ids,
            // so they match the nodes built above.
            for (ChallengeLinkData link : tab.links()) {
                links.add(new EditorLink(
                        ResourceLocation.fromNamespaceAndPath("melded", link.from()),
                        ResourceLocation.fromNamespaceAndPath("melded", link.to())
                ));
            }
        }

        // Keeps the previously shown tab when it is still present, and otherwise selects the first
        // loaded tab. When no tabs are loaded, the old id stays selected.
        if (tabs.stream().anyMatch(tab -> tab.id.equals(previousSelection))) {
            selectedTabId = previousSelection;
        } else if (!tabs.isEmpty()) {
            selectedTabId = tabs.getFirst().id;
        }

        // The page is first clamped to the new tab count and then moved to the selected tab's
        // page. Example: with the selected tab at index 13, the page becomes 13 / 11 = 1.
        clampTabPage();

        int selectedIndex = getSelectedTabIndex();
        if (selectedIndex >= 0 && selectedIndex / TABS_PER_PAGE != tabPage) {
            tabPage = selectedIndex / TABS_PER_PAGE;
        }

        // Stores the new selection and page in the static fields so a reopened screen starts here.
        rememberTabState();

        // The counters restart above the current counts. If an id with that number is still taken,
        // it is skipped when the next id is generated.
        nextTabNumber = Math.max(1, tabs.size() + 1);
        nextNodeNumber = Math.max(1, nodes.size() + 1);
        challengeTabsLoaded = true;
    }

    private ItemStack itemStackFromId(ResourceLocation id, Item fallback) {
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));

            if (!stack.isEmpty()) {
                return stack;
            }
        }

        return new ItemStack(fallback);
    }

    private ItemStack itemStackFromId(String id, Item fallback) {
        return itemStackFromId(ResourceLocation.tryParse(id), fallback);
    }

    /**
     * Builds the data that saveTab sends: the nodes on this tab with their ids reduced to paths,
     * and only the links whose two ends are both on this tab. Icons are saved as their definition
     * text, or as the icon item's registry id when no text is set.
     */
    private ChallengeTabData toChallengeTabData(EditorTab tab) {
        List<ChallengeNodeData> tabNodes = nodes.stream()
                .filter(node -> node.tabId.equals(tab.id))
                .map(node -> new ChallengeNodeData(
                        node.id.getPath(),
                        node.name,
                        node.description,
                        getSavedIconDefinition(node.iconDefinition, node.icon),
                        node.x,
                        node.y,
                        node.idManuallyEdited,
                        List.copyOf(node.challenges),
                        node.rewards
                ))
                .toList();

        // The saved paths are turned back into full ids so that link ends, which are full ids, can
        // be matched against them.
        Set<ResourceLocation> nodeIds = tabNodes.stream()
                .map(node -> ResourceLocation.fromNamespaceAndPath("melded", node.id()))
                .collect(Collectors.toSet());

        // Links that cross into another tab are left out of this tab's data.
        List<ChallengeLinkData> tabLinks = links.stream()
                .filter(link -> nodeIds.contains(link.from) && nodeIds.contains(link.to))
                .map(link -> new ChallengeLinkData(link.from.getPath(), link.to.getPath()))
                .toList();

        return new ChallengeTabData(
                tab.id,
                tab.name,
                tab.description,
                getSavedIconDefinition(tab.iconDefinition, tab.icon),
                tab.version,
                tab.idManuallyEdited,
                tabNodes,
                tabLinks
        );
    }

    /**
     * Returns the trimmed text definition when one is present, which keeps any material markers.
     * Otherwise it returns the icon item's registry id.
     */
    private String getSavedIconDefinition(@Nullable String definition, ItemStack icon) {
        if (definition != null && !definition.isBlank()) {
            return definition.trim();
        }

        return BuiltInRegistries.ITEM.getKey(icon.getItem()).toString();
    }

    // Definition format: "<item id> [*head|*special|*handle <material id>]..."; markers only apply to tools.
    private ItemStack createNodeIcon(String definition, Item fallback) {
        // A missing or blank definition uses the fallback item. So does an unparsable or
        // unregistered first token, and an item whose stack turns out empty.
        if (definition == null || definition.isBlank()) {
            return new ItemStack(fallback);
        }

        // After trimming, splitting on runs of whitespace always yields a non-empty first token,
        // which is the item id.
        String[] tokens = definition.trim().split("\\s+");
        ResourceLocation itemId = ResourceLocation.tryParse(tokens[0]);

        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
            return new ItemStack(fallback);
        }

        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(itemId));

        if (stack.isEmpty()) {
            return new ItemStack(fallback);
        }

        // Material markers only change modular tools. Any other item is returned as it is, and the
        // remaining tokens are ignored.
        if (!MeldedToolType.isTool(stack)) {
            return stack;
        }

        // Scans the remaining tokens for markers. A marker consumes the next token as its material
        // id, and any token that is not a marker is skipped. Example: the tokens tool, extra,
        // *head, m skip extra and then set the head material to m.
        for (int index = 1; index < tokens.length; index++) {
            String marker = tokens[index];

            if (!isToolMaterialMarker(marker)) {
                continue;
            }

            // A marker with no token after it ends parsing, and the materials applied so far are
            // kept.
            if (index + 1 >= tokens.length) {
                return stack;
            }

            // Advances past the material token so it is not read again as a marker.
            index++;
            ResourceLocation materialId = ResourceLocation.tryParse(tokens[index]);

            // An unparsable material id skips this marker together with its value; markers after
            // it still apply.
            if (materialId == null) {
                continue;
            }

            switch (marker) {
                case "*head" -> ModularToolMaterials.setHead(stack, materialId);
                case "*special" -> ModularToolMaterials.setSpecial(stack, materialId);
                case "*handle" -> ModularToolMaterials.setHandle(stack, materialId);
                default -> {
                }
            }
        }

        return stack;
    }

    /**
     * Exact, case-sensitive match against the three marker words.
     */
    private boolean isToolMaterialMarker(String value) {
        return value.equals("*head")
                || value.equals("*special")
                || value.equals("*handle");
    }

    /**
     * Draw order matters here. Tabs are drawn first so the panel texture drawn next covers the
     * part of each tab that overlaps the panel. Links go under nodes, followed by the edit
     * overlays and the mode button, and last the text editor, or else the menus and tooltips. The
     * flushes push pending batches out so the following draws layer over them.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);

        renderTabs(graphics, mouseX, mouseY);
        graphics.flush();

        graphics.blit(BACKGROUND_TEXTURE, leftPos, topPos, 0.0F, 0.0F, SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_WIDTH, SCREEN_HEIGHT);

        renderLinks(graphics);
        renderNodes(graphics, mouseX, mouseY);

        if (editing) {
            renderSelectionBox(graphics);
            renderLinkPreview(graphics, mouseX, mouseY);
            renderEditorStatus(graphics);
        }

        renderEditModeButton(graphics, mouseX, mouseY);
        graphics.flush();

        // While the text box is open it is the only interactive element shown. Widgets, tooltips
        // and menus are skipped, and renderTextEditor draws the box itself inside its framed
        // overlay.
        if (editorTextBox != null) {
            renderTextEditor(graphics, mouseX, mouseY, partialTick);
        } else {
            for (Renderable renderable : renderables) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }

            renderTooltips(graphics, mouseX, mouseY);

            // Menus are drawn after tooltips, and each raises itself to z 1000, so they sit above
            // nodes and item icons.
            if (editing) {
                renderContextMenu(graphics, mouseX, mouseY);
                renderChallengeMenu(graphics, mouseX, mouseY);
                renderRewardMenu(graphics, mouseX, mouseY);
            }
        }
    }

    private void renderRewardMenu(GuiGraphics graphics, int mouseX, int mouseY) {
        renderMenu(graphics, mouseX, mouseY, rewardMenu);
    }

    /**
     * Switches between viewing and editing. All transient editor state is reset so nothing
     * half-finished carries across: drags, link mode, all three menus and their targets, and the
     * selection. The text editor is closed only when leaving edit mode.
     */
    private void toggleEditMode() {
        if (!canUseEditor()) {
            return;
        }

        editing = !editing;
        draggedNode = null;
        linkSource = null;
        contextMenu = null;
        challengeMenu = null;
        challengeTargetId = null;
        pendingChallengeIndex = -1;
        challengeSelectionMode = null;
        rewardMenu = null;
        rewardTargetId = null;
        contextLink = null;

        if (!editing) {
            closeTextEditor();
        }

        selectedNodes.clear();
        selectionDragOrigins.clear();

        selectingNodes = false;
        draggingSelection = false;

        playButtonSound();
    }

    /**
     * The frame reaches 8 pixels left and right of the field and 22 pixels above it for the title;
     * a 180 by 20 field, for example, gets a 196 by 54 frame. The pose is moved to z 1000 so the
     * frame draws over item icons.
     */
    private void renderTextEditor(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        if (this.editorTextBox == null || this.textEditMode == null) return;
        int x = this.editorTextBox.getX() - 8;
        int y = this.editorTextBox.getY() - 22;
        int width = this.editorTextBox.getWidth() + 16;
        int height = this.editorTextBox.getHeight() + 34;
        graphics.flush();
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 1000.0F);
        graphics.fill(x, y, x + width, y + height, 0xFF202020);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF505050);
        // The tab and node variants of a mode differ only in their title, and editedTab decides
        // which one is shown. VERSION is opened only for tabs, and the challenge and reward modes
        // only for nodes.
        net.minecraft.network.chat.Component title = switch (this.textEditMode) {
            case RENAME -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.rename_tab" : "screen.melded.challenges.editor.rename_node");
            case ID -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.rename_tab_id" : "screen.melded.challenges.editor.rename_node_id");
            case DESCRIPTION -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.edit_tab_description" : "screen.melded.challenges.editor.edit_node_description");
            case ICON -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.set_tab_icon" : "screen.melded.challenges.editor.set_node_icon");
            case VERSION -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.edit_tab_version");
            case MOB -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_mob");
            case ITEM -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_item");
            case BIOME -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_biome");
            case STRUCTURE -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_structure");
            case Y_LEVEL -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_y_level");
            case MATERIAL_REWARD -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_reward_material");
        };
        graphics.drawString(this.font, title, x + 7, y + 7, 0xFFFFFFFF, false);
        this.editorTextBox.render(graphics, mouseX, mouseY, partial);
        graphics.flush();
        graphics.pose().popPose();
    }

    private void renderTabs(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        // Clamped on every frame so a tab list that has shrunk never indexes past its end.
        this.clampTabPage();
        int start = this.getTabPageStart();
        int end = this.getTabPageEnd();
        for (int index = start; index < end; index++) {
            EditorTab tab = this.tabs.get(index);
            boolean selected = tab.id.equals(this.selectedTabId);
            int x = this.getTabX(index);
            // The selected tab is drawn 5 pixels lower so it reaches further into the panel.
            // getTabAt applies the same shift when hit-testing.
            int y = this.getTabY() + (selected ? 5 : 0);
            graphics.blit(TAB_TEXTURE, x, y, 0.0F, 0.0F, TAB_WIDTH, TAB_HEIGHT, TAB_WIDTH, TAB_HEIGHT);
            boolean hovered = this.isInside(mouseX, mouseY, x, y, TAB_WIDTH, TAB_HEIGHT);
            // Selected tabs get a stronger tint than hovered ones; a tab that is both selected and
            // hovered shows only the selected tint.
            if (selected) graphics.fill(x + 1, y + 1, x + TAB_WIDTH - 1, y + TAB_HEIGHT - 1, 0x30FFFFFF);
            else if (hovered) graphics.fill(x + 1, y + 1, x + TAB_WIDTH - 1, y + TAB_HEIGHT - 1, 0x20FFFFFF);
            int iconX = x + TAB_ICON_X_OFFSET;
            int iconY = y + TAB_ICON_Y_OFFSET;
            if (selected) {
                // The selected tab is shifted down, so its icon is clipped at the panel's top edge
                graphics.enableScissor(iconX, iconY, iconX + 16, this.topPos);
                graphics.renderItem(tab.icon, iconX, iconY);
                graphics.flush();
                graphics.disableScissor();
            } else {
                graphics.renderItem(tab.icon, iconX, iconY);
            }
        }
        this.renderTabPageControls(graphics, mouseX, mouseY);
    }

    private void renderTabPageControls(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        // Arrows appear only when there is more than one page, and each arrow only when there is a
        // page in its direction.
        if (this.getTabPageCount() <= 1) return;
        int y = this.getTabY() + TAB_ARROW_Y_OFFSET;
        if (this.tabPage > 0) {
            int x = this.leftPos + TAB_PREVIOUS_X;
            boolean hovered = this.isInside(mouseX, mouseY, x, y, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT);
            graphics.blit(hovered ? CHALLENGE_PREVIOUS_HIGHLIGHT : CHALLENGE_PREVIOUS, x, y, 0.0F, 0.0F, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT);
        }
        if (this.tabPage < this.getTabPageCount() - 1) {
            int x = this.leftPos + TAB_NEXT_X;
            boolean hovered = this.isInside(mouseX, mouseY, x, y, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT);
            graphics.blit(hovered ? CHALLENGE_NEXT_HIGHLIGHT : CHALLENGE_NEXT, x, y, 0.0F, 0.0F, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT);
        }
    }

    /**
     * Draws the selected tab's nodes in list order. A node with no challenges always shows the
     * completed texture; for any other node, completion is read from the client's progress data.
     */
    private void renderNodes(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        for (EditorNode node : this.nodes) {
            if (!node.tabId.equals(this.selectedTabId)) continue;
            int x = this.leftPos + node.x;
            int y = this.topPos + node.y;
            boolean hovered = this.isInside(mouseX, mouseY, x, y, NODE_SIZE, NODE_SIZE);
            boolean hasChallenge = !node.challenges.isEmpty();
            boolean completed = !hasChallenge || ClientChallengeProgress.isNodeComplete(node.tabId, node.id);
            net.minecraft.resources.ResourceLocation texture = completed ? NODE_COMPLETE_TEXTURE : NODE_TEXTURE;
            graphics.blit(texture, x, y, 0.0F, 0.0F, NODE_SIZE, NODE_SIZE, NODE_SIZE, NODE_SIZE);
            graphics.blit(texture, x, y, 0.0F, 0.0F, NODE_SIZE, NODE_SIZE, NODE_SIZE, NODE_SIZE);
            // Selected nodes get an outline instead of the hover tint, so hovering over a selected
            // node changes nothing.
            if (this.selectedNodes.contains(node)) drawNodeOutline(graphics, x, y, 0xFF80C0FF);
            else if (hovered) graphics.fill(x + 1, y + 1, x + NODE_SIZE - 1, y + NODE_SIZE - 1, 0x20FFFFFF);
            graphics.renderItem(node.icon, x + NODE_ICON_X_OFFSET, y + NODE_ICON_Y_OFFSET);
            // Name lines are centred on the node's centre at x + 13 and start 2 pixels below the
            // node.
            this.renderNodeName(graphics, node, x + 13, y + NODE_SIZE + 2);
        }
    }

    /**
     * Draws the rubber band from its two clamped corners in panel coordinates; min and max
     * normalise a drag made in any direction.
     */
    private void renderSelectionBox(net.minecraft.client.gui.GuiGraphics graphics) {
        if (!this.selectingNodes) return;
        int minimumX = Math.min(this.selectionStartX, this.selectionCurrentX);
        int maximumX = Math.max(this.selectionStartX, this.selectionCurrentX);
        int minimumY = Math.min(this.selectionStartY, this.selectionCurrentY);
        int maximumY = Math.max(this.selectionStartY, this.selectionCurrentY);
        int screenX1 = this.leftPos + minimumX;
        int screenY1 = this.topPos + minimumY;
        int screenX2 = this.leftPos + maximumX;
        int screenY2 = this.topPos + maximumY;
        graphics.fill(screenX1, screenY1, screenX2, screenY2, 0x3080C0FF);
        graphics.fill(screenX1, screenY1, screenX2, screenY1 + 1, 0xFF80C0FF);
        graphics.fill(screenX1, screenY2 - 1, screenX2, screenY2, 0xFF80C0FF);
        graphics.fill(screenX1, screenY1, screenX1 + 1, screenY2, 0xFF80C0FF);
        graphics.fill(screenX2 - 1, screenY1, screenX2, screenY2, 0xFF80C0FF);
    }

    /**
     * After markup parsing the name may span several lines. Each line is centred on centerX and
     * placed one font line below the previous one.
     */
    private void renderNodeName(net.minecraft.client.gui.GuiGraphics graphics, EditorNode node, int centerX, int startY) {
        List<net.minecraft.network.chat.Component> lines = ChallengeTextMarkup.parse(node.name, net.minecraft.ChatFormatting.WHITE);
        for (int index = 0; index < lines.size(); index++) {
            net.minecraft.network.chat.Component line = lines.get(index);
            graphics.drawString(this.font, line, centerX - this.font.width(line) / 2 + 1, startY + index * this.font.lineHeight, 0xFFFFFFFF, true);
        }
    }

    /**
     * Draws four 1-pixel strips along the inside edges of the 26-pixel node square.
     */
    private void drawNodeOutline(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x, y, x + NODE_SIZE, y + 1, color);
        graphics.fill(x, y + NODE_SIZE - 1, x + NODE_SIZE, y + NODE_SIZE, color);
        graphics.fill(x, y, x + 1, y + NODE_SIZE, color);
        graphics.fill(x + NODE_SIZE - 1, y, x + NODE_SIZE, y + NODE_SIZE, color);
    }

    /**
     * Each link is drawn as a 3-pixel line between node centres, 13 pixels in from each node's
     * corner. Links with a missing end, or with an end on another tab, are skipped.
     */
    private void renderLinks(net.minecraft.client.gui.GuiGraphics graphics) {
        for (EditorLink link : this.links) {
            EditorNode from = this.getNodeById(link.from);
            EditorNode to = this.getNodeById(link.to);
            if (from == null || to == null || !from.tabId.equals(this.selectedTabId) || !to.tabId.equals(this.selectedTabId)) continue;
            this.drawLine(graphics, this.leftPos + from.x + 13, this.topPos + from.y + 13, this.leftPos + to.x + 13, this.topPos + to.y + 13, 3, 0xFFFFFFFF);
        }
    }

    /**
     * Draws a thinner, translucent line from the link source's centre to the cursor while a link
     * target is being chosen.
     */
    private void renderLinkPreview(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.linkSource == null) return;
        this.drawLine(graphics, this.leftPos + this.linkSource.x + 13, this.topPos + this.linkSource.y + 13, mouseX, mouseY, 2, 0x80FFFFFF);
    }

    private void renderContextMenu(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        this.renderMenu(graphics, mouseX, mouseY, this.contextMenu);
    }

    private void renderChallengeMenu(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        this.renderMenu(graphics, mouseX, mouseY, this.challengeMenu);
    }

    /**
     * Shared renderer for all three menus. Row positions here must match clickMenu and
     * getHoveredLargeNumberAction, which use the same padding and row height. Example: a 5-row
     * menu is 5 * 13 + 8 = 73 pixels tall, and its third row starts at y + 4 + 26.
     */
    private void renderMenu(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, @Nullable ContextMenu menu) {
        if (menu == null) return;
        int width = menu.width;
        int height = menu.options.size() * CONTEXT_ROW_HEIGHT + 8;
        graphics.flush();
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 1000.0F);
        graphics.fill(menu.x, menu.y, menu.x + width, menu.y + height, 0xFF202020);
        graphics.fill(menu.x + 1, menu.y + 1, menu.x + width - 1, menu.y + height - 1, 0xFF505050);
        for (int index = 0; index < menu.options.size(); index++) {
            ContextOption option = menu.options.get(index);
            int optionY = menu.y + CONTEXT_PADDING + index * CONTEXT_ROW_HEIGHT;
            boolean hovered = this.isInside(mouseX, mouseY, menu.x + 2, optionY, width - 4, CONTEXT_ROW_HEIGHT);
            if (hovered) graphics.fill(menu.x + 2, optionY, menu.x + width - 2, optionY + CONTEXT_ROW_HEIGHT, 0xFF686868);
            // Disabled options are drawn grey; clickMenu swallows clicks on them without acting.
            graphics.drawString(this.font, option.label, menu.x + 5, optionY + 2, option.enabled ? 0xFFFFFFFF : 0xFF777777, false);
        }
        graphics.flush();
        graphics.pose().popPose();
    }

    /**
     * Shown below the panel, and only while a link source is chosen.
     */
    private void renderEditorStatus(net.minecraft.client.gui.GuiGraphics graphics) {
        if (this.linkSource == null) return;
        graphics.drawCenteredString(this.font, net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.select_link"), this.width / 2, this.topPos + SCREEN_HEIGHT + 6, 0xFFFFFF);
    }

    /**
     * Shows at most one tooltip: the edit button takes priority, then a node, then a tab. No
     * tooltip is shown while the context menu or the text box is open.
     */
    private void renderTooltips(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.contextMenu != null || this.editorTextBox != null) return;
        if (this.isMouseOverEditModeButton(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, net.minecraft.network.chat.Component.translatable(this.editing ? "screen.melded.challenges.editor.disable" : "screen.melded.challenges.editor.enable"), mouseX, mouseY);
            return;
        }
        EditorNode node = this.getNodeAt(mouseX, mouseY);
        if (node != null) {
            this.renderNodeTooltip(graphics, node, mouseX, mouseY);
            return;
        }
        EditorTab tab = this.getTabAt(mouseX, mouseY);
        if (tab == null) return;
        List<net.minecraft.network.chat.Component> tooltip = new ArrayList<>();
        tooltip.addAll(ChallengeTextMarkup.parse(tab.name, net.minecraft.ChatFormatting.WHITE));
        if (!tab.description.isBlank()) tooltip.addAll(ChallengeTextMarkup.parse(tab.description, net.minecraft.ChatFormatting.GRAY));
        // In edit mode the tab tooltip also hints at the right-click menu.
        if (this.editing) tooltip.add(net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.right_click").withStyle(net.minecraft.ChatFormatting.GRAY));
        graphics.renderTooltip(this.font, tooltip, java.util.Optional.empty(), mouseX, mouseY);
    }

    /**
     * Draws a custom node tooltip. It shows the name and description, then for each challenge a
     * description line, a progress bar and a current / required line, and in edit mode an edit
     * hint at the end. Width and height are measured first with the same step sizes the drawing
     * uses, so the two passes must change together.
     */
    private void renderNodeTooltip(net.minecraft.client.gui.GuiGraphics graphics, EditorNode node, int mouseX, int mouseY) {
        List<net.minecraft.network.chat.Component> headerLines = new ArrayList<>();
        headerLines.addAll(ChallengeTextMarkup.parse(node.name, net.minecraft.ChatFormatting.WHITE));
        if (!node.description.isBlank()) headerLines.addAll(ChallengeTextMarkup.parse(node.description, net.minecraft.ChatFormatting.GRAY));
        List<ChallengeTooltipEntry> challengeEntries = new ArrayList<>();
        // A complete node shows every challenge as full, whatever per-challenge progress is
        // stored.
        boolean nodeComplete = ClientChallengeProgress.isNodeComplete(node.tabId, node.id);
        for (ChallengeEntryData entry : node.challenges) {
            // Required is at least 1 so the bar ratio never divides by zero. Current is capped at
            // required, so 130 mined out of 64 shows 64 / 64.
            int required = Math.max(1, entry.requiredCount());
            int current = nodeComplete ? required : Math.min(ClientChallengeProgress.getProgress(node.tabId, node.id, entry.id()), required);
            challengeEntries.add(new ChallengeTooltipEntry(this.getChallengeDescription(entry).copy().withStyle(net.minecraft.ChatFormatting.GRAY), current, required));
        }
        net.minecraft.network.chat.Component editorLine = this.editing
                ? net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.right_click").withStyle(net.minecraft.ChatFormatting.DARK_GRAY)
                : null;
        // Content width is the widest line, at least 120 and then capped at 220. The progress text
        // is measured as plain text.
        int contentWidth = NODE_TOOLTIP_MIN_WIDTH;
        for (net.minecraft.network.chat.Component line : headerLines) contentWidth = Math.max(contentWidth, this.font.width(line));
        for (ChallengeTooltipEntry entry : challengeEntries) {
            contentWidth = Math.max(contentWidth, this.font.width(entry.description()));
            contentWidth = Math.max(contentWidth, this.font.width(entry.progress() + " / " + entry.required()));
        }
        if (editorLine != null) contentWidth = Math.max(contentWidth, this.font.width(editorLine));
        contentWidth = Math.min(NODE_TOOLTIP_MAX_WIDTH, contentWidth);
        // Each challenge adds gap + line + gap + bar + gap + line. With a 9-pixel font line that
        // is 2 + 9 + 2 + 7 + 2 + 9 = 31, so a name, a description, the blank line after it and one
        // challenge give 18 + 9 + 31 = 58 before padding.
        int contentHeight = headerLines.size() * this.font.lineHeight;
        if (!node.description.isBlank() && !challengeEntries.isEmpty()) contentHeight += this.font.lineHeight;
        for (int index = 0; index < challengeEntries.size(); index++) {
            contentHeight += NODE_TOOLTIP_LINE_GAP + this.font.lineHeight + NODE_TOOLTIP_LINE_GAP + NODE_TOOLTIP_BAR_HEIGHT + NODE_TOOLTIP_LINE_GAP + this.font.lineHeight;
        }
        if (editorLine != null) contentHeight += NODE_TOOLTIP_LINE_GAP + this.font.lineHeight;
        // Adds 6 pixels of padding on each side.
        int tooltipWidth = contentWidth + 12;
        int tooltipHeight = contentHeight + 12;
        // The tooltip is placed 12 pixels to the right of the cursor and 12 pixels above it. If it
        // would pass the right edge it flips to the cursor's left, and if it would pass the bottom
        // it is lifted. Finally both coordinates are kept at least 4 pixels from the screen edge.
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;
        if (tooltipX + tooltipWidth > this.width - 4) tooltipX = mouseX - tooltipWidth - 12;
        if (tooltipY + tooltipHeight > this.height - 4) tooltipY = this.height - tooltipHeight - 4;
        tooltipX = Math.max(4, tooltipX);
        tooltipY = Math.max(4, tooltipY);
        // The border colours switch when the node is complete or has no challenges, matching the
        // node texture.
        boolean challengeComplete = node.challenges.isEmpty() || nodeComplete;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 1000.0F);
        this.renderNodeTooltipBackground(graphics, tooltipX, tooltipY, tooltipWidth, tooltipHeight, challengeComplete);
        int textX = tooltipX + NODE_TOOLTIP_PADDING;
        int currentY = tooltipY + NODE_TOOLTIP_PADDING;
        for (net.minecraft.network.chat.Component line : headerLines) {
            graphics.drawString(this.font, line, textX, currentY, 0xFFFFFFFF, false);
            currentY += this.font.lineHeight;
        }
        // Same blank line as in the height calculation, separating the description from the
        // challenges.
        if (!node.description.isBlank() && !challengeEntries.isEmpty()) currentY += this.font.lineHeight;
        for (ChallengeTooltipEntry entry : challengeEntries) {
            currentY += NODE_TOOLTIP_LINE_GAP;
            graphics.drawString(this.font, entry.description(), textX, currentY, 0xFFFFFFFF, false);
            currentY += this.font.lineHeight + NODE_TOOLTIP_LINE_GAP;
            this.renderChallengeProgressBar(graphics, textX, currentY, contentWidth, NODE_TOOLTIP_BAR_HEIGHT, entry.progress(), entry.required());
            currentY += NODE_TOOLTIP_BAR_HEIGHT + NODE_TOOLTIP_LINE_GAP;
            net.minecraft.network.chat.Component progressText = net.minecraft.network.chat.Component.literal(entry.progress() + " / " + entry.required()).withStyle(entry.progress() >= entry.required() ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.GRAY);
            graphics.drawCenteredString(this.font, progressText, textX + contentWidth / 2, currentY, 0xFFFFFFFF);
            currentY += this.font.lineHeight;
        }
        if (editorLine != null) {
            currentY += NODE_TOOLTIP_LINE_GAP;
            graphics.drawString(this.font, editorLine, textX, currentY, 0xFFFFFFFF, false);
        }
        graphics.flush();
        graphics.pose().popPose();
    }

    /**
     * Builds an English summary of one challenge. The entry's type sub-records are checked in a
     * fixed order and the first non-null one decides the text. An entry with none of them set
     * shows its id.
     */
    private Component getChallengeDescription(ChallengeEntryData entry) {
        MineBlocksChallengeData mine = entry.mineBlocks();
        if (mine != null) {
            // A null tool type reads as Tool in the sentence, meaning any tool.
            String toolName = mine.toolType() == null ? "Tool" : getToolDisplayName(mine.toolType()).getString();
            return Component.literal("Mine " + mine.count() + " blocks with any Tier " + mine.minimumTier() + " "
                    + toolName);
        }

        KillMobsChallengeData kill = entry.killMobs();
        if (kill != null) {
            String mobName;
            // A missing or blank entity id means hostile mobs. A registered entity id shows the
            // entity's name, and any other text shows its cleaned-up path.
            if (kill.entityId() == null || kill.entityId().isBlank()) {
                mobName = Component.translatable("screen.melded.challenges.editor.hostile_mobs").getString();
            } else {
                ResourceLocation entityId = ResourceLocation.tryParse(kill.entityId().trim());
                if (entityId != null && BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
                    mobName = BuiltInRegistries.ENTITY_TYPE.get(entityId).getDescription().getString();
                } else {
                    mobName = displayResourcePath(kill.entityId());
                }
            }
            String toolName = kill.toolType() == null ? "Tool" : getToolDisplayName(kill.toolType()).getString();
            return Component.literal("Kill " + kill.count() + " " + mobName + " with any Tier "
                    + kill.minimumTier() + " " + toolName);
        }

        UseAbilityChallengeData ability = entry.useAbility();
        if (ability != null) {
            return Component.literal("Use " + displayAbilityName(ability.ability()) + " " + ability.count()
                    + " times with any Tier " + ability.minimumTier() + " "
                    + getToolDisplayName(ability.toolType()).getString());
        }

        ObtainItemChallengeData obtain = entry.obtainItem();
        if (obtain != null) {
            ResourceLocation itemId = ResourceLocation.tryParse(obtain.itemId());
            String itemName = itemId != null && BuiltInRegistries.ITEM.containsKey(itemId)
                    ? BuiltInRegistries.ITEM.get(itemId).getDescription().getString()
                    : displayResourcePath(obtain.itemId());
            return Component.literal("Obtain " + obtain.count() + " " + itemName);
        }

        EnterBiomeChallengeData biome = entry.enterBiome();
        if (biome != null) {
            return Component.literal("Enter " + displayResourcePath(biome.biomeId()));
        }

        EnterStructureChallengeData structure = entry.enterStructure();
        if (structure != null) {
            return Component.literal("Enter " + displayResourcePath(structure.structureId()));
        }

        ReachYLevelChallengeData reachY = entry.reachYLevel();
        if (reachY != null) {
            return Component.literal("Reach Y " + reachY.y() + " or " + reachY.direction());
        }

        HaveTierChallengeData haveTier = entry.haveTier();
        if (haveTier != null) {
            String toolName = haveTier.toolType() == null ? "tool" : getToolDisplayName(haveTier.toolType()).getString();
            return Component.literal("Have Tier " + haveTier.tier() + " " + toolName + " materials unlocked");
        }

        return Component.literal(entry.id());
    }

    /**
     * Capitalised display names for the known ability ids; any other id is shown unchanged.
     */
    private static String displayAbilityName(String ability) {
        return switch (ability) {
            case "strip" -> "Strip";
            case "till" -> "Till";
            case "path" -> "Path";
            case "wax" -> "Wax";
            default -> ability;
        };
    }

    /**
     * Turns an id into a title. The path is used when the text parses as a resource location,
     * underscores become spaces and each word is capitalised. Example: minecraft:village_plains
     * gives Village Plains.
     */
    private static String displayResourcePath(String value) {
        ResourceLocation id = ResourceLocation.tryParse(value);
        String raw = id == null ? value : id.getPath();
        return capitalizeWords(raw.replace('_', ' '));
    }

    /**
     * Upper-cases the first character and each character that follows a space. All other
     * characters are kept as they are, including ones already in upper case.
     */
    private static String capitalizeWords(String value) {
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (character == ' ') {
                capitalizeNext = true;
                builder.append(character);
            } else if (capitalizeNext) {
                builder.append(Character.toUpperCase(character));
                capitalizeNext = false;
            } else {
                builder.append(character);
            }
        }
        return builder.toString();
    }

    /**
     * Dark fill with a 1-pixel border, light on the top and left edges and dark on the bottom and
     * right.
     */
    private void renderNodeTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height, boolean complete) {
        int borderLight = complete ? 0xFFFFD75E : 0xFF788FFF;
        int borderDark = complete ? 0xFFBF8518 : 0xFF4059BF;
        graphics.fill(x, y, x + width, y + height, 0xF0100010);
        graphics.fill(x, y, x + width, y + 1, borderLight);
        graphics.fill(x, y + height - 1, x + width, y + height, borderDark);
        graphics.fill(x, y, x + 1, y + height, borderLight);
        graphics.fill(x + width - 1, y, x + width, y + height, borderDark);
    }

    /**
     * Fills the bar in proportion to progress over required, rounded down. Example: a width of 120
     * gives an inner width of 118, and progress 3 of 8 fills floor(118 * 0.375) = 44 pixels. A
     * full bar uses a different fill colour.
     */
    private void renderChallengeProgressBar(GuiGraphics graphics, int x, int y, int width, int height, int progress, int required) {
        int safeRequired = Math.max(1, required);
        int safeProgress = Math.max(0, Math.min(progress, safeRequired));
        int innerWidth = Math.max(0, width - 2);
        int filledWidth = safeRequired <= 0 ? 0 : (int) Math.floor(innerWidth * (safeProgress / (double) safeRequired));
        graphics.fill(x, y, x + width, y + height, 0xFF101010);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF3A3A3A);
        if (filledWidth > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + filledWidth, y + height - 1, safeProgress >= safeRequired ? 0xFF55FF55 : 0xFF788FFF);
        }
    }

    /**
     * Editing needs an in-world player with permission level 2 or higher. The edit button, edit
     * mode, and every save or delete packet check this.
     */
    private boolean canUseEditor() {
        return this.minecraft != null && this.minecraft.player != null && this.minecraft.player.hasPermissions(2);
    }

    private int getEditModeButtonX() { return leftPos + EDIT_MODE_BUTTON_X; }
    private int getEditModeButtonY() { return topPos + EDIT_MODE_BUTTON_Y; }
    /**
     * Returns false without permission, so clicks on the button's area fall through to the other
     * handlers.
     */
    private boolean isMouseOverEditModeButton(double mouseX, double mouseY) {
        if (!canUseEditor()) return false;
        int x = getEditModeButtonX();
        int y = getEditModeButtonY();
        return isInside(mouseX, mouseY, x, y, EDIT_MODE_BUTTON_WIDTH, EDIT_MODE_BUTTON_HEIGHT);
    }

    private void renderEditModeButton(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!canUseEditor()) return;
        int x = this.leftPos + EDIT_MODE_BUTTON_X;
        int y = this.topPos + EDIT_MODE_BUTTON_Y;
        boolean hovered = isMouseOverEditModeButton(mouseX, mouseY);
        ResourceLocation texture = editing
                ? (hovered ? EDIT_BUTTON_ON_HIGHLIGHT : EDIT_BUTTON_ON)
                : (hovered ? EDIT_BUTTON_OFF_HIGHLIGHT : EDIT_BUTTON_OFF);
        graphics.blit(texture, x, y, 0.0F, 0.0F, EDIT_MODE_BUTTON_WIDTH, EDIT_MODE_BUTTON_HEIGHT, EDIT_MODE_BUTTON_WIDTH, EDIT_MODE_BUTTON_HEIGHT);
    }

    /**
     * In edit mode, scrolling over a count row of the challenge submenu changes the draft count by
     * 1 per notch, 10 with Shift and 100 with Control, and Control wins if both keys are held.
     * Example: a count of 64, Shift held and one notch down gives 54. The matching menu is rebuilt
     * so its label shows the new value; any other scroll goes to Screen.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (editing && challengeMenu != null && scrollY != 0.0D) {
            ContextAction specialAction = getHoveredLargeNumberAction(mouseX, mouseY);
            if (specialAction != null) {
                int step = 1;
                if (hasShiftDown()) step = 10;
                if (hasControlDown()) step = 100;

                int direction = scrollY > 0.0D ? 1 : -1;

                pendingChallengeCount = clamp(
                        pendingChallengeCount + direction * step,
                        MIN_CHALLENGE_COUNT,
                        MAX_CHALLENGE_COUNT
                );

                // Each count action belongs to one challenge type's menu, so the menu that is
                // rebuilt is the one the hovered row came from.
                switch (specialAction) {
                    case CYCLE_PENDING_CHALLENGE_COUNT -> rebuildMineBlocksOptionsMenu();
                    case CYCLE_PENDING_KILL_COUNT -> rebuildKillMobsOptionsMenu();
                    case CYCLE_PENDING_OBTAIN_COUNT -> rebuildObtainItemOptionsMenu();
                    case CYCLE_PENDING_ABILITY_COUNT -> rebuildUseAbilityOptionsMenu();
                    default -> {
                    }
                }
                return true;
            }
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Returns the count action of the row under the cursor, using the same row geometry as
     * renderMenu, or null when the cursor is over no count row.
     */
    @Nullable
    private ContextAction getHoveredLargeNumberAction(double mouseX, double mouseY) {
        if (challengeMenu == null) {
            return null;
        }

        for (int index = 0; index < challengeMenu.options().size(); index++) {
            ContextOption candidate = challengeMenu.options().get(index);
            if (candidate.action() != ContextAction.CYCLE_PENDING_CHALLENGE_COUNT
                    && candidate.action() != ContextAction.CYCLE_PENDING_KILL_COUNT
                    && candidate.action() != ContextAction.CYCLE_PENDING_OBTAIN_COUNT
                    && candidate.action() != ContextAction.CYCLE_PENDING_ABILITY_COUNT) {
                continue;
            }

            int optionY = challengeMenu.y() + CONTEXT_PADDING + index * CONTEXT_ROW_HEIGHT;
            if (isInside(mouseX, mouseY, challengeMenu.x() + 2, optionY, challengeMenu.width() - 4, CONTEXT_ROW_HEIGHT)) {
                return candidate.action();
            }
        }

        return null;
    }

    /**
     * Handles clicks in priority order. An open text box receives everything through Screen.
     * Otherwise the order is the page arrows, the edit button, right-click menus in edit mode, and
     * finally left clicks on menus, tabs and nodes.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (editorTextBox != null) return super.mouseClicked(mouseX, mouseY, button);
        if (button == 0 && clickTabPageControl(mouseX, mouseY)) return true;
        if (button == 0 && isMouseOverEditModeButton(mouseX, mouseY)) {
            toggleEditMode();
            return true;
        }
        // A right click first drops drags, the link menu state and any submenu. It then opens the
        // menu for the topmost thing under the cursor: a node, then a link, then a tab, then empty
        // editor space. Each opener replaces contextMenu.
        if (editing && button == 1) {
            draggedNode = null;
        draggingSelection = false;
        selectingNodes = false;
            contextLink = null;
        challengeMenu = null;
        challengeTargetId = null;
        pendingChallengeIndex = -1;
        challengeSelectionMode = null;
            rewardMenu = null;
            rewardTargetId = null;
            EditorNode clickedNode = getNodeAt(mouseX, mouseY);
            if (clickedNode != null) {
                openNodeContextMenu(clickedNode, (int) mouseX, (int) mouseY);
                return true;
            }

            EditorLink clickedLink = getLinkAt(mouseX, mouseY);
            if (clickedLink != null) {
                openLinkContextMenu(clickedLink, (int) mouseX, (int) mouseY);
                return true;
            }

            EditorTab clickedTab = getTabAt(mouseX, mouseY);
            if (clickedTab != null) {
                openTabContextMenu(clickedTab, (int) mouseX, (int) mouseY);
                return true;
            }

            if (isInsideEditorArea(mouseX, mouseY)) {
                openBackgroundContextMenu((int) mouseX, (int) mouseY);
                return true;
            }

            // A right click outside every target closes the context menu and cancels link mode.
            linkSource = null;
            contextMenu = null;
            contextLink = null;
            return true;
        }
        if (button == 0) {
            // Submenus are tried first because they lie beside or over the context menu. A left
            // click that misses the context menu closes all menus and then carries on, so the same
            // click can also select a tab or a node.
            if (editing && rewardMenu != null && clickRewardMenu(mouseX, mouseY)) return true;
            if (editing && challengeMenu != null && clickChallengeMenu(mouseX, mouseY)) return true;
            if (editing && contextMenu != null) {
                if (clickContextMenu(mouseX, mouseY)) return true;
                contextMenu = null;
                challengeMenu = null;
                challengeTargetId = null;
                contextLink = null;
                rewardMenu = null;
                rewardTargetId = null;
            }
            // Tab clicks also work in view mode. Switching tabs drops the selection, link mode and
            // drags, since those refer to nodes of the old tab.
            EditorTab clickedTab = getTabAt(mouseX, mouseY);
            if (clickedTab != null) {
                selectedTabId = clickedTab.id;
            rememberTabState();
            selectedNodes.clear();
            selectionDragOrigins.clear();
                linkSource = null;
                draggedNode = null;
            draggingSelection = false;
            selectingNodes = false;
                playButtonSound();
                return true;
            }
            EditorNode clickedNode = getNodeAt(mouseX, mouseY);
            if (editing) {
                // In link mode, a click on a node creates the link; createLink ignores self links,
                // cross-tab links and duplicates. Any other click only cancels link mode and is
                // then handled normally.
                if (linkSource != null) {
                    if (clickedNode != null) {
                        createLink(linkSource, clickedNode);
                        linkSource = null;
                        playButtonSound();
                        return true;
                    }
                    else {
                        linkSource = null;
                    }
                }

                // Clicking an unselected node makes it the only selected node. Clicking a node
                // that is already selected keeps the whole selection, so it can be dragged as a
                // group.
                if (clickedNode != null) {
                    if (!selectedNodes.contains(clickedNode)) {
                        selectedNodes.clear();
                        selectedNodes.add(clickedNode);
                    }
                    beginSelectionDrag(clickedNode, (int) mouseX, (int) mouseY);
                    return true;
                }

                // A click on empty editor space starts a rubber-band selection and clears the
                // current one.
                if (isInsideEditorArea(mouseX, mouseY)) {
                    beginNodeSelection((int) mouseX, (int) mouseY);
                    return true;
                }
            } else if (clickedNode != null) {
                // In view mode, clicking a node only plays the click sound.
                playButtonSound();
                return true;
            }

        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Menu for a single link, with one Unlink option. The link itself is kept in contextLink
     * because an option carries only one id.
     */
    private void openLinkContextMenu(EditorLink link, int mouseX, int mouseY) {
        Component unlink = Component.translatable("screen.melded.challenges.editor.unlink");
        contextLink = link;
        contextMenu = new ContextMenu(
                mouseX,
                mouseY,
                calculateContextWidth(List.of(unlink)),
                List.of(
                        new ContextOption(unlink, ContextAction.UNLINK_LINK, null, 0, 0, true)
                )
        );
    }

    /**
     * Returns the newest link on the selected tab whose segment passes within 4 pixels of the
     * cursor, or null.
     */
    @Nullable
    private EditorLink getLinkAt(double mouseX, double mouseY) {
        // Compares squared distances, so no square root is needed.
        double threshold = 4.0D;
        double thresholdSq = threshold * threshold;

        // Newest links are checked first; links run between node centres.
        for (int index = links.size() - 1; index >= 0; index--) {
            EditorLink link = links.get(index);

            EditorNode from = getNodeById(link.from);
            EditorNode to = getNodeById(link.to);
            if (from == null || to == null) {
                continue;
            }
            if (!from.tabId.equals(selectedTabId) || !to.tabId.equals(selectedTabId)) {
                continue;
            }

            // Segment ends are the node centres, 13 pixels inside each node, in screen
            // coordinates.
            double startX = leftPos + from.x + 13.0D;
            double startY = topPos + from.y + 13.0D;
            double endX = leftPos + to.x + 13.0D;
            double endY = topPos + to.y + 13.0D;

            double distanceSq = distanceSquaredToLineSegment(mouseX, mouseY, startX, startY, endX, endY);
            if (distanceSq <= thresholdSq) {
                return link;
            }
        }

        return null;
    }

    /**
     * Returns the squared distance from a point to the closest point of a segment. The point is
     * projected onto the line as t in units of the segment, and t is clamped to 0..1 so an end
     * point is used beyond either end. Example: segment (0,0) to (10,0) and point (5,3) give t =
     * 0.5, closest point (5,0) and a result of 9.
     */
    private double distanceSquaredToLineSegment(double pointX, double pointY, double startX, double startY, double endX, double endY) {
        double dx = endX - startX;
        double dy = endY - startY;
        double lengthSq = dx * dx + dy * dy;

        // Degenerate segment: measure to the start point.
        if (lengthSq <= 0.000001D) {
            double distX = pointX - startX;
            double distY = pointY - startY;
            return distX * distX + distY * distY;
        }

        // t is the projection divided by the squared length. A value below 0 or above 1 means the
        // closest point is one of the ends.
        double t = ((pointX - startX) * dx + (pointY - startY) * dy) / lengthSq;
        t = Math.max(0.0D, Math.min(1.0D, t));

        double closestX = startX + t * dx;
        double closestY = startY + t * dy;

        double distX = pointX - closestX;
        double distY = pointY - closestY;
        return distX * distX + distY * distY;
    }

    /**
     * Left drags in edit mode either grow the rubber band or move the whole selection. Every node
     * moves by the same delta, which is limited so that each top-left corner stays within x 8..253
     * and y 8..155. Since 253 + 26 = 279 and 155 + 26 = 181, each 26-pixel node stays inside the
     * editor area.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (editing && button == 0) {
            if (selectingNodes) {
                updateNodeSelection((int) mouseX, (int) mouseY);
                return true;
            }

            // The delta is measured from where the drag started, not from the previous event.
            if (draggingSelection && draggedNode != null && !selectedNodes.isEmpty()) {
                int requestedDeltaX = (int) mouseX - selectionDragStartMouseX;
                int requestedDeltaY = (int) mouseY - selectionDragStartMouseY;

                NodePosition draggedOrigin = selectionDragOrigins.get(draggedNode);
                // The anchor node has no recorded starting position, so the event is swallowed
                // without moving anything.
                if (draggedOrigin == null) {
                    return true;
                }

                // With Shift held, the anchor's target position is snapped to the grid and the
                // delta is recomputed from it. The anchor lands on the grid and the other nodes
                // keep their offsets from it.
                if (hasShiftDown()) {
                    int proposedAnchorX = draggedOrigin.x() + requestedDeltaX;
                    int proposedAnchorY = draggedOrigin.y() + requestedDeltaY;

                    int snappedAnchorX = snapToGrid(proposedAnchorX, EDITOR_LEFT, NODE_SNAP_GRID);
                    int snappedAnchorY = snapToGrid(proposedAnchorY, EDITOR_TOP, NODE_SNAP_GRID);

                    requestedDeltaX = snappedAnchorX - draggedOrigin.x();
                    requestedDeltaY = snappedAnchorY - draggedOrigin.y();
                }

                // The allowed delta range is the intersection of the ranges of all selected nodes.
                // Example: nodes at x 20 and x 240 with a requested +30 give upper limits of 233
                // and 13, so both move by 13, to 33 and 253.
                int minimumDeltaX = Integer.MIN_VALUE;
                int maximumDeltaX = Integer.MAX_VALUE;
                int minimumDeltaY = Integer.MIN_VALUE;
                int maximumDeltaY = Integer.MAX_VALUE;

                int minimumNodeX = EDITOR_LEFT;
                int maximumNodeX = 253;
                int minimumNodeY = EDITOR_TOP;
                int maximumNodeY = 155;

                for (EditorNode node : selectedNodes) {
                    NodePosition origin = selectionDragOrigins.get(node);
                    if (origin == null) {
                        continue;
                    }

                    minimumDeltaX = Math.max(minimumDeltaX, minimumNodeX - origin.x());
                    maximumDeltaX = Math.min(maximumDeltaX, maximumNodeX - origin.x());
                    minimumDeltaY = Math.max(minimumDeltaY, minimumNodeY - origin.y());
                    maximumDeltaY = Math.min(maximumDeltaY, maximumNodeY - origin.y());
                }

                // Clamping the shared delta, rather than each node separately, keeps the group's
                // shape when one node reaches an edge.
                int finalDeltaX = clamp(requestedDeltaX, minimumDeltaX, maximumDeltaX);
                int finalDeltaY = clamp(requestedDeltaY, minimumDeltaY, maximumDeltaY);

                for (EditorNode node : selectedNodes) {
                    NodePosition origin = selectionDragOrigins.get(node);
                    if (origin == null) {
                        continue;
                    }

                    node.x = origin.x() + finalDeltaX;
                    node.y = origin.y() + finalDeltaY;
                }

                return true;
            }

            return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Rounds value to the nearest multiple of gridSize counted from gridOrigin, with halves
     * rounding up. Example: value 23, origin 8 and size 4 give 15 / 4 = 3.75, which rounds to 4,
     * so the result is 8 + 16 = 24.
     */
    private int snapToGrid(int value, int gridOrigin, int gridSize) {
        if (gridSize <= 0) {
            return value;
        }

        int relativePosition = value - gridOrigin;
        int snappedPosition = Math.round((float) relativePosition / gridSize) * gridSize;

        return gridOrigin + snappedPosition;
    }
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends whichever drag mode is active. The rubber band is updated once more at the release
        // point, and a group drag drops its recorded starting positions.
        if (editing && button == 0) {
            if (selectingNodes) {
                updateNodeSelection((int) mouseX, (int) mouseY);
                selectingNodes = false;
                return true;
            }

            if (draggingSelection) {
                draggingSelection = false;
                draggedNode = null;
                selectionDragOrigins.clear();
                return true;
            }
        }

        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Starts a rubber band at the click point in panel coordinates, clamped to the editor area.
     * The previous selection is cleared first.
     */
    private void beginNodeSelection(int mouseX, int mouseY) {
        selectedNodes.clear();
        selectionDragOrigins.clear();
        draggedNode = null;
        draggingSelection = false;
        selectingNodes = true;

        selectionStartX = mouseX - leftPos;
        selectionStartY = mouseY - topPos;

        selectionStartX = clamp(selectionStartX, EDITOR_LEFT, EDITOR_RIGHT);
        selectionStartY = clamp(selectionStartY, EDITOR_TOP, EDITOR_BOTTOM);

        selectionCurrentX = selectionStartX;
        selectionCurrentY = selectionStartY;
    }

    /**
     * Rebuilds the selection from scratch on every call, so shrinking the band deselects nodes.
     * Only nodes on the selected tab are tested, and a node that merely touches the band's edge
     * counts as inside.
     */
    private void updateNodeSelection(int mouseX, int mouseY) {
        selectionCurrentX = clamp(mouseX - leftPos, EDITOR_LEFT, EDITOR_RIGHT);
        selectionCurrentY = clamp(mouseY - topPos, EDITOR_TOP, EDITOR_BOTTOM);

        int selectionX = Math.min(selectionStartX, selectionCurrentX);
        int selectionY = Math.min(selectionStartY, selectionCurrentY);
        int selectionWidth = Math.abs(selectionCurrentX - selectionStartX);
        int selectionHeight = Math.abs(selectionCurrentY - selectionStartY);

        selectedNodes.clear();

        for (EditorNode node : this.nodes) {
            if (!node.tabId.equals(this.selectedTabId)) {
                continue;
            }

            if (rectanglesIntersect(
                selectionX,
                selectionY,
                selectionWidth,
                selectionHeight,
                node.x,
                node.y,
                NODE_SIZE,
                NODE_SIZE
            )) {
                selectedNodes.add(node);
            }
        }
    }

    /**
     * Records every selected node's position so the drag can be computed from these starting
     * points. draggedNode becomes the snapping anchor.
     */
    private void beginSelectionDrag(EditorNode clickedNode, int mouseX, int mouseY) {
        selectingNodes = false;
        draggingSelection = true;
        draggedNode = clickedNode;
        selectionDragStartMouseX = mouseX;
        selectionDragStartMouseY = mouseY;

        selectionDragOrigins.clear();

        for (EditorNode node : selectedNodes) {
            selectionDragOrigins.put(node, new NodePosition(node.x, node.y));
        }
    }

    /**
     * Copies the selection with positions relative to its top-left corner. Example: nodes at (40,
     * 60) and (70, 100) become (0, 0) and (30, 40). Only links with both ends in the selection are
     * copied, and the paste counter restarts.
     */
    private void copySelectedNodes() {
        if (selectedNodes.isEmpty()) {
            return;
        }

        int minimumX = selectedNodes.stream()
            .mapToInt(node -> node.x)
            .min()
            .orElse(0);

        int minimumY = selectedNodes.stream()
            .mapToInt(node -> node.y)
            .min()
            .orElse(0);

        Set<ResourceLocation> copiedIds = selectedNodes.stream()
            .map(node -> node.id)
            .collect(Collectors.toSet());

        this.copiedNodes = selectedNodes.stream()
            .map(node -> new CopiedNode(
                node.id,
                node.name,
                node.description,
                node.iconDefinition,
                node.x - minimumX,
                node.y - minimumY,
                node.idManuallyEdited,
                List.copyOf(node.challenges),
                node.rewards
            ))
            .toList();

        this.copiedLinks = links.stream()
            .filter(link -> copiedIds.contains(link.from) && copiedIds.contains(link.to))
            .map(link -> new CopiedLink(link.from, link.to))
            .toList();

        this.pasteCount = 0;

        playButtonSound();
    }

    /**
     * Pastes the clipboard into the selected tab with fresh ids, remaps the copied links to the
     * new ids and selects the pasted nodes. Pasted ids count as generated (idManuallyEdited is
     * false), so renaming a pasted node regenerates its id from the name.
     */
    private void pasteCopiedNodes() {
        if (copiedNodes.isEmpty()) {
            return;
        }

        // Nothing is pasted while the selected id matches no tab, for example after the last tab
        // was removed.
        if (getTabById(selectedTabId) == null) {
            return;
        }

        pasteCount++;

        // Each successive paste is shifted further so copies don't stack exactly.
        int offset = PASTE_OFFSET * pasteCount;
        // The copy's bounding size is its largest relative position plus the 26-pixel node size.
        // The origin is kept far enough left and up that this box ends by the editor's right and
        // bottom edges, but never left of or above the editor's top-left corner. Example: the
        // second paste has offset 24 and origin (32, 32), and a 56-wide copy can start no further
        // right than 279 - 56 = 223.
        int maximumRelativeX = copiedNodes.stream()
            .mapToInt(copy -> copy.relativeX() + NODE_SIZE)
            .max()
            .orElse(NODE_SIZE);
        int maximumRelativeY = copiedNodes.stream()
            .mapToInt(copy -> copy.relativeY() + NODE_SIZE)
            .max()
            .orElse(NODE_SIZE);

        int maximumOriginX = EDITOR_RIGHT - maximumRelativeX;
        int maximumOriginY = EDITOR_BOTTOM - maximumRelativeY;
        int pasteOriginX = clamp(EDITOR_LEFT + offset, EDITOR_LEFT, Math.max(EDITOR_LEFT, maximumOriginX));
        int pasteOriginY = clamp(EDITOR_TOP + offset, EDITOR_TOP, Math.max(EDITOR_TOP, maximumOriginY));

        Map<ResourceLocation, ResourceLocation> pastedIds = new HashMap<>();
        List<EditorNode> pastedNodes = new ArrayList<>();

        for (CopiedNode copied : copiedNodes) {
            // Each copied node's id maps to exactly one new id; the map is used below to remap
            // links.
            ResourceLocation newId = createUniqueCopiedNodeId(copied.originalId());
            pastedIds.put(copied.originalId(), newId);

            // A copy without an icon definition gets the iron pickaxe definition, which is the
            // same fallback createNodeIcon uses.
            String iconDefinition = copied.iconDefinition() == null || copied.iconDefinition().isBlank()
                ? "minecraft:iron_pickaxe"
                : copied.iconDefinition();

            EditorNode pasted = new EditorNode(
                newId,
                selectedTabId,
                copied.name(),
                copied.description(),
                createNodeIcon(iconDefinition, Items.IRON_PICKAXE),
                iconDefinition,
                pasteOriginX + copied.relativeX(),
                pasteOriginY + copied.relativeY(),
                false,
                new ArrayList<>(copied.challenges()),
                copied.rewards()
            );

            nodes.add(pasted);
            pastedNodes.add(pasted);
        }

        // A link is recreated only when both of its ends were pasted.
        for (CopiedLink copiedLink : copiedLinks) {
            ResourceLocation newFrom = pastedIds.get(copiedLink.from());
            ResourceLocation newTo = pastedIds.get(copiedLink.to());

            if (newFrom != null && newTo != null) {
                links.add(new EditorLink(newFrom, newTo));
            }
        }

        selectedNodes.clear();
        selectedNodes.addAll(pastedNodes);
        selectionDragOrigins.clear();
        draggedNode = null;
        linkSource = null;
        selectingNodes = false;
        draggingSelection = false;

        playButtonSound();
    }

    /**
     * Finds an unused id by appending _copy, then _copy_2, _copy_3 and so on. Example: node
     * becomes node_copy, or node_copy_2 if node_copy is taken. Nodes on every tab are checked.
     */
    private ResourceLocation createUniqueCopiedNodeId(ResourceLocation originalId) {
        String basePath = originalId.getPath() + "_copy";
        String candidatePath = basePath;
        int suffix = 2;

        while (nodePathExists(candidatePath)) {
            candidatePath = basePath + "_" + suffix;
            suffix++;
        }

        return ResourceLocation.fromNamespaceAndPath("melded", candidatePath);
    }

    private boolean nodePathExists(String path) {
        ResourceLocation candidate = ResourceLocation.fromNamespaceAndPath("melded", path);

        return nodes.stream()
            .anyMatch(node -> node.id.equals(candidate));
    }

    /**
     * Overlap test with inclusive edges, so rectangles that only touch count as intersecting.
     */
    private boolean rectanglesIntersect(
        int firstX,
        int firstY,
        int firstWidth,
        int firstHeight,
        int secondX,
        int secondY,
        int secondWidth,
        int secondHeight
    ) {
        return firstX <= secondX + secondWidth
            && firstX + firstWidth >= secondX
            && firstY <= secondY + secondHeight
            && firstY + firstHeight >= secondY;
    }
    /**
     * With the text box open, Enter confirms, Escape cancels, and all other keys go to Screen,
     * which passes them to the focused box. Otherwise Ctrl+C and Ctrl+V copy and paste in edit
     * mode. Escape closes the innermost open element first: the reward menu, then the challenge
     * menu, then the context menu, then link mode.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (editorTextBox != null) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmTextEditor();
                playButtonSound();
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeTextEditor();
                return true;
            }

            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        if (editing && hasControlDown()) {
            if (keyCode == GLFW.GLFW_KEY_C) {
                copySelectedNodes();
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_V) {
                pasteCopiedNodes();
                return true;
            }
        }

        // The reward submenu closes first and leaves the context menu open for another Escape.
        if (rewardMenu != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            rewardMenu = null;
            rewardTargetId = null;
            return true;
        }

        // When nothing is left to close, Escape reaches Screen, which closes the screen through
        // onClose.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (challengeMenu != null) {
                challengeMenu = null;
                challengeTargetId = null;
                return true;
            }

            if (contextMenu != null) {
                contextMenu = null;
                contextLink = null;
                return true;
            }

            if (linkSource != null) {
                linkSource = null;
                return true;
            }
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Background menu. The click's panel-relative position rides in the options' localX and localY
     * so that ADD_NODE can place the new node there.
     */
    private void openBackgroundContextMenu(int mouseX, int mouseY) {
        int localX = mouseX - leftPos;
        int localY = mouseY - topPos;

        contextMenu = new ContextMenu(
            mouseX,
            mouseY,
            calculateContextWidth(
                List.of(
                    Component.translatable("screen.melded.challenges.editor.add_tab"),
                    Component.translatable("screen.melded.challenges.editor.add_node")
                )
            ),

            List.of(
                new ContextOption(
                    Component.translatable("screen.melded.challenges.editor.add_tab"),
                    ContextAction.ADD_TAB,
                    null,
                    localX,
                    localY,
                    true
                ),
                new ContextOption(
                    Component.translatable("screen.melded.challenges.editor.add_node"),
                    ContextAction.ADD_NODE,
                    null,
                    localX,
                    localY,
                    true
                )
            )
        );
    }

    /**
     * Node menu. The edit and remove entries for challenges and rewards appear only when the node
     * has some. Unlink is always shown but is disabled when no link touches the node.
     */
    private void openNodeContextMenu(EditorNode node, int mouseX, int mouseY) {
        boolean hasLinks = links.stream()
            .anyMatch(link -> link.from.equals(node.id) || link.to.equals(node.id));

        List<Component> labels = new ArrayList<>();
        List<ContextOption> options = new ArrayList<>();

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.rename"),
            ContextAction.RENAME_NODE,
            node,
            true
        );

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.rename_id"),
            ContextAction.RENAME_NODE_ID,
            node,
            true
        );

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.edit_description"),
            ContextAction.EDIT_NODE_DESCRIPTION,
            node,
            true
        );

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.set_icon"),
            ContextAction.SET_NODE_ICON,
            node,
            true
        );

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.add_challenge"),
            ContextAction.OPEN_CHALLENGE_MENU,
            node,
            true
        );

        if (!node.challenges.isEmpty()) {
            addNodeContextOption(
                labels,
                options,
                Component.translatable("screen.melded.challenges.editor.edit_challenge"),
                ContextAction.EDIT_CHALLENGE,
                node,
                true
            );

            addNodeContextOption(
                labels,
                options,
                Component.translatable("screen.melded.challenges.editor.remove_challenge"),
                ContextAction.REMOVE_CHALLENGE_MENU,
                node,
                true
            );
        }

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.add_challenge_reward"),
            ContextAction.OPEN_REWARD_MENU,
            node,
            true
        );

        if (!node.rewards.isEmpty()) {
            addNodeContextOption(
                labels,
                options,
                Component.translatable("screen.melded.challenges.editor.edit_challenge_reward"),
                ContextAction.EDIT_REWARD_MENU,
                node,
                true
            );

            addNodeContextOption(
                labels,
                options,
                Component.translatable("screen.melded.challenges.editor.remove_challenge_reward"),
                ContextAction.REMOVE_REWARD_MENU,
                node,
                true
            );
        }

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.link"),
            ContextAction.LINK_NODE,
            node,
            true
        );

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.unlink"),
            ContextAction.UNLINK_NODE,
            node,
            hasLinks
        );

        addNodeContextOption(
            labels,
            options,
            Component.translatable("screen.melded.challenges.editor.remove_node"),
            ContextAction.REMOVE_NODE,
            node,
            true
        );

        contextMenu = new ContextMenu(
            mouseX,
            mouseY,
            calculateContextWidth(labels),
            List.copyOf(options)
        );
    }

    /**
     * Starts a new reward by clearing any draft index, mode and type, then shows the choice of
     * reward type.
     */
    private void openRewardMenu(EditorNode node) {
        rewardTargetId = node.id;
        pendingRewardIndex = -1;
        rewardSelectionMode = null;
        pendingRewardType = null;

        openRewardTypeMenu();
    }

    /**
     * Type choice for a new reward; each option carries the target node id.
     */
    private void openRewardTypeMenu() {
        if (rewardTargetId == null) {
            rewardMenu = null;
            return;
        }

        List<Component> labels = List.of(
            Component.translatable("screen.melded.challenges.editor.reward_material_tier"),
            Component.translatable("screen.melded.challenges.editor.reward_tool_unlock"),
            Component.translatable("screen.melded.challenges.editor.reward_material_unlock")
        );

        rewardMenu = new ContextMenu(
            getRewardMenuX(),
            getRewardMenuY(),
            calculateContextWidth(labels),
            List.of(
                new ContextOption(
                    labels.get(0),
                    ContextAction.SELECT_MATERIAL_TIER_REWARD,
                    rewardTargetId,
                    0,
                    0,
                    true
                ),
                new ContextOption(
                    labels.get(1),
                    ContextAction.SELECT_TOOL_UNLOCK_REWARD,
                    rewardTargetId,
                    0,
                    0,
                    true
                ),
                new ContextOption(
                    labels.get(2),
                    ContextAction.SELECT_MATERIAL_UNLOCK_REWARD,
                    rewardTargetId,
                    0,
                    0,
                    true
                )
            )
        );
    }

    /**
     * Lists the node's rewards; picking one either edits it or removes it, depending on mode.
     */
    private void openRewardSelectionMenu(EditorNode node, RewardSelectionMode mode) {
        rewardTargetId = node.id;
        rewardSelectionMode = mode;
        pendingRewardIndex = -1;

        List<Component> labels = new ArrayList<>();
        List<ContextOption> options = new ArrayList<>();

        for (int index = 0; index < node.rewards.size(); index++) {
            ChallengeRewardEntryData reward = node.rewards.get(index);
            Component label = getRewardDescription(reward);
            labels.add(label);

            // The reward index is carried in the option's localX slot.
            options.add(new ContextOption(
                label,
                mode == RewardSelectionMode.EDIT
                    ? ContextAction.SELECT_REWARD_TO_EDIT
                    : ContextAction.SELECT_REWARD_TO_REMOVE,
                node.id,
                index,
                0,
                true
            ));
        }

        rewardMenu = new ContextMenu(
            getRewardMenuX(),
            getRewardMenuY(),
            calculateContextWidth(labels),
            List.copyOf(options)
        );
    }

    /**
     * Summary text for a reward. A material tier is checked first, then a tool unlock; anything
     * else is described as a material unlock, with an empty id when none is set.
     */
    private Component getRewardDescription(ChallengeRewardEntryData reward) {
        if (reward.materialTier() != null) {
            return Component.translatable(
                "screen.melded.challenges.editor.reward_material_tier_description",
                getToolDisplayName(reward.materialTier().toolType()),
                reward.materialTier().tier()
            );
        }

        if (reward.toolUnlock() != null) {
            return Component.translatable(
                "screen.melded.challenges.editor.reward_tool_unlock_description",
                getToolDisplayName(reward.toolUnlock())
            );
        }

        return Component.translatable(
            "screen.melded.challenges.editor.reward_material_unlock_description",
            reward.materialUnlock() == null ? "" : reward.materialUnlock()
        );
    }

    /**
     * Loads an existing reward into the draft fields and opens the editor for its kind. A material
     * unlock goes straight to the text box, because its only value is the material id. An
     * out-of-range index does nothing.
     */
    private void beginRewardEdit(EditorNode node, int rewardIndex) {
        if (rewardIndex < 0 || rewardIndex >= node.rewards.size()) {
            return;
        }
        pendingRewardIndex = rewardIndex;
        ChallengeRewardEntryData reward = node.rewards.get(rewardIndex);
        if (reward.materialTier() != null) {
            pendingRewardType = RewardType.MATERIAL_TIER;
            pendingRewardTool = reward.materialTier().toolType();
            pendingRewardTier = reward.materialTier().tier();
            rebuildMaterialTierRewardMenu();
            return;
        }
        if (reward.toolUnlock() != null) {
            pendingRewardType = RewardType.TOOL_UNLOCK;
            pendingRewardTool = reward.toolUnlock();
            rebuildToolUnlockRewardMenu();
            return;
        }
        pendingRewardType = RewardType.MATERIAL_UNLOCK;
        pendingRewardMaterialId = reward.materialUnlock() == null ? "" : reward.materialUnlock();
        beginEditRewardMaterial(node);
    }

    /**
     * Rebuilt after every draft change so the labels show the current values. The confirm label
     * reads edit when an index is set and add otherwise.
     */
    private void rebuildMaterialTierRewardMenu() {
        if (rewardTargetId == null) {
            rewardMenu = null;
            return;
        }
        List<Component> labels = List.of(
            Component.translatable("screen.melded.challenges.editor.reward_tool", getToolDisplayName(pendingRewardTool)),
            Component.translatable("screen.melded.challenges.editor.reward_tier", pendingRewardTier),
            Component.translatable(pendingRewardIndex >= 0 ? "screen.melded.challenges.editor.confirm_edit_reward" : "screen.melded.challenges.editor.confirm_add_reward"),
            Component.translatable("screen.melded.challenges.editor.cancel")
        );
        rewardMenu = new ContextMenu(getRewardMenuX(), getRewardMenuY(), calculateContextWidth(labels), List.of(
            new ContextOption(labels.get(0), ContextAction.CYCLE_PENDING_REWARD_TOOL, rewardTargetId, 0, 0, true),
            new ContextOption(labels.get(1), ContextAction.CYCLE_PENDING_REWARD_TIER, rewardTargetId, 0, 0, true),
            new ContextOption(labels.get(2), ContextAction.CONFIRM_REWARD, rewardTargetId, 0, 0, true),
            new ContextOption(labels.get(3), ContextAction.CANCEL_REWARD_MENU, rewardTargetId, 0, 0, true)
        ));
    }

    /**
     * Same as the material-tier menu, but without the tier row.
     */
    private void rebuildToolUnlockRewardMenu() {
        if (rewardTargetId == null) {
            rewardMenu = null;
            return;
        }
        List<Component> labels = List.of(
            Component.translatable("screen.melded.challenges.editor.reward_tool", getToolDisplayName(pendingRewardTool)),
            Component.translatable(pendingRewardIndex >= 0 ? "screen.melded.challenges.editor.confirm_edit_reward" : "screen.melded.challenges.editor.confirm_add_reward"),
            Component.translatable("screen.melded.challenges.editor.cancel")
        );
        rewardMenu = new ContextMenu(getRewardMenuX(), getRewardMenuY(), calculateContextWidth(labels), List.of(
            new ContextOption(labels.get(0), ContextAction.CYCLE_PENDING_REWARD_TOOL, rewardTargetId, 0, 0, true),
            new ContextOption(labels.get(1), ContextAction.CONFIRM_REWARD, rewardTargetId, 0, 0, true),
            new ContextOption(labels.get(2), ContextAction.CANCEL_REWARD_MENU, rewardTargetId, 0, 0, true)
        ));
    }

    /**
     * Submenus open 2 pixels to the right of the context menu and level with its top, or at the
     * panel corner when no context menu is open.
     */
    private int getRewardMenuX() {
        return contextMenu == null ? leftPos : contextMenu.x + contextMenu.width + 2;
    }

    private int getRewardMenuY() {
        return contextMenu == null ? topPos : contextMenu.y;
    }

    /**
     * Steps through every tool type in declaration order and wraps after the last.
     */
    private void cyclePendingRewardTool() {
        MeldedToolType[] values = MeldedToolType.values();
        pendingRewardTool = values[(pendingRewardTool.ordinal() + 1) % values.length];
    }

    /**
     * Returns the first id of the form base_1, base_2, and so on that no reward on the node uses.
     */
    private String createRewardId(EditorNode node, String base) {
        int suffix = 1;
        String id = base + "_" + suffix;
        while (rewardIdExists(node, id)) {
            suffix++;
            id = base + "_" + suffix;
        }
        return id;
    }

    private boolean rewardIdExists(EditorNode node, String id) {
        for (ChallengeRewardEntryData reward : node.rewards) {
            if (reward.id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks in the reward menu never close the other menus here; the chosen action closes
     * whatever it needs to.
     */
    private boolean clickRewardMenu(double mouseX, double mouseY) {
        return clickMenu(rewardMenu, mouseX, mouseY, true);
    }

    /**
     * Null means any tool. Otherwise the translation key is tool.<namespace>.<path> of the tool
     * type's id.
     */
    private Component getToolDisplayName(@Nullable MeldedToolType toolType) {
        return toolType == null
            ? Component.translatable("screen.melded.challenges.editor.any_tool")
            : Component.translatable("tool." + toolType.id().getNamespace() + "." + toolType.id().getPath());
    }

    private Component getPendingChallengeToolDisplayName() {
        return pendingAnyChallengeTool ? Component.translatable("screen.melded.challenges.editor.any_tool") : getToolDisplayName(pendingChallengeTool);
    }

    private void beginEditRewardMaterial(EditorNode node) {
        openTextEditor(node, TextEditMode.MATERIAL_REWARD, pendingRewardMaterialId);
    }

    /**
     * Lists the challenge types for the node, placed beside the context menu. The draft index is
     * reset to -1, so whichever type is chosen is appended rather than replacing an existing
     * entry.
     */
    private void openChallengeTypeMenu(EditorNode node) {
        this.challengeTargetId = node.id;
        this.pendingChallengeIndex = -1;
        this.challengeSelectionMode = null;
        Component mineLabel = Component.translatable("screen.melded.challenges.editor.mine_mineable_blocks");
        Component killMobsLabel = Component.translatable("screen.melded.challenges.editor.kill_mobs");
        Component obtainItemLabel = Component.translatable("screen.melded.challenges.editor.obtain_item");
        Component enterBiomeLabel = Component.translatable("screen.melded.challenges.editor.enter_biome");
        Component enterStructureLabel = Component.translatable("screen.melded.challenges.editor.enter_structure");
        Component haveTierLabel = Component.translatable("screen.melded.challenges.editor.have_tier");
        Component reachYLevelLabel = Component.translatable("screen.melded.challenges.editor.reach_y_level");
        Component useAbilityLabel = Component.literal("Use Tool Ability");
        List<Component> labels = List.of(mineLabel, killMobsLabel, obtainItemLabel, enterBiomeLabel, enterStructureLabel, haveTierLabel, reachYLevelLabel, useAbilityLabel);
        int x = contextMenu == null ? leftPos : contextMenu.x + contextMenu.width + 2;
        this.challengeMenu = new ContextMenu(x, contextMenu == null ? topPos : contextMenu.y, calculateContextWidth(labels), List.of(
            new ContextOption(mineLabel, ContextAction.SELECT_MINE_BLOCKS_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(killMobsLabel, ContextAction.SELECT_KILL_MOBS_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(obtainItemLabel, ContextAction.SELECT_OBTAIN_ITEM_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(enterBiomeLabel, ContextAction.SELECT_ENTER_BIOME_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(enterStructureLabel, ContextAction.SELECT_ENTER_STRUCTURE_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(haveTierLabel, ContextAction.SELECT_HAVE_TIER_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(reachYLevelLabel, ContextAction.SELECT_REACH_Y_LEVEL_CHALLENGE, node.id, 0, 0, true),
            new ContextOption(useAbilityLabel, ContextAction.SELECT_USE_ABILITY_CHALLENGE, node.id, 0, 0, true)
        ));
    }

    /**
     * Lists the node's challenges by their descriptions. Each option's localX carries the entry's
     * index in the node's list.
     */
    private void openExistingChallengeMenu(EditorNode node, ChallengeSelectionMode mode) {
        this.challengeTargetId = node.id;
        this.challengeSelectionMode = mode;
        this.pendingChallengeIndex = -1;
        List<Component> labels = new ArrayList<>();
        List<ContextOption> options = new ArrayList<>();
        for (int index = 0; index < node.challenges.size(); index++) {
            ChallengeEntryData challenge = node.challenges.get(index);
            Component label = getChallengeDescription(challenge);
            labels.add(label);
            options.add(new ContextOption(label, ContextAction.SELECT_EXISTING_CHALLENGE, node.id, index, 0, true));
        }
        int x = contextMenu == null ? leftPos : contextMenu.x + contextMenu.width + 2;
        this.challengeMenu = new ContextMenu(x, contextMenu == null ? topPos : contextMenu.y, calculateContextWidth(labels), List.copyOf(options));
    }

    /**
     * Starts the mine-blocks draft. When pendingChallengeIndex points at a mine-blocks entry, that
     * entry's values are loaded and clamped into range. Otherwise the draft starts at count 1,
     * tier 1 and pickaxe.
     */
    private void openMineBlocksOptionsMenu(ResourceLocation targetId) {
        this.challengeTargetId = targetId;
        EditorNode node = getNodeById(targetId);
        MineBlocksChallengeData existing = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()
            ? node.challenges.get(pendingChallengeIndex).mineBlocks()
            : null;
        if (existing != null) {
            pendingChallengeCount = clamp(existing.count(), MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
            pendingChallengeTier = clamp(existing.minimumTier(), 1, 5);
            pendingAnyChallengeTool = existing.toolType() == null;
            pendingChallengeTool = existing.toolType() == null ? MeldedToolType.PICKAXE : existing.toolType();
        } else {
            this.pendingChallengeCount = 1;
            this.pendingChallengeTier = 1;
            this.pendingChallengeTool = MeldedToolType.PICKAXE;
            this.pendingAnyChallengeTool = false;
        }
        rebuildMineBlocksOptionsMenu();
    }

    /**
     * Builds the mine-blocks menu from the draft fields, and is rebuilt after every change so the
     * labels stay current. A missing target closes the menu.
     */
    private void rebuildMineBlocksOptionsMenu() {
        if (challengeTargetId == null) {
            challengeMenu = null;
            return;
        }
        EditorNode node = getNodeById(challengeTargetId);
        boolean editingExisting = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size();
        List<Component> labels = List.of(
            Component.translatable("screen.melded.challenges.editor.challenge_tool", getPendingChallengeToolDisplayName()),
            Component.translatable("screen.melded.challenges.editor.challenge_count", pendingChallengeCount),
            Component.translatable("screen.melded.challenges.editor.challenge_tier", pendingChallengeTier),
            Component.translatable(editingExisting ? "screen.melded.challenges.editor.confirm_edit_challenge" : "screen.melded.challenges.editor.confirm_add_challenge"),
            Component.translatable("screen.melded.challenges.editor.cancel")
        );
        int x = contextMenu == null ? leftPos : contextMenu.x() + contextMenu.width() + 2;
        int y = contextMenu == null ? topPos : contextMenu.y();
        challengeMenu = new ContextMenu(x, y, calculateContextWidth(labels), List.of(
            new ContextOption(labels.get(0), ContextAction.CYCLE_PENDING_CHALLENGE_TOOL, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(1), ContextAction.CYCLE_PENDING_CHALLENGE_COUNT, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(2), ContextAction.CYCLE_PENDING_CHALLENGE_TIER, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(3), ContextAction.CONFIRM_MINE_BLOCKS_CHALLENGE, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(4), ContextAction.CANCEL_CHALLENGE_MENU, challengeTargetId, 0, 0, true)
        ));
    }

    /**
     * Tool cycle for mine-blocks challenges, which skips sword. From any tool the next choice is
     * pickaxe. From a specific tool it moves to the next non-sword type in declaration order, and
     * wrapping back round to pickaxe selects any tool instead, so any tool sits between the last
     * type and pickaxe.
     */
    private void cyclePendingChallengeTool() {
        if (pendingAnyChallengeTool) {
            pendingAnyChallengeTool = false;
            pendingChallengeTool = MeldedToolType.PICKAXE;
            return;
        }

        MeldedToolType[] values = MeldedToolType.values();
        int startIndex = pendingChallengeTool.ordinal();
        for (int step = 1; step <= values.length; step++) {
            MeldedToolType candidate = values[(startIndex + step) % values.length];
            if (candidate == MeldedToolType.SWORD) {
                continue;
            }
            if (candidate == MeldedToolType.PICKAXE) {
                pendingAnyChallengeTool = true;
                return;
            }
            pendingChallengeTool = candidate;
            return;
        }

        pendingAnyChallengeTool = true;
    }

    /**
     * Starts the obtain-item draft. When the index points at an obtain-item entry, that entry is
     * loaded; otherwise the draft is diamond with a count of 1.
     */
    private void openObtainItemOptionsMenu(ResourceLocation targetId) {
        this.challengeTargetId = targetId;
        EditorNode node = getNodeById(targetId);
        ObtainItemChallengeData existing = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()
            ? node.challenges.get(pendingChallengeIndex).obtainItem()
            : null;
        if (existing != null) {
            pendingObtainItemId = existing.itemId();
            pendingChallengeCount = clamp(existing.count(), MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
        } else {
            pendingObtainItemId = "minecraft:diamond";
            pendingChallengeCount = 1;
        }
        rebuildObtainItemOptionsMenu();
    }

    /**
     * The item row opens the text box, and the count row steps by 1 per click or by the scroll
     * steps.
     */
    private void rebuildObtainItemOptionsMenu() {
        if (challengeTargetId == null) {
            challengeMenu = null;
            return;
        }
        EditorNode node = getNodeById(challengeTargetId);
        boolean editingExisting = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size();
        List<Component> labels = List.of(
            Component.translatable("screen.melded.challenges.editor.challenge_item", pendingObtainItemId),
            Component.translatable("screen.melded.challenges.editor.challenge_count", pendingChallengeCount),
            Component.translatable(editingExisting ? "screen.melded.challenges.editor.confirm_edit_challenge" : "screen.melded.challenges.editor.confirm_add_challenge"),
            Component.translatable("screen.melded.challenges.editor.cancel")
        );
        int x = contextMenu == null ? leftPos : contextMenu.x() + contextMenu.width() + 2;
        int y = contextMenu == null ? topPos : contextMenu.y();
        challengeMenu = new ContextMenu(x, y, calculateContextWidth(labels), List.of(
            new ContextOption(labels.get(0), ContextAction.EDIT_PENDING_OBTAIN_ITEM, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(1), ContextAction.CYCLE_PENDING_OBTAIN_COUNT, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(2), ContextAction.CONFIRM_OBTAIN_ITEM_CHALLENGE, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(3), ContextAction.CANCEL_CHALLENGE_MENU, challengeTargetId, 0, 0, true)
        ));
    }

    /**
     * Starts the have-tier draft. A new entry defaults to tier 1 with any tool.
     */
    private void openHaveTierOptionsMenu(ResourceLocation targetId) {
        this.challengeTargetId = targetId;
        EditorNode node = getNodeById(targetId);
        HaveTierChallengeData existing = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()
            ? node.challenges.get(pendingChallengeIndex).haveTier()
            : null;
        if (existing != null) {
            pendingChallengeTier = clamp(existing.tier(), 1, 5);
            pendingAnyChallengeTool = existing.toolType() == null;
            pendingChallengeTool = existing.toolType() == null ? MeldedToolType.PICKAXE : existing.toolType();
        } else {
            this.pendingChallengeTier = 1;
            this.pendingAnyChallengeTool = true;
            this.pendingChallengeTool = MeldedToolType.PICKAXE;
        }
        rebuildHaveTierOptionsMenu();
    }

    /**
     * Builds the have-tier menu with tool, tier, confirm and cancel rows.
     */
    private void rebuildHaveTierOptionsMenu() {
        if (challengeTargetId == null) {
            challengeMenu = null;
            return;
        }
        EditorNode node = getNodeById(challengeTargetId);
        boolean editingExisting = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size();
        List<Component> labels = List.of(
            Component.translatable("screen.melded.challenges.editor.challenge_tool", getPendingChallengeToolDisplayName()),
            Component.translatable("screen.melded.challenges.editor.challenge_tier", pendingChallengeTier),
            Component.translatable(editingExisting ? "screen.melded.challenges.editor.confirm_edit_challenge" : "screen.melded.challenges.editor.confirm_add_challenge"),
            Component.translatable("screen.melded.challenges.editor.cancel")
        );
        int x = contextMenu == null ? leftPos : contextMenu.x() + contextMenu.width() + 2;
        int y = contextMenu == null ? topPos : contextMenu.y();
        challengeMenu = new ContextMenu(x, y, calculateContextWidth(labels), List.of(
            new ContextOption(labels.get(0), ContextAction.CYCLE_PENDING_HAVE_TIER_TOOL, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(1), ContextAction.CYCLE_PENDING_HAVE_TIER, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(2), ContextAction.CONFIRM_HAVE_TIER_CHALLENGE, challengeTargetId, 0, 0, true),
            new ContextOption(labels.get(3), ContextAction.CANCEL_CHALLENGE_MENU, challengeTargetId, 0, 0, true)
        ));
    }

    /**
     * Tool cycle for have-tier challenges, which includes sword: any tool, then each type in
     * declaration order, then back to any tool after the last.
     */
    private void cyclePendingHaveTierTool() {
        if (pendingAnyChallengeTool) {
            pendingAnyChallengeTool = false;
            pendingChallengeTool = MeldedToolType.values()[0];
            return;
        }

        MeldedToolType[] values = MeldedToolType.values();
        int nextIndex = pendingChallengeTool.ordinal() + 1;
        if (nextIndex >= values.length) {
            pendingAnyChallengeTool = true;
            pendingChallengeTool = values[0];
            return;
        }

        pendingChallengeTool = values[nextIndex];
    }

    /**
     * Starts the reach-Y draft. An existing entry counts as below only when its direction is
     * exactly below; anything else reads as above. New entries default to Y 64, above.
     */
    private void openReachYLevelOptionsMenu(ResourceLocation nodeId) {
        this.challengeTargetId = nodeId;
        EditorNode node = getNodeById(nodeId);
        ReachYLevelChallengeData existing = null;
        if (node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()) {
            existing = node.challenges.get(pendingChallengeIndex).reachYLevel();
        }
        if (existing != null) {
            pendingReachY = existing.y();
            pendingReachYBelow = "below".equals(existing.direction());
        } else {
            pendingReachY = 64;
            pendingReachYBelow = false;
        }
        rebuildReachYLevelOptionsMenu();
    }

    /**
     * The Y row opens the text box and the direction row toggles between above and below.
     */
    private void rebuildReachYLevelOptionsMenu() {
        if (challengeTargetId == null) {
            challengeMenu = null;
            return;
        }
        EditorNode node = getNodeById(challengeTargetId);
        boolean editingExisting = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size();
        List<Component> labels = List.of(
                Component.translatable("screen.melded.challenges.editor.challenge_y_level", pendingReachY),
                Component.translatable("screen.melded.challenges.editor.challenge_y_direction", Component.translatable(pendingReachYBelow ? "screen.melded.challenges.editor.below" : "screen.melded.challenges.editor.above")),
                Component.translatable(editingExisting ? "screen.melded.challenges.editor.confirm_edit_challenge" : "screen.melded.challenges.editor.confirm_add_challenge"),
                Component.translatable("screen.melded.challenges.editor.cancel")
        );
        int x = contextMenu == null ? leftPos : contextMenu.x() + contextMenu.width() + 2;
        int y = contextMenu == null ? topPos : contextMenu.y();
        challengeMenu = new ContextMenu(x, y, calculateContextWidth(labels), List.of(
                new ContextOption(labels.get(0), ContextAction.EDIT_PENDING_REACH_Y, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(1), ContextAction.CYCLE_PENDING_REACH_Y_DIRECTION, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(2), ContextAction.CONFIRM_REACH_Y_LEVEL_CHALLENGE, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(3), ContextAction.CANCEL_CHALLENGE_MENU, challengeTargetId, 0, 0, true)
        ));
    }

    /**
     * Starts the ability draft, which has no any-tool choice. New entries default to count 1, tier
     * 1, axe and strip.
     */
    private void openUseAbilityOptionsMenu(ResourceLocation nodeId) {
        this.challengeTargetId = nodeId;
        EditorNode node = getNodeById(nodeId);

        UseAbilityChallengeData existing = null;
        if (node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()) {
            existing = node.challenges.get(pendingChallengeIndex).useAbility();
        }

        if (existing != null) {
            pendingChallengeCount = clamp(existing.count(), MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
            pendingChallengeTier = clamp(existing.minimumTier(), 1, 5);
            pendingChallengeTool = existing.toolType();
            pendingAbilityId = ABILITY_IDS.contains(existing.ability()) ? existing.ability() : "strip";
        } else {
            pendingChallengeCount = 1;
            pendingChallengeTier = 1;
            pendingChallengeTool = MeldedToolType.AXE;
            pendingAbilityId = "strip";
        }

        rebuildUseAbilityOptionsMenu();
    }

    /**
     * The first three labels are fixed English text; the remaining rows use translation keys like
     * the other menus.
     */
    private void rebuildUseAbilityOptionsMenu() {
        if (challengeTargetId == null) {
            challengeMenu = null;
            return;
        }

        EditorNode node = getNodeById(challengeTargetId);
        boolean editingExisting = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size();
        List<Component> labels = List.of(
                Component.literal("Tool: " + getToolDisplayName(pendingChallengeTool).getString()),
                Component.literal("Ability: " + displayAbilityName(pendingAbilityId)),
                Component.literal("Count: " + pendingChallengeCount),
                Component.translatable("screen.melded.challenges.editor.challenge_tier", pendingChallengeTier),
                Component.translatable(editingExisting ? "screen.melded.challenges.editor.confirm_edit_challenge" : "screen.melded.challenges.editor.confirm_add_challenge"),
                Component.translatable("screen.melded.challenges.editor.cancel")
        );

        int x = contextMenu == null ? leftPos : contextMenu.x() + contextMenu.width() + 2;
        int y = contextMenu == null ? topPos : contextMenu.y();

        challengeMenu = new ContextMenu(x, y, calculateContextWidth(labels), List.of(
                new ContextOption(labels.get(0), ContextAction.CYCLE_PENDING_ABILITY_TOOL, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(1), ContextAction.CYCLE_PENDING_ABILITY_TYPE, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(2), ContextAction.CYCLE_PENDING_ABILITY_COUNT, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(3), ContextAction.CYCLE_PENDING_ABILITY_TIER, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(4), ContextAction.CONFIRM_USE_ABILITY_CHALLENGE, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(5), ContextAction.CANCEL_CHALLENGE_MENU, challengeTargetId, 0, 0, true)
        ));
    }

    /**
     * Cycles through every tool type and wraps after the last, with no any-tool step.
     */
    private void cyclePendingAbilityTool() {
        MeldedToolType[] tools = MeldedToolType.values();
        int next = pendingChallengeTool.ordinal() + 1;
        if (next >= tools.length) {
            next = 0;
        }
        pendingChallengeTool = tools[next];
    }

    /**
     * Starts the kill draft. A null tool in the edited entry means any tool, with sword kept as
     * the tool to return to. New entries default to sword and hostile mobs.
     */
    private void openKillMobsOptionsMenu(ResourceLocation nodeId) {
        this.challengeTargetId = nodeId;
        EditorNode node = getNodeById(nodeId);
        KillMobsChallengeData existing = null;
        if (node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()) {
            existing = node.challenges.get(pendingChallengeIndex).killMobs();
        }
        if (existing != null) {
            pendingChallengeCount = clamp(existing.count(), MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
            pendingChallengeTier = clamp(existing.minimumTier(), 1, 5);
            pendingAnyChallengeTool = existing.toolType() == null;
            pendingChallengeTool = existing.toolType() == null ? MeldedToolType.SWORD : existing.toolType();
            pendingKillEntityId = existing.entityId() == null ? "" : existing.entityId();
        } else {
            pendingChallengeCount = 1;
            pendingChallengeTier = 1;
            pendingChallengeTool = MeldedToolType.SWORD;
            pendingAnyChallengeTool = false;
            pendingKillEntityId = "";
        }
        rebuildKillMobsOptionsMenu();
    }

    /**
     * A blank entity target shows the hostile mobs label.
     */
    private void rebuildKillMobsOptionsMenu() {
        if (challengeTargetId == null) {
            challengeMenu = null;
            return;
        }
        EditorNode node = getNodeById(challengeTargetId);
        boolean editingExisting = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size();
        String target = pendingKillEntityId == null || pendingKillEntityId.isBlank() ? Component.translatable("screen.melded.challenges.editor.hostile_mobs").getString() : pendingKillEntityId;
        List<Component> labels = List.of(
                Component.translatable("screen.melded.challenges.editor.challenge_tool", getPendingChallengeToolDisplayName()),
                Component.translatable("screen.melded.challenges.editor.challenge_mob", target),
                Component.translatable("screen.melded.challenges.editor.challenge_count", pendingChallengeCount),
                Component.translatable("screen.melded.challenges.editor.challenge_tier", pendingChallengeTier),
                Component.translatable(editingExisting ? "screen.melded.challenges.editor.confirm_edit_challenge" : "screen.melded.challenges.editor.confirm_add_challenge"),
                Component.translatable("screen.melded.challenges.editor.cancel")
        );
        int x = contextMenu == null ? leftPos : contextMenu.x() + contextMenu.width() + 2;
        int y = contextMenu == null ? topPos : contextMenu.y();
        challengeMenu = new ContextMenu(x, y, calculateContextWidth(labels), List.of(
                new ContextOption(labels.get(0), ContextAction.CYCLE_PENDING_KILL_TOOL, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(1), ContextAction.EDIT_PENDING_KILL_ENTITY, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(2), ContextAction.CYCLE_PENDING_KILL_COUNT, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(3), ContextAction.CYCLE_PENDING_KILL_TIER, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(4), ContextAction.CONFIRM_KILL_MOBS_CHALLENGE, challengeTargetId, 0, 0, true),
                new ContextOption(labels.get(5), ContextAction.CANCEL_CHALLENGE_MENU, challengeTargetId, 0, 0, true)
        ));
    }

    /**
     * Tool cycle for kill challenges: from any tool to sword, then onward through declaration
     * order.
     */
    private void cyclePendingKillTool() {
        if (pendingAnyChallengeTool) {
            pendingAnyChallengeTool = false;
            pendingChallengeTool = MeldedToolType.SWORD;
            return;
        }

        MeldedToolType[] values = MeldedToolType.values();
        int nextIndex = (pendingChallengeTool.ordinal() + 1) % values.length;
        // Wrapping around to the sword passes through the "any tool" option first
        if (nextIndex == MeldedToolType.SWORD.ordinal()) {
            pendingAnyChallengeTool = true;
            return;
        }
        pendingChallengeTool = values[nextIndex];
    }

    private void beginEditPendingKillEntity(EditorNode node) {
        openTextEditor(node, TextEditMode.MOB, pendingKillEntityId);
    }

    /**
     * Adds to both lists together, so the labels stay aligned with the options for the width
     * calculation.
     */
    private void addNodeContextOption(List<Component> labels, List<ContextOption> options, Component label, ContextAction action, EditorNode node, boolean enabled) {
        labels.add(label);
        options.add(new ContextOption(label, action, node.id, 0, 0, enabled));
    }

    /**
     * Tab menu. Move left and move right are disabled at the ends of the list, and Remove follows
     * the tab's removable flag.
     */
    private void openTabContextMenu(EditorTab tab, int mouseX, int mouseY) {
        int tabIndex = tabs.indexOf(tab);
        List<Component> labels = List.of(
                Component.translatable("screen.melded.challenges.editor.save_tab"),
                Component.translatable("screen.melded.challenges.editor.move_tab_left"),
                Component.translatable("screen.melded.challenges.editor.move_tab_right"),
                Component.translatable("screen.melded.challenges.editor.save_tab_order"),
                Component.translatable("screen.melded.challenges.editor.rename"),
                Component.translatable("screen.melded.challenges.editor.rename_id"),
                Component.translatable("screen.melded.challenges.editor.edit_description"),
                Component.translatable("screen.melded.challenges.editor.set_icon"),
                Component.translatable("screen.melded.challenges.editor.set_version", tab.version),
                Component.translatable("screen.melded.challenges.editor.remove_tab")
        );
        contextMenu = new ContextMenu(mouseX, mouseY, calculateContextWidth(labels), List.of(
                new ContextOption(labels.get(0), ContextAction.SAVE_TAB, tab.id, 0, 0, true),
                new ContextOption(labels.get(1), ContextAction.MOVE_TAB_LEFT, tab.id, 0, 0, tabIndex > 0),
                new ContextOption(labels.get(2), ContextAction.MOVE_TAB_RIGHT, tab.id, 0, 0, tabIndex >= 0 && tabIndex < tabs.size() - 1),
                new ContextOption(labels.get(3), ContextAction.SAVE_TAB_ORDER, tab.id, 0, 0, true),
                new ContextOption(labels.get(4), ContextAction.RENAME_TAB, tab.id, 0, 0, true),
                new ContextOption(labels.get(5), ContextAction.RENAME_TAB_ID, tab.id, 0, 0, true),
                new ContextOption(labels.get(6), ContextAction.EDIT_TAB_DESCRIPTION, tab.id, 0, 0, true),
                new ContextOption(labels.get(7), ContextAction.SET_TAB_ICON, tab.id, 0, 0, true),
                new ContextOption(labels.get(8), ContextAction.SET_TAB_VERSION, tab.id, 0, 0, true),
                new ContextOption(labels.get(9), ContextAction.REMOVE_TAB, tab.id, 0, 0, tab.removable)
        ));
    }

    /**
     * Reorders the tabs locally; the server learns the new order only through Save tab order.
     * showSelectedTabPage then moves to the page of the selected tab, which may be a different tab
     * from the one moved.
     */
    private void moveTabLeft(EditorTab tab) {
        int index = tabs.indexOf(tab);
        if (index <= 0) {
            return;
        }
        Collections.swap(tabs, index, index - 1);
        showSelectedTabPage();
    }

    private void moveTabRight(EditorTab tab) {
        int index = tabs.indexOf(tab);
        if (index < 0 || index >= tabs.size() - 1) {
            return;
        }
        Collections.swap(tabs, index, index + 1);
        showSelectedTabPage();
    }

    /**
     * Sends every tab id in display order, including tabs that have not been saved yet.
     */
    private void saveTabOrder() {
        if (!canUseEditor()) {
            return;
        }

        PacketDistributor.sendToServer(new SaveChallengeTabOrderPacket(tabs.stream().map(tab -> tab.id).toList()));
    }

    /**
     * After a context menu click, all menus close unless the action opened a submenu.
     */
    private boolean clickContextMenu(double mouseX, double mouseY) {
        return clickMenu(contextMenu, mouseX, mouseY, false);
    }

    private boolean clickChallengeMenu(double mouseX, double mouseY) {
        return clickMenu(challengeMenu, mouseX, mouseY, true);
    }

    /**
     * Hit-tests the rows with the same geometry as renderMenu. Returns true when a row is hit,
     * even a disabled one, whose click is swallowed; returns false otherwise, so the caller can
     * treat the click as outside the menu.
     */
    private boolean clickMenu(@Nullable ContextMenu menu, double mouseX, double mouseY, boolean keepOtherMenusOpen) {
        if (menu == null) {
            return false;
        }

        for (int i = 0; i < menu.options.size(); i++) {
            int optionY = menu.y + CONTEXT_PADDING + i * CONTEXT_ROW_HEIGHT;
            if (!isInside(mouseX, mouseY, menu.x + 2, optionY, menu.width - 4, CONTEXT_ROW_HEIGHT)) {
                continue;
            }

            ContextOption option = menu.options.get(i);
            if (!option.enabled) {
                return true;
            }

            executeContextAction(option);
            playButtonSound();
            // Actions that open a challenge or reward submenu must leave the context menu open,
            // because the submenus are positioned from it.
            boolean keepsContextMenuOpen = option.action == ContextAction.OPEN_CHALLENGE_MENU
                    || option.action == ContextAction.EDIT_CHALLENGE
                    || option.action == ContextAction.REMOVE_CHALLENGE_MENU
                    || option.action == ContextAction.OPEN_REWARD_MENU
                    || option.action == ContextAction.EDIT_REWARD_MENU
                    || option.action == ContextAction.REMOVE_REWARD_MENU;
            if (!keepOtherMenusOpen && !keepsContextMenuOpen) {
                contextMenu = null;
                challengeMenu = null;
                challengeTargetId = null;
                rewardMenu = null;
                rewardTargetId = null;
                contextLink = null;
            }
            return true;
        }

        return false;
    }

    /**
     * Runs one menu action. Options carry their node or tab id in targetId, while confirm actions
     * use challengeTargetId or rewardTargetId instead. Most lookups that find nothing skip the
     * action.
     */
    private void executeContextAction(ContextOption option) {
        switch (option.action) {
            case ADD_TAB -> this.addTab();
            case ADD_NODE -> this.addNode(option.localX, option.localY);
            case RENAME_NODE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.beginRenameNode(node);
            }
            case RENAME_NODE_ID -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.beginRenameNodeId(node);
            }
            case EDIT_NODE_DESCRIPTION -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.beginEditNodeDescription(node);
            }
            case SET_NODE_ICON -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.beginSetNodeIcon(node);
            }
            case OPEN_CHALLENGE_MENU -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.openChallengeTypeMenu(node);
            }
            case EDIT_CHALLENGE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) {
                    this.rewardMenu = null;
                    this.rewardTargetId = null;
                    this.openExistingChallengeMenu(node, ChallengeSelectionMode.EDIT);
                }
            }
            case REMOVE_CHALLENGE_MENU -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) {
                    this.rewardMenu = null;
                    this.rewardTargetId = null;
                    this.openExistingChallengeMenu(node, ChallengeSelectionMode.REMOVE);
                }
            }
            case SELECT_EXISTING_CHALLENGE -> {
                EditorNode node = this.getNodeById(option.targetId);
                // For selection options, localX carries the index of the selected entry.
                int index = option.localX;
                if (node != null && index >= 0 && index < node.challenges.size()) {
                    if (this.challengeSelectionMode == ChallengeSelectionMode.REMOVE) {
                        // Removing an entry shifts the later indices down, so all menus close at
                        // once and no option keeps a stale index.
                        node.challenges.remove(index);
                        this.contextMenu = null;
                        this.challengeMenu = null;
                        this.challengeTargetId = null;
                        this.pendingChallengeIndex = -1;
                        this.challengeSelectionMode = null;
                        return;
                    }
                    // For editing, the index is stored first so the type's open method loads this
                    // entry and confirm replaces it. Biome and structure challenges have no
                    // options menu and go straight to the text box.
                    this.pendingChallengeIndex = index;
                    ChallengeEntryData entry = node.challenges.get(index);
                    if (entry.mineBlocks() != null) {
                        this.openMineBlocksOptionsMenu(node.id);
                    } else if (entry.killMobs() != null) {
                        this.openKillMobsOptionsMenu(node.id);
                    } else if (entry.obtainItem() != null) {
                        this.openObtainItemOptionsMenu(node.id);
                    } else if (entry.enterBiome() != null) {
                        this.pendingBiomeId = entry.enterBiome().biomeId();
                        this.openTextEditor(node, TextEditMode.BIOME, this.pendingBiomeId);
                    } else if (entry.enterStructure() != null) {
                        this.pendingStructureId = entry.enterStructure().structureId();
                        this.openTextEditor(node, TextEditMode.STRUCTURE, this.pendingStructureId);
                    } else if (entry.haveTier() != null) {
                        this.openHaveTierOptionsMenu(node.id);
                    } else if (entry.reachYLevel() != null) {
                        this.openReachYLevelOptionsMenu(node.id);
                    } else if (entry.useAbility() != null) {
                        this.openUseAbilityOptionsMenu(node.id);
                    }
                }
            }
            case SELECT_MINE_BLOCKS_CHALLENGE -> {
                if (option.targetId != null) this.openMineBlocksOptionsMenu(option.targetId);
            }
            case SELECT_KILL_MOBS_CHALLENGE -> {
                if (option.targetId != null) this.openKillMobsOptionsMenu(option.targetId);
            }
            case SELECT_OBTAIN_ITEM_CHALLENGE -> {
                if (option.targetId != null) {
                    this.pendingChallengeIndex = -1;
                    this.openObtainItemOptionsMenu(option.targetId);
                }
            }
            // Biome and structure drafts open the text box directly, and confirmTextEditor writes
            // the entry.
            case SELECT_ENTER_BIOME_CHALLENGE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) {
                    this.pendingChallengeIndex = -1;
                    this.pendingBiomeId = "minecraft:plains";
                    this.openTextEditor(node, TextEditMode.BIOME, this.pendingBiomeId);
                }
            }
            case SELECT_ENTER_STRUCTURE_CHALLENGE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) {
                    this.pendingChallengeIndex = -1;
                    this.pendingStructureId = "minecraft:village_plains";
                    this.openTextEditor(node, TextEditMode.STRUCTURE, this.pendingStructureId);
                }
            }
            case SELECT_HAVE_TIER_CHALLENGE -> {
                if (option.targetId != null) {
                    this.pendingChallengeIndex = -1;
                    this.openHaveTierOptionsMenu(option.targetId);
                }
            }
            case SELECT_REACH_Y_LEVEL_CHALLENGE -> {
                if (option.targetId != null) {
                    this.pendingChallengeIndex = -1;
                    this.openReachYLevelOptionsMenu(option.targetId);
                }
            }
            case SELECT_USE_ABILITY_CHALLENGE -> {
                if (option.targetId != null) {
                    this.pendingChallengeIndex = -1;
                    this.openUseAbilityOptionsMenu(option.targetId);
                }
            }
            case EDIT_PENDING_REACH_Y -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.openTextEditor(node, TextEditMode.Y_LEVEL, Integer.toString(this.pendingReachY));
            }
            case CYCLE_PENDING_REACH_Y_DIRECTION -> {
                this.pendingReachYBelow = !this.pendingReachYBelow;
                this.rebuildReachYLevelOptionsMenu();
            }
            // Confirm pattern shared by all challenge types: either replace the entry at the draft
            // index and keep its id, or append an entry with the next free prefix_N id. The menus
            // close even when the node is gone.
            case CONFIRM_REACH_Y_LEVEL_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    ReachYLevelChallengeData challenge = new ReachYLevelChallengeData(this.pendingReachY, this.pendingReachYBelow ? "below" : "above");
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < node.challenges.size()) {
                        String id = node.challenges.get(this.pendingChallengeIndex).id();
                        node.challenges.set(this.pendingChallengeIndex, ChallengeEntryData.reachYLevel(id, challenge));
                    } else {
                        node.challenges.add(ChallengeEntryData.reachYLevel(this.createChallengeEntryId(node, "reach_y_level"), challenge));
                    }
                }
                this.closeChallengeMenus();
            }
            case EDIT_PENDING_OBTAIN_ITEM -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.openTextEditor(node, TextEditMode.ITEM, this.pendingObtainItemId);
            }
            // A click adds 1; scrolling over the row adds larger steps.
            case CYCLE_PENDING_OBTAIN_COUNT -> {
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
                this.rebuildObtainItemOptionsMenu();
            }
            // Only an item present in the registry is stored. Otherwise nothing changes, and the
            // menus still close.
            case CONFIRM_OBTAIN_ITEM_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                ResourceLocation itemId = ResourceLocation.tryParse(this.pendingObtainItemId);
                if (node != null && itemId != null && BuiltInRegistries.ITEM.containsKey(itemId)) {
                    ObtainItemChallengeData challenge = new ObtainItemChallengeData(itemId.toString(), this.clamp(this.pendingChallengeCount, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT));
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < node.challenges.size()) {
                        String id = node.challenges.get(this.pendingChallengeIndex).id();
                        node.challenges.set(this.pendingChallengeIndex, ChallengeEntryData.obtainItem(id, challenge));
                    } else {
                        node.challenges.add(ChallengeEntryData.obtainItem(this.createChallengeEntryId(node, "obtain_item"), challenge));
                    }
                }
                this.closeChallengeMenus();
            }
            case CYCLE_PENDING_HAVE_TIER_TOOL -> {
                this.cyclePendingHaveTierTool();
                this.rebuildHaveTierOptionsMenu();
            }
            // The tier wraps from 5 back to 1.
            case CYCLE_PENDING_HAVE_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildHaveTierOptionsMenu();
            }
            case CONFIRM_HAVE_TIER_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    // Any tool is stored as a null tool type.
                    HaveTierChallengeData challenge = new HaveTierChallengeData(this.clamp(this.pendingChallengeTier, 1, 5), this.pendingAnyChallengeTool ? null : this.pendingChallengeTool);
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < node.challenges.size()) {
                        String id = node.challenges.get(this.pendingChallengeIndex).id();
                        node.challenges.set(this.pendingChallengeIndex, ChallengeEntryData.haveTier(id, challenge));
                    } else {
                        node.challenges.add(ChallengeEntryData.haveTier(this.createChallengeEntryId(node, "have_tier"), challenge));
                    }
                }
                this.closeChallengeMenus();
            }
            case CYCLE_PENDING_ABILITY_TOOL -> {
                this.cyclePendingAbilityTool();
                this.rebuildUseAbilityOptionsMenu();
            }
            // Moves to the next ability in ABILITY_IDS and wraps. An unknown current id gives
            // index -1, so (-1 + 1) % 4 = 0 selects strip.
            case CYCLE_PENDING_ABILITY_TYPE -> {
                int index = ABILITY_IDS.indexOf(this.pendingAbilityId);
                this.pendingAbilityId = ABILITY_IDS.get((index + 1) % ABILITY_IDS.size());
                this.rebuildUseAbilityOptionsMenu();
            }
            case CYCLE_PENDING_ABILITY_COUNT -> {
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
                this.rebuildUseAbilityOptionsMenu();
            }
            case CYCLE_PENDING_ABILITY_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildUseAbilityOptionsMenu();
            }
            case CONFIRM_USE_ABILITY_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    UseAbilityChallengeData challenge = new UseAbilityChallengeData(this.clamp(this.pendingChallengeCount, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT), this.clamp(this.pendingChallengeTier, 1, 5), this.pendingChallengeTool, this.pendingAbilityId);
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < node.challenges.size()) {
                        String id = node.challenges.get(this.pendingChallengeIndex).id();
                        node.challenges.set(this.pendingChallengeIndex, ChallengeEntryData.useAbility(id, challenge));
                    } else {
                        node.challenges.add(ChallengeEntryData.useAbility(this.createChallengeEntryId(node, "use_ability"), challenge));
                    }
                }
                this.closeChallengeMenus();
            }
            case CYCLE_PENDING_KILL_TOOL -> {
                this.cyclePendingKillTool();
                this.rebuildKillMobsOptionsMenu();
            }
            case EDIT_PENDING_KILL_ENTITY -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.beginEditPendingKillEntity(node);
            }
            case CYCLE_PENDING_KILL_COUNT -> {
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
                this.rebuildKillMobsOptionsMenu();
            }
            case CYCLE_PENDING_KILL_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildKillMobsOptionsMenu();
            }
            // The entity id is trimmed, and a blank id becomes null, meaning hostile mobs.
            case CONFIRM_KILL_MOBS_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    KillMobsChallengeData newChallenge = new KillMobsChallengeData(
                            this.clamp(this.pendingChallengeCount, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT),
                            this.clamp(this.pendingChallengeTier, 1, 5),
                            this.pendingAnyChallengeTool ? null : this.pendingChallengeTool,
                            this.pendingKillEntityId == null || this.pendingKillEntityId.isBlank() ? null : this.pendingKillEntityId.trim()
                    );
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < node.challenges.size()) {
                        String id = node.challenges.get(this.pendingChallengeIndex).id();
                        node.challenges.set(this.pendingChallengeIndex, ChallengeEntryData.kills(id, newChallenge));
                    } else {
                        node.challenges.add(ChallengeEntryData.kills(this.createChallengeEntryId(node, "kill_mobs"), newChallenge));
                    }
                }
                this.closeChallengeMenus();
            }
            case CYCLE_PENDING_CHALLENGE_TOOL -> {
                this.cyclePendingChallengeTool();
                this.rebuildMineBlocksOptionsMenu();
            }
            case CYCLE_PENDING_CHALLENGE_COUNT -> {
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT);
                this.rebuildMineBlocksOptionsMenu();
            }
            case CYCLE_PENDING_CHALLENGE_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildMineBlocksOptionsMenu();
            }
            case CONFIRM_MINE_BLOCKS_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    MineBlocksChallengeData newChallenge = new MineBlocksChallengeData(
                            this.clamp(this.pendingChallengeCount, MIN_CHALLENGE_COUNT, MAX_CHALLENGE_COUNT),
                            this.clamp(this.pendingChallengeTier, 1, 5),
                            this.pendingAnyChallengeTool ? null : this.pendingChallengeTool
                    );
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < node.challenges.size()) {
                        String id = node.challenges.get(this.pendingChallengeIndex).id();
                        node.challenges.set(this.pendingChallengeIndex, ChallengeEntryData.mining(id, newChallenge));
                    } else {
                        node.challenges.add(ChallengeEntryData.mining(this.createChallengeEntryId(node, "mine_blocks"), newChallenge));
                    }
                }
                this.closeChallengeMenus();
            }
            // Closes the challenge menus only; entries are removed through
            // SELECT_EXISTING_CHALLENGE in remove mode.
            case REMOVE_CHALLENGE -> this.closeChallengeMenus();
            case CANCEL_CHALLENGE_MENU -> this.closeChallengeMenus();
            // Only one submenu is shown at a time, so the challenge menu closes before the reward
            // flow starts.
            case OPEN_REWARD_MENU -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) {
                    this.challengeMenu = null;
                    this.challengeTargetId = null;
                    this.openRewardMenu(node);
                }
            }
            case EDIT_REWARD_MENU -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.openRewardSelectionMenu(node, RewardSelectionMode.EDIT);
            }
            case REMOVE_REWARD_MENU -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.openRewardSelectionMenu(node, RewardSelectionMode.REMOVE);
            }
            case SELECT_REWARD_TO_EDIT -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.beginRewardEdit(node, option.localX);
            }
            // localX carries the reward index. After the removal, all reward menus and the context
            // menu close.
            case SELECT_REWARD_TO_REMOVE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null && option.localX >= 0 && option.localX < node.rewards.size()) {
                    node.rewards.remove(option.localX);
                }
                this.contextMenu = null;
                this.rewardMenu = null;
                this.rewardTargetId = null;
                this.rewardSelectionMode = null;
            }
            // Choosing a type resets the draft to its defaults. pendingRewardIndex is still -1
            // from openRewardMenu, so confirm appends a new reward.
            case SELECT_MATERIAL_TIER_REWARD -> {
                this.pendingRewardType = RewardType.MATERIAL_TIER;
                this.pendingRewardTool = MeldedToolType.PICKAXE;
                this.pendingRewardTier = 1;
                this.rebuildMaterialTierRewardMenu();
            }
            case SELECT_TOOL_UNLOCK_REWARD -> {
                this.pendingRewardType = RewardType.TOOL_UNLOCK;
                this.pendingRewardTool = MeldedToolType.PICKAXE;
                this.rebuildToolUnlockRewardMenu();
            }
            // Material unlocks are written by confirmTextEditor once a material id has been
            // entered.
            case SELECT_MATERIAL_UNLOCK_REWARD -> {
                this.pendingRewardType = RewardType.MATERIAL_UNLOCK;
                this.pendingRewardMaterialId = "";
                EditorNode node = this.getNodeById(this.rewardTargetId);
                if (node != null) this.beginEditRewardMaterial(node);
            }
            // Both reward menus have a tool row, so the menu rebuilt here follows the draft type.
            case CYCLE_PENDING_REWARD_TOOL -> {
                this.cyclePendingRewardTool();
                if (this.pendingRewardType == RewardType.TOOL_UNLOCK) {
                    this.rebuildToolUnlockRewardMenu();
                } else {
                    this.rebuildMaterialTierRewardMenu();
                }
            }
            case CYCLE_PENDING_REWARD_TIER -> {
                this.pendingRewardTier = this.pendingRewardTier >= 5 ? 1 : this.pendingRewardTier + 1;
                this.rebuildMaterialTierRewardMenu();
            }
            // Builds the reward from the draft, either keeping the edited reward's id or making a
            // new one. The context menu and the reward flow close afterwards in every case.
            case CONFIRM_REWARD -> {
                EditorNode node = this.getNodeById(this.rewardTargetId);
                if (node != null && this.pendingRewardType != null) {
                    ChallengeRewardEntryData reward = switch (this.pendingRewardType) {
                        case MATERIAL_TIER -> ChallengeRewardEntryData.materialTier(
                                this.pendingRewardIndex >= 0 ? node.rewards.get(this.pendingRewardIndex).id() : this.createRewardId(node, "material_tier"),
                                new MaterialTierRewardData(this.pendingRewardTool, this.pendingRewardTier)
                        );
                        case TOOL_UNLOCK -> ChallengeRewardEntryData.toolUnlock(
                                this.pendingRewardIndex >= 0 ? node.rewards.get(this.pendingRewardIndex).id() : this.createRewardId(node, "tool_unlock"),
                                this.pendingRewardTool
                        );
                        case MATERIAL_UNLOCK -> null;
                    };
                    if (reward != null) {
                        if (this.pendingRewardIndex >= 0 && this.pendingRewardIndex < node.rewards.size()) {
                            node.rewards.set(this.pendingRewardIndex, reward);
                        } else {
                            node.rewards.add(reward);
                        }
                    }
                }
                this.contextMenu = null;
                this.rewardMenu = null;
                this.rewardTargetId = null;
                this.pendingRewardIndex = -1;
                this.pendingRewardType = null;
                this.rewardSelectionMode = null;
            }
            case CANCEL_REWARD_MENU -> {
                this.rewardMenu = null;
                this.rewardTargetId = null;
                this.pendingRewardIndex = -1;
                this.pendingRewardType = null;
                this.rewardSelectionMode = null;
            }
            // Tab actions find their tab by id, so they act on the right tab even after it has
            // moved.
            case SAVE_TAB -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.saveTab(tab);
            }
            case MOVE_TAB_LEFT -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.moveTabLeft(tab);
            }
            case MOVE_TAB_RIGHT -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.moveTabRight(tab);
            }
            case SAVE_TAB_ORDER -> this.saveTabOrder();
            case RENAME_TAB -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.beginRenameTab(tab);
            }
            case RENAME_TAB_ID -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.beginRenameTabId(tab);
            }
            case EDIT_TAB_DESCRIPTION -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.beginEditTabDescription(tab);
            }
            case SET_TAB_ICON -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.beginSetTabIcon(tab);
            }
            case SET_TAB_VERSION -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.beginSetTabVersion(tab);
            }
            // Linking starts from this node alone: the selection becomes just this node, and any
            // drag stops.
            case LINK_NODE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) {
                    this.selectedNodes.clear();
                    this.selectedNodes.add(node);
                    this.selectionDragOrigins.clear();
                    this.draggedNode = null;
                    this.draggingSelection = false;
                    this.selectingNodes = false;
                    this.linkSource = node;
                }
            }
            case UNLINK_NODE -> {
                EditorNode node = this.getNodeById(option.targetId);
                if (node != null) this.unlinkNode(node);
            }
            case UNLINK_LINK -> {
                if (this.contextLink != null) {
                    this.links.remove(this.contextLink);
                    this.contextLink = null;
                }
            }
            // Removing a node that is part of the selection removes the whole selection; otherwise
            // only that node is removed.
            case REMOVE_NODE -> {
                EditorNode clickedNode = this.getNodeById(option.targetId);
                if (clickedNode == null) return;
                if (this.selectedNodes.contains(clickedNode)) {
                    this.removeSelectedNodes();
                } else {
                    this.removeNode(clickedNode);
                }
                this.contextMenu = null;
            }
            case REMOVE_TAB -> {
                EditorTab tab = this.getTabById(option.targetId);
                if (tab != null) this.removeTab(tab);
            }
            default -> {
            }
        }
    }

    /**
     * Returns prefix_N with the smallest N, starting at 1, that no challenge on the node uses.
     * Example: with mine_blocks_1 and mine_blocks_3 present, the result is mine_blocks_2.
     */
    private String createChallengeEntryId(EditorNode node, String prefix) {
        int suffix = 1;
        while (true) {
            String candidate = prefix + "_" + suffix;
            boolean exists = false;
            for (ChallengeEntryData challenge : node.challenges) {
                if (challenge.id().equals(candidate)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return candidate;
            }
            suffix++;
        }
    }

    /**
     * Ends a challenge flow. It closes the context menu as well as the submenu, and clears the
     * target, the index and the mode.
     */
    private void closeChallengeMenus() {
        this.contextMenu = null;
        this.challengeMenu = null;
        this.challengeTargetId = null;
        this.pendingChallengeIndex = -1;
        this.challengeSelectionMode = null;
    }

    /**
     * Removes every selected node and every link touching one of them, and clears any link or drag
     * reference to a removed node.
     */
    private void removeSelectedNodes() {
        if (selectedNodes.isEmpty()) {
            return;
        }

        Set<ResourceLocation> removedIds = selectedNodes.stream()
                .map(node -> node.id)
                .collect(Collectors.toSet());

        nodes.removeIf(selectedNodes::contains);

        links.removeIf(link -> removedIds.contains(link.from) || removedIds.contains(link.to));

        if (linkSource != null && selectedNodes.contains(linkSource)) {
            linkSource = null;
        }

        if (draggedNode != null && selectedNodes.contains(draggedNode)) {
            draggedNode = null;
        }

        selectedNodes.clear();
        selectionDragOrigins.clear();
        selectingNodes = false;
        draggingSelection = false;
    }

    /**
     * Sends the tab's data to the server. If the id has changed since the last save, a delete for
     * the previously saved id is sent before the save. Afterwards the current id is recorded as
     * the persisted one.
     */
    private void saveTab(EditorTab tab) {
        if (!canUseEditor())
            return;
        if (tab.persisted && !tab.persistedId.equals(tab.id))
            PacketDistributor.sendToServer(new DeleteChallengeTabPacket(tab.persistedId));
        PacketDistributor.sendToServer(new SaveChallengeTabPacket(toChallengeTabData(tab)));
        tab.persistedId = tab.id;
        tab.persisted = true;
    }

    /**
     * Id editing shows only the path; the namespace is always melded.
     */
    private void beginRenameNodeId(EditorNode node) {
        openTextEditor(node, TextEditMode.ID, node.id.getPath());
    }

    private void beginRenameTabId(EditorTab tab) {
        openTabTextEditor(tab, TextEditMode.ID, tab.id.getPath());
    }

    private void beginRenameTab(EditorTab tab) {
        openTabTextEditor(tab, TextEditMode.RENAME, tab.name);
    }

    private void beginEditTabDescription(EditorTab tab) {
        openTabTextEditor(tab, TextEditMode.DESCRIPTION, tab.description);
    }

    private void beginSetTabIcon(EditorTab tab) {
        openTabTextEditor(tab, TextEditMode.ICON, tab.iconDefinition);
    }

    private void beginSetTabVersion(EditorTab tab) {
        openTabTextEditor(tab, TextEditMode.VERSION, Integer.toString(tab.version));
    }

    /**
     * Opens the text box for a tab field and replaces any box already open. The 180 by 20 field is
     * centred horizontally with its middle 94 pixels below the panel top. Id input is limited to
     * lowercase letters, digits and underscores, and version input to digits. The box is added as
     * a widget and takes focus so typed keys reach it.
     */
    private void openTabTextEditor(EditorTab tab, TextEditMode mode, String initialValue) {
        closeTextEditor();
        this.editedTab = tab;
        this.textEditMode = mode;
        int fieldWidth = 180;
        int fieldHeight = 20;
        Component fieldMessage = switch (mode) {
        case RENAME -> Component.translatable("screen.melded.challenges.editor.rename");
        case ID -> Component.translatable("screen.melded.challenges.editor.rename_id");
        case DESCRIPTION -> Component.translatable("screen.melded.challenges.editor.edit_description");
        case ICON -> Component.translatable("screen.melded.challenges.editor.set_icon");
        case VERSION -> Component.translatable("screen.melded.challenges.editor.set_version");
        case MOB -> Component.translatable("screen.melded.challenges.editor.set_challenge_mob");
        case ITEM -> Component.translatable("screen.melded.challenges.editor.set_challenge_item");
        case BIOME -> Component.translatable("screen.melded.challenges.editor.set_challenge_biome");
        case STRUCTURE -> Component.translatable("screen.melded.challenges.editor.set_challenge_structure");
        case Y_LEVEL -> Component.translatable("screen.melded.challenges.editor.set_challenge_y_level");
        case MATERIAL_REWARD -> Component.translatable("screen.melded.challenges.editor.set_reward_material");
        };
        this.editorTextBox = new EditBox(this.font, (this.width - fieldWidth) / 2,
                this.topPos + 94 - fieldHeight / 2, fieldWidth, fieldHeight, fieldMessage);
        // Length limits per mode: 64 for names and ids, 256 for descriptions and icon definitions,
        // 10 for versions, 8 for Y levels, and 128 for the remaining modes.
        this.editorTextBox.setMaxLength(switch (mode) {
        case RENAME -> 64;
        case ID -> 64;
        case DESCRIPTION -> 256;
        case ICON -> 256;
        case VERSION -> 10;
        case MOB, ITEM, BIOME, STRUCTURE -> 128;
        case Y_LEVEL -> 8;
        case MATERIAL_REWARD -> 128;
        });
        if (mode == TextEditMode.ID) {
            this.editorTextBox.setFilter(this::isValidEditorIdInput);
        } else if (mode == TextEditMode.VERSION) {
            this.editorTextBox.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        }
        this.editorTextBox.setValue(initialValue);
        this.editorTextBox.setFocused(true);
        this.addRenderableWidget(this.editorTextBox);
        this.setFocused(this.editorTextBox);
    }

    private void beginRenameNode(EditorNode node) {
        openTextEditor(node, TextEditMode.RENAME, node.name);
    }

    private void beginEditNodeDescription(EditorNode node) {
        openTextEditor(node, TextEditMode.DESCRIPTION, node.description);
    }

    private void beginSetNodeIcon(EditorNode node) {
        openTextEditor(node, TextEditMode.ICON, node.iconDefinition);
    }

    /**
     * Node counterpart of openTabTextEditor. It is also used for challenge and reward values,
     * which are written into the node's lists on confirm.
     */
    private void openTextEditor(EditorNode node, TextEditMode mode, String initialValue) {
        closeTextEditor();
        this.editedNode = node;
        this.textEditMode = mode;
        int fieldWidth = 180;
        int fieldHeight = 20;
        Component fieldMessage = switch (mode) {
        case RENAME -> Component.translatable("screen.melded.challenges.editor.rename");
        case ID -> Component.translatable("screen.melded.challenges.editor.rename_id");
        case DESCRIPTION -> Component.translatable("screen.melded.challenges.editor.edit_description");
        case ICON -> Component.translatable("screen.melded.challenges.editor.set_icon");
        case VERSION -> Component.translatable("screen.melded.challenges.editor.set_version");
        case MOB -> Component.translatable("screen.melded.challenges.editor.set_challenge_mob");
        case ITEM -> Component.translatable("screen.melded.challenges.editor.set_challenge_item");
        case BIOME -> Component.translatable("screen.melded.challenges.editor.set_challenge_biome");
        case STRUCTURE -> Component.translatable("screen.melded.challenges.editor.set_challenge_structure");
        case Y_LEVEL -> Component.translatable("screen.melded.challenges.editor.set_challenge_y_level");
        case MATERIAL_REWARD -> Component.translatable("screen.melded.challenges.editor.set_reward_material");
        };
        this.editorTextBox = new EditBox(this.font, (this.width - fieldWidth) / 2,
                this.topPos + 94 - fieldHeight / 2, fieldWidth, fieldHeight, fieldMessage);
        this.editorTextBox.setMaxLength(switch (mode) {
        case RENAME -> 64;
        case ID -> 64;
        case DESCRIPTION -> 256;
        case ICON -> 256;
        case VERSION -> 10;
        case MOB, ITEM, BIOME, STRUCTURE -> 128;
        case Y_LEVEL -> 8;
        case MATERIAL_REWARD -> 128;
        });
        if (mode == TextEditMode.ID) {
            this.editorTextBox.setFilter(this::isValidEditorIdInput);
        } else if (mode == TextEditMode.VERSION) {
            this.editorTextBox.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        }
        this.editorTextBox.setValue(initialValue);
        this.editorTextBox.setFocused(true);
        this.addRenderableWidget(this.editorTextBox);
        this.setFocused(this.editorTextBox);
    }

    /**
     * Applies the trimmed text according to the mode and the edited object, then always closes the
     * text box. Invalid input leaves the old value in place.
     */
    private void confirmTextEditor() {
        if (this.editorTextBox == null || this.textEditMode == null) {
            closeTextEditor();
            return;
        }
        String value = this.editorTextBox.getValue().trim();
        if (this.editedNode != null) {
            switch (this.textEditMode) {
            case RENAME -> {
                // An empty name is ignored. A name change also regenerates the id from the name,
                // unless the id was set by hand.
                if (!value.isEmpty()) {
                    this.editedNode.name = value;
                    if (!this.editedNode.idManuallyEdited) {
                        autoRenameNodeIdFromName(this.editedNode);
                    }
                }
            }
            // A valid, unused id also marks the id as set by hand, so later renames keep it.
            case ID -> {
                if (renameNodeId(this.editedNode, value)) {
                    this.editedNode.idManuallyEdited = true;
                }
            }
            case DESCRIPTION -> this.editedNode.description = value;
            case ICON -> setNodeIconFromString(this.editedNode, value);
            // Entity text is accepted as typed. When the challenge is confirmed, it is trimmed and
            // a blank value is treated as hostile mobs.
            case MOB -> {
                this.pendingKillEntityId = value;
                rebuildKillMobsOptionsMenu();
            }
            // An unknown item keeps the previous draft item; the menu is rebuilt either way.
            case ITEM -> {
                ResourceLocation id = ResourceLocation.tryParse(value);
                if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                    this.pendingObtainItemId = id.toString();
                }
                rebuildObtainItemOptionsMenu();
            }
            // Any parsable id is accepted, without a registry check. Biome challenges have no
            // options menu, so the entry is written here and the challenge menus close.
            case BIOME -> {
                ResourceLocation id = ResourceLocation.tryParse(value);
                if (id != null) {
                    this.pendingBiomeId = id.toString();
                    ChallengeEntryData challenge = ChallengeEntryData.enterBiome(
                            this.pendingChallengeIndex >= 0 ? this.editedNode.challenges.get(this.pendingChallengeIndex)
                                    .id() : createChallengeEntryId(this.editedNode, "enter_biome"),
                            new EnterBiomeChallengeData(this.pendingBiomeId));
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < this.editedNode.challenges.size()) {
                        this.editedNode.challenges.set(this.pendingChallengeIndex, challenge);
                    } else {
                        this.editedNode.challenges.add(challenge);
                    }
                    closeChallengeMenus();
                }
            }
            case STRUCTURE -> {
                ResourceLocation id = ResourceLocation.tryParse(value);
                if (id != null) {
                    this.pendingStructureId = id.toString();
                    ChallengeEntryData challenge = ChallengeEntryData.enterStructure(
                            this.pendingChallengeIndex >= 0 ? this.editedNode.challenges.get(this.pendingChallengeIndex)
                                    .id() : createChallengeEntryId(this.editedNode, "enter_structure"),
                            new EnterStructureChallengeData(this.pendingStructureId));
                    if (this.pendingChallengeIndex >= 0 && this.pendingChallengeIndex < this.editedNode.challenges.size()) {
                        this.editedNode.challenges.set(this.pendingChallengeIndex, challenge);
                    } else {
                        this.editedNode.challenges.add(challenge);
                    }
                    closeChallengeMenus();
                }
            }
            // Non-numeric input keeps the previous Y level.
            case Y_LEVEL -> {
                try {
                    this.pendingReachY = Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                }
                rebuildReachYLevelOptionsMenu();
            }
            // Writes the material-unlock reward directly, keeping the edited reward's id, and then
            // ends the reward flow.
            case MATERIAL_REWARD -> {
                ResourceLocation materialId = ResourceLocation.tryParse(value);
                if (materialId != null) {
                    this.pendingRewardMaterialId = materialId.toString();
                    ChallengeRewardEntryData reward = ChallengeRewardEntryData.materialUnlock(
                            this.pendingRewardIndex >= 0 ? this.editedNode.rewards.get(this.pendingRewardIndex).id()
                                    : createRewardId(this.editedNode, "material_unlock"), this.pendingRewardMaterialId);
                    if (this.pendingRewardIndex >= 0 && this.pendingRewardIndex < this.editedNode.rewards.size()) {
                        this.editedNode.rewards.set(this.pendingRewardIndex, reward);
                    } else {
                        this.editedNode.rewards.add(reward);
                    }
                    this.contextMenu = null;
                    this.rewardMenu = null;
                    this.rewardTargetId = null;
                    this.pendingRewardIndex = -1;
                    this.pendingRewardType = null;
                    this.rewardSelectionMode = null;
                }
            }
            }
        } else if (this.editedTab != null) {
            switch (this.textEditMode) {
            case RENAME -> {
                if (!value.isEmpty()) {
                    this.editedTab.name = value;
                    if (!this.editedTab.idManuallyEdited) {
                        autoRenameTabIdFromName(this.editedTab);
                    }
                }
            }
            case ID -> {
                if (renameTabId(this.editedTab, value)) {
                    this.editedTab.idManuallyEdited = true;
                }
            }
            case DESCRIPTION -> this.editedTab.description = value;
            case ICON -> setTabIconFromString(this.editedTab, value);
            // Versions below 1 become 1. Empty input fails to parse and leaves the version
            // unchanged.
            case VERSION -> {
                try {
                    this.editedTab.version = Math.max(1, Integer.parseInt(value));
                } catch (NumberFormatException ignored) {
                }
            }
            }
        }
        closeTextEditor();
    }

    /**
     * Accepts empty text so the box can be cleared while typing; isValidEditorId adds the
     * non-empty rule before a value is applied.
     */
    private boolean isValidEditorIdInput(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean valid = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_';
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    private boolean isValidEditorId(String value) {
        return !value.isEmpty() && isValidEditorIdInput(value);
    }

    /**
     * Changes a node's id and rewrites every link end that used the old id; links are records, so
     * changed links are replaced rather than modified. Returns false for an invalid or taken id,
     * and true when the id was applied or was already the same.
     */
    private boolean renameNodeId(EditorNode node, String value) {
        if (!isValidEditorId(value)) {
            return false;
        }
        ResourceLocation newId = ResourceLocation.fromNamespaceAndPath("melded", value);
        if (newId.equals(node.id)) {
            return true;
        }
        // Checked against the nodes of every tab, since links refer to nodes by id alone.
        boolean duplicate = this.nodes.stream().anyMatch(other -> other != node && other.id.equals(newId));
        if (duplicate) {
            return false;
        }
        ResourceLocation oldId = node.id;
        node.id = newId;
        for (int i = 0; i < this.links.size(); i++) {
            EditorLink link = this.links.get(i);
            ResourceLocation newFrom = link.from.equals(oldId) ? newId : link.from;
            ResourceLocation newTo = link.to.equals(oldId) ? newId : link.to;
            if (!newFrom.equals(link.from) || !newTo.equals(link.to)) {
                this.links.set(i, new EditorLink(newFrom, newTo));
            }
        }
        return true;
    }

    /**
     * Changes a tab's id, moves the tab's nodes to the new id and keeps the selection on the tab.
     * persistedId keeps the old value, so the next saveTab deletes it.
     */
    private boolean renameTabId(EditorTab tab, String value) {
        if (!isValidEditorId(value)) {
            return false;
        }
        ResourceLocation newId = ResourceLocation.fromNamespaceAndPath("melded", value);
        if (newId.equals(tab.id)) {
            return true;
        }
        boolean duplicate = this.tabs.stream().anyMatch(other -> other != tab && other.id.equals(newId));
        if (duplicate) {
            return false;
        }
        ResourceLocation oldId = tab.id;
        tab.id = newId;
        for (EditorNode node : this.nodes) {
            if (node.tabId.equals(oldId)) {
                node.tabId = newId;
            }
        }
        if (this.selectedTabId.equals(oldId)) {
            this.selectedTabId = newId;
            rememberTabState();
        }
        return true;
    }

    /**
     * Regenerates the id from the name and adds a number if that id is taken. Example: Iron Age!
     * gives iron_age, or iron_age_2 when another node already uses iron_age.
     */
    private void autoRenameNodeIdFromName(EditorNode node) {
        String baseId = makeEditorIdFromName(node.name, "node");
        String availableId = findAvailableNodeId(node, baseId);
        renameNodeId(node, availableId);
    }

    private void autoRenameTabIdFromName(EditorTab tab) {
        String baseId = makeEditorIdFromName(tab.name, "tab");
        String availableId = findAvailableTabId(tab, baseId);
        renameTabId(tab, availableId);
    }

    /**
     * Lowercases the name, keeps a-z and 0-9, and turns each run of other characters into one
     * underscore, with none at the start or end. Example: " Deep Dark: Part 2 " gives
     * deep_dark_part_2. A name with no such characters gives the fallback.
     */
    private String makeEditorIdFromName(String s, String fallback) {
        StringBuilder sb = new StringBuilder();
        boolean lastUnderscore = false;
        String lower = s.toLowerCase(Locale.ROOT);

        for (int i = 0; i < lower.length(); i++) {
            char ch = lower.charAt(i);

            if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                sb.append(ch);
                lastUnderscore = false;
            } else if (!lastUnderscore && !sb.isEmpty()) {
                sb.append('_');
                lastUnderscore = true;
            }
        }

        while (!sb.isEmpty() && sb.charAt(sb.length() - 1) == '_') {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.isEmpty() ? fallback : sb.toString();
    }

    /**
     * Tries base, then base_2, base_3 and so on. The node itself is ignored, so it can keep its
     * current id.
     */
    private String findAvailableNodeId(EditorNode node, String base) {
        String candidate = base;
        int suffix = 2;

        while (nodeIdExists(node, candidate)) {
            candidate = base + "_" + suffix++;
        }

        return candidate;
    }

    private String findAvailableTabId(EditorTab tab, String base) {
        String candidate = base;
        int suffix = 2;

        while (tabIdExists(tab, candidate)) {
            candidate = base + "_" + suffix++;
        }

        return candidate;
    }

    private boolean nodeIdExists(EditorNode ignored, String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("melded", path);

        return nodes.stream().anyMatch(node -> node != ignored && node.id.equals(id));
    }

    private boolean tabIdExists(EditorTab ignored, String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("melded", path);

        return tabs.stream().anyMatch(tab -> tab != ignored && tab.id.equals(id));
    }

    /**
     * Checks that the first token is a registered item before changing anything. If the check
     * fails, the old icon and definition text stay.
     */
    private void setTabIconFromString(EditorTab tab, String value) {
        String clean = value == null ? "" : value.trim();

        if (clean.isEmpty()) {
            return;
        }

        String[] parts = clean.split("\\s+");
        ResourceLocation itemId = ResourceLocation.tryParse(parts[0]);

        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
            return;
        }

        ItemStack icon = createNodeIcon(clean, Items.BOOK);

        if (icon.isEmpty()) {
            return;
        }

        tab.iconDefinition = clean;
        tab.icon = icon;
    }

    /**
     * Node counterpart of setTabIconFromString: the definition text is kept only when its first
     * token names a registered item.
     */
    private void setNodeIconFromString(EditorNode node, String value) {
        String clean = value == null ? "" : value.trim();

        if (clean.isEmpty()) {
            return;
        }

        ItemStack icon = createNodeIcon(clean, Items.IRON_PICKAXE);
        String[] parts = clean.split("\\s+");
        ResourceLocation itemId = ResourceLocation.tryParse(parts[0]);

        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId) || icon.isEmpty()) {
            return;
        }

        node.iconDefinition = clean;
        node.icon = icon;
    }

    /**
     * Removes the text box widget and clears the edit target and mode. Focus is cleared so keys
     * return to the screen.
     */
    private void closeTextEditor() {
        if (editorTextBox != null) {
            removeWidget(editorTextBox);
        }

        editorTextBox = null;
        editedNode = null;
        editedTab = null;
        textEditMode = null;
        setFocused(null);
    }

    /**
     * Removes every link that touches the node, in either direction.
     */
    private void unlinkNode(EditorNode node) {
        links.removeIf(link -> link.from.equals(node.id) || link.to.equals(node.id));

        if (linkSource == node) {
            linkSource = null;
        }
    }

    /**
     * Adds an unsaved, removable tab with the next free editor_tab_N id and a book icon, then
     * selects it and shows its page. The name counts the tabs, so adding a tab to two existing
     * tabs gives Tab 3.
     */
    private void addTab() {
        ResourceLocation id;
        do {
            id = ResourceLocation.fromNamespaceAndPath(
                    "melded", "editor_tab_" + nextTabNumber++
            );
        } while (getTabById(id) != null);
        tabs.add(new EditorTab(
                id,
                "Tab " + (tabs.size() + 1),
                "",
                new ItemStack(Items.BOOK),
                "minecraft:book",
                1,
                true,
                false,
                id,
                false
        ));
        selectedTabId = id;
        showSelectedTabPage();
        selectedNodes.clear();
        selectionDragOrigins.clear();
        linkSource = null;
        draggedNode = null;
        selectingNodes = false;
        draggingSelection = false;
    }

    /**
     * x and y are panel coordinates. The new node is centred on them and clamped so it stays
     * inside the editor area.
     */
    private void addNode(int mouseX, int mouseY) {
        EditorTab tab = getTabById(selectedTabId);

        if (tab == null) {
            return;
        }

        int x = clamp(mouseX - NODE_SIZE / 2, EDITOR_LEFT, 253);
        int y = clamp(mouseY - NODE_SIZE / 2, EDITOR_TOP, 155);
        // createNodeId advances the counter, so nextNodeNumber - 1 is the number in the new id.
        // Example: with the counter at 5 the id is editor_node_5, the counter becomes 6, and the
        // name is Challenge 5.
        ResourceLocation id = createNodeId();
        nodes.add(new EditorNode(
                id,
                selectedTabId,
                "Challenge " + (nextNodeNumber - 1),
                "",
                new ItemStack(Items.IRON_PICKAXE),
                "minecraft:iron_pickaxe",
                x,
                y,
                false,
                new ArrayList<>(),
                new ArrayList<>()
        ));
    }

    /**
     * Removes one node, its links, and any link or drag reference to it. It is called only for
     * nodes outside the selection, so selectedNodes needs no change.
     */
    private void removeNode(EditorNode node) {
        nodes.remove(node);
        links.removeIf(link -> link.from.equals(node.id) || link.to.equals(node.id));

        if (linkSource == node) {
            linkSource = null;
        }

        if (draggedNode == node) {
            draggedNode = null;
        }
    }

    /**
     * Removes a tab together with its nodes and their links, sending a delete only for tabs that
     * have been saved. The new selection is the first tab of the current page, or the last tab
     * when that page is now empty, or the default id when no tab remains.
     */
    private void removeTab(EditorTab tab) {
        if (!tab.removable) {
            return;
        }

        if (canUseEditor() && tab.persisted) {
            PacketDistributor.sendToServer(new DeleteChallengeTabPacket(tab.persistedId));
        }

        tabs.remove(tab);
        // Node ids are collected before the nodes are removed, because links are matched by id
        // afterwards.
        List<ResourceLocation> removedNodeIds = nodes.stream()
                .filter(node -> node.tabId.equals(tab.id))
                .map(node -> node.id)
                .toList();
        nodes.removeIf(node -> node.tabId.equals(tab.id));
        links.removeIf(link -> removedNodeIds.contains(link.from) || removedNodeIds.contains(link.to));

        if (tabs.isEmpty()) {
            selectedTabId = DEFAULT_TAB_ID;
        } else {
            int replacementIndex = Math.min(Math.max(0, tabPage * MAX_TABS), tabs.size() - 1);
            selectedTabId = tabs.get(replacementIndex).id;
        }

        clampTabPage();
        showSelectedTabPage();
        linkSource = null;
        draggedNode = null;
    }

    /**
     * Ignores links from a node to itself, links across tabs, and duplicates in either direction,
     * since links are undirected.
     */
    private void createLink(EditorNode from, EditorNode to) {
        if (from == to || !from.tabId.equals(to.tabId)) {
            return;
        }

        boolean exists = links.stream().anyMatch(link -> link.connects(from.id, to.id));

        if (exists) {
            return;
        }

        links.add(new EditorLink(from.id, to.id));
    }

    /**
     * Searches from the end so that the node drawn last, which is on top, wins.
     */
    @Nullable
    private EditorNode getNodeAt(double mouseX, double mouseY) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            EditorNode node = nodes.get(i);

            if (!node.tabId.equals(selectedTabId)) {
                continue;
            }

            if (isInside(
                    mouseX,
                    mouseY,
                    leftPos + node.x,
                    topPos + node.y,
                    NODE_SIZE,
                    NODE_SIZE
            )) {
                return node;
            }
        }

        return null;
    }

    /**
     * Uses the same geometry as renderTabs, including the 5-pixel shift of the selected tab.
     */
    @Nullable
    private EditorTab getTabAt(double mouseX, double mouseY) {
        int startIndex = getTabPageStart();
        int endIndex = getTabPageEnd();

        for (int i = startIndex; i < endIndex; i++) {
            EditorTab tab = tabs.get(i);
            int tabX = getTabX(i);
            int tabY = getTabY();

            if (tab.id.equals(selectedTabId)) {
                tabY += 5;
            }

            if (isInside(mouseX, mouseY, tabX, tabY, TAB_WIDTH, TAB_HEIGHT)) {
                return tab;
            }
        }

        return null;
    }

    /**
     * Linear search by id. A null id gives null, so callers can pass an unset target directly.
     */
    @Nullable
    private EditorNode getNodeById(@Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }

        for (EditorNode node : nodes) {
            if (node.id.equals(id)) {
                return node;
            }
        }

        return null;
    }

    /**
     * Linear search by id; a null id gives null.
     */
    @Nullable
    private EditorTab getTabById(@Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }

        for (EditorTab tab : tabs) {
            if (tab.id.equals(id)) {
                return tab;
            }
        }

        return null;
    }

    /**
     * Returns the next editor_node_N id that no node uses. The counter moves past every number
     * tried.
     */
    private ResourceLocation createNodeId() {
        ResourceLocation id;
        do {
            id = ResourceLocation.fromNamespaceAndPath(
                    "melded",
                    "editor_node_" + nextNodeNumber++
            );
        } while (getNodeById(id) != null);
        return id;
    }

    /**
     * Returns the x position of a tab index on the current page. Example: index 13 on page 1 is
     * visible index 2, at leftPos + 60.
     */
    private int getTabX(int index) {
        int visibleIndex = index - getTabPageStart();
        return leftPos + TAB_START_X + visibleIndex * (TAB_WIDTH + TAB_SPACING);
    }

    /**
     * Ceiling of the tab count divided by 11, and at least 1 even with no tabs. Example: 12 tabs
     * give 2 pages.
     */
    private int getTabPageCount() {
        return Math.max(1, (tabs.size() + MAX_TABS - 1) / MAX_TABS);
    }

    private int getTabPageStart() {
        return tabPage * MAX_TABS;
    }

    /**
     * Exclusive end index, shortened on the last page.
     */
    private int getTabPageEnd() {
        return Math.min(getTabPageStart() + MAX_TABS, tabs.size());
    }

    /**
     * Index of the selected tab, or -1 when no tab has that id.
     */
    private int getSelectedTabIndex() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id.equals(selectedTabId)) {
                return i;
            }
        }

        return -1;
    }

    private void clampTabPage() {
        tabPage = Math.max(0, Math.min(tabPage, getTabPageCount() - 1));
    }

    /**
     * Moves the page to the selected tab, or clamps it when no tab is selected, then remembers
     * both the tab and the page.
     */
    private void showSelectedTabPage() {
        int selectedIndex = getSelectedTabIndex();

        if (selectedIndex >= 0) {
            tabPage = selectedIndex / MAX_TABS;
        } else {
            clampTabPage();
        }

        rememberTabState();
    }

    private void rememberTabState() {
        rememberedSelectedTabId = selectedTabId;
        rememberedTabPage = tabPage;
    }

    /**
     * Uses the same arrow geometry as renderTabPageControls. A click changes the page without
     * changing the selected tab.
     */
    private boolean clickTabPageControl(double mouseX, double mouseY) {
        if (getTabPageCount() <= 1) {
            return false;
        }

        int y = getTabY() + TAB_ARROW_Y_OFFSET;

        if (tabPage > 0) {
            int x = leftPos + TAB_PREVIOUS_X;

            if (isInside(mouseX, mouseY, x, y, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT)) {
                tabPage--;
                rememberTabState();
                playButtonSound();
                return true;
            }
        }

        if (tabPage < getTabPageCount() - 1) {
            int x = leftPos + TAB_NEXT_X;

            if (isInside(mouseX, mouseY, x, y, TAB_ARROW_WIDTH, TAB_ARROW_HEIGHT)) {
                tabPage++;
                rememberTabState();
                playButtonSound();
                return true;
            }
        }

        return false;
    }

    /**
     * Top of the tab row. Each tab is 19 pixels high with 1 pixel over the panel, so the row
     * starts at topPos - 18.
     */
    private int getTabY() {
        return topPos - TAB_HEIGHT + TAB_OVERLAP;
    }

    /**
     * Editor area on screen, used for the background menu and for starting a rubber band.
     */
    private boolean isInsideEditorArea(double mouseX, double mouseY) {
        return isInside(
                mouseX,
                mouseY,
                leftPos + EDITOR_LEFT,
                topPos + EDITOR_TOP,
                EDITOR_WIDTH,
                EDITOR_HEIGHT
        );
    }

    /**
     * Half-open bounds: the pixels on the right and bottom edges count as outside.
     */
    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Widest label plus 14 pixels, and never below 74.
     */
    private int calculateContextWidth(List<Component> options) {
        int width = CONTEXT_MIN_WIDTH;

        for (Component option : options) {
            width = Math.max(width, font.width(option) + 8 + 6);
        }

        return width;
    }

    /**
     * When min exceeds max, min wins.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    // Draws the line as a filled rectangle rotated around its start point.
    private void drawLine(
            GuiGraphics guiGraphics,
            int x1,
            int y1,
            int x2,
            int y2,
            int thickness,
            int color
    ) {
        // Thickness is split around the line: a thickness of 3 gives half = 1, so the rectangle
        // spans -1 to 2 across the line. The length is rounded up, and zero-length lines are
        // skipped.
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);

        if (length <= 0.0) {
            return;
        }

        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        int half = thickness / 2;
        guiGraphics.pose().pushPose();

        guiGraphics.pose().translate(x1, y1, 0.0F);
        guiGraphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        guiGraphics.fill(0, -half, (int) Math.ceil(length), thickness - half, color);
        guiGraphics.pose().popPose();
    }

    private void playButtonSound() {
        if (minecraft == null) {
            return;
        }

        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Returning false keeps a single-player game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Stores the tab state for the next opening and returns to the parent screen.
     */
    @Override
    public void onClose() {
        rememberTabState();

        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * Which field the text box edits.
     */
    private enum TextEditMode {
        RENAME,
        ID,
        DESCRIPTION,
        ICON,
        VERSION,
        MOB,
        ITEM,
        BIOME,
        STRUCTURE,
        Y_LEVEL,
        MATERIAL_REWARD
    }

    /**
     * Editable tab. persisted and persistedId record whether the tab was last saved or loaded, and
     * under which id, so removing the tab or changing its id can delete the server copy.
     */
    private static final class EditorTab {
        private ResourceLocation id;
        private ResourceLocation persistedId;
        private final boolean removable;
        private String name;
        private String description;
        private int version;
        private ItemStack icon;
        private String iconDefinition;
        private boolean persisted;
        private boolean idManuallyEdited;

        private EditorTab(ResourceLocation id, String name, String description, ItemStack icon, String iconDefinition, int version, boolean removable, boolean idManuallyEdited, ResourceLocation persistedId, boolean persisted) {
            this.id = id;
            this.name = name;
            this.description = description;
            // Versions below 1 are raised to 1.
            this.version = Math.max(1, version);
            this.icon = icon;
            // A blank definition falls back to the icon item's registry id.
            this.iconDefinition = iconDefinition != null && !iconDefinition.isBlank() ? iconDefinition : BuiltInRegistries.ITEM.getKey(icon.getItem()).toString();
            this.removable = removable;
            this.idManuallyEdited = idManuallyEdited;
            this.persistedId = persistedId;
            this.persisted = persisted;
        }
    }

    private enum ChallengeSelectionMode {
        EDIT,
        REMOVE
    }

    private enum RewardSelectionMode {
        EDIT,
        REMOVE
    }

    /**
     * Kinds of reward a node can grant. A reward entry is read as a material tier or a tool unlock
     * when one of those is set, and as a material unlock otherwise.
     */
    private enum RewardType {
        MATERIAL_TIER,
        TOOL_UNLOCK,
        MATERIAL_UNLOCK
    }

    /**
     * Link between two node ids. As a record it compares by value, so list removal can find it by
     * its ends.
     */
    private record EditorLink(ResourceLocation from, ResourceLocation to) {
        // Links are undirected: either orientation matches.
        private boolean connects(ResourceLocation first, ResourceLocation second) {
            return from.equals(first) && to.equals(second)
                    || from.equals(second) && to.equals(first);
        }
    }

    /**
     * Menu at screen position x, y with a fixed width; its height follows the option count.
     */
    private record ContextMenu(int x, int y, int width, List<ContextOption> options) {}

    /**
     * Clipboard copy of a node, with its position relative to the copied selection. The copied
     * node's id is used only to remap links.
     */
    private record CopiedNode(
            ResourceLocation originalId,
            String name,
            String description,
            String iconDefinition,
            int relativeX,
            int relativeY,
            boolean idManuallyEdited,
            List<ChallengeEntryData> challenges,
            List<ChallengeRewardEntryData> rewards
    ) {}

    private record CopiedLink(
            ResourceLocation from,
            ResourceLocation to
    ) {}

    /**
     * Node position at the start of a drag.
     */
    private record NodePosition(int x, int y) {}

    /**
     * One menu row. targetId names the node or tab, and localX and localY hold a click position
     * for ADD_NODE; in selection lists, localX holds the entry index instead.
     */
    private record ContextOption(Component label, ContextAction action, @Nullable ResourceLocation targetId, int localX, int localY, boolean enabled) {
        @Nullable
        public ResourceLocation targetId() {
            return targetId;
        }
    }

    /**
     * One challenge line in a node tooltip.
     */
    private record ChallengeTooltipEntry(
            Component description,
            int progress,
            int required
    ) {}

    /**
     * Editable node, with x and y as its top-left corner in panel coordinates. Equality is by
     * instance, which is what the selection set and the drag map rely on.
     */
    private static final class EditorNode {
        private ResourceLocation id;
        private ResourceLocation tabId;
        private String name;
        private String description;
        private int version;
        private ItemStack icon;
        private String iconDefinition;
        private boolean idManuallyEdited;
        private final List<ChallengeEntryData> challenges;
        private final List<ChallengeRewardEntryData> rewards;
        private int x;
        private int y;

        private EditorNode(
                ResourceLocation id,
                ResourceLocation tabId,
                String name,
                String description,
                ItemStack icon,
                String iconDefinition,
                int x,
                int y,
                boolean idManuallyEdited,
                List<ChallengeEntryData> challenges,
                List<ChallengeRewardEntryData> rewards
        ) {
            this.id = id;
            this.tabId = tabId;
            this.name = name;
            this.description = description;
            this.version = Math.max(1, this.version);
            this.icon = icon;
            this.iconDefinition = iconDefinition;
            this.idManuallyEdited = idManuallyEdited;
            // Both lists are copied into new ArrayLists, so edits never touch the lists that were
            // passed in.
            this.challenges = new ArrayList<>(challenges);
            this.rewards = new ArrayList<>(rewards);
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Every action a menu row can trigger; executeContextAction dispatches on it.
     */
    private enum ContextAction {
        ADD_TAB,
        ADD_NODE,
        RENAME_NODE,
        RENAME_NODE_ID,
        EDIT_NODE_DESCRIPTION,
        SET_NODE_ICON,
        OPEN_CHALLENGE_MENU,
        EDIT_CHALLENGE,
        REMOVE_CHALLENGE_MENU,
        SELECT_EXISTING_CHALLENGE,
        SELECT_MINE_BLOCKS_CHALLENGE,
        SELECT_KILL_MOBS_CHALLENGE,
        SELECT_OBTAIN_ITEM_CHALLENGE,
        SELECT_ENTER_BIOME_CHALLENGE,
        SELECT_ENTER_STRUCTURE_CHALLENGE,
        SELECT_HAVE_TIER_CHALLENGE,
        SELECT_REACH_Y_LEVEL_CHALLENGE,
        SELECT_USE_ABILITY_CHALLENGE,
        EDIT_PENDING_REACH_Y,
        CYCLE_PENDING_REACH_Y_DIRECTION,
        CONFIRM_REACH_Y_LEVEL_CHALLENGE,
        EDIT_PENDING_OBTAIN_ITEM,
        CYCLE_PENDING_OBTAIN_COUNT,
        CONFIRM_OBTAIN_ITEM_CHALLENGE,
        CYCLE_PENDING_HAVE_TIER_TOOL,
        CYCLE_PENDING_HAVE_TIER,
        CONFIRM_HAVE_TIER_CHALLENGE,
        CYCLE_PENDING_ABILITY_TOOL,
        CYCLE_PENDING_ABILITY_TYPE,
        CYCLE_PENDING_ABILITY_COUNT,
        CYCLE_PENDING_ABILITY_TIER,
        CONFIRM_USE_ABILITY_CHALLENGE,
        CYCLE_PENDING_KILL_TOOL,
        EDIT_PENDING_KILL_ENTITY,
        CYCLE_PENDING_KILL_COUNT,
        CYCLE_PENDING_KILL_TIER,
        CONFIRM_KILL_MOBS_CHALLENGE,
        CYCLE_PENDING_CHALLENGE_TOOL,
        CYCLE_PENDING_CHALLENGE_COUNT,
        CYCLE_PENDING_CHALLENGE_TIER,
        CONFIRM_MINE_BLOCKS_CHALLENGE,
        REMOVE_CHALLENGE,
        CANCEL_CHALLENGE_MENU,
        OPEN_REWARD_MENU,
        EDIT_REWARD_MENU,
        REMOVE_REWARD_MENU,
        SELECT_REWARD_TO_EDIT,
        SELECT_REWARD_TO_REMOVE,
        SELECT_MATERIAL_TIER_REWARD,
        SELECT_TOOL_UNLOCK_REWARD,
        SELECT_MATERIAL_UNLOCK_REWARD,
        CYCLE_PENDING_REWARD_TOOL,
        CYCLE_PENDING_REWARD_TIER,
        CONFIRM_REWARD,
        CANCEL_REWARD_MENU,
        SAVE_TAB,
        MOVE_TAB_LEFT,
        MOVE_TAB_RIGHT,
        SAVE_TAB_ORDER,
        RENAME_TAB,
        RENAME_TAB_ID,
        EDIT_TAB_DESCRIPTION,
        SET_TAB_ICON,
        SET_TAB_VERSION,
        LINK_NODE,
        UNLINK_NODE,
        UNLINK_LINK,
        REMOVE_NODE,
        REMOVE_TAB
    }
}

package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import jf.crimson.melded.challenge.client.ClientChallengeTabs;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeLinkData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.network.RequestChallengeTabsPacket;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.tool.MeldedToolType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {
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
    private static final int SCREEN_WIDTH = 287;
    private static final int SCREEN_HEIGHT = 189;
    private static final int TAB_WIDTH = 22;
    private static final int TAB_HEIGHT = 19;
    private static final int TAB_START_X = 12;
    private static final int TAB_SPACING = 2;
    private static final int TAB_OVERLAP = 1;
    private static final int TABS_PER_PAGE = 11;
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
    private static final int NODE_ICON_X_OFFSET = 5;
    private static final int NODE_ICON_Y_OFFSET = 5;
    private static final int CONTEXT_ROW_HEIGHT = 13;
    private static final int CONTEXT_PADDING = 4;
    private static final int CONTEXT_MIN_WIDTH = 74;
    private static final int MIN_CHALLENGE_COUNT = 1;
    private static final int MAX_CHALLENGE_COUNT = 1000000;
    private static final List<String> ABILITY_IDS = List.of("strip", "till", "path", "wax");
    private boolean editing;
    private static final int TAB_ICON_X_OFFSET = 3;
    private static final int TAB_ICON_Y_OFFSET = 2;
    private static final ResourceLocation DEFAULT_TAB_ID = ResourceLocation.fromNamespaceAndPath("melded", "challenges");

    @Nullable
    private static ResourceLocation rememberedSelectedTabId;
    private static int rememberedTabPage;

    private final Screen parent;
    @Nullable private EditorTab editedTab;
    private final List<EditorTab> tabs = new ArrayList<>();
    private final List<EditorNode> nodes = new ArrayList<>();
    private final List<EditorLink> links = new ArrayList<>();
    private ResourceLocation selectedTabId = DEFAULT_TAB_ID;
    private int tabPage;
    @Nullable private EditorNode draggedNode;
    @Nullable private EditorNode linkSource;
    @Nullable private ContextMenu contextMenu;
    @Nullable private ContextMenu challengeMenu;
    @Nullable private ResourceLocation challengeTargetId;
    private int pendingChallengeIndex = -1;
    @Nullable private ChallengeSelectionMode challengeSelectionMode;
    private int pendingChallengeCount = 64;
    private int pendingChallengeTier = 1;
    private MeldedToolType pendingChallengeTool = MeldedToolType.PICKAXE;
    private boolean pendingAnyChallengeTool;
    private String pendingKillEntityId = "";
    private String pendingObtainItemId = "minecraft:diamond";
    private String pendingBiomeId = "minecraft:plains";
    private String pendingStructureId = "minecraft:village_plains";
    private String pendingAbilityId = "strip";
    private int pendingReachY = 64;
    private boolean pendingReachYBelow;
    @Nullable private EditorLink contextLink;
    @Nullable private EditBox editorTextBox;
    @Nullable private EditorNode editedNode;
    @Nullable private TextEditMode textEditMode;
    @Nullable private ContextMenu rewardMenu;
    @Nullable private ResourceLocation rewardTargetId;
    private MeldedToolType pendingRewardTool = MeldedToolType.PICKAXE;
    private int pendingRewardTier = 1;
    private int pendingRewardIndex = -1;
    @Nullable private RewardSelectionMode rewardSelectionMode;
    @Nullable private RewardType pendingRewardType;
    private String pendingRewardMaterialId = "";
    private int dragOffsetX;
    private int dragOffsetY;
    private int nextTabNumber = 1;
    private int nextNodeNumber = 1;
    private int leftPos;
    private int topPos;
    private static final int EDIT_MODE_BUTTON_WIDTH = 14;
    private static final int EDIT_MODE_BUTTON_HEIGHT = 14;
    private static final int EDIT_MODE_BUTTON_X = 269;
    private static final int EDIT_MODE_BUTTON_Y = 4;
    private static final int PASTE_OFFSET = 12;

    private List<CopiedNode> copiedNodes = List.of();
    private List<CopiedLink> copiedLinks = List.of();
    private int pasteCount;
    private boolean challengeTabsLoaded;
    private static final int NODE_SNAP_GRID = 4;

    public boolean hasLoadedChallengeTabs() {
        return challengeTabsLoaded;
    }

    private final Set<EditorNode> selectedNodes = new LinkedHashSet<>();
    private final Map<EditorNode, NodePosition> selectionDragOrigins = new IdentityHashMap<>();
    private boolean selectingNodes;
    private boolean draggingSelection;
    private int selectionStartX;
    private int selectionStartY;
    private int selectionCurrentX;
    private int selectionCurrentY;
    private int selectionDragStartMouseX;
    private int selectionDragStartMouseY;
    private static final int NODE_TOOLTIP_PADDING = 6;
    private static final int NODE_TOOLTIP_LINE_GAP = 2;
    private static final int NODE_TOOLTIP_BAR_HEIGHT = 7;
    private static final int NODE_TOOLTIP_MIN_WIDTH = 120;
    private static final int NODE_TOOLTIP_MAX_WIDTH = 220;

    public MeldedChallengesScreen(Screen parent) {
        super(Component.translatable("screen.melded.challenges.editor"));
        this.parent = parent;

        if (rememberedSelectedTabId != null) {
            this.selectedTabId = rememberedSelectedTabId;
        }

        this.tabPage = Math.max(0, rememberedTabPage);
    }

    @Override
    protected void init() {
        super.init();

        leftPos = (width - SCREEN_WIDTH) / 2;
        topPos = (height - SCREEN_HEIGHT) / 2;

        if (!ClientChallengeTabs.tabs().isEmpty()) {
            replaceChallengeTabs(ClientChallengeTabs.tabs());
        }

        PacketDistributor.sendToServer(new RequestChallengeTabsPacket());
    }

    public void replaceChallengeTabs(List<ChallengeTabData> loadedTabs) {
        ResourceLocation previousSelection = selectedTabId;

        tabs.clear();
        nodes.clear();
        links.clear();
        selectedNodes.clear();
        selectionDragOrigins.clear();

        for (ChallengeTabData tab : loadedTabs) {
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

            for (ChallengeLinkData link : tab.links()) {
                links.add(new EditorLink(
                        ResourceLocation.fromNamespaceAndPath("melded", link.from()),
                        ResourceLocation.fromNamespaceAndPath("melded", link.to())
                ));
            }
        }

        if (tabs.stream().anyMatch(tab -> tab.id.equals(previousSelection))) {
            selectedTabId = previousSelection;
        } else if (!tabs.isEmpty()) {
            selectedTabId = tabs.getFirst().id;
        }

        clampTabPage();

        int selectedIndex = getSelectedTabIndex();
        if (selectedIndex >= 0 && selectedIndex / TABS_PER_PAGE != tabPage) {
            tabPage = selectedIndex / TABS_PER_PAGE;
        }

        rememberTabState();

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

        Set<ResourceLocation> nodeIds = tabNodes.stream()
                .map(node -> ResourceLocation.fromNamespaceAndPath("melded", node.id()))
                .collect(Collectors.toSet());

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

    private String getSavedIconDefinition(@Nullable String definition, ItemStack icon) {
        if (definition != null && !definition.isBlank()) {
            return definition.trim();
        }

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(icon.getItem());
        return itemId.toString();
    }

    // Definition format: "<item id> [*head|*special|*handle <material id>]..."; markers only apply to tools.
    private ItemStack createNodeIcon(String definition, Item fallback) {
        if (definition == null || definition.isBlank()) {
            return new ItemStack(fallback);
        }

        String[] tokens = definition.trim().split("\\s+");
        ResourceLocation itemId = ResourceLocation.tryParse(tokens[0]);

        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
            return new ItemStack(fallback);
        }

        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(itemId));

        if (stack.isEmpty()) {
            return new ItemStack(fallback);
        }

        if (!MeldedToolType.isTool(stack)) {
            return stack;
        }

        for (int index = 1; index < tokens.length; index++) {
            String marker = tokens[index];

            if (!isToolMaterialMarker(marker)) {
                continue;
            }

            if (index + 1 >= tokens.length) {
                return stack;
            }

            index++;
            ResourceLocation materialId = ResourceLocation.tryParse(tokens[index]);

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

    private boolean isToolMaterialMarker(String value) {
        return value.equals("*head")
                || value.equals("*special")
                || value.equals("*handle");
    }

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

        if (editorTextBox != null) {
            renderTextEditor(graphics, mouseX, mouseY, partialTick);
        } else {
            for (Renderable renderable : renderables) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }

            renderTooltips(graphics, mouseX, mouseY);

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
            this.version = Math.max(1, version);
            this.icon = icon;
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

    private enum RewardType {
        MATERIAL_TIER,
        TOOL_UNLOCK,
        MATERIAL_UNLOCK
    }

    private record EditorLink(ResourceLocation from, ResourceLocation to) {
        private boolean connects(ResourceLocation first, ResourceLocation second) {
            return from.equals(first) && to.equals(second)
                    || from.equals(second) && to.equals(first);
        }
    }

    private record ContextMenu(int x, int y, int width, List<ContextOption> options) {}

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

    private record NodePosition(int x, int y) {}
}

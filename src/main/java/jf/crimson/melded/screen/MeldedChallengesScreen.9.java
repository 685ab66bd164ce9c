package jf.crimson.melded.screen;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.network.DeleteChallengeTabPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {
    private static final int PANEL_MARGIN = 8;
    private static final int MAX_TABS = 11;
    private static final int NODE_SIZE = 26;
    private static final int EDITOR_LEFT = PANEL_MARGIN;
    private static final int EDITOR_TOP = PANEL_MARGIN;
    private static final int EDITOR_RIGHT = 279;
    private static final int EDITOR_BOTTOM = 181;
    private static final int EDITOR_WIDTH = EDITOR_RIGHT - EDITOR_LEFT;
    private static final int EDITOR_HEIGHT = EDITOR_BOTTOM - EDITOR_TOP;

    private static final ResourceLocation DEFAULT_TAB_ID = ResourceLocation.fromNamespaceAndPath(
            "melded", "challenges"
    );

    @Nullable
    private static ResourceLocation rememberedSelectedTabId;
    private static int rememberedTabPage;

    private final Screen parent;

    @Nullable
    private EditorTab editedTab;
    private final List<EditorTab> tabs = new ArrayList<>();
    private final List<EditorNode> nodes = new ArrayList<>();
    private final List<EditorLink> links = new ArrayList<>();

    private ResourceLocation selectedTabId = DEFAULT_TAB_ID;
    private int tabPage;

    @Nullable
    private EditorNode draggedNode;

    @Nullable
    private EditorNode linkSource;

    @Nullable
    private EditBox editorTextBox;

    @Nullable
    private EditorNode editedNode;

    @Nullable
    private TextEditMode textEditMode;
    private int nextTabNumber = 1;
    private int nextNodeNumber = 1;
    private int leftPos;
    private int topPos;

    private final Set<EditorNode> selectedNodes = new LinkedHashSet<>();
    private final Map<EditorNode, NodePosition> selectionDragOrigins = new IdentityHashMap<>();
    private boolean selectingNodes;
    private boolean draggingSelection;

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

    private void unlinkNode(EditorNode node) {
        links.removeIf(link -> link.from.equals(node.id) || link.to.equals(node.id));

        if (linkSource == node) {
            linkSource = null;
        }
    }

    private void addTab() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                "melded", "editor_tab_" + nextTabNumber++
        );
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

    private void addNode(int mouseX, int mouseY) {
        EditorTab tab = getTabById(selectedTabId);

        if (tab == null) {
            return;
        }

        int x = clamp(mouseX - NODE_SIZE / 2, 8, 253);
        int y = clamp(mouseY - NODE_SIZE / 2, 8, 155);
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

    private void removeTab(EditorTab tab) {
        if (!tab.removable) {
            return;
        }

        if (canUseEditor() && tab.persisted) {
            PacketDistributor.sendToServer(new DeleteChallengeTabPacket(tab.persistedId));
        }

        tabs.remove(tab);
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

            if (isInside(mouseX, mouseY, tabX, tabY, 22, 19)) {
                return tab;
            }
        }

        return null;
    }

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

    private ResourceLocation createNodeId() {
        return ResourceLocation.fromNamespaceAndPath(
                "melded",
                "editor_node_" + nextNodeNumber++
        );
    }

    private int getTabX(int index) {
        int visibleIndex = index - getTabPageStart();
        return leftPos + 12 + visibleIndex * 24;
    }

    private int getTabPageCount() {
        return Math.max(1, (tabs.size() + MAX_TABS - 1) / MAX_TABS);
    }

    private int getTabPageStart() {
        return tabPage * MAX_TABS;
    }

    private int getTabPageEnd() {
        return Math.min(getTabPageStart() + MAX_TABS, tabs.size());
    }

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

    private boolean clickTabPageControl(double mouseX, double mouseY) {
        if (getTabPageCount() <= 1) {
            return false;
        }

        int y = getTabY() + 4;

        if (tabPage > 0) {
            int x = leftPos + 3;

            if (isInside(mouseX, mouseY, x, y, 6, 12)) {
                tabPage--;
                rememberTabState();
                playButtonSound();
                return true;
            }
        }

        if (tabPage < getTabPageCount() - 1) {
            int x = leftPos + 278;

            if (isInside(mouseX, mouseY, x, y, 6, 12)) {
                tabPage++;
                rememberTabState();
                playButtonSound();
                return true;
            }
        }

        return false;
    }

    private int getTabY() {
        return topPos - 19 + 1;
    }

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

    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private int calculateContextWidth(List<Component> options) {
        int width = 74;

        for (Component option : options) {
            width = Math.max(width, font.width(option) + 8 + 6);
        }

        return width;
    }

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

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        rememberTabState();

        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    private static final class EditorTab {
        private ResourceLocation id;
        private ResourceLocation persistedId;
        private final boolean removable;
        private boolean persisted;
        private String name;
        private String description;
        private int version;
        private ItemStack icon;
        private String iconDefinition;
        private boolean idManuallyEdited;

        private EditorTab(
                ResourceLocation id,
                String name,
                String description,
                ItemStack icon,
                String iconDefinition,
                int version,
                boolean removable,
                boolean idManuallyEdited,
                ResourceLocation persistedId,
                boolean persisted
        ) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.version = Math.max(1, version);
            this.icon = icon;
            this.iconDefinition = iconDefinition == null || iconDefinition.isBlank()
                    ? BuiltInRegistries.ITEM.getKey(icon.getItem()).toString()
                    : iconDefinition;
            this.removable = removable;
            this.idManuallyEdited = idManuallyEdited;
            this.persistedId = persistedId;
            this.persisted = persisted;
        }
    }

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
            this.challenges = new ArrayList<>(challenges);
            this.rewards = new ArrayList<>(rewards);
            this.x = x;
            this.y = y;
        }
    }

    private record EditorLink(ResourceLocation from, ResourceLocation to) {
        private boolean connects(ResourceLocation first, ResourceLocation second) {
            return from.equals(first) && to.equals(second) || from.equals(second) && to.equals(first);
        }
    }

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

    private record ContextOption(
            Component label,
            ContextAction action,
            @Nullable ResourceLocation targetId,
            int localX,
            int localY,
            boolean enabled
    ) {}

    private record ContextMenu(
            int x,
            int y,
            int width,
            List<ContextOption> options
    ) {}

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

    private record ChallengeTooltipEntry(
            Component description,
            int progress,
            int required
    ) {}

    private record NodePosition(
            int x,
            int y
    ) {}
}

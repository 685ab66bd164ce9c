package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import jf.crimson.melded.challenge.data.KillMobsChallengeData;
import jf.crimson.melded.challenge.data.ReachYLevelChallengeData;
import jf.crimson.melded.challenge.data.UseAbilityChallengeData;
import jf.crimson.melded.challenge.network.SaveChallengeTabOrderPacket;
import jf.crimson.melded.tool.MeldedToolType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {
    private static final List<String> ABILITY_IDS = List.of("strip", "till", "path", "wax");

    private final List<EditorTab> tabs = new ArrayList<>();

    @Nullable
    private ContextMenu contextMenu;

    @Nullable
    private ContextMenu challengeMenu;

    @Nullable
    private ResourceLocation challengeTargetId;

    private int pendingChallengeIndex = -1;
    private int pendingChallengeCount = 64;
    private int pendingChallengeTier = 1;
    private MeldedToolType pendingChallengeTool = MeldedToolType.PICKAXE;
    private boolean pendingAnyChallengeTool = false;
    private String pendingKillEntityId = "";
    private String pendingAbilityId = "strip";
    private int pendingReachY = 64;
    private boolean pendingReachYBelow = false;

    @Nullable
    private EditorLink contextLink;

    @Nullable
    private ContextMenu rewardMenu;

    @Nullable
    private ResourceLocation rewardTargetId;

    private int leftPos;
    private int topPos;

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

        private EditorTab(ResourceLocation id, String name, String description, ItemStack icon, String iconDefinition, int version, boolean removable, boolean idManuallyEdited, ResourceLocation persistedId, boolean persisted) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.version = Math.max(1, version);
            this.icon = icon;
            this.iconDefinition = iconDefinition == null || iconDefinition.isBlank() ? BuiltInRegistries.ITEM.getKey(icon.getItem()).toString() : iconDefinition;
            this.removable = removable;
            this.idManuallyEdited = idManuallyEdited;
            this.persistedId = persistedId;
            this.persisted = persisted;
        }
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

    private record ContextOption(Component label, ContextAction action, @Nullable ResourceLocation targetId, int localX, int localY, boolean enabled) {
        @Nullable
        public ResourceLocation targetId() {
            return targetId;
        }
    }

    private record ContextMenu(int x, int y, int width, List<ContextOption> options) {
    }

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

    private void openUseAbilityOptionsMenu(ResourceLocation nodeId) {
        this.challengeTargetId = nodeId;
        EditorNode node = getNodeById(nodeId);

        UseAbilityChallengeData existing = null;
        if (node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()) {
            existing = node.challenges.get(pendingChallengeIndex).useAbility();
        }

        if (existing != null) {
            pendingChallengeCount = clamp(existing.count(), 1, 1_000_000);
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

    private void cyclePendingAbilityTool() {
        MeldedToolType[] tools = MeldedToolType.values();
        int next = pendingChallengeTool.ordinal() + 1;
        if (next >= tools.length) {
            next = 0;
        }
        pendingChallengeTool = tools[next];
    }

    private void openKillMobsOptionsMenu(ResourceLocation nodeId) {
        this.challengeTargetId = nodeId;
        EditorNode node = getNodeById(nodeId);
        KillMobsChallengeData existing = null;
        if (node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()) {
            existing = node.challenges.get(pendingChallengeIndex).killMobs();
        }
        if (existing != null) {
            pendingChallengeCount = clamp(existing.count(), 1, 1_000_000);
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

    private void addNodeContextOption(List<Component> labels, List<ContextOption> options, Component label, ContextAction action, EditorNode node, boolean enabled) {
        labels.add(label);
        options.add(new ContextOption(label, action, node.id, 0, 0, enabled));
    }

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

    private void saveTabOrder() {
        if (!canUseEditor()) {
            return;
        }

        PacketDistributor.sendToServer(new SaveChallengeTabOrderPacket(tabs.stream().map(tab -> tab.id).toList()));
    }

    private boolean clickContextMenu(double mouseX, double mouseY) {
        return clickMenu(contextMenu, mouseX, mouseY, false);
    }

    private boolean clickChallengeMenu(double mouseX, double mouseY) {
        return clickMenu(challengeMenu, mouseX, mouseY, true);
    }

    private boolean clickMenu(@Nullable ContextMenu menu, double mouseX, double mouseY, boolean challenge) {
        if (menu == null) {
            return false;
        }

        for (int i = 0; i < menu.options.size(); i++) {
            int optionY = menu.y + 4 + i * 13;
            if (!isInside(mouseX, mouseY, menu.x + 2, optionY, menu.width - 4, 13)) {
                continue;
            }

            ContextOption option = menu.options.get(i);
            if (!option.enabled) {
                return true;
            }

            executeContextAction(option);
            playButtonSound();
            boolean keepsContextMenuOpen = option.action == ContextAction.OPEN_CHALLENGE_MENU
                    || option.action == ContextAction.EDIT_CHALLENGE
                    || option.action == ContextAction.REMOVE_CHALLENGE_MENU
                    || option.action == ContextAction.OPEN_REWARD_MENU
                    || option.action == ContextAction.EDIT_REWARD_MENU
                    || option.action == ContextAction.REMOVE_REWARD_MENU;
            if (!challenge && !keepsContextMenuOpen) {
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

}

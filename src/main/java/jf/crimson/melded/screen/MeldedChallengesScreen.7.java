package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.HaveTierChallengeData;
import jf.crimson.melded.challenge.data.KillMobsChallengeData;
import jf.crimson.melded.challenge.data.MaterialTierRewardData;
import jf.crimson.melded.challenge.data.MineBlocksChallengeData;
import jf.crimson.melded.challenge.data.ObtainItemChallengeData;
import jf.crimson.melded.challenge.data.ReachYLevelChallengeData;
import jf.crimson.melded.challenge.data.UseAbilityChallengeData;
import jf.crimson.melded.tool.MeldedToolType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Challenges editor screen: holds the pending challenge and reward state and
 * dispatches context-menu actions.
 */
public final class MeldedChallengesScreen extends Screen {
    private static final List<String> ABILITY_IDS = List.of("strip", "till", "path", "wax");
    private final List<EditorLink> links = new ArrayList<>();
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

    @Nullable private ContextMenu rewardMenu;
    @Nullable private ResourceLocation rewardTargetId;
    private MeldedToolType pendingRewardTool = MeldedToolType.PICKAXE;
    private int pendingRewardTier = 1;
    private int pendingRewardIndex = -1;
    @Nullable private RewardSelectionMode rewardSelectionMode;
    @Nullable private RewardType pendingRewardType;
    private String pendingRewardMaterialId = "";
    private final Set<EditorNode> selectedNodes = new LinkedHashSet<>();
    private final Map<EditorNode, NodePosition> selectionDragOrigins = new IdentityHashMap<>();
    private boolean selectingNodes;
    private boolean draggingSelection;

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
                        node.challenges.remove(index);
                        this.contextMenu = null;
                        this.challengeMenu = null;
                        this.challengeTargetId = null;
                        this.pendingChallengeIndex = -1;
                        this.challengeSelectionMode = null;
                        return;
                    }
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
            case CYCLE_PENDING_OBTAIN_COUNT -> {
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, 1, 1000000);
                this.rebuildObtainItemOptionsMenu();
            }
            case CONFIRM_OBTAIN_ITEM_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                ResourceLocation itemId = ResourceLocation.tryParse(this.pendingObtainItemId);
                if (node != null && itemId != null && BuiltInRegistries.ITEM.containsKey(itemId)) {
                    ObtainItemChallengeData challenge = new ObtainItemChallengeData(itemId.toString(), this.clamp(this.pendingChallengeCount, 1, 1000000));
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
            case CYCLE_PENDING_HAVE_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildHaveTierOptionsMenu();
            }
            case CONFIRM_HAVE_TIER_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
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
            case CYCLE_PENDING_ABILITY_TYPE -> {
                int index = ABILITY_IDS.indexOf(this.pendingAbilityId);
                this.pendingAbilityId = ABILITY_IDS.get((index + 1) % ABILITY_IDS.size());
                this.rebuildUseAbilityOptionsMenu();
            }
            case CYCLE_PENDING_ABILITY_COUNT -> {
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, 1, 1000000);
                this.rebuildUseAbilityOptionsMenu();
            }
            case CYCLE_PENDING_ABILITY_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildUseAbilityOptionsMenu();
            }
            case CONFIRM_USE_ABILITY_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    UseAbilityChallengeData challenge = new UseAbilityChallengeData(this.clamp(this.pendingChallengeCount, 1, 1000000), this.clamp(this.pendingChallengeTier, 1, 5), this.pendingChallengeTool, this.pendingAbilityId);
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
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, 1, 1000000);
                this.rebuildKillMobsOptionsMenu();
            }
            case CYCLE_PENDING_KILL_TIER -> {
                this.pendingChallengeTier = this.pendingChallengeTier >= 5 ? 1 : this.pendingChallengeTier + 1;
                this.rebuildKillMobsOptionsMenu();
            }
            case CONFIRM_KILL_MOBS_CHALLENGE -> {
                EditorNode node = this.getNodeById(this.challengeTargetId);
                if (node != null) {
                    KillMobsChallengeData newChallenge = new KillMobsChallengeData(
                            this.clamp(this.pendingChallengeCount, 1, 1000000),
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
                this.pendingChallengeCount = this.clamp(this.pendingChallengeCount + 1, 1, 1000000);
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
                            this.clamp(this.pendingChallengeCount, 1, 1000000),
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
            case REMOVE_CHALLENGE -> this.closeChallengeMenus();
            case CANCEL_CHALLENGE_MENU -> this.closeChallengeMenus();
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
            case SELECT_MATERIAL_UNLOCK_REWARD -> {
                this.pendingRewardType = RewardType.MATERIAL_UNLOCK;
                this.pendingRewardMaterialId = "";
                EditorNode node = this.getNodeById(this.rewardTargetId);
                if (node != null) this.beginEditRewardMaterial(node);
            }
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

    private record ContextOption(Component label, ContextAction action, @Nullable ResourceLocation targetId, int localX, int localY, boolean enabled) {
        @Nullable
        public ResourceLocation targetId() {
            return targetId;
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
}

package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.EnterBiomeChallengeData;
import jf.crimson.melded.challenge.data.EnterStructureChallengeData;
import jf.crimson.melded.challenge.network.DeleteChallengeTabPacket;
import jf.crimson.melded.challenge.network.SaveChallengeTabPacket;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {
	@Nullable
	private EditorTab editedTab;
	private final List<EditorTab> tabs = new ArrayList<>();
	private final List<EditorNode> nodes = new ArrayList<>();
	private final List<EditorLink> links = new ArrayList<>();
	private ResourceLocation selectedTabId = DEFAULT_TAB_ID;
	@Nullable
	private EditorNode draggedNode;
	@Nullable
	private EditorNode linkSource;
	@Nullable
	private ContextMenu contextMenu;
	@Nullable
	private ContextMenu challengeMenu;
	@Nullable
	private ResourceLocation challengeTargetId;
	private int pendingChallengeIndex = -1;
	@Nullable
	private ChallengeSelectionMode challengeSelectionMode;
	private String pendingKillEntityId = "";
	private String pendingObtainItemId = "minecraft:diamond";
	private String pendingBiomeId = "minecraft:plains";
	private String pendingStructureId = "minecraft:village_plains";
	private int pendingReachY = 64;
	@Nullable
	private EditBox editorTextBox;
	@Nullable
	private EditorNode editedNode;
	@Nullable
	private TextEditMode textEditMode;
	@Nullable
	private ContextMenu rewardMenu;
	@Nullable
	private ResourceLocation rewardTargetId;
	private int pendingRewardIndex = -1;
	@Nullable
	private RewardSelectionMode rewardSelectionMode;
	@Nullable
	private RewardType pendingRewardType;
	private String pendingRewardMaterialId = "";
	private int topPos;

	private final Set<EditorNode> selectedNodes = new LinkedHashSet<>();
	private final Map<EditorNode, NodePosition> selectionDragOrigins = new IdentityHashMap<>();
	private boolean selectingNodes;
	private boolean draggingSelection;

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

		private EditorTab(ResourceLocation id, String name, String description, ItemStack icon, String iconDefinition,
				int version, boolean removable, boolean idManuallyEdited, ResourceLocation persistedId,
				boolean persisted) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.version = Math.max(1, version);
			this.icon = icon;
			this.iconDefinition = iconDefinition != null && !iconDefinition.isBlank() ? iconDefinition
					: BuiltInRegistries.ITEM.getKey(icon.getItem()).toString();
			this.removable = removable;
			this.idManuallyEdited = idManuallyEdited;
			this.persistedId = persistedId;
			this.persisted = persisted;
		}
	}

	private record EditorLink(ResourceLocation from, ResourceLocation to) {
		private boolean connects(ResourceLocation first, ResourceLocation second) {
			return from.equals(first) && to.equals(second) || from.equals(second) && to.equals(first);
		}
	}

	private enum TextEditMode {
		RENAME, ID, DESCRIPTION, ICON, VERSION, MOB, ITEM, BIOME, STRUCTURE, Y_LEVEL, MATERIAL_REWARD
	}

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

	private void closeChallengeMenus() {
		this.contextMenu = null;
		this.challengeMenu = null;
		this.challengeTargetId = null;
		this.pendingChallengeIndex = -1;
		this.challengeSelectionMode = null;
	}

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

	private void saveTab(EditorTab tab) {
		if (!canUseEditor())
			return;
		if (tab.persisted && !tab.persistedId.equals(tab.id))
			PacketDistributor.sendToServer(new DeleteChallengeTabPacket(tab.persistedId));
		PacketDistributor.sendToServer(new SaveChallengeTabPacket(toChallengeTabData(tab)));
		tab.persistedId = tab.id;
		tab.persisted = true;
	}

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

	private void confirmTextEditor() {
		if (this.editorTextBox == null || this.textEditMode == null) {
			closeTextEditor();
			return;
		}
		String value = this.editorTextBox.getValue().trim();
		if (this.editedNode != null) {
			switch (this.textEditMode) {
			case RENAME -> {
				if (!value.isEmpty()) {
					this.editedNode.name = value;
					if (!this.editedNode.idManuallyEdited) {
						autoRenameNodeIdFromName(this.editedNode);
					}
				}
			}
			case ID -> {
				if (renameNodeId(this.editedNode, value)) {
					this.editedNode.idManuallyEdited = true;
				}
			}
			case DESCRIPTION -> this.editedNode.description = value;
			case ICON -> setNodeIconFromString(this.editedNode, value);
			case MOB -> {
				this.pendingKillEntityId = value;
				rebuildKillMobsOptionsMenu();
			}
			case ITEM -> {
				ResourceLocation id = ResourceLocation.tryParse(value);
				if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
					this.pendingObtainItemId = id.toString();
				}
				rebuildObtainItemOptionsMenu();
			}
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
			case Y_LEVEL -> {
				try {
					this.pendingReachY = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
				}
				rebuildReachYLevelOptionsMenu();
			}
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

	private boolean renameNodeId(EditorNode node, String value) {
		if (!isValidEditorId(value)) {
			return false;
		}
		ResourceLocation newId = ResourceLocation.fromNamespaceAndPath("melded", value);
		if (newId.equals(node.id)) {
			return true;
		}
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
}

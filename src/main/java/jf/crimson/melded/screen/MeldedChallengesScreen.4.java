package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class MeldedChallengesScreen extends Screen {

	private boolean editing;
	private final List<EditorNode> nodes = new ArrayList<>();
	private final List<EditorLink> links = new ArrayList<>();
	private ResourceLocation selectedTabId = MeldedChallengesScreen.DEFAULT_TAB_ID;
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
	@Nullable
	private EditorLink contextLink;
	@Nullable
	private EditBox editorTextBox;
	@Nullable
	private ContextMenu rewardMenu;
	@Nullable
	private ResourceLocation rewardTargetId;
	private int pendingRewardIndex = -1;
	@Nullable
	private RewardSelectionMode rewardSelectionMode;
	@Nullable
	private RewardType pendingRewardType;
	private int leftPos;
	private int topPos;
	private List<CopiedNode> copiedNodes = List.of();
	private List<CopiedLink> copiedLinks = List.of();
	private int pasteCount;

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

	private record EditorLink(ResourceLocation from, ResourceLocation to) {
		// Links are undirected: either orientation matches.
		private boolean connects(ResourceLocation first, ResourceLocation second) {
			return from.equals(first) && to.equals(second) || from.equals(second) && to.equals(first);
		}
	}

	private enum RewardSelectionMode {
		EDIT,
		REMOVE
	}


	private record ContextOption(
		Component label,
		ContextAction action,
		@Nullable ResourceLocation targetId,
		int localX,
		int localY,
		boolean enabled
	) {
		@Nullable
		public ResourceLocation targetId() {
			return targetId;
		}
	}

	private record ContextMenu(
		int x,
		int y,
		int width,
		List<ContextOption> options
	) {
	}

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
	) {
	}

	private record CopiedLink(ResourceLocation from, ResourceLocation to) {
	}

	private record NodePosition(int x, int y) {
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (editing && button == 0) {
			if (selectingNodes) {
				updateNodeSelection((int) mouseX, (int) mouseY);
				return true;
			}

			if (draggingSelection && draggedNode != null && !selectedNodes.isEmpty()) {
				int requestedDeltaX = (int) mouseX - selectionDragStartMouseX;
				int requestedDeltaY = (int) mouseY - selectionDragStartMouseY;

				NodePosition draggedOrigin = selectionDragOrigins.get(draggedNode);
				if (draggedOrigin == null) {
					return true;
				}

				if (hasShiftDown()) {
					int proposedAnchorX = draggedOrigin.x() + requestedDeltaX;
					int proposedAnchorY = draggedOrigin.y() + requestedDeltaY;

					int snappedAnchorX = snapToGrid(proposedAnchorX, 8, 4);
					int snappedAnchorY = snapToGrid(proposedAnchorY, 8, 4);

					requestedDeltaX = snappedAnchorX - draggedOrigin.x();
					requestedDeltaY = snappedAnchorY - draggedOrigin.y();
				}

				int minimumDeltaX = Integer.MIN_VALUE;
				int maximumDeltaX = Integer.MAX_VALUE;
				int minimumDeltaY = Integer.MIN_VALUE;
				int maximumDeltaY = Integer.MAX_VALUE;

				int minimumNodeX = 8;
				int maximumNodeX = 253;
				int minimumNodeY = 8;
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

	private void beginNodeSelection(int mouseX, int mouseY) {
		selectedNodes.clear();
		selectionDragOrigins.clear();
		draggedNode = null;
		draggingSelection = false;
		selectingNodes = true;

		selectionStartX = mouseX - leftPos;
		selectionStartY = mouseY - topPos;

		selectionStartX = clamp(selectionStartX, 8, 227 + 52);
		selectionStartY = clamp(selectionStartY, 8, 127 + 54);

		selectionCurrentX = selectionStartX;
		selectionCurrentY = selectionStartY;
	}

	private void updateNodeSelection(int mouseX, int mouseY) {
		selectionCurrentX = clamp(mouseX - leftPos, 8, 227 + 52);
		selectionCurrentY = clamp(mouseY - topPos, 8, 127 + 54);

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
				26,
				26
			)) {
				selectedNodes.add(node);
			}
		}
	}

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

	private void pasteCopiedNodes() {
		if (copiedNodes.isEmpty()) {
			return;
		}

		if (getTabById(selectedTabId) == null) {
			return;
		}

		pasteCount++;

		// Each successive paste is shifted further so copies don't stack exactly.
		int offset = 12 * pasteCount;
		int maximumRelativeX = copiedNodes.stream()
			.mapToInt(copy -> copy.relativeX() + 26)
			.max()
			.orElse(26);
		int maximumRelativeY = copiedNodes.stream()
			.mapToInt(copy -> copy.relativeY() + 26)
			.max()
			.orElse(26);

		int maximumOriginX = 227 + 52 - maximumRelativeX;
		int maximumOriginY = 127 + 54 - maximumRelativeY;
		int pasteOriginX = clamp(8 + offset, 8, Math.max(8, maximumOriginX));
		int pasteOriginY = clamp(8 + offset, 8, Math.max(8, maximumOriginY));

		Map<ResourceLocation, ResourceLocation> pastedIds = new HashMap<>();
		List<EditorNode> pastedNodes = new ArrayList<>();

		for (CopiedNode copied : copiedNodes) {
			ResourceLocation newId = createUniqueCopiedNodeId(copied.originalId());
			pastedIds.put(copied.originalId(), newId);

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

		if (rewardMenu != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
			rewardMenu = null;
			rewardTargetId = null;
			return true;
		}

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

	private void openRewardMenu(EditorNode node) {
		rewardTargetId = node.id;
		pendingRewardIndex = -1;
		rewardSelectionMode = null;
		pendingRewardType = null;

		openRewardTypeMenu();
	}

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

}

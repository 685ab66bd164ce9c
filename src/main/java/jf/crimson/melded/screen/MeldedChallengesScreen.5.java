package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.List;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.ChallengeRewardEntryData;
import jf.crimson.melded.challenge.data.HaveTierChallengeData;
import jf.crimson.melded.challenge.data.MineBlocksChallengeData;
import jf.crimson.melded.challenge.data.ObtainItemChallengeData;
import jf.crimson.melded.tool.MeldedToolType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {
	private enum ChallengeSelectionMode {
		EDIT,
		REMOVE
	}

	private enum RewardType {
		MATERIAL_TIER,
		TOOL_UNLOCK,
		MATERIAL_UNLOCK
	}

	@Nullable
	private ContextMenu contextMenu;
	@Nullable
	private ContextMenu challengeMenu;
	private ResourceLocation challengeTargetId;
	private int pendingChallengeIndex = -1;
	private ChallengeSelectionMode challengeSelectionMode;
	private int pendingChallengeCount = 64;
	private int pendingChallengeTier = 1;
	private MeldedToolType pendingChallengeTool = MeldedToolType.PICKAXE;
	private boolean pendingAnyChallengeTool;
	private String pendingObtainItemId = "minecraft:diamond";

	@Nullable
	private ContextMenu rewardMenu;
	private ResourceLocation rewardTargetId;
	private MeldedToolType pendingRewardTool = MeldedToolType.PICKAXE;
	private int pendingRewardTier = 1;
	private int pendingRewardIndex = -1;
	private RewardType pendingRewardType;
	private String pendingRewardMaterialId = "";
	private int leftPos;
	private int topPos;

	private record ContextOption(Component label, ContextAction action, @Nullable ResourceLocation targetId, int localX, int localY, boolean enabled) {
	}

	private record ContextMenu(int x, int y, int width, List<ContextOption> options) {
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

	private int getRewardMenuX() {
		return contextMenu == null ? leftPos : contextMenu.x + contextMenu.width + 2;
	}

	private int getRewardMenuY() {
		return contextMenu == null ? topPos : contextMenu.y;
	}

	private void cyclePendingRewardTool() {
		MeldedToolType[] values = MeldedToolType.values();
		pendingRewardTool = values[(pendingRewardTool.ordinal() + 1) % values.length];
	}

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

	private boolean clickRewardMenu(double mouseX, double mouseY) {
		return clickMenu(rewardMenu, mouseX, mouseY, true);
	}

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

	private void openMineBlocksOptionsMenu(ResourceLocation targetId) {
		this.challengeTargetId = targetId;
		EditorNode node = getNodeById(targetId);
		MineBlocksChallengeData existing = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()
			? node.challenges.get(pendingChallengeIndex).mineBlocks()
			: null;
		if (existing != null) {
			pendingChallengeCount = clamp(existing.count(), 1, 1_000_000);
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

	private void openObtainItemOptionsMenu(ResourceLocation targetId) {
		this.challengeTargetId = targetId;
		EditorNode node = getNodeById(targetId);
		ObtainItemChallengeData existing = node != null && pendingChallengeIndex >= 0 && pendingChallengeIndex < node.challenges.size()
			? node.challenges.get(pendingChallengeIndex).obtainItem()
			: null;
		if (existing != null) {
			pendingObtainItemId = existing.itemId();
			pendingChallengeCount = clamp(existing.count(), 1, 1_000_000);
		} else {
			pendingObtainItemId = "minecraft:diamond";
			pendingChallengeCount = 1;
		}
		rebuildObtainItemOptionsMenu();
	}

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

}

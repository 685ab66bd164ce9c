/*
 * Replaces the main-hand tool of naturally spawned mobs with a melded tool when the server config
 * turns this on. FinalizeSpawnEvent tags mobs that spawned naturally and have a rule in
 * MobToolRuleLoader. The server-side EntityJoinLevelEvent handler acts only on tagged mobs. It
 * marks each mob processed and swaps its tool at most once.
 */
package jf.crimson.melded.loot;

import jf.crimson.melded.config.MeldedServerConfig;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

@EventBusSubscriber(modid = "melded")
public final class MobMeldedToolEvents {
	/**
	 * Both tags sit in the mob's persistent data, so they stay with the mob.
	 */
	private static final String NATURAL_SPAWN_TAG = "melded:melded_tool_natural_spawn";
	private static final String PROCESSED_TAG = "melded:melded_tool_processed";

	private MobMeldedToolEvents() {
	}

	@SubscribeEvent
	public static void markNaturalSpawn(FinalizeSpawnEvent event) {
		if (!MeldedServerConfig.replaceMobTools()) {
			return;
		}
		if (event.getEntity() instanceof Mob mob
			&& MobToolRuleLoader.hasRule(mob)
			&& event.getSpawnType() == MobSpawnType.NATURAL) {
			mob.getPersistentData().putBoolean(NATURAL_SPAWN_TAG, true);
		}
	}

	@SubscribeEvent
	public static void replaceGeneratedTool(EntityJoinLevelEvent event) {
		if (!MeldedServerConfig.replaceMobTools()) {
			return;
		}
		// Mobs loaded from disk are skipped, so reloading a chunk does not re-equip them.
		if (event.getLevel().isClientSide() || event.loadedFromDisk() || !(event.getEntity() instanceof Mob mob)) {
			return;
		}
		if (!mob.getPersistentData().getBoolean(NATURAL_SPAWN_TAG) || mob.getPersistentData().getBoolean(PROCESSED_TAG)) {
			return;
		}
		// The processed mark is set before the attempt, so a failed replacement is not retried.
		mob.getPersistentData().putBoolean(PROCESSED_TAG, true);
		tryReplaceTool(mob);
	}

	private static void tryReplaceTool(Mob mob) {
		ItemStack original = mob.getMainHandItem();
		// With no rule for this mob and held item, the original tool stays.
		MobToolRuleLoader.MatchedRule matched = MobToolRuleLoader.find(mob, original.getItem());
		if (matched == null) {
			return;
		}
		ItemStack replacement = createReplacement(mob, original, mob.getRandom(), matched);
		if (replacement.isEmpty()) {
			return;
		}
		mob.setItemSlot(EquipmentSlot.MAINHAND, replacement);
		// The drop chance comes from the matched rule.
		mob.setDropChance(EquipmentSlot.MAINHAND, matched.rule().dropChance());
	}

	private static ItemStack createReplacement(
		Mob mob,
		ItemStack original,
		RandomSource random,
		MobToolRuleLoader.MatchedRule matched
	) {
		MobToolRuleLoader.MobToolRule rule = matched.rule();
		MobToolRuleLoader.ToolReplacement replacement = matched.replacement();
		// An unknown tool id yields EMPTY, which tryReplaceTool treats as no replacement.
		MeldedToolType toolType = MeldedToolType.get(replacement.toolId());
		if (toolType == null) {
			return ItemStack.EMPTY;
		}
		return VanillaToolLootReplacementModifier.createToolFromMobRule(
			toolType,
			replacement.tier(),
			replacement.head(),
			replacement.handle(),
			replacement.special(),
			original,
			random,
			rule.specialChance(),
			materialId -> rule.allows(materialId) && MobToolMaterialRules.allows(mob, materialId)
		);
	}
}

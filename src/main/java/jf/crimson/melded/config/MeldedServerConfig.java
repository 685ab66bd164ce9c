/*
 * Declares the server-side progression options and mirrors their values into volatile fields that
 * the rest of the mod reads through static getters. The static block builds SPEC with every option
 * under one progression section. The nested Events class, subscribed to the mod bus, copies the
 * current values into the fields when a config using SPEC loads or reloads, and restores the
 * defaults when it unloads. Until the first load, the getters return the same defaults that are
 * written into the spec.
 */
package jf.crimson.melded.config;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class MeldedServerConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue REPLACE_MOB_TOOLS;
    public static final ModConfigSpec.BooleanValue REPLACE_CHEST_LOOT;
    public static final ModConfigSpec.BooleanValue REPLACE_VILLAGER_TRADES;
    public static final ModConfigSpec.BooleanValue ENABLE_TOOL_TIER_LOCKING;
    public static final ModConfigSpec.BooleanValue REMOVE_VANILLA_TOOL_RECIPES;
    public static final ModConfigSpec.BooleanValue UNLOCK_ALL_MATERIALS;
    public static final ModConfigSpec.BooleanValue UNLOCK_ALL_TOOL_TIERS;
    public static final ModConfigSpec.BooleanValue UNLOCK_ALL_TOOLS;

    /**
     * These are cached copies, so readers never touch the spec directly. They are volatile so that
     * a write made on the config-loading thread is seen by other threads. Each initial value must
     * equal the matching define default and the value written in onUnloading, or behaviour before
     * load and after unload would differ from an untouched config.
     */
    private static volatile boolean replaceMobTools = true;
    private static volatile boolean replaceChestLoot = true;
    private static volatile boolean replaceVillagerTrades = true;
    private static volatile boolean enableToolTierLocking = true;
    private static volatile boolean removeVanillaToolRecipes = true;
    private static volatile boolean unlockAllMaterials = false;
    private static volatile boolean unlockAllToolTiers = false;
    private static volatile boolean unlockAllTools = false;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Every key defined below is nested under this section, for example
        // progression.replaceMobTools, until pop closes it.
        builder.push("progression");

        REPLACE_MOB_TOOLS = builder
            .comment("Replaces naturally generated vanilla mob tools with Melded tools.")
            .translation("config.melded.replace_mob_tools")
            .define("replaceMobTools", true);

        REPLACE_CHEST_LOOT = builder
            .comment("Replaces vanilla tools generated in chest loot with Melded tools.")
            .translation("config.melded.replace_chest_loot")
            .define("replaceChestLoot", true);

        REPLACE_VILLAGER_TRADES = builder
            .comment("Replaces vanilla tool results in villager trades with Melded tools.")
            .translation("config.melded.replace_villager_trades")
            .define("replaceVillagerTrades", true);

        ENABLE_TOOL_TIER_LOCKING = builder
            .comment("Enforces Melded tool tier progression. When enabled, tools above a player's unlocked tier cannot be used.")
            .translation("config.melded.enable_tool_tier_locking")
            .define("enableToolTierLocking", true);

        REMOVE_VANILLA_TOOL_RECIPES = builder
            .comment("Removes vanilla wooden, stone, iron, golden, diamond, and netherite tool recipes. Wooden recipes are removed instead of being replaced with Melded tools.")
            .translation("config.melded.remove_vanilla_tool_recipes")
            .define("removeVanillaToolRecipes", true);

        // Unlike the five options above, which default to true, the three unlock options default
        // to false.
        UNLOCK_ALL_MATERIALS = builder
            .comment("If true, all individually locked materials are temporarily treated as unlocked for every player. Tool tier progression is not modified.")
            .translation("config.melded.unlock_all_materials")
            .define("unlockAllMaterials", false);

        UNLOCK_ALL_TOOL_TIERS = builder
            .comment("If true, all material tiers are temporarily treated as unlocked for every tool type. Individual material unlocks are not modified.")
            .translation("config.melded.unlock_all_tool_tiers")
            .define("unlockAllToolTiers", false);

        UNLOCK_ALL_TOOLS = builder
            .comment("If true, all locked Melded tool types are unlocked for every player.")
            .translation("config.melded.unlock_all_tools")
            .define("unlockAllTools", false);

        builder.pop();

        SPEC = builder.build();
    }

    private MeldedServerConfig() {
    }

    public static boolean replaceMobTools() {
        return replaceMobTools;
    }

    public static boolean replaceChestLoot() {
        return replaceChestLoot;
    }

    public static boolean replaceVillagerTrades() {
        return replaceVillagerTrades;
    }

    public static boolean enableToolTierLocking() {
        return enableToolTierLocking;
    }

    public static boolean removeVanillaToolRecipes() {
        return removeVanillaToolRecipes;
    }

    public static boolean unlockAllMaterials() {
        return unlockAllMaterials;
    }

    public static boolean unlockAllToolTiers() {
        return unlockAllToolTiers;
    }

    public static boolean unlockAllTools() {
        return unlockAllTools;
    }

    /**
     * Config lifecycle events reach these handlers for any config, not only this one, which is why
     * each handler compares specs first.
     */
    @EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD)
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void onLoading(ModConfigEvent.Loading event) {
            load(event.getConfig());
        }

        @SubscribeEvent
        public static void onReloading(ModConfigEvent.Reloading event) {
            load(event.getConfig());
        }

        @SubscribeEvent
        public static void onUnloading(ModConfigEvent.Unloading event) {
            // The spec is matched by identity, so loading or unloading some other config leaves
            // these values untouched.
            if (event.getConfig().getSpec() != SPEC) {
                return;
            }

            // Restores the field initializers' defaults. After an unload, for example,
            // removeVanillaToolRecipes() reads true again, so VanillaToolRecipesEnabledCondition
            // fails.
            replaceMobTools = true;
            replaceChestLoot = true;
            replaceVillagerTrades = true;
            enableToolTierLocking = true;
            removeVanillaToolRecipes = true;
            unlockAllMaterials = false;
            unlockAllToolTiers = false;
            unlockAllTools = false;
        }

        /**
         * Shared by load and reload. It reads each option once from the spec, which now reflects
         * the parsed file, and publishes it to its cached field. Fields are written one at a time,
         * so a reader running mid-reload can observe some new values alongside some old ones.
         */
        private static void load(ModConfig config) {
            if (config.getSpec() != SPEC) {
                return;
            }

            replaceMobTools = REPLACE_MOB_TOOLS.get();
            replaceChestLoot = REPLACE_CHEST_LOOT.get();
            replaceVillagerTrades = REPLACE_VILLAGER_TRADES.get();
            enableToolTierLocking = ENABLE_TOOL_TIER_LOCKING.get();
            removeVanillaToolRecipes = REMOVE_VANILLA_TOOL_RECIPES.get();
            unlockAllMaterials = UNLOCK_ALL_MATERIALS.get();
            unlockAllToolTiers = UNLOCK_ALL_TOOL_TIERS.get();
            unlockAllTools = UNLOCK_ALL_TOOLS.get();
        }
    }
}

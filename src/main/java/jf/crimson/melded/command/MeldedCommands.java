/*
 * Registers a /melded command tree with the server's Brigadier dispatcher when NeoForge fires its
 * command registration event, and runs each subcommand against per-player progress. The builder
 * methods put together literal and argument nodes, attach permission checks and tab-completion
 * providers, and pass parsed arguments to the executor methods below. Executors change state
 * through PlayerMaterialProgress, PlayerChallengeProgress or ToolStatsRefresh, then push the
 * result to the affected player by syncing progress, broadcasting open-container changes and, for
 * single unlocks, sending an unlock packet. Every executor reports back to the command source and
 * returns an int that becomes the command result, zero when nothing was done.
 */
package jf.crimson.melded.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.network.MaterialUnlockedPacket;
import jf.crimson.melded.challenge.network.ToolTypeUnlockedPacket;
import jf.crimson.melded.challenge.progress.ChallengeProgressSync;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tool.stats.ToolStatsRefresh;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class MeldedCommands {
    /**
     * Private constructor keeps this holder of static command logic from being instantiated.
     */
    private MeldedCommands() {
    }

    /**
     * Called once per dispatcher build, so the whole tree is registered again each time the server
     * rebuilds its commands.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Puts all six subcommands under one "melded" root; each builder returns a fresh node, so the
     * order of the then calls only affects listing order, not parsing.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("melded")
                .then(createRefreshCommand())
                .then(createMaterialTierCommand())
                .then(createMaterialCommand())
                .then(createToolCommand())
                .then(createUnlockAllCommand())
                .then(createChallengesCommand()));
    }

    /**
     * Needs permission level 2 and takes no arguments; the item to refresh comes from the
     * executing player's main hand.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createRefreshCommand() {
        return Commands.literal("refresh")
                .requires(source -> source.hasPermission(2))
                .executes(context -> refreshHeldTool(context.getSource()));
    }

    /**
     * Needs level 2 on the "tool" literal itself, so both add and remove inherit it. The tool
     * argument is a single word that getToolType matches against each tool type's id path.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createToolCommand() {
        return Commands.literal("tool")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("tool", StringArgumentType.word())
                                        .suggests(MeldedCommands::suggestToolTypes)
                                        .executes(context -> addToolUnlock(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                getToolType(context, "tool"))))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("tool", StringArgumentType.word())
                                        .suggests(MeldedCommands::suggestToolTypes)
                                        .executes(context -> removeToolUnlock(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                getToolType(context, "tool"))))));
    }

    /**
     * Has no requirement on the root literal, so anyone can run "get" for their own tier. Adding
     * the optional player argument under "get" needs level 2, as do the set, unlock and next
     * branches. Brigadier's integer(1, 5) bound rejects tiers outside 1 to 5 while parsing, before
     * any executor runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createMaterialTierCommand() {
        return Commands.literal("materialtier")
                .then(Commands.literal("get")
                        .then(Commands.argument("tool", StringArgumentType.word())
                                .suggests(MeldedCommands::suggestToolTypes)
                                .executes(context -> getOwnMaterialTier(context.getSource(), getToolType(context, "tool")))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .requires(source -> source.hasPermission(2))
                                        .executes(context -> getMaterialTier(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                getToolType(context, "tool"))))))
                .then(Commands.literal("set")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("tool", StringArgumentType.word())
                                        .suggests(MeldedCommands::suggestToolTypes)
                                        .then(Commands.argument("tier", IntegerArgumentType.integer(1, 5))
                                                .executes(context -> setMaterialTier(
                                                        context.getSource(),
                                                        EntityArgument.getPlayer(context, "player"),
                                                        getToolType(context, "tool"),
                                                        IntegerArgumentType.getInteger(context, "tier")))))))
                .then(Commands.literal("unlock")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("tool", StringArgumentType.word())
                                        .suggests(MeldedCommands::suggestToolTypes)
                                        .then(Commands.argument("tier", IntegerArgumentType.integer(1, 5))
                                                .executes(context -> unlockMaterialTier(
                                                        context.getSource(),
                                                        EntityArgument.getPlayer(context, "player"),
                                                        getToolType(context, "tool"),
                                                        IntegerArgumentType.getInteger(context, "tier")))))))
                .then(Commands.literal("next")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("tool", StringArgumentType.word())
                                        .suggests(MeldedCommands::suggestToolTypes)
                                        .executes(context -> unlockNextMaterialTier(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                getToolType(context, "tool"))))));
    }

    /**
     * Takes a full namespaced id, so a material is typed as namespace:path, and getMaterialId
     * checks that id against ToolMaterialRegistry before add or remove runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createMaterialCommand() {
        return Commands.literal("material")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("material", ResourceLocationArgument.id())
                                        .suggests(MeldedCommands::suggestMaterials)
                                        .executes(context -> addSpecificMaterial(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                getMaterialId(context, "material"))))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("material", ResourceLocationArgument.id())
                                        .suggests(MeldedCommands::suggestMaterials)
                                        .executes(context -> removeSpecificMaterial(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                getMaterialId(context, "material"))))));
    }

    /**
     * Each branch takes a multi-player selector, so one call can change many players; the executor
     * counts only players whose progress actually changed.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createUnlockAllCommand() {
        return Commands.literal("unlockall")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("materials")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> unlockAllMaterials(context.getSource(), EntityArgument.getPlayers(context, "targets")))))
                .then(Commands.literal("tiers")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> unlockTierFiveForAllTools(context.getSource(), EntityArgument.getPlayers(context, "targets")))))
                .then(Commands.literal("tools")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> unlockAllTools(context.getSource(), EntityArgument.getPlayers(context, "targets")))));
    }

    /**
     * "clear" with no argument acts on the sender. Naming another player needs level 2, checked on
     * the player argument node alone.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createChallengesCommand() {
        return Commands.literal("challenges")
                .then(Commands.literal("clear")
                        .executes(context -> clearOwnChallenges(context.getSource()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> clearPlayerChallenges(
                                        context.getSource(),
                                        EntityArgument.getPlayer(context, "player")))));
    }

    /**
     * Offers every tool type's id path, the part after the colon, because the tool argument is a
     * single word and getToolType compares against getPath. The builder filters nothing by the
     * text typed so far.
     */
    private static CompletableFuture<Suggestions> suggestToolTypes(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        for (MeldedToolType toolType : MeldedToolType.values()) {
            builder.suggest(toolType.id().getPath());
        }

        return builder.buildFuture();
    }

    /**
     * Suggests each registered material id in full namespace:path form, matching what
     * ResourceLocationArgument parses.
     */
    private static CompletableFuture<Suggestions> suggestMaterials(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        for (ResourceLocation materialId : ToolMaterialRegistry.all().keySet()) {
            builder.suggest(materialId.toString());
        }

        return builder.buildFuture();
    }

    /**
     * Tries every registry material for every target and counts only the calls that report a new
     * unlock. For example, with two players and three materials, where the first already has one
     * and the second has all three, the result is 2 material entries across 1 player and the
     * command returns 1. Returns the number of changed players, or 0 with a failure message if
     * nobody changed.
     */
    private static int unlockAllMaterials(CommandSourceStack source, Collection<ServerPlayer> players) {
        int changedPlayers = 0;
        int unlockedMaterials = 0;

        for (ServerPlayer player : players) {
            int playerChanges = 0;

            // The key set is read again for each player, so every target is checked against the
            // same registry contents.
            for (ResourceLocation materialId : ToolMaterialRegistry.all().keySet()) {
                if (PlayerMaterialProgress.unlockMaterial(player, materialId)) {
                    playerChanges++;
                    unlockedMaterials++;
                }
            }

            // Players with no new unlocks are skipped, so they get no sync packet and no container
            // update.
            if (playerChanges <= 0) {
                continue;
            }

            changedPlayers++;
            // Sync comes first so the client has the new progress before open menus recompute and
            // broadcast their slots.
            PlayerMaterialProgress.syncToPlayer(player);
            player.containerMenu.broadcastChanges();
        }

        // A zero count across all players is the only failure case; a partly successful batch
        // still counts as success.
        if (changedPlayers == 0) {
            source.sendFailure(Component.literal("All selected players already have every material unlocked."));
            return 0;
        }

        // The feedback lambda can only capture effectively final locals, so the mutated counters
        // are copied first.
        int finalChangedPlayers = changedPlayers;
        int finalUnlockedMaterials = unlockedMaterials;

        // Passing true asks Minecraft to broadcast the feedback to other operators as well as to
        // the sender, unlike the read-only commands, which pass false.
        source.sendSuccess(
                () -> Component.literal("Unlocked " + finalUnlockedMaterials + " material entries across "
                        + finalChangedPlayers + " player(s)."),
                true
        );

        return changedPlayers;
    }

    /**
     * Raises each tool type to tier 5 through unlockThroughTier and counts tool types whose tier
     * actually rose. A player already at tier 5 for every tool adds nothing and is skipped. The
     * return value, the failure message and the broadcast follow the same pattern as
     * unlockAllMaterials.
     */
    private static int unlockTierFiveForAllTools(CommandSourceStack source, Collection<ServerPlayer> players) {
        int changedPlayers = 0;
        int changedToolTiers = 0;

        for (ServerPlayer player : players) {
            int playerChanges = 0;

            for (MeldedToolType toolType : MeldedToolType.values()) {
                if (PlayerMaterialProgress.unlockThroughTier(player, toolType, 5)) {
                    playerChanges++;
                    changedToolTiers++;
                }
            }

            if (playerChanges <= 0) {
                continue;
            }

            changedPlayers++;
            PlayerMaterialProgress.syncToPlayer(player);
            player.containerMenu.broadcastChanges();
        }

        if (changedPlayers == 0) {
            source.sendFailure(Component.literal("All selected players already have tier 5 for every tool."));
            return 0;
        }

        int finalChangedPlayers = changedPlayers;
        int finalChangedToolTiers = changedToolTiers;

        source.sendSuccess(
                () -> Component.literal("Unlocked material tier 5 for " + finalChangedToolTiers
                        + " tool entries across " + finalChangedPlayers + " player(s)."),
                true
        );

        return changedPlayers;
    }

    /**
     * Unlocks every tool type a player lacks, counting only successful unlocks, then syncs each
     * changed player once. Returns the number of changed players, or 0 if every target already had
     * every tool.
     */
    private static int unlockAllTools(CommandSourceStack source, Collection<ServerPlayer> players) {
        int changedPlayers = 0;
        int unlockedTools = 0;

        for (ServerPlayer player : players) {
            int playerChanges = 0;

            for (MeldedToolType toolType : MeldedToolType.values()) {
                // Tools that are already unlocked are skipped before unlockTool is called, so only
                // missing tools reach it.
                if (PlayerMaterialProgress.isToolUnlocked(player, toolType)) {
                    continue;
                }

                if (PlayerMaterialProgress.unlockTool(player, toolType)) {
                    playerChanges++;
                    unlockedTools++;
                }
            }

            if (playerChanges <= 0) {
                continue;
            }

            changedPlayers++;
            PlayerMaterialProgress.syncToPlayer(player);
            player.containerMenu.broadcastChanges();
        }

        if (changedPlayers == 0) {
            source.sendFailure(Component.literal("All selected players already have every tool unlocked."));
            return 0;
        }

        int finalChangedPlayers = changedPlayers;
        int finalUnlockedTools = unlockedTools;

        source.sendSuccess(
                () -> Component.literal("Unlocked " + finalUnlockedTools + " tool entries across "
                        + finalChangedPlayers + " player(s)."),
                true
        );

        return changedPlayers;
    }

    /**
     * A false result from unlockTool is reported as the tool already being unlocked, and nothing
     * is synced or sent in that case.
     */
    private static int addToolUnlock(CommandSourceStack source, ServerPlayer player, MeldedToolType toolType) {
        if (!PlayerMaterialProgress.unlockTool(player, toolType)) {
            source.sendFailure(Component.literal(player.getName().getString()
                    + " already has " + toolType.id().getPath() + " unlocked."));
            return 0;
        }

        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();
        // After syncing, the client also gets a ToolTypeUnlockedPacket whose first two ids are
        // both the fixed melded:command id, with the tool type as the payload.
        PacketDistributor.sendToPlayer(
                player,
                new ToolTypeUnlockedPacket(ResourceLocation.fromNamespaceAndPath("melded", "command"),
                        ResourceLocation.fromNamespaceAndPath("melded", "command"), toolType)
        );

        source.sendSuccess(
                () -> Component.literal("Unlocked " + toolType.id().getPath()
                        + " for " + player.getName().getString()),
                true
        );

        return 1;
    }

    /**
     * Reverses addToolUnlock through lockTool. A false result is reported as the tool not being
     * unlocked, and on success only progress is synced; no unlock packet is sent.
     */
    private static int removeToolUnlock(CommandSourceStack source, ServerPlayer player, MeldedToolType toolType) {
        if (!PlayerMaterialProgress.lockTool(player, toolType)) {
            source.sendFailure(Component.literal(player.getName().getString()
                    + " does not have " + toolType.id().getPath() + " unlocked."));
            return 0;
        }

        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();

        source.sendSuccess(
                () -> Component.literal("Removed " + toolType.id().getPath()
                        + " unlock from " + player.getName().getString()),
                true
        );

        return 1;
    }

    /**
     * Parses the id, then rejects any id the registry has no entry for by throwing an
     * IllegalArgumentException, not a Brigadier syntax exception. The error therefore comes from
     * the executing lambda, not from parsing.
     */
    private static ResourceLocation getMaterialId(CommandContext<CommandSourceStack> context, String argumentName) {
        ResourceLocation materialId = ResourceLocationArgument.getId(context, argumentName);

        if (ToolMaterialRegistry.get(materialId) == null) {
            throw new IllegalArgumentException("Unknown Melded material: " + materialId);
        }

        return materialId;
    }

    /**
     * Matches the typed word against each tool type's id path by exact, case-sensitive comparison
     * and returns the first match. Anything else throws, so the suggestions list is not enforced
     * while parsing.
     */
    private static MeldedToolType getToolType(CommandContext<CommandSourceStack> context, String argumentName) {
        String value = StringArgumentType.getString(context, argumentName);

        for (MeldedToolType toolType : MeldedToolType.values()) {
            if (toolType.id().getPath().equals(value)) {
                return toolType;
            }
        }

        throw new IllegalArgumentException("Unknown Melded tool type: " + value);
    }

    /**
     * Recalculates the stats of the item in the sender's main hand. It fails with a separate
     * message when the sender is not a player, the hand is empty, the item is not a Melded tool or
     * ToolStatsRefresh reports failure.
     */
    private static int refreshHeldTool(CommandSourceStack source) {
        ServerPlayer player;

        // getPlayerOrException throws when the source is not a player, for example the server
        // console or a command block; that case becomes a failure message with result 0.
        try {
            player = source.getPlayerOrException();
        } catch (Exception exception) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }

        ItemStack stack = player.getMainHandItem();

        if (stack.isEmpty()) {
            source.sendFailure(Component.literal("You are not holding an item."));
            return 0;
        }

        // The empty-hand check runs first so an empty stack gets its own message instead of the
        // not-a-tool one.
        if (!MeldedToolType.isTool(stack)) {
            source.sendFailure(Component.literal("The held item is not a Melded tool."));
            return 0;
        }

        // The stack is changed in place in the player's hand, so no item is handed back or
        // replaced here.
        boolean refreshed = ToolStatsRefresh.recalculate(stack);

        if (!refreshed) {
            source.sendFailure(Component.literal("The held tool could not be refreshed."));
            return 0;
        }

        // Passing false keeps this feedback to the sender only, since it touches just the sender's
        // own held item.
        source.sendSuccess(() -> Component.literal("Refreshed held Melded tool."), false);

        return 1;
    }

    /**
     * Resolves the sender as a player, then reuses getMaterialTier, so running the command without
     * a player argument reports on yourself.
     */
    private static int getOwnMaterialTier(CommandSourceStack source, MeldedToolType toolType) {
        ServerPlayer player;

        try {
            player = source.getPlayerOrException();
        } catch (Exception exception) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }

        return getMaterialTier(source, player, toolType);
    }

    /**
     * Read-only query: reports the stored tier without syncing anything, and sends its feedback
     * only to the sender.
     */
    private static int getMaterialTier(
            CommandSourceStack source,
            ServerPlayer player,
            MeldedToolType toolType
    ) {
        int tier = PlayerMaterialProgress.getUnlockedTier(player, toolType);

        source.sendSuccess(
                () -> Component.literal(player.getName().getString()
                        + " has unlocked " + toolType.id().getPath()
                        + " material tier " + tier),
                false
        );

        // The tier itself is the command result, so for example a player at tier 3 makes the
        // command return 3, which command blocks and execute store can read.
        return tier;
    }

    /**
     * Sets the tier outright through setUnlockedTier, which can also lower it. The tier parsed
     * into 1 to 5 is passed on, and the value that setUnlockedTier returns is what gets reported
     * and returned.
     */
    private static int setMaterialTier(
            CommandSourceStack source,
            ServerPlayer player,
            MeldedToolType toolType,
            int tier
    ) {
        int newTier = PlayerMaterialProgress.setUnlockedTier(player, toolType, tier);

        // Syncs unconditionally, because setUnlockedTier gives back no changed flag here.
        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();

        source.sendSuccess(
                () -> Component.literal("Set " + player.getName().getString()
                        + "'s " + toolType.id().getPath()
                        + " material tier to " + newTier),
                true
        );

        return newTier;
    }

    /**
     * Unlocks every tier up to the requested one without ever lowering progress. For example, at
     * tier 3 a request for 2 leaves changed false and reports "already has ... tier 3 or higher".
     * A request for 5 from tier 3 reports the tier read back after the call.
     */
    private static int unlockMaterialTier(
            CommandSourceStack source,
            ServerPlayer player,
            MeldedToolType toolType,
            int tier
    ) {
        // The current tier is read after the unlock, so both messages show the state that the
        // player now has.
        boolean changed = PlayerMaterialProgress.unlockThroughTier(player, toolType, tier);
        int currentTier = PlayerMaterialProgress.getUnlockedTier(player, toolType);

        // Syncing happens before the changed check, so the client is resent progress even when
        // nothing changed.
        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();

        if (!changed) {
            source.sendFailure(Component.literal(player.getName().getString()
                    + " already has " + toolType.id().getPath()
                    + " material tier " + currentTier + " or higher."));
            return 0;
        }

        source.sendSuccess(
                () -> Component.literal("Unlocked " + toolType.id().getPath()
                        + " material tiers through " + currentTier
                        + " for " + player.getName().getString()),
                true
        );

        return 1;
    }

    /**
     * Advances the tool type by exactly one tier through unlockNextTier. A false result is
     * reported as every tier already being unlocked, and the success message shows the tier read
     * back afterwards.
     */
    private static int unlockNextMaterialTier(
            CommandSourceStack source,
            ServerPlayer player,
            MeldedToolType toolType
    ) {
        boolean changed = PlayerMaterialProgress.unlockNextTier(player, toolType);
        int currentTier = PlayerMaterialProgress.getUnlockedTier(player, toolType);

        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();

        if (!changed) {
            source.sendFailure(Component.literal(player.getName().getString()
                    + " already has every " + toolType.id().getPath()
                    + " material tier unlocked."));
            return 0;
        }

        source.sendSuccess(
                () -> Component.literal("Unlocked " + toolType.id().getPath()
                        + " material tier " + currentTier
                        + " for " + player.getName().getString()),
                true
        );

        return 1;
    }

    /**
     * Unlocks one registry material for one player. A false result from unlockMaterial is reported
     * as already unlocked, with no sync or packet.
     */
    private static int addSpecificMaterial(CommandSourceStack source, ServerPlayer player, ResourceLocation materialId) {
        if (!PlayerMaterialProgress.unlockMaterial(player, materialId)) {
            source.sendFailure(Component.literal(player.getName().getString()
                    + " already has " + materialId + " unlocked."));
            return 0;
        }

        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();
        // Like addToolUnlock, sends an unlock packet whose first two ids are the fixed
        // melded:command id, here carrying the material id.
        PacketDistributor.sendToPlayer(
                player,
                new MaterialUnlockedPacket(ResourceLocation.fromNamespaceAndPath("melded", "command"),
                        ResourceLocation.fromNamespaceAndPath("melded", "command"), materialId)
        );

        source.sendSuccess(
                () -> Component.literal("Unlocked " + materialId + " for " + player.getName().getString()),
                true
        );

        return 1;
    }

    /**
     * Reverses addSpecificMaterial through lockMaterial and syncs on success. A false result ends
     * the command with a failure and result 0, and no packet is sent on removal.
     */
    private static int removeSpecificMaterial(CommandSourceStack source, ServerPlayer player, ResourceLocation materialId) {
        if (!PlayerMaterialProgress.lockMaterial(player, materialId)) {
            source.sendFailure(Component.literal(player.getName().getString()
                    + " does not have " + materialId + " individually unlocked."));
            return 0;
        }

        PlayerMaterialProgress.syncToPlayer(player);
        player.containerMenu.broadcastChanges();

        source.sendSuccess(
                () -> Component.literal("Removed the individual " + materialId
                        + " unlock from " + player.getName().getString()),
                true
        );

        return 1;
    }

    /**
     * Resolves the sender as a player and delegates, so the no-argument form clears only the
     * sender's own challenge progress.
     */
    private static int clearOwnChallenges(CommandSourceStack source) {
        ServerPlayer player;

        try {
            player = source.getPlayerOrException();
        } catch (Exception exception) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }

        return clearPlayerChallenges(source, player);
    }

    /**
     * Always succeeds with result 1, whether or not the player had any progress to clear.
     */
    private static int clearPlayerChallenges(CommandSourceStack source, ServerPlayer player) {
        PlayerChallengeProgress.clearAll(player);
        // After clearing, the client is sent the challenge tabs loaded and merged for this server
        // alongside the now-empty progress, so its challenge view is rebuilt from the reset state.
        ChallengeProgressSync.sendToPlayer(player, ChallengeTabRepository.loadMerged(player.server));

        source.sendSuccess(
                () -> Component.literal("Cleared all challenge progress for "
                        + player.getName().getString() + "."),
                true
        );

        return 1;
    }
}

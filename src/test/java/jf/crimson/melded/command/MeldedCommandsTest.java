/*
 * Exercises the /melded command tree and vanilla /reload on a booted client's integrated server.
 * Commands run through a CommandSource that collects every message, marking coloured ones with
 * "!", so each test compares plain lists of strings. Before every test, Dev's tier, tool and
 * material unlock attachments are removed and synced to the client. Challenge progress is not
 * reset there. The server is a shared static. One test stops it and boots again on the same world
 * directory, which replaces it for the tests after. Client state is read through
 * ClientUnlockProgress, ClientChallengeProgress and the toast queue to check what the server sent.
 */
package jf.crimson.melded.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.challenge.client.MaterialUnlockedToast;
import jf.crimson.melded.challenge.client.ToolTypeUnlockedToast;
import jf.crimson.melded.material.PlayerMaterialProgress;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.recipe.MeldedToolRecipeResult;
import jf.crimson.melded.registry.ModAttachments;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeldedCommandsTest {
    private static final ResourceLocation RHODONITE = ResourceLocation.fromNamespaceAndPath("melded", "rhodonite");
    /**
     * Used as both arguments of the client challenge check after a command has run.
     */
    private static final ResourceLocation COMMAND = ResourceLocation.fromNamespaceAndPath("melded", "command");
    private static final ResourceLocation IRON = ResourceLocation.fromNamespaceAndPath("melded", "iron");
    private static final ResourceLocation WOOD = ResourceLocation.fromNamespaceAndPath("melded", "wood");

    @TempDir
    static Path world;
    /**
     * Not final: the restart test assigns the new server here.
     */
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
    }

    @BeforeEach
    void resetProgress() {
        ServerPlayer dev = dev();
        dev.removeData(ModAttachments.UNLOCKED_MATERIAL_TIERS);
        dev.removeData(ModAttachments.UNLOCKED_TOOL_TYPES);
        dev.removeData(ModAttachments.UNLOCKED_MATERIALS);
        PlayerMaterialProgress.syncToPlayer(dev);
    }

    private static ServerPlayer dev() {
        // Looked up on each call rather than cached, so it follows the server the restart test
        // creates.
        return server.getPlayerList().getPlayerByName("Dev");
    }

    private static CommandSourceStack source(int permission, ServerPlayer player, List<String> feedback) {
        // Both success and failure messages are accepted, so both kinds reach the feedback list.
        CommandSource collector = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                // Vanilla sends failures in red, so they get the "!" prefix. Success messages here
                // carry no colour. For example, the refusal "Dev already has mattock unlocked." is
                // stored as "!Dev already has mattock unlocked.".
                feedback.add((message.getStyle().getColor() != null ? "!" : "") + message.getString());
            }

            @Override
            public boolean acceptsSuccess() {
                return true;
            }

            @Override
            public boolean acceptsFailure() {
                return true;
            }
        };
        // With no player the source stands at the origin with no entity, as the console does. The
        // permission level is passed through unchanged.
        return new CommandSourceStack(collector, player == null ? Vec3.ZERO : player.position(), server.overworld(),
                permission, server, player);
    }

    /** Runs the line with the given permission as Dev (or as the console without a player); failures start with "!". */
    private static List<String> run(int permission, ServerPlayer player, String line) {
        List<String> feedback = new ArrayList<>();
        // Parse and execution errors come back as failure messages here rather than as exceptions.
        // That is why the tests can assert on the dispatcher's error text.
        server.getCommands().performPrefixedCommand(source(permission, player, feedback), line);
        return feedback;
    }

    private static List<String> op(String line) {
        // Level 4 is the highest permission level, so every branch is visible.
        return run(4, dev(), line);
    }

    private static List<String> suggest(int permission, String input) {
        var dispatcher = server.getCommands().getDispatcher();
        // The input has no leading slash because the dispatcher is given the raw command. join()
        // waits for the completion future, and only the suggestion texts are kept.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, source(permission, dev(), new ArrayList<>())))
                .join().getList().stream().map(s -> s.getText()).toList();
    }

    private static List<Toast> toasts() {
        return Minecraft.getInstance().getToasts().getToasts();
    }

    @Test
    void toolAndMaterialCommandsChangeTheUnlocksAndTellTheClient() {
        // The queue may already hold toasts, so positions are counted from this starting size. The
        // tool toast lands at shown and the material toast at shown + 1. The final size of shown +
        // 2 shows that removals and refused commands add none.
        int shown = toasts().size();
        assertEquals(List.of("Unlocked mattock for Dev"), op("/melded tool add Dev mattock"));
        assertTrue(PlayerMaterialProgress.isToolUnlocked(dev(), MeldedToolType.MATTOCK));
        assertTrue(ClientUnlockProgress.isToolUnlocked(MeldedToolType.MATTOCK));
        assertInstanceOf(ToolTypeUnlockedToast.class, toasts().get(shown));
        assertEquals(List.of("!Dev already has mattock unlocked."), op("/melded tool add Dev mattock"));
        assertEquals(List.of("Removed mattock unlock from Dev"), op("/melded tool remove Dev mattock"));
        assertFalse(ClientUnlockProgress.isToolUnlocked(MeldedToolType.MATTOCK));
        // a tool unlocked by default cannot be taken away
        assertEquals(List.of("!Dev does not have spear unlocked."), op("/melded tool remove Dev spear"));

        // Materials are named by full id, while tools are named by bare path.
        assertEquals(List.of("Unlocked melded:rhodonite for Dev"), op("/melded material add Dev melded:rhodonite"));
        assertTrue(ClientUnlockProgress.isMaterialUnlocked(RHODONITE));
        assertInstanceOf(MaterialUnlockedToast.class, toasts().get(shown + 1));
        // Removal speaks of the individual unlock: it only removes a material unlocked on its own.
        assertEquals(List.of("Removed the individual melded:rhodonite unlock from Dev"),
                op("/melded material remove Dev melded:rhodonite"));
        assertFalse(PlayerMaterialProgress.isSpecificMaterialUnlocked(dev(), RHODONITE));
        assertFalse(ClientUnlockProgress.isMaterialUnlocked(RHODONITE));
        assertEquals(List.of("!Dev does not have melded:rhodonite individually unlocked."),
                op("/melded material remove Dev melded:rhodonite"));
        assertEquals(shown + 2, toasts().size());
    }

    @Test
    void materialTierCommandsGetSetUnlockAndStep() {
        // Without a target the command reports on the player running it. After the reset that is
        // tier 1.
        assertEquals(List.of("Dev has unlocked axe material tier 1"), op("/melded materialtier get axe"));
        assertEquals(List.of("Set Dev's axe material tier to 3"), op("/melded materialtier set Dev axe 3"));
        // Unlocking up to 2 fails because 3 is already reached. Unlock never lowers a tier.
        assertEquals(List.of("!Dev already has axe material tier 3 or higher."), op("/melded materialtier unlock Dev axe 2"));
        assertEquals(List.of("Unlocked axe material tier 4 for Dev"), op("/melded materialtier next Dev axe"));
        assertEquals(4, ClientUnlockProgress.getUnlockedTier(MeldedToolType.AXE));
        // From 4, unlocking through 5 is allowed. The next "next" then fails because 5 is the top
        // tier, the bound the set argument enforces below.
        assertEquals(List.of("Unlocked axe material tiers through 5 for Dev"), op("/melded materialtier unlock Dev axe 5"));
        assertEquals(List.of("!Dev already has every axe material tier unlocked."), op("/melded materialtier next Dev axe"));
        assertEquals(List.of("Dev has unlocked axe material tier 5"), op("/melded materialtier get axe @s"));
        // Set can lower the tier as well, and the client copy follows it to 1.
        assertEquals(List.of("Set Dev's axe material tier to 1"), op("/melded materialtier set Dev axe 1"));
        assertEquals(1, ClientUnlockProgress.getUnlockedTier(MeldedToolType.AXE));
    }

    @Test
    void unlockAllCommandsTakeSelectorsAndNamesAndReportNoChange() {
        // Tier unlocks count every tool type, while tool unlocks count only the types not unlocked
        // by default. With three tool types of which one is default, the messages would say 3 and
        // 2 entries.
        int tools = MeldedToolType.values().length;
        long locked = Arrays.stream(MeldedToolType.values()).filter(tool -> !tool.unlockedByDefault()).count();
        // After the reset Dev has no individual materials, so every registered material is new.
        int materials = ToolMaterialRegistry.all().size();
        assertEquals(List.of("Unlocked material tier 5 for " + tools + " tool entries across 1 player(s)."),
                op("/melded unlockall tiers @s"));
        // @a selects only Dev here, who already has tier 5 everywhere, so nothing changes and the
        // command fails.
        assertEquals(List.of("!All selected players already have tier 5 for every tool."), op("/melded unlockall tiers @a"));
        assertEquals(List.of("Unlocked " + locked + " tool entries across 1 player(s)."), op("/melded unlockall tools @p"));
        assertEquals(List.of("Unlocked " + materials + " material entries across 1 player(s)."),
                op("/melded unlockall materials Dev"));
        assertEquals(List.of("!All selected players already have every material unlocked."),
                op("/melded unlockall materials Dev"));
        assertEquals(5, ClientUnlockProgress.getUnlockedTier(MeldedToolType.PICKAXE));
        assertTrue(ClientUnlockProgress.isToolUnlocked(MeldedToolType.TROWEL));
        assertTrue(ClientUnlockProgress.isMaterialUnlocked(RHODONITE));
    }

    @Test
    void challengesClearWipesProgressOnServerAndClient() {
        op("/melded tool add Dev trowel");
        // Running an unlock command is enough to complete this challenge node on the client.
        assertTrue(ClientChallengeProgress.isNodeComplete(COMMAND, COMMAND));
        // Planting an extra completed entry shows that clear wipes every stored entry, not only
        // the one the command set.
        dev().setData(ModAttachments.CHALLENGE_PROGRESS, new HashMap<>(Map.of("melded:tab/node/completed", 1)));
        assertEquals(List.of("Cleared all challenge progress for Dev."), op("/melded challenges clear"));
        assertTrue(dev().getData(ModAttachments.CHALLENGE_PROGRESS).isEmpty());
        assertFalse(ClientChallengeProgress.isNodeComplete(COMMAND, COMMAND));
        assertEquals(List.of("Cleared all challenge progress for Dev."), op("/melded challenges clear Dev"));
        // The no-target form needs a player as source, so the console is refused.
        assertEquals(List.of("!This command must be run by a player."), run(4, null, "/melded challenges clear"));
    }

    @Test
    void unlocksAndChallengeProgressSurviveARestartAndReachTheClientAtLogin() {
        op("/melded materialtier set Dev pickaxe 3");
        dev().setData(ModAttachments.CHALLENGE_PROGRESS, new HashMap<>(Map.of("melded:tab/node/challenge_1", 1)));
        // The client cache is cleared after the stop. The tier seen later can then only have come
        // from the new login, not from before.
        net.minecraft.server.Main.stopServer(server);
        ClientUnlockProgress.clear();

        // The same world directory is reused, so the new server loads the saved attachments.
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        assertEquals(3, ClientUnlockProgress.getUnlockedTier(MeldedToolType.PICKAXE), "sent at login");
        assertEquals(List.of("Dev has unlocked pickaxe material tier 3"), op("/melded materialtier get pickaxe"));
        assertEquals(Map.of("melded:tab/node/challenge_1", 1), dev().getData(ModAttachments.CHALLENGE_PROGRESS));
    }

    @Test
    void refreshRebuildsTheHeldMeldedTool() {
        ServerPlayer dev = dev();
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(List.of("!You are not holding an item."), op("/melded refresh"));
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        assertEquals(List.of("!The held item is not a Melded tool."), op("/melded refresh"));
        ItemStack pickaxe = new MeldedToolRecipeResult(MeldedToolType.PICKAXE.id(), RHODONITE,
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack();
        // Removing the stats component makes the rebuild visible: refresh must put it back.
        pickaxe.remove(ModDataComponents.TOOL_STATS.get());
        dev.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        assertEquals(List.of("Refreshed held Melded tool."), op("/melded refresh"));
        assertNotNull(dev.getMainHandItem().get(ModDataComponents.TOOL_STATS.get()));
        assertEquals(List.of("!This command must be run by a player."), run(4, null, "/melded refresh"));
    }

    @Test
    void reloadReadsAChangedMaterialFromTheWorldsDataPackForARefreshedTool() throws IOException {
        dev().setItemInHand(InteractionHand.MAIN_HAND,
                new MeldedToolRecipeResult(MeldedToolType.PICKAXE.id(), IRON, WOOD, Optional.empty()).createStack());
        // 250 comes from the iron material built into the mod.
        assertEquals(250, dev().getMainHandItem().getMaxDamage());
        Path materials = Files.createDirectories(world.resolve("datapacks/tougher/data/melded/melded/materials"));
        try (InputStream iron = getClass().getResourceAsStream("/data/melded/melded/materials/iron.json")) {
            // Only the exact text "\"durability\": 250" is replaced. If the built-in file's
            // formatting changed, the copy would keep 250 and the check for 400 below would fail.
            Files.writeString(materials.resolve("iron.json"), new String(iron.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("\"durability\": 250", "\"durability\": 400"));
        }
        // Vanilla /reload needs permission level 2, so at level 1 it is not even found.
        assertEquals("!Unknown or incomplete command, see below for error", run(1, dev(), "/reload").getFirst());
        assertEquals(List.of("Reloading!"), op("/reload"));
        // Reloading alone does not change the tool. The refresh rebuilds the held stack from the
        // reloaded material, which gives the new 400.
        assertEquals(List.of("Refreshed held Melded tool."), op("/melded refresh"));
        assertEquals(400, dev().getMainHandItem().getMaxDamage());
    }

    @Test
    void aFirstStartWritesTheServerConfigWithItsDefaultsAndComments() throws IOException {
        // The file is written into the world's serverconfig folder on first start. The checks pin
        // its first section, the first comment and two default values.
        String config = Files.readString(world.resolve("serverconfig/melded-server.toml"));
        assertTrue(config.startsWith("[progression]\n\t#Replaces naturally generated vanilla mob tools with Melded tools.\n"
                + "\treplaceMobTools = true\n"), config);
        assertTrue(config.contains("\n\tunlockAllToolTiers = false\n"), config);
    }

    @Test
    void withoutPermissionOnlyOwnTierAndChallengesAreFoundAndSuggested() {
        String incorrect = "!Incorrect argument for command";
        // At level 0 the tool branch is hidden, so the dispatcher reports an incorrect argument.
        // The second line is its context marker after the whole input, and no unlock happens.
        assertEquals(List.of(incorrect, "!melded tool add Dev mattock<--[HERE]"), run(0, dev(), "/melded tool add Dev mattock"));
        assertFalse(PlayerMaterialProgress.isToolUnlocked(dev(), MeldedToolType.MATTOCK));
        // Level 1 is still too low for unlockall.
        assertEquals(incorrect, run(1, dev(), "/melded unlockall tiers @s").getFirst());
        // Naming another player needs permission. The forms aimed at oneself, just below, work at
        // level 0.
        assertEquals(incorrect, run(0, dev(), "/melded materialtier get hoe Dev").getFirst());
        assertEquals(incorrect, run(0, dev(), "/melded challenges clear Dev").getFirst());
        assertEquals(List.of("Dev has unlocked hoe material tier 1"), run(0, dev(), "/melded materialtier get hoe"));
        assertEquals(List.of("Cleared all challenge progress for Dev."), run(0, dev(), "/melded challenges clear"));

        // Suggestions come back sorted. At level 0 only the two branches open to every player are
        // offered, and at level 2 all six.
        assertEquals(List.of("challenges", "materialtier"), suggest(0, "melded "));
        assertEquals(List.of("get"), suggest(0, "melded materialtier "));
        assertEquals(List.of("challenges", "material", "materialtier", "refresh", "tool", "unlockall"), suggest(2, "melded "));
        assertEquals(List.of("get", "next", "set", "unlock"), suggest(2, "melded materialtier "));
    }

    @Test
    void argumentsSuggestToolsMaterialsAndPlayers() {
        // Tools are suggested by bare path, materials by full id, both in sorted order.
        assertEquals(Arrays.stream(MeldedToolType.values()).map(tool -> tool.id().getPath()).sorted().toList(),
                suggest(2, "melded tool add Dev "));
        assertEquals(ToolMaterialRegistry.all().keySet().stream().map(ResourceLocation::toString).sorted().toList(),
                suggest(2, "melded material remove Dev "));
        // unlockall tiers accepts many players and so offers @a. materialtier next takes a single
        // player and offers no @a.
        assertEquals(List.of("@a", "@p", "@s", "Dev"), suggest(2, "melded unlockall tiers "));
        assertEquals(List.of("@p", "@s", "Dev"), suggest(2, "melded materialtier next "));
    }

    @Test
    void badArgumentsGiveTheDispatchersErrorsAndUnknownIdsAFailure() {
        // The integer argument has a maximum of 5. The context line is cut to the input's last few
        // characters before the marker.
        assertEquals(List.of("!Integer must not be more than 5, found 6", "!...t Dev axe 6<--[HERE]"),
                op("/melded materialtier set Dev axe 6"));
        assertEquals("!Expected integer", op("/melded materialtier set Dev axe x").getFirst());
        assertEquals("!Unknown selector type '@x'", op("/melded unlockall tiers @x").getFirst());
        assertEquals("!Only one player is allowed, but the provided selector allows more than one",
                op("/melded tool add @a mattock").getFirst());
        assertEquals(List.of("!No player was found"), op("/melded tool add Nobody mattock"));
        // At the console, @s has no entity to select.
        assertEquals(List.of("!No player was found"), run(4, null, "/melded unlockall tools @s"));
        assertEquals("!Invalid ID", op("/melded material add Dev :::").getFirst());
        assertEquals("!Unknown or incomplete command, see below for error", op("/melded").getFirst());
        assertEquals("!Incorrect argument for command", op("/melded tool grant Dev mattock").getFirst());

        String unexpected = "!An unexpected error occurred trying to execute that command";
        // Unknown ids pass parsing but fail during execution, which the dispatcher reports as an
        // unexpected error.
        assertEquals(List.of(unexpected), op("/melded tool add Dev nosuchtool"));
        assertEquals(List.of(unexpected), op("/melded material add Dev melded:nosuch"));
        // The failed material add left no partial entry behind.
        assertTrue(dev().getData(ModAttachments.UNLOCKED_MATERIALS).isEmpty());
    }
}

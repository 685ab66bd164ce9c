/*
 * Exercises each challenge kind on one booted player in one world: mining, killing and hoe tilling
 * counted when done with a melded tool, and held items, biome, structure, height and owned tier
 * checked by the server on a ten-tick cycle. Boot writes a trials tab of eight nodes, one per
 * kind, and the tests read progress back through the client cache, so each assertion also checks
 * that the server synced it. Helpers build melded tools, place blocks on a row at z=4 and run
 * commands as the player while capturing feedback.
 */
package jf.crimson.melded.challenge.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.MaterialTierUnlockedToast;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeProgressTest {
    /**
     * The tab id follows from the file name trials.tab written in boot.
     */
    static final ResourceLocation TAB = ResourceLocation.fromNamespaceAndPath("melded", "trials");

    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;
    static ServerLevel level;

    /**
     * Builds node JSON whose name equals its id; challenge and rewards are inserted as raw JSON,
     * and an empty rewards string gives an empty array.
     */
    static String node(String id, String challenge, String rewards) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"description\":\"\",\"icon\":\"minecraft:stone\",\"challenges\":[" + challenge
                + "],\"rewards\":[" + rewards + "]}";
    }

    @BeforeAll
    static void boot() throws IOException {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // A fixed ground spot at y=64; the height test moves the player to 120 and back here, so
        // the climb node stays incomplete in the other tests.
        dev.setPos(0.5, 64, 0.5);
        // Each node holds one challenge without an explicit id, which the lookups below address as
        // challenge_1; only dig carries a reward, pickaxe tier 2. The zombie and diamond ids are
        // padded with spaces, and the nodes are still expected to complete.
        String nodes = String.join(",",
                node("dig", "{\"mine_blocks\":{\"count\":2,\"minimumTier\":1,\"toolType\":\"melded:pickaxe\"}}",
                        "{\"material_tier\":{\"toolType\":\"melded:pickaxe\",\"tier\":2}}"),
                node("hunt", "{\"kill_mobs\":{\"count\":1,\"minimumTier\":1,\"toolType\":\"melded:sword\","
                        + "\"entityId\":\" minecraft:zombie \"}}", ""),
                node("farm", "{\"use_ability\":{\"count\":1,\"minimumTier\":1,\"toolType\":\"melded:hoe\",\"ability\":\"till\"}}", ""),
                node("gather", "{\"obtain_item\":{\"itemId\":\" minecraft:diamond \",\"count\":2}}", ""),
                node("travel", "{\"enter_biome\":{\"biomeId\":\"minecraft:desert\"}}", ""),
                node("explore", "{\"enter_structure\":{\"structureId\":\"minecraft:village_plains\"}}", ""),
                node("climb", "{\"reach_y_level\":{\"y\":100,\"direction\":\"above\"}}", ""),
                node("master", "{\"have_tier\":{\"tier\":3,\"toolType\":\"melded:axe\"}}", ""));
        // Written after the server has started; the tests expect the tab to be picked up without a
        // restart.
        Files.writeString(world.resolve("melded/challenge_tabs/trials.tab"),
                "{\"name\":\"Trials\",\"icon\":\"minecraft:book\",\"nodes\":[" + nodes + "]}");
    }

    /**
     * Reads the client's cache, so a node only counts as done once the server has synced its
     * completion.
     */
    static boolean done(String node) {
        return ClientChallengeProgress.isNodeComplete(TAB, ResourceLocation.fromNamespaceAndPath("melded", node));
    }

    static int progress(String node, String challenge) {
        return ClientChallengeProgress.getProgress(TAB, ResourceLocation.fromNamespaceAndPath("melded", node), challenge);
    }

    /**
     * Builds a melded tool from three oak planks, an empty stack and two sticks at (0, 64, z);
     * callers pass different z values.
     */
    static ItemStack build(MeldedToolType type, int z) {
        return BuiltTools.build(dev, new BlockPos(0, 64, z), type, new ItemStack(Items.OAK_PLANKS, 3), ItemStack.EMPTY,
                new ItemStack(Items.STICK, 2));
    }

    /**
     * Places a block at (x, 64, 4); each test uses its own x, from 1 to 4 and 6, so placements
     * never overlap.
     */
    static BlockPos place(int x, Block block) {
        BlockPos pos = new BlockPos(x, 64, 4);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    /**
     * Runs a command as the player at permission level 4 and returns every message sent to the
     * source, so tests can assert on the exact feedback text.
     */
    static List<String> run(String command) {
        List<String> feedback = new ArrayList<>();
        // Both accepts methods return true so failure messages are collected as well as success
        // messages.
        CommandSource collector = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                feedback.add(message.getString());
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
        server.getCommands().performPrefixedCommand(
                new CommandSourceStack(collector, dev.position(), level, 4, server, dev), command);
        return feedback;
    }

    @Test
    void minedBlocksCountWithAMeldedPickaxeAndCompleteTheNodeUntilCleared() {
        // Empty hand first: stone mined bare-handed must not count.
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        dev.gameMode.destroyBlock(place(1, Blocks.STONE));
        dev.setItemInHand(InteractionHand.MAIN_HAND, build(MeldedToolType.PICKAXE, 8));
        // Dirt is not a block the pickaxe mines, so even a melded pickaxe does not count it.
        dev.gameMode.destroyBlock(place(2, Blocks.DIRT));
        assertEquals(0, progress("dig", "challenge_1"), "bare hands and a block a pickaxe does not mine do not count");

        dev.gameMode.destroyBlock(place(3, Blocks.STONE));
        assertEquals(1, progress("dig", "challenge_1"));
        // Toast count before the completing break; the toast at this index is the first one that
        // completion adds.
        int toasts = Minecraft.getInstance().getToasts().getToasts().size();
        // Second stone reaches the count of 2, completing dig and granting its pickaxe tier 2
        // reward.
        dev.gameMode.destroyBlock(place(4, Blocks.STONE));
        assertTrue(done("dig"));
        assertTrue(Minecraft.getInstance().getToasts().getToasts().get(toasts) instanceof MaterialTierUnlockedToast);
        // The command's feedback confirms the reward was granted on the server side too.
        assertEquals(List.of("Dev has unlocked pickaxe material tier 2"), run("/melded materialtier get pickaxe"));

        // Clearing resets both completion and the progress count to 0.
        run("/melded challenges clear");
        assertFalse(done("dig"));
        assertEquals(0, progress("dig", "challenge_1"));
    }

    @Test
    void aKillWithAMeldedSwordCounts() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, build(MeldedToolType.SWORD, 10));
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(1.5, 64, 0.5);
        level.addFreshEntity(zombie);
        // Twenty ticks before each hit let the attack recharge; the cap of twenty hits ends the
        // loop if the zombie never dies, so the assertion below reports it.
        for (int hits = 0; zombie.isAlive() && hits < 20; hits++) {
            for (int tick = 0; tick < 20; tick++) {
                server.tickServer(() -> true);
            }
            dev.attack(zombie);
        }
        assertFalse(zombie.isAlive());
        assertTrue(done("hunt"));
    }

    @Test
    void tillingGravelWithAMeldedHoeCounts() {
        ItemStack hoe = build(MeldedToolType.HOE, 12);
        dev.setItemInHand(InteractionHand.MAIN_HAND, hoe);
        BlockPos gravel = place(6, Blocks.GRAVEL);
        // Right-clicks the top face of the gravel; the gravel is expected to change, which counts
        // as one use of the till ability.
        dev.gameMode.useItemOn(dev, level, hoe, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(gravel), Direction.UP, gravel, false));
        assertFalse(level.getBlockState(gravel).is(Blocks.GRAVEL));
        assertTrue(done("farm"));
    }

    @Test
    void itemsBiomesStructuresHeightAndTiersAreCheckedEveryTenTicks() {
        List<String> nodes = List.of("gather", "travel", "explore", "climb", "master");
        // Start on a remainder of 1 so that nine ticks reach the next multiple of ten, e.g. 21 to
        // 30; the loop below stops on the first tick any node completes, and the assertion after
        // it shows that was the multiple of ten and not earlier.
        while (dev.tickCount % 10 != 1) {
            server.tickServer(() -> true);
        }
        // y=120 is above the climb node's 100 and inside the village box's 100 to 130 height.
        dev.setPos(0.5, 120, 0.5);
        // Two diamonds match the gather node's count of 2.
        dev.getInventory().add(new ItemStack(Items.DIAMOND, 2));
        Registry<Biome> biomes = server.registryAccess().registryOrThrow(Registries.BIOME);
        // Registers a desert biome and sets it on the player's chunk, so the biome at the player's
        // position is desert.
        level.setBiome(new ChunkPos(dev.blockPosition()),
                Registry.registerForHolder(biomes, ResourceKey.create(Registries.BIOME, ResourceLocation.parse("minecraft:desert")), new Biome()));
        Registry<Structure> structures = server.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Structure village = new Structure();
        // A village_plains start whose box spans -8 to 8 on x and z and 100 to 130 on y, which
        // contains the player at (0.5, 120, 0.5).
        level.structureManager().addStart(Registry.registerForHolder(structures,
                        ResourceKey.create(Registries.STRUCTURE, ResourceLocation.parse("minecraft:village_plains")), village),
                new StructureStart(village, List.of(new BoundingBox(-8, 100, -8, 8, 130, 8))));
        // Axe tier 3 meets the master node's have_tier goal.
        run("/melded materialtier set Dev axe 3");

        // Ten ticks at most, stopping on the first tick any of the five nodes reports done.
        for (int tick = 0; tick < 10 && nodes.stream().noneMatch(ChallengeProgressTest::done); tick++) {
            server.tickServer(() -> true);
        }
        assertEquals(0, dev.tickCount % 10, "checked on every tenth tick only");
        // All five must be done after that single check, not only the one that stopped the loop.
        assertEquals(List.of(), nodes.stream().filter(node -> !done(node)).toList(), "a padded item id counts too");
        // Back to y=64 so later tests on the shared player start on the ground again.
        dev.setPos(0.5, 64, 0.5);
    }
}

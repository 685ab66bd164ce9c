package jf.crimson.melded.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.recipe.MeldedToolRecipeResult;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Melded tools in use: axes, shovels and hoes work blocks; a tool above the unlocked tier neither mines nor hits. */
class ModularToolItemTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws IOException {
        // Starts a client in the temp world with a player named "Dev" and keeps the server running
        // inside it; the tests act on the server side.
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        dev.setPos(0.5, 64, 0.5);
        // Builds one challenge node per ability. Each node is done after one use of that ability,
        // at tier 1 or higher, with its own tool type.
        StringBuilder nodes = new StringBuilder();
        for (String[] node : new String[][] {{"strip", "axe"}, {"path", "shovel"}, {"till", "hoe"}}) {
            // A comma goes only before the second and later nodes, so the JSON array has no
            // leading comma.
            nodes.append(nodes.isEmpty() ? "" : ",").append("{\"id\":\"").append(node[0]).append("\",\"name\":\"").append(node[0])
                    .append("\",\"description\":\"\",\"icon\":\"minecraft:stone\",\"challenges\":[{\"use_ability\":{\"count\":1,")
                    .append("\"minimumTier\":1,\"toolType\":\"melded:").append(node[1]).append("\",\"ability\":\"")
                    .append(node[0]).append("\"}}],\"rewards\":[]}");
        }
        // Files.writeString creates no directories, so this relies on melded/challenge_tabs
        // already existing under the world.
        Files.writeString(world.resolve("melded/challenge_tabs/work.tab"),
                "{\"name\":\"Work\",\"icon\":\"minecraft:book\",\"nodes\":[" + nodes + "]}");
    }

    /**
     * Builds a tool with the given head and a wood handle, and no further part. It replaces
     * whatever the player held in the main hand.
     */
    static ItemStack tool(MeldedToolType type, String head) {
        ItemStack tool = new MeldedToolRecipeResult(type.id(), ResourceLocation.fromNamespaceAndPath("melded", head),
                ResourceLocation.fromNamespaceAndPath("melded", "wood"), Optional.empty()).createStack();
        dev.setItemInHand(InteractionHand.MAIN_HAND, tool);
        return tool;
    }

    /**
     * Every block sits at y 63 and z 4, and each case uses its own x (0 to 2, 4, -2, -4), so no
     * case overwrites another's block.
     */
    static BlockPos place(int x, BlockState state) {
        BlockPos pos = new BlockPos(x, 63, 4);
        level.setBlockAndUpdate(pos, state);
        return pos;
    }

    /**
     * Clicks the top face at the block's centre, as a right click on it with the held item.
     */
    static void useOn(BlockPos pos) {
        dev.gameMode.useItemOn(dev, level, dev.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static boolean done(String node) {
        return ClientChallengeProgress.isNodeComplete(ResourceLocation.fromNamespaceAndPath("melded", "work"),
                ResourceLocation.fromNamespaceAndPath("melded", node));
    }

    @Test
    void axeShovelAndHoeStripFlattenAndTillWearingByOneAndCountingTheirAbility() {
        // Each row is the block before use, then the block the matching tool must leave.
        Block[][] uses = {{ModBlocks.MULBERRY.log().get(), ModBlocks.MULBERRY.strippedLog().get()},
                {Blocks.GRASS_BLOCK, Blocks.DIRT_PATH}, {Blocks.DIRT, Blocks.FARMLAND}};
        MeldedToolType[] types = {MeldedToolType.AXE, MeldedToolType.SHOVEL, MeldedToolType.HOE};
        String[] abilities = {"strip", "path", "till"};
        for (int i = 0; i < uses.length; i++) {
            ItemStack tool = tool(types[i], "wood");
            BlockPos pos = place(i, uses[i][0].defaultBlockState());
            useOn(pos);
            assertTrue(level.getBlockState(pos).is(uses[i][1]), abilities[i]);
            // One use of a fresh wood tool wears it by exactly one.
            assertEquals(1, tool.getDamageValue(), abilities[i]);
            assertTrue(done(abilities[i]), abilities[i]);
        }
        // The X axis differs from the default Y axis, so keeping it shows the state is carried
        // over and not reset.
        BlockPos mulberryWood = place(4, ModBlocks.MULBERRY.wood().get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        tool(MeldedToolType.AXE, "wood");
        useOn(mulberryWood);
        assertEquals(ModBlocks.MULBERRY.strippedWood().get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), level.getBlockState(mulberryWood), "the axis is kept");
    }

    @Test
    void aToolAboveTheUnlockedTierNeitherMinesNorHitsNorWorksBlocksUntilTheTierIsUnlocked() {
        // Iron is above the tier unlocked at the start, so the grass must stay grass.
        tool(MeldedToolType.SHOVEL, "iron");
        BlockPos grass = place(-2, Blocks.GRASS_BLOCK.defaultBlockState());
        useOn(grass);
        assertTrue(level.getBlockState(grass).is(Blocks.GRASS_BLOCK));

        tool(MeldedToolType.SWORD, "iron");
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(1.5, 64, 0.5);
        level.addFreshEntity(zombie);
        dev.attack(zombie);
        // Full health means the hit did no damage at all.
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());

        tool(MeldedToolType.PICKAXE, "iron");
        BlockPos stone = place(-4, Blocks.STONE.defaultBlockState());
        dev.gameMode.destroyBlock(stone);
        assertTrue(level.getBlockState(stone).is(Blocks.STONE));
        // Raising the pickaxe tier to 3 unlocks iron, and the same stone then breaks.
        server.getCommands().performPrefixedCommand(Main.createCommandSourceStack(dev), "/melded materialtier set Dev pickaxe 3");
        dev.gameMode.destroyBlock(stone);
        assertTrue(level.getBlockState(stone).isAir());
    }
}

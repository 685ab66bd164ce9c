/*
 * Generates the block-state and block-model JSON, plus block-item models, for the "melded"
 * namespace during data generation. registerStatesAndModels walks the stone families and wood sets
 * from ModBlocks, then handles signs, tilled blocks, the sapling and silk blocks one by one. Stone
 * families and the planks of each wood set share generateBlockFamily, which adds a connected wall
 * only when the family has one. Several calls look up a model with getExistingFile, which needs
 * that model either built earlier in this run or present as a resource file, so call order inside
 * this class matters.
 */
package jf.crimson.melded.data;

import jf.crimson.melded.registry.ModBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.neoforged.neoforge.client.model.generators.BlockModelBuilder;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Provides block states and block models.
 */
public final class MeldedBlockStateProvider extends BlockStateProvider {
    /**
     * Fixes the namespace to "melded", which modLoc and the generated file paths use.
     */
    public MeldedBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "melded", existingFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        for (final ModBlocks.BlockFamilyEntry family : ModBlocks.STONE_FAMILIES) {
            generateBlockFamily(family);
        }
        for (final ModBlocks.WoodSetEntry woodSet : ModBlocks.WOOD_SETS) {
            generateWoodSet(woodSet);
        }
        // Sign models take the planks texture and hanging sign models take the stripped log
        // texture.
        signBlock(ModBlocks.MULBERRY_SIGN.get(), ModBlocks.MULBERRY_WALL_SIGN.get(), blockTexture(ModBlocks.MULBERRY_PLANKS.get()));
        hangingSignBlock(ModBlocks.MULBERRY_HANGING_SIGN.get(), ModBlocks.MULBERRY_WALL_HANGING_SIGN.get(), blockTexture(ModBlocks.STRIPPED_MULBERRY_LOG.get()));

        // Each tilled block gets one cube-all model turned by horizontalBlock's facing. The item
        // lookup two lines down finds the model cubeAll just built under the same name, so cubeAll
        // must run first.
        final ResourceLocation tilledGravelTexture = modLoc("block/tilled_gravel");
        horizontalBlock(ModBlocks.TILLED_GRAVEL.get(), models().cubeAll("tilled_gravel", tilledGravelTexture));
        simpleBlockItem(ModBlocks.TILLED_GRAVEL.get(), models().getExistingFile(modLoc("block/tilled_gravel")));

        final ResourceLocation tilledSandTexture = modLoc("block/tilled_sand");
        horizontalBlock(ModBlocks.TILLED_SAND.get(), models().cubeAll("tilled_sand", tilledSandTexture));
        simpleBlockItem(ModBlocks.TILLED_SAND.get(), models().getExistingFile(modLoc("block/tilled_sand")));

        final ResourceLocation tilledRedSandTexture = modLoc("block/tilled_red_sand");
        horizontalBlock(ModBlocks.TILLED_RED_SAND.get(), models().cubeAll("tilled_red_sand", tilledRedSandTexture));
        simpleBlockItem(ModBlocks.TILLED_RED_SAND.get(), models().getExistingFile(modLoc("block/tilled_red_sand")));

        // The cutout render type makes the transparent pixels of the cross texture show as holes
        // instead of drawing solid.
        simpleBlock(
            ModBlocks.MULBERRY_SAPLING.get(),
            models().cross("mulberry_sapling", modLoc("block/mulberry_sapling")).renderType("cutout")
        );

        silkBlock(ModBlocks.SILK_BUD.get());
        silkBlock(ModBlocks.MEDIUM_SILK_BUD.get());
        silkBlock(ModBlocks.LARGE_SILK_BUD.get());

        final ResourceLocation silkTexture = modLoc("block/silk_block");
        final ResourceLocation silkTopTexture = modLoc("block/silk_block_top");
        axisBlock(ModBlocks.SILK_BLOCK.get(), silkTexture, silkTopTexture);
        simpleBlockItem(ModBlocks.SILK_BLOCK.get(), models().cubeColumn("silk_block", silkTexture, silkTopTexture));
    }

    /**
     * Points both the directional block state and the item at block/<registry path>, e.g.
     * block/silk_bud for a block registered as silk_bud. No model is built here, so the lookup
     * expects that file to exist already.
     */
    private void silkBlock(final AmethystClusterBlock block) {
        final String name = BuiltInRegistries.BLOCK.getKey(block).getPath();
        directionalBlock(block, models().getExistingFile(modLoc("block/" + name)));
        simpleBlockItem(block, models().getExistingFile(modLoc("block/" + name)));
    }

    private void generateWoodSet(final ModBlocks.WoodSetEntry woodSet) {
        simpleBlockWithItem(woodSet.leaves().get(), cubeAll(woodSet.leaves().get()));

        // Base name for derived paths: a log registered as mulberry_log gives mulberry, so the
        // door textures become block/mulberry_door_bottom and block/mulberry_door_top. replace
        // removes every _log in the path, not only a trailing one.
        final String name = woodSet.log().getId().getPath().replace("_log", "");

        // End textures are the log's path plus _top, e.g. block/mulberry_log_top. The wood blocks
        // below use the log's side texture on every face instead.
        generateLog(woodSet.log().get(), texture(woodSet.log().get()), modLoc("block/" + woodSet.log().getId().getPath() + "_top"));
        generateLog(woodSet.strippedLog().get(), texture(woodSet.strippedLog().get()), modLoc("block/" + woodSet.strippedLog().getId().getPath() + "_top"));
        generateWood(woodSet.wood().get(), texture(woodSet.log().get()));
        generateWood(woodSet.strippedWood().get(), texture(woodSet.strippedLog().get()));

        // Planks take the same path as stone families: base cube, stairs, slab, and a wall only if
        // hasWall is set.
        generateBlockFamily(woodSet.planks());

        final ResourceLocation plankTexture = texture(woodSet.planks().base().get());
        fenceBlock(woodSet.fence().get(), plankTexture);
        simpleBlockItem(woodSet.fence().get(), models().fenceInventory(name + "_fence_inventory", plankTexture));
        fenceGateBlock(woodSet.fenceGate().get(), plankTexture);
        simpleBlockItem(woodSet.fenceGate().get(), models().fenceGate(name + "_fence_gate", plankTexture));
        // No door item model is made here; MeldedItemModelProvider gives the door item a flat
        // model.
        doorBlock(woodSet.door().get(), modLoc("block/" + name + "_door_bottom"), modLoc("block/" + name + "_door_top"));
        // true selects the orientable trapdoor models, whose texture turns with the trapdoor's
        // facing.
        trapdoorBlock(woodSet.trapdoor().get(), modLoc("block/" + name + "_trapdoor"), true);
        simpleBlockItem(woodSet.trapdoor().get(), models().trapdoorBottom(name + "_trapdoor", modLoc("block/" + name + "_trapdoor")));
        pressurePlateBlock(woodSet.pressurePlate().get(), plankTexture);
        simpleBlockItem(woodSet.pressurePlate().get(), models().pressurePlate(name + "_pressure_plate", plankTexture));
        buttonBlock(woodSet.button().get(), plankTexture);
        simpleBlockItem(woodSet.button().get(), models().buttonInventory(name + "_button_inventory", plankTexture));
    }

    /**
     * Delegates to blockTexture, which gives block/<registry path> in the block's own namespace.
     */
    private ResourceLocation texture(final Block block) {
        return blockTexture(block);
    }

    private void generateLog(
        final RotatedPillarBlock block,
        final ResourceLocation sideTexture,
        final ResourceLocation endTexture
    ) {
        axisBlock(block, sideTexture, endTexture);
        simpleBlockItem(block, models().cubeColumn(BuiltInRegistries.BLOCK.getKey(block).getPath(), sideTexture, endTexture));
    }

    private void generateWood(final RotatedPillarBlock block, final ResourceLocation texture) {
        axisBlock(block, texture, texture);
        simpleBlockItem(block, models().cubeColumn(BuiltInRegistries.BLOCK.getKey(block).getPath(), texture, texture));
    }

    /**
     * The slab's double-slab model argument is the texture location. This works because
     * blockTexture's block/<name> path is also where cubeAll puts the base model, e.g.
     * block/rosestone. Stairs and slab items get their models from MeldedItemModelProvider, by
     * name.
     */
    private void generateBlockFamily(final ModBlocks.BlockFamilyEntry family) {
        final Block baseBlock = family.base().get();
        final ResourceLocation texture = blockTexture(baseBlock);
        simpleBlockWithItem(baseBlock, cubeAll(baseBlock));
        stairsBlock(family.stairs().get(), texture);
        slabBlock(family.slab().get(), texture, texture);
        if (family.hasWall()) {
            generateConnectedWall(family.wall().get(), texture);
        }
    }

    /**
     * Builds a multipart wall. The post shows when UP is true, and each side adds a low or tall
     * arm for LOW or TALL, while NONE adds nothing. The north model is turned 90, 180 and 270
     * degrees for east, south and west, with uvLock keeping the texture aligned to the world.
     * Model names extend the wall's path, e.g. rosestone_wall gives rosestone_wall_post.
     */
    private void generateConnectedWall(final WallBlock wall, final ResourceLocation texture) {
        final String wallName = BuiltInRegistries.BLOCK.getKey(wall).getPath();
        final BlockModelBuilder postModel = models().wallPost(wallName + "_post", texture);
        final BlockModelBuilder sideModel = models().wallSide(wallName + "_side", texture);
        final BlockModelBuilder tallSideModel = models().wallSideTall(wallName + "_side_tall", texture);

        getMultipartBuilder(wall)
            .part().modelFile(postModel).addModel().condition(WallBlock.UP, true).end()
            .part().modelFile(sideModel).addModel().condition(WallBlock.NORTH_WALL, WallSide.LOW).end()
            .part().modelFile(sideModel).rotationY(90).uvLock(true).addModel().condition(WallBlock.EAST_WALL, WallSide.LOW).end()
            .part().modelFile(sideModel).rotationY(180).uvLock(true).addModel().condition(WallBlock.SOUTH_WALL, WallSide.LOW).end()
            .part().modelFile(sideModel).rotationY(270).uvLock(true).addModel().condition(WallBlock.WEST_WALL, WallSide.LOW).end()
            .part().modelFile(tallSideModel).addModel().condition(WallBlock.NORTH_WALL, WallSide.TALL).end()
            .part().modelFile(tallSideModel).rotationY(90).uvLock(true).addModel().condition(WallBlock.EAST_WALL, WallSide.TALL).end()
            .part().modelFile(tallSideModel).rotationY(180).uvLock(true).addModel().condition(WallBlock.SOUTH_WALL, WallSide.TALL).end()
            .part().modelFile(tallSideModel).rotationY(270).uvLock(true).addModel().condition(WallBlock.WEST_WALL, WallSide.TALL).end();

        // The multipart state has no single model to show in the inventory, so the item gets a
        // dedicated inventory model.
        final BlockModelBuilder inventoryModel = models().wallInventory(wallName + "_inventory", texture);
        simpleBlockItem(wall, inventoryModel);
    }
}

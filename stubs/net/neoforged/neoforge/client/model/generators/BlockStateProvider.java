// Stand-in for NeoForge's BlockStateProvider: datagen base that records each block's state definition,
// the models it builds and the block items' models (what the real one would write as JSON).
package net.neoforged.neoforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider {
    /** Per block: the kind of state definition and what it was built from (models, textures, flags). */
    protected final Map<Block, List<Object>> registeredBlocks = new LinkedHashMap<>();
    private final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper);
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    private static ResourceLocation key(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }

    private void register(Block block, String kind, Object... parts) {
        if (registeredBlocks.containsKey(block)) {
            throw new IllegalStateException("Block state for " + key(block) + " is already registered");
        }
        registeredBlocks.put(block, List.of(kind, List.of(parts)));
    }

    public ResourceLocation blockTexture(Block block) {
        ResourceLocation id = key(block);
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), ModelProvider.BLOCK_FOLDER + "/" + id.getPath());
    }

    public ModelFile cubeAll(Block block) {
        return models().cubeAll(key(block).getPath(), blockTexture(block));
    }

    public void simpleBlock(Block block, ModelFile model) {
        register(block, "simple", model.getLocation());
    }

    public void simpleBlockItem(Block block, ModelFile model) {
        itemModels().getBuilder(key(block).getPath()).parent(model);
    }

    public void simpleBlockWithItem(Block block, ModelFile model) {
        simpleBlock(block, model);
        simpleBlockItem(block, model);
    }

    public void horizontalBlock(Block block, ModelFile model) {
        register(block, "horizontal", model.getLocation());
    }

    public void directionalBlock(Block block, ModelFile model) {
        register(block, "directional", model.getLocation());
    }

    public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
        register(block, "axis", side, end);
    }

    public void stairsBlock(StairBlock block, ResourceLocation texture) {
        register(block, "stairs", texture);
    }

    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        register(block, "slab", doubleslab, texture);
    }

    public void fenceBlock(FenceBlock block, ResourceLocation texture) {
        register(block, "fence", texture);
    }

    public void fenceGateBlock(FenceGateBlock block, ResourceLocation texture) {
        register(block, "fence_gate", texture);
    }

    public void doorBlock(DoorBlock block, ResourceLocation bottom, ResourceLocation top) {
        register(block, "door", bottom, top);
    }

    public void trapdoorBlock(TrapDoorBlock block, ResourceLocation texture, boolean orientable) {
        register(block, "trapdoor", texture, orientable);
    }

    public void pressurePlateBlock(PressurePlateBlock block, ResourceLocation texture) {
        register(block, "pressure_plate", texture);
    }

    public void buttonBlock(ButtonBlock block, ResourceLocation texture) {
        register(block, "button", texture);
    }

    public void signBlock(StandingSignBlock signBlock, WallSignBlock wallSignBlock, ResourceLocation texture) {
        register(signBlock, "sign", texture);
        register(wallSignBlock, "sign", texture);
    }

    public void hangingSignBlock(CeilingHangingSignBlock signBlock, WallHangingSignBlock wallSignBlock, ResourceLocation texture) {
        register(signBlock, "hanging_sign", texture);
        register(wallSignBlock, "hanging_sign", texture);
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
        MultiPartBlockStateBuilder builder = new MultiPartBlockStateBuilder(block);
        register(block, "multipart", builder);
        return builder;
    }
}

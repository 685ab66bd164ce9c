// Stand-in for NeoForge's BlockStateProvider: datagen base that builds each block's state definition (variants over
// the block's states, or multipart), the block models it needs and the block items' models, and writes them as JSON
// under assets/<namespace>/ when run.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    protected final Map<Block, Supplier<JsonObject>> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput output;
    private final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        models().clear();
        itemModels().clear();
        registeredBlocks.clear();
        registerStatesAndModels();
        PackOutput.PathProvider blockstates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        List<CompletableFuture<?>> writes = new ArrayList<>(List.of(models().generateAll(cache), itemModels().generateAll(cache)));
        registeredBlocks.forEach((block, json) -> writes.add(DataProvider.saveStable(cache, json.get(), blockstates.json(key(block)))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }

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

    private static String name(Block block) {
        return key(block).getPath();
    }

    private void register(Block block, Supplier<JsonObject> json) {
        if (registeredBlocks.putIfAbsent(block, json) != null) {
            throw new IllegalStateException("Block state for " + key(block) + " is already registered");
        }
    }

    // One variant per state of the block, keyed "property=value,..." by property name; ignored properties are left out.
    private void variants(Block block, Function<BlockState, ConfiguredModel> model, Property<?>... ignored) {
        Set<Property<?>> skipped = Set.of(ignored);
        List<Property<?>> properties = block.getStateDefinition().getProperties().stream()
                .filter(property -> !skipped.contains(property))
                .sorted(Comparator.comparing(Property::getName))
                .toList();
        List<BlockState> states = List.of(block.defaultBlockState());
        for (Property<?> property : properties) {
            List<BlockState> expanded = new ArrayList<>();
            for (BlockState state : states) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    expanded.add(with(state, property, value));
                }
            }
            states = expanded;
        }
        JsonObject variants = new JsonObject();
        for (BlockState state : states) {
            List<String> parts = new ArrayList<>();
            for (Property<?> property : properties) {
                parts.add(property.getName() + "=" + valueName(state, property));
            }
            variants.add(String.join(",", parts), model.apply(state).toJSON());
        }
        register(block, () -> {
            JsonObject json = new JsonObject();
            json.add("variants", variants);
            return json;
        });
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, Comparable<?> value) {
        return state.setValue(property, property.getValueClass().cast(value));
    }

    static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName(property.getValueClass().cast(value));
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    // Horizontal rotation of a model that faces north unrotated.
    private static int yRot(Direction facing, int offset) {
        return ((int) facing.toYRot() + offset) % 360;
    }

    public ResourceLocation blockTexture(Block block) {
        ResourceLocation id = key(block);
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), ModelProvider.BLOCK_FOLDER + "/" + id.getPath());
    }

    public ModelFile cubeAll(Block block) {
        return models().cubeAll(name(block), blockTexture(block));
    }

    public void simpleBlock(Block block, ModelFile model) {
        JsonObject variants = new JsonObject();
        variants.add("", new ConfiguredModel(model).toJSON());
        register(block, () -> {
            JsonObject json = new JsonObject();
            json.add("variants", variants);
            return json;
        });
    }

    public void simpleBlockItem(Block block, ModelFile model) {
        itemModels().getBuilder(name(block)).parent(model);
    }

    public void simpleBlockWithItem(Block block, ModelFile model) {
        simpleBlock(block, model);
        simpleBlockItem(block, model);
    }

    public void horizontalBlock(Block block, ModelFile model) {
        variants(block, state -> new ConfiguredModel(model, 0,
                yRot(state.getValue(BlockStateProperties.HORIZONTAL_FACING), 180), false));
    }

    public void directionalBlock(Block block, ModelFile model) {
        variants(block, state -> {
            Direction facing = state.getValue(BlockStateProperties.FACING);
            int x = facing == Direction.DOWN ? 180 : facing.getAxis().isHorizontal() ? 90 : 0;
            return new ConfiguredModel(model, x, facing.getAxis().isVertical() ? 0 : yRot(facing, 180), false);
        });
    }

    public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
        ModelFile vertical = models().cubeColumn(name(block), side, end);
        ModelFile horizontal = models().cubeColumnHorizontal(name(block) + "_horizontal", side, end);
        variants(block, state -> switch (state.getValue(RotatedPillarBlock.AXIS)) {
            case Y -> new ConfiguredModel(vertical);
            case Z -> new ConfiguredModel(horizontal, 90, 0, false);
            case X -> new ConfiguredModel(horizontal, 90, 90, false);
        });
    }

    public void stairsBlock(StairBlock block, ResourceLocation texture) {
        String name = name(block);
        ModelFile straight = models().stairs(name, texture, texture, texture);
        ModelFile inner = models().stairsInner(name + "_inner", texture, texture, texture);
        ModelFile outer = models().stairsOuter(name + "_outer", texture, texture, texture);
        variants(block, state -> {
            StairsShape shape = state.getValue(StairBlock.SHAPE);
            boolean top = state.getValue(StairBlock.HALF) == Half.TOP;
            // The models face east; left-turning corners are the right ones turned a quarter back, flipped ones a quarter on.
            int y = yRot(state.getValue(StairBlock.FACING), 90);
            if (shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT) {
                y += 270;
            }
            if (shape != StairsShape.STRAIGHT && top) {
                y += 90;
            }
            y %= 360;
            ModelFile model = switch (shape) {
                case STRAIGHT -> straight;
                case INNER_LEFT, INNER_RIGHT -> inner;
                case OUTER_LEFT, OUTER_RIGHT -> outer;
            };
            return new ConfiguredModel(model, top ? 180 : 0, y, y != 0 || top);
        }, StairBlock.WATERLOGGED);
    }

    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        ModelFile bottom = models().slab(name(block), texture, texture, texture);
        ModelFile top = models().slabTop(name(block) + "_top", texture, texture, texture);
        ModelFile full = models().getExistingFile(doubleslab);
        variants(block, state -> new ConfiguredModel(switch (state.getValue(SlabBlock.TYPE)) {
            case BOTTOM -> bottom;
            case TOP -> top;
            case DOUBLE -> full;
        }), SlabBlock.WATERLOGGED);
    }

    public void fenceBlock(FenceBlock block, ResourceLocation texture) {
        ModelFile post = models().fencePost(name(block) + "_post", texture);
        ModelFile side = models().fenceSide(name(block) + "_side", texture);
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block);
        builder.part().modelFile(post).addModel().end();
        builder.part().modelFile(side).uvLock(true).addModel().condition(FenceBlock.NORTH, true).end();
        builder.part().modelFile(side).rotationY(90).uvLock(true).addModel().condition(FenceBlock.EAST, true).end();
        builder.part().modelFile(side).rotationY(180).uvLock(true).addModel().condition(FenceBlock.SOUTH, true).end();
        builder.part().modelFile(side).rotationY(270).uvLock(true).addModel().condition(FenceBlock.WEST, true).end();
    }

    public void fenceGateBlock(FenceGateBlock block, ResourceLocation texture) {
        String name = name(block);
        ModelFile closed = models().fenceGate(name, texture);
        ModelFile open = models().fenceGateOpen(name + "_open", texture);
        ModelFile wall = models().fenceGateWall(name + "_wall", texture);
        ModelFile wallOpen = models().fenceGateWallOpen(name + "_wall_open", texture);
        // POWERED is not skipped here, so each gate model is listed under both powered values,
        // while NeoForge's fenceGateBlock leaves POWERED out of the keys.
        variants(block, state -> {
            boolean inWall = state.getValue(FenceGateBlock.IN_WALL);
            ModelFile model = state.getValue(FenceGateBlock.OPEN) ? (inWall ? wallOpen : open) : (inWall ? wall : closed);
            return new ConfiguredModel(model, 0, yRot(state.getValue(FenceGateBlock.FACING), 0), true);
        });
    }

    public void doorBlock(DoorBlock block, ResourceLocation bottom, ResourceLocation top) {
        String name = name(block);
        Map<String, ModelFile> models = new LinkedHashMap<>();
        for (String half : List.of("bottom", "top")) {
            for (String hinge : List.of("left", "right")) {
                for (String open : List.of("", "_open")) {
                    String part = half + "_" + hinge + open;
                    models.put(part, models().door(name + "_" + part, part, bottom, top));
                }
            }
        }
        // POWERED is not skipped here either, which doubles the variant keys, while NeoForge's
        // door generation ignores it.
        variants(block, state -> {
            boolean open = state.getValue(DoorBlock.OPEN);
            boolean right = state.getValue(DoorBlock.HINGE) == DoorHingeSide.RIGHT;
            // Closed doors face east unrotated; an open door swings a quarter turn toward its hinge.
            int y = yRot(state.getValue(DoorBlock.FACING), 90) + (open ? (right ? 270 : 90) : 0);
            String part = (state.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? "bottom" : "top")
                    + (right ? "_right" : "_left") + (open ? "_open" : "");
            return new ConfiguredModel(models.get(part), 0, y % 360, false);
        });
    }

    public void trapdoorBlock(TrapDoorBlock block, ResourceLocation texture, boolean orientable) {
        String name = name(block);
        ModelFile bottom = models().trapdoor(name + "_bottom", "bottom", texture, orientable);
        ModelFile top = models().trapdoor(name + "_top", "top", texture, orientable);
        ModelFile open = models().trapdoor(name + "_open", "open", texture, orientable);
        // Only WATERLOGGED is skipped here, while NeoForge's trapdoor generation also leaves
        // POWERED out of the keys.
        variants(block, state -> {
            boolean isOpen = state.getValue(TrapDoorBlock.OPEN);
            boolean isTop = state.getValue(TrapDoorBlock.HALF) == Half.TOP;
            int x = 0;
            int y = yRot(state.getValue(TrapDoorBlock.FACING), 180);
            if (orientable && isOpen && isTop) {
                x = 180;
                y = (y + 180) % 360;
            }
            if (!orientable && !isOpen) {
                y = 0;
            }
            return new ConfiguredModel(isOpen ? open : isTop ? top : bottom, x, y, false);
        }, TrapDoorBlock.WATERLOGGED);
    }

    public void pressurePlateBlock(PressurePlateBlock block, ResourceLocation texture) {
        ModelFile up = models().pressurePlate(name(block), texture);
        ModelFile down = models().pressurePlateDown(name(block) + "_down", texture);
        variants(block, state -> new ConfiguredModel(state.getValue(PressurePlateBlock.POWERED) ? down : up));
    }

    public void buttonBlock(ButtonBlock block, ResourceLocation texture) {
        ModelFile button = models().button(name(block), texture);
        ModelFile pressed = models().buttonPressed(name(block) + "_pressed", texture);
        variants(block, state -> {
            AttachFace face = state.getValue(ButtonBlock.FACE);
            Direction facing = state.getValue(ButtonBlock.FACING);
            int x = face == AttachFace.FLOOR ? 0 : face == AttachFace.WALL ? 90 : 180;
            int y = yRot(facing, face == AttachFace.CEILING ? 0 : 180);
            return new ConfiguredModel(state.getValue(ButtonBlock.POWERED) ? pressed : button, x, y, face == AttachFace.WALL);
        });
    }

    public void signBlock(StandingSignBlock signBlock, WallSignBlock wallSignBlock, ResourceLocation texture) {
        ModelFile sign = models().sign(name(signBlock), texture);
        simpleBlock(signBlock, sign);
        simpleBlock(wallSignBlock, sign);
    }

    public void hangingSignBlock(CeilingHangingSignBlock signBlock, WallHangingSignBlock wallSignBlock, ResourceLocation texture) {
        ModelFile sign = models().sign(name(signBlock), texture);
        simpleBlock(signBlock, sign);
        simpleBlock(wallSignBlock, sign);
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
        MultiPartBlockStateBuilder builder = new MultiPartBlockStateBuilder(block);
        // A second call for the same block throws here, while NeoForge returns that block's
        // existing multipart builder.
        register(block, builder::toJson);
        return builder;
    }
}

// Stand-in for Minecraft's Blocks: the vanilla blocks Melded names, registered under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().replaceable().noCollission().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().replaceable().noCollission().strength(100.0F).liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().replaceable().noCollission().strength(100.0F).liquid()));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block SHORT_GRASS = register("short_grass", plant());
    public static final Block FERN = register("fern", plant());
    public static final Block DEAD_BUSH = register("dead_bush", plant());
    public static final Block TALL_GRASS = register("tall_grass", plant());
    public static final Block LARGE_FERN = register("large_fern", plant());
    public static final Block VINE = register("vine", plant());
    public static final Block GLOW_LICHEN = register("glow_lichen", plant());

    private Blocks() {
    }

    private static Block plant() {
        return new Block(BlockBehaviour.Properties.of().replaceable().noCollission().instabreak());
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}

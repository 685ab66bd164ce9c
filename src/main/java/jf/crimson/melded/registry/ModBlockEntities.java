/*
 * Registers three block entity types under melded, each tying a block entity constructor to the
 * blocks it may sit in. The ModBlocks suppliers are read inside the lambdas, so they resolve only
 * once block entity types are being registered, after blocks already exist.
 */
package jf.crimson.melded.registry;

import jf.crimson.melded.block.MulberrySignBlockEntity;
import jf.crimson.melded.block.entity.MeldingTableBlockEntity;
import jf.crimson.melded.block.entity.MulberryHangingSignBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    /**
     * Static registration holder; not instantiated.
     */
    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "melded");

    /**
     * Only the melding table block is a valid host for this type; build(null) supplies no data
     * fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MeldingTableBlockEntity>> MELDING_TABLE =
            BLOCK_ENTITY_TYPES.register("melding_table",
                    () -> BlockEntityType.Builder.of(MeldingTableBlockEntity::new,
                            ModBlocks.MELDING_TABLE.get()).build(null));

    // Mulberry sign block entities
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MulberrySignBlockEntity>> MULBERRY_SIGN =
            BLOCK_ENTITY_TYPES.register("mulberry_sign",
                    () -> BlockEntityType.Builder.of(MulberrySignBlockEntity::new,
                            ModBlocks.MULBERRY_SIGN.get(), ModBlocks.MULBERRY_WALL_SIGN.get()).build(null));

    /**
     * One type serves both the ceiling and wall hanging sign blocks, so a sign entity is accepted
     * on either variant.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MulberryHangingSignBlockEntity>> MULBERRY_HANGING_SIGN =
            BLOCK_ENTITY_TYPES.register("mulberry_hanging_sign",
                    () -> BlockEntityType.Builder.of(MulberryHangingSignBlockEntity::new,
                            ModBlocks.MULBERRY_HANGING_SIGN.get(), ModBlocks.MULBERRY_WALL_HANGING_SIGN.get()).build(null));

}

/*
 * Declares the item data components the mod stores on stacks: current and original tool stats,
 * per-part material ids, modifier data, and integer and long counters and timestamps. Every
 * component is registered through the single DATA_COMPONENTS register, with a persistent codec for
 * saving and a stream codec for syncing to clients. DATA_COMPONENTS has to be registered on the
 * mod event bus before any holder here is read, since a holder's get() only works once its entry
 * is bound.
 */
package jf.crimson.melded.registry;

import com.mojang.serialization.Codec;

import jf.crimson.melded.modifier.data.ToolModifierData;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    /**
     * createDataComponents returns a register that also offers registerComponentType, which takes
     * a function applied to a fresh builder instead of a full supplier.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents("melded");

    /**
     * ORIGINAL_TOOL_STATS and TOOL_STATS use the same ToolStats codecs, so a value saved or synced
     * through one decodes the same way through the other.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolStats>> ORIGINAL_TOOL_STATS = DATA_COMPONENTS.register("original_tool_stats", () -> DataComponentType.<ToolStats>builder()
            .persistent(ToolStats.CODEC)
            .networkSynchronized(ToolStats.STREAM_CODEC)
            .build());

    /**
     * Saved with Codec.INT but sent as a VarInt, which uses one byte for 0 to 127, two for 128 to
     * 16383, and five for any negative number.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TOOL_COMPARISON_PARTS = DATA_COMPONENTS.register("tool_comparison_parts", () -> DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build());

    /**
     * All six material components come from registerMaterialComponent, so each stores only a
     * ResourceLocation id and shares the same codecs; the names must stay unique within the
     * register.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> TOOL_MATERIAL = registerMaterialComponent("tool_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> HANDLE_MATERIAL = registerMaterialComponent("handle_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> HEAD_MATERIAL = registerMaterialComponent("head_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> SPECIAL_MATERIAL = registerMaterialComponent("special_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> REPAIR_KIT_MATERIAL = registerMaterialComponent("repair_kit_material");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> REPAIR_KIT_BASE_MATERIAL = registerMaterialComponent("repair_kit_base_material");

    /**
     * The explicit builder().build() form used here gives the same kind of component type as the
     * registerComponentType calls below, which apply their function to a builder and build it for
     * you.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolStats>> TOOL_STATS = DATA_COMPONENTS.register("tool_stats", () -> DataComponentType.<ToolStats>builder()
            .persistent(ToolStats.CODEC)
            .networkSynchronized(ToolStats.STREAM_CODEC)
            .build());

    /**
     * ToolModifierData supplies both codecs itself, so any change to its fields has to keep CODEC
     * and STREAM_CODEC in step or saved and synced stacks will disagree.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ToolModifierData>> TOOL_MODIFIERS = DATA_COMPONENTS.register("tool_modifiers", () -> DataComponentType.<ToolModifierData>builder()
            .persistent(ToolModifierData.CODEC)
            .networkSynchronized(ToolModifierData.STREAM_CODEC)
            .build());

    /**
     * This and the following integer components follow the same pattern: Codec.INT on disk, VarInt
     * on the wire.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TOOL_STATS_GENERATION = DATA_COMPONENTS.registerComponentType("tool_stats_generation", builder -> builder
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MATTOCK_FATIGUE = DATA_COMPONENTS.registerComponentType("mattock_fatigue", builder -> builder
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * Long values are sent as VarLongs, seven bits per byte; a value of 24000, for example, fits
     * in three bytes instead of eight.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> MATTOCK_LAST_USE_TICK = DATA_COMPONENTS.registerComponentType("mattock_last_use_tick", builder -> builder
            .persistent(Codec.LONG)
            .networkSynchronized(ByteBufCodecs.VAR_LONG));

    /**
     * CONDUCTIVE_CHARGE_STARTED_AT and CONDUCTIVE_BURST_ENDS_AT are both longs with identical
     * codecs, so they can be compared directly with each other.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> CONDUCTIVE_CHARGE_STARTED_AT = DATA_COMPONENTS.registerComponentType("conductive_charge_started_at", builder -> builder
            .persistent(Codec.LONG)
            .networkSynchronized(ByteBufCodecs.VAR_LONG));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> CONDUCTIVE_BURST_ENDS_AT = DATA_COMPONENTS.registerComponentType("conductive_burst_ends_at", builder -> builder
            .persistent(Codec.LONG)
            .networkSynchronized(ByteBufCodecs.VAR_LONG));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CONDUCTIVE_STORED_CHARGE = DATA_COMPONENTS.registerComponentType("conductive_stored_charge", builder -> builder
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    private ModDataComponents() {
    }

    /**
     * Each call adds a new ResourceLocation component under the given name; because
     * DeferredRegister refuses a name it already holds, calling it twice with the same name fails
     * at class load.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> registerMaterialComponent(String name) {
        return DATA_COMPONENTS.registerComponentType(name, builder -> builder
                .persistent(ResourceLocation.CODEC)
                .networkSynchronized(ResourceLocation.STREAM_CODEC));
    }
}

// Stand-in for Minecraft's BlockParticleOption: a particle showing a block state (sent as the block's id and its
// property values by name).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    /**
     * Sends the block's id, a property count and name/value string pairs, whereas Minecraft sends
     * a single block-state id number. On decoding, a value the property cannot parse makes
     * orElseThrow throw NoSuchElementException.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, BlockParticleOption> streamCodec(ParticleType<BlockParticleOption> type) {
        return StreamCodec.of((buffer, option) -> {
            ResourceLocation.STREAM_CODEC.encode(buffer, BuiltInRegistries.BLOCK.getKey(option.state.getBlock()));
            buffer.writeVarInt(option.state.getValues().size());
            option.state.getValues().keySet().forEach(property -> {
                buffer.writeUtf(property.getName());
                buffer.writeUtf(valueName(option.state, property));
            });
        }, buffer -> {
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.STREAM_CODEC.decode(buffer)).defaultBlockState();
            for (int count = buffer.readVarInt(); count > 0; count--) {
                state = withValue(state, state.getBlock().getStateDefinition().getProperty(buffer.readUtf()), buffer.readUtf());
            }
            return new BlockParticleOption(type, state);
        });
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow());
    }

    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }

    public BlockState getState() {
        return state;
    }
}

/*
 * Packs a client's request to place a straight line of blocks with a trowel. It holds a start
 * position, a direction, a length, the face to place against, and optionally a locked stair facing
 * and half and a locked slab type. The server handler clamps the length and queues the whole line
 * as one operation.
 */
package jf.crimson.melded.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/// Client -> server packet requesting a trowel line placement as one operation.
public record TrowelPlaceLinePacket(
        BlockPos start,
        Direction direction,
        int length,
        Direction placementFace,
        boolean lockStairState,
        Direction stairFacing,
        Half stairHalf,
        boolean lockSlabState,
        SlabType slabType
) implements CustomPacketPayload {
    public static final Type<TrowelPlaceLinePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("melded", "trowel_place_line"));

    public static final StreamCodec<FriendlyByteBuf, TrowelPlaceLinePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, p) -> {
                // Nine fields go in a fixed order, and the decoder below must read them in the
                // same sequence.
                buffer.writeBlockPos(p.start());
                buffer.writeEnum(p.direction());
                // The length is only a request; the server clamps it against its own session limit
                // and against what can actually be placed.
                buffer.writeVarInt(p.length());
                buffer.writeEnum(p.placementFace());
                // Stair and slab values are always written even when their lock flags are false,
                // so they must never be null; writeEnum sends each enum as its ordinal.
                buffer.writeBoolean(p.lockStairState());
                buffer.writeEnum(p.stairFacing());
                buffer.writeEnum(p.stairHalf());
                buffer.writeBoolean(p.lockSlabState());
                buffer.writeEnum(p.slabType());
            },
            buffer -> new TrowelPlaceLinePacket(
                    buffer.readBlockPos(),
                    buffer.readEnum(Direction.class),
                    buffer.readVarInt(),
                    buffer.readEnum(Direction.class),
                    buffer.readBoolean(),
                    buffer.readEnum(Direction.class),
                    buffer.readEnum(Half.class),
                    buffer.readBoolean(),
                    buffer.readEnum(SlabType.class))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Carries an ordered list of tab ids: a VarInt count followed by each id as a resource location,
 * read back in the same order into an immutable list.
 */
package jf.crimson.melded.challenge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SaveChallengeTabOrderPacket(List<ResourceLocation> tabIds) implements CustomPacketPayload
{
    public static final Type<SaveChallengeTabOrderPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("melded", "save_challenge_tab_order"));

    public static final StreamCodec<FriendlyByteBuf, SaveChallengeTabOrderPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) ->
            {
                buffer.writeVarInt(packet.tabIds().size());
                for (ResourceLocation tabId : packet.tabIds())
                {
                    buffer.writeResourceLocation(tabId);
                }
            },
            buffer ->
            {
                int size = buffer.readVarInt();
                // Decoding accepts only 0 to 1024 ids; a negative count or one such as 1025 throws
                // before any list is allocated, so a bad count cannot size the buffer.
                if (size < 0 || size > 1024)
                {
                    throw new IllegalArgumentException("Invalid challenge tab order size: " + size);
                }

                List<ResourceLocation> ids = new ArrayList<>(size);
                for (int i = 0; i < size; i++)
                {
                    ids.add(buffer.readResourceLocation());
                }
                return new SaveChallengeTabOrderPacket(List.copyOf(ids));
            }
    );

    public SaveChallengeTabOrderPacket
    {
        // Null becomes an empty list and anything else is copied into an immutable list, so the
        // record never holds a caller's mutable list; List.copyOf throws on null elements.
        tabIds = tabIds == null ? List.of() : List.copyOf(tabIds);
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}

/*
 * Holds a tool's combined modifier entries as an immutable list, stored with a Codec and sent over
 * the network with a StreamCodec. It is written onto stacks through each registered modifier's
 * applyToTool and queried by ID.
 */
package jf.crimson.melded.modifier.data;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ToolModifierData(List<ToolModifierEntry> modifiers) {

    public static final ToolModifierData EMPTY = new ToolModifierData(List.of());

    public static final Codec<ToolModifierData> CODEC = ToolModifierEntry.CODEC.listOf()
            .xmap(ToolModifierData::new, ToolModifierData::modifiers);

    /**
     * The wire format is a VarInt count followed by that many entries; decoding reads in the same
     * order and relies on the constructor to make the list immutable.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ToolModifierData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                ByteBufCodecs.VAR_INT.encode(buf, data.modifiers.size());
                for (ToolModifierEntry entry : data.modifiers) {
                    ToolModifierEntry.STREAM_CODEC.encode(buf, entry);
                }
            },
            buf -> {
                int size = ByteBufCodecs.VAR_INT.decode(buf);
                List<ToolModifierEntry> entries = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    entries.add(ToolModifierEntry.STREAM_CODEC.decode(buf));
                }
                return new ToolModifierData(entries);
            }
    );

    public ToolModifierData {
        // List.copyOf makes the stored list immutable and throws on null elements.
        modifiers = List.copyOf(modifiers);
    }

    public void applyToTool(ItemStack stack) {
        // Fire resistance is cleared first, so after reapplying, a stack keeps it only if some
        // modifier's applyToTool sets it again.
        stack.remove(DataComponents.FIRE_RESISTANT);
        for (ToolModifierEntry entry : modifiers) {
            SpecialModifier modifier = SpecialModifierRegistry.get(entry.id());
            // Entries whose ID is not registered stay in the data but have no effect on the stack.
            if (modifier == null) continue;
            modifier.applyToTool(stack, entry.level());
        }
    }

    /**
     * Only the first entry with a matching ID counts; an absent ID or a null ID gives 0.
     */
    public int getLevel(ResourceLocation id) {
        if (id == null) {
            return 0;
        }
        for (ToolModifierEntry entry : modifiers) {
            if (entry.id().equals(id)) {
                return Math.max(0, entry.level());
            }
        }
        return 0;
    }

    public boolean has(ResourceLocation id) {
        return getLevel(id) > 0;
    }
}

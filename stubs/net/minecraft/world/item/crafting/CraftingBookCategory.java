// Stand-in for Minecraft's CraftingBookCategory: the recipe-book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.Arrays;
import java.util.Locale;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    public static final Codec<CraftingBookCategory> CODEC = Codec.stringResolver(CraftingBookCategory::getSerializedName,
            name -> Arrays.stream(values()).filter(category -> category.getSerializedName().equals(name)).findFirst().orElse(null));
    /**
     * An id outside 0..3 throws here, while Minecraft's id map falls back to the first category.
     */
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC = ByteBufCodecs.VAR_INT
            .map(id -> values()[id], CraftingBookCategory::ordinal);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

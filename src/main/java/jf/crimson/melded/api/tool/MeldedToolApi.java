/*
 * Static facade whose four registerTool overloads all end in MeldedToolType.register. The shorter
 * overloads fill in MeldedToolExtension.DEFAULT when no extension is given. When no table check is
 * given, they use a supplier that always returns true.
 */
package jf.crimson.melded.api.tool;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * API-facing facade for creating new Melded tool families.
 */
public final class MeldedToolApi {

    /**
     * Full form that every other overload reaches. It returns whatever MeldedToolType.register
     * produces for these arguments.
     */
    public static MeldedToolType registerTool(
            ResourceLocation id,
            Supplier<? extends Item> item,
            boolean unlockedByDefault,
            MeldedToolExtension extension,
            BooleanSupplier tableEnabled
    ) {
        return MeldedToolType.register(id, item, unlockedByDefault, extension, tableEnabled);
    }

    public static MeldedToolType registerTool(
            ResourceLocation id,
            Supplier<? extends Item> item,
            boolean unlockedByDefault,
            MeldedToolExtension extension
    ) {
        // Without a table check, the tool is treated as always enabled at the table.
        return registerTool(id, item, unlockedByDefault, extension, () -> true);
    }

    public static MeldedToolType registerTool(
            ResourceLocation id,
            Supplier<? extends Item> item,
            boolean unlockedByDefault,
            BooleanSupplier tableEnabled
    ) {
        // Without an extension, the shared no-op DEFAULT is used, so stats pass through unchanged.
        return registerTool(id, item, unlockedByDefault, MeldedToolExtension.DEFAULT, tableEnabled);
    }

    /**
     * Applies both defaults and calls the five-argument form directly rather than chaining through
     * the other overloads.
     */
    public static MeldedToolType registerTool(ResourceLocation id, Supplier<? extends Item> item, boolean unlockedByDefault) {
        return registerTool(id, item, unlockedByDefault, MeldedToolExtension.DEFAULT, () -> true);
    }

    private MeldedToolApi() {
    }
}

/*
 * An open registry of tool kinds that works like an extensible enum. The built-in kinds register
 * themselves during class initialisation, and other code can add more through register. Each kind
 * has an id, an item resolved on demand, a default-unlock flag, an extension hook and a predicate
 * that decides whether it shows in the table. The registration index serves as ordinal, as button
 * id and, plus one, as sync value, while the map answers lookups by id and name.
 */
package jf.crimson.melded.tool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import jf.crimson.melded.api.tool.MeldedToolExtension;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class MeldedToolType {
    /**
     * These two collections must stay declared above the constants below, since each constant
     * registers into them while static initialisation runs. If they were moved below, they would
     * still be null at that point.
     */
    private static final Map<ResourceLocation, MeldedToolType> BY_ID = new LinkedHashMap<>();
    private static final List<MeldedToolType> VALUES = new ArrayList<>();

    public static final MeldedToolType SWORD = builtin("sword", true);
    public static final MeldedToolType SPEAR = builtin("spear", true);
    public static final MeldedToolType PICKAXE = builtin("pickaxe", true);
    public static final MeldedToolType AXE = builtin("axe", true);
    public static final MeldedToolType SHOVEL = builtin("shovel", true);
    public static final MeldedToolType HOE = builtin("hoe", true);
    /**
     * The mattock and trowel start locked. The trowel's table predicate is a constant false, so it
     * never shows in the table.
     */
    public static final MeldedToolType MATTOCK = builtin("mattock", false);
    public static final MeldedToolType TROWEL = builtin("trowel", false, () -> false);

    private final ResourceLocation id;
    private final Supplier<? extends Item> itemSupplier;
    private final boolean unlockedByDefault;
    private final MeldedToolExtension extension;
    private final BooleanSupplier tableEnabled;
    private final int ordinal;

    private MeldedToolType(
            ResourceLocation id,
            Supplier<? extends Item> itemSupplier,
            boolean unlockedByDefault,
            MeldedToolExtension extension,
            BooleanSupplier tableEnabled,
            int ordinal
    ) {
        this.id = id;
        this.itemSupplier = itemSupplier;
        this.unlockedByDefault = unlockedByDefault;
        this.extension = extension;
        this.tableEnabled = tableEnabled;
        this.ordinal = ordinal;
    }

    /**
     * This indexes only the kinds currently shown in the table, so its index differs from buttonId
     * once a kind is hidden. With only the built-ins registered, index 7 is out of range here
     * because the trowel is filtered out.
     */
    @Nullable
    public static MeldedToolType fromVisibleButtonId(int index) {
        MeldedToolType[] visible = tableValues();
        if (index < 0 || index >= visible.length) {
            return null;
        }
        return visible[index];
    }

    private static MeldedToolType builtin(String path, boolean unlockedByDefault) {
        return builtin(path, unlockedByDefault, () -> true);
    }

    private static MeldedToolType builtin(String path, boolean unlockedByDefault, BooleanSupplier tableEnabled) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("melded", path);
        // The registry is read only when item() is called, not at registration, so the constants
        // can exist before their items do.
        return register(id, () -> BuiltInRegistries.ITEM.get(id), unlockedByDefault, MeldedToolExtension.DEFAULT, tableEnabled);
    }

    /**
     * The ordinal is the list size at insertion, so kinds are numbered 0, 1, 2 and so on in
     * registration order with no gaps. A repeated id throws before either collection is changed.
     */
    public static synchronized MeldedToolType register(
            ResourceLocation id,
            Supplier<? extends Item> itemSupplier,
            boolean unlockedByDefault,
            MeldedToolExtension extension,
            BooleanSupplier tableEnabled
    ) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(itemSupplier, "itemSupplier");
        Objects.requireNonNull(extension, "extension");
        Objects.requireNonNull(tableEnabled, "tableEnabled");

        if (BY_ID.containsKey(id)) {
            throw new IllegalArgumentException("A Melded tool is already registered as " + id);
        }

        MeldedToolType type = new MeldedToolType(
                id,
                itemSupplier,
                unlockedByDefault,
                extension,
                tableEnabled,
                VALUES.size()
        );
        BY_ID.put(id, type);
        VALUES.add(type);
        return type;
    }

    public static MeldedToolType register(
            ResourceLocation id,
            Supplier<? extends Item> itemSupplier,
            boolean unlockedByDefault,
            MeldedToolExtension extension
    ) {
        return register(id, itemSupplier, unlockedByDefault, extension, () -> true);
    }

    public static MeldedToolType register(
            ResourceLocation id,
            Supplier<? extends Item> itemSupplier,
            boolean unlockedByDefault,
            BooleanSupplier tableEnabled
    ) {
        return register(id, itemSupplier, unlockedByDefault, MeldedToolExtension.DEFAULT, tableEnabled);
    }

    public static MeldedToolType register(
            ResourceLocation id,
            Supplier<? extends Item> itemSupplier,
            boolean unlockedByDefault
    ) {
        return register(id, itemSupplier, unlockedByDefault, MeldedToolExtension.DEFAULT, () -> true);
    }

    public ResourceLocation id() {
        return id;
    }

    public String name() {
        // Built-in kinds get an enum-style name, so melded:sword becomes SWORD. Other namespaces
        // keep the full id text.
        if (id.getNamespace().equals("melded")) {
            return id.getPath().toUpperCase(Locale.ROOT);
        }
        return id.toString();
    }

    public int ordinal() {
        return ordinal;
    }

    public boolean unlockedByDefault() {
        return unlockedByDefault;
    }

    public MeldedToolExtension extension() {
        return extension;
    }

    public boolean isTableEnabled() {
        // A predicate that throws is treated as disabled, so it hides its kind instead of breaking
        // tableValues.
        try {
            return tableEnabled.getAsBoolean();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public Item item() {
        return itemSupplier.get();
    }

    public ItemStack createStack() {
        return new ItemStack(item());
    }

    public ItemStack icon() {
        return item().getDefaultInstance();
    }

    public boolean matches(ItemStack stack) {
        return stack.is(item());
    }

    public int buttonId() {
        return ordinal;
    }

    public int syncValue() {
        // The value is shifted by one so that 0 can stand for no tool. fromSyncValue undoes the
        // shift.
        return ordinal + 1;
    }

    /**
     * Returns a copy, so callers can iterate it while other code registers.
     */
    public static MeldedToolType[] values() {
        synchronized (MeldedToolType.class) {
            return VALUES.toArray(MeldedToolType[]::new);
        }
    }

    public static MeldedToolType[] tableValues() {
        synchronized (MeldedToolType.class) {
            return VALUES.stream()
                    .filter(MeldedToolType::isTableEnabled)
                    .toArray(MeldedToolType[]::new);
        }
    }

    /**
     * A string containing a colon is first tried as a full id. Otherwise it is lowercased and
     * looked up in the melded namespace, so both SWORD and melded:sword resolve to the sword.
     * Names that match nothing throw instead of returning null.
     */
    public static MeldedToolType valueOf(String value) {
        Objects.requireNonNull(value, "value");

        ResourceLocation direct = ResourceLocation.tryParse(value);
        if (direct != null && value.indexOf(':') >= 0) {
            MeldedToolType type = BY_ID.get(direct);
            if (type != null) {
                return type;
            }
        }

        String normalized = value.toLowerCase(Locale.ROOT);
        ResourceLocation builtinId = ResourceLocation.fromNamespaceAndPath("melded", normalized);
        MeldedToolType type = BY_ID.get(builtinId);
        if (type == null) {
            throw new IllegalArgumentException("Unknown Melded tool: " + value);
        }
        return type;
    }

    @Nullable
    public static MeldedToolType get(ResourceLocation id) {
        return BY_ID.get(id);
    }

    @Nullable
    public static MeldedToolType fromButtonId(int buttonId) {
        synchronized (MeldedToolType.class) {
            if (buttonId < 0 || buttonId >= VALUES.size()) {
                return null;
            }
            return VALUES.get(buttonId);
        }
    }

    @Nullable
    public static MeldedToolType fromSyncValue(int value) {
        return value <= 0 ? null : fromButtonId(value - 1);
    }

    @Nullable
    public static MeldedToolType fromStack(ItemStack stack) {
        for (MeldedToolType tool : values()) {
            if (tool.matches(stack)) {
                return tool;
            }
        }
        return null;
    }

    public static boolean isTool(ItemStack stack) {
        return fromStack(stack) != null;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

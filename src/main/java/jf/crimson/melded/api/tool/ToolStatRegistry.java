/*
 * Static registry of custom tool stat types, keyed by id and kept in registration order. register
 * and all lock on the class. all hands back an unmodifiable snapshot of the values.
 */
package jf.crimson.melded.api.tool;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Registry for custom tool stat types.
 */
public final class ToolStatRegistry {

    /**
     * LinkedHashMap so that all() lists types in the order they were registered.
     */
    private static final Map<ResourceLocation, ToolStatType> TYPES = new LinkedHashMap<>();

    public static synchronized <T extends ToolStatType> T register(T type) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(type.id(), "type.id()");

        // putIfAbsent leaves the first registration in place. A second type with the same id
        // throws instead of replacing it.
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("A Melded custom stat is already registered as " + type.id());
        }

        // Returns the same instance typed as T, so a caller can register and assign in one
        // expression.
        return type;
    }

    /**
     * Returns null when no type has that id.
     */
    @Nullable
    public static ToolStatType get(ResourceLocation id) {
        return TYPES.get(id);
    }

    public static Collection<ToolStatType> all() {
        synchronized (ToolStatRegistry.class) {
            // List.copyOf makes an unmodifiable copy, so later registrations do not appear in a
            // list already returned.
            return List.copyOf(TYPES.values());
        }
    }

    private ToolStatRegistry() {
    }
}

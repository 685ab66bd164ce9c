// Stand-in for Minecraft's RenderType: a named render setup (shared per name and texture); no GL state behind it.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final @Nullable ResourceLocation texture;

    protected RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType solid() {
        return TYPES.computeIfAbsent("solid", key -> new RenderType(key, null));
    }

    public static RenderType cutout() {
        return TYPES.computeIfAbsent("cutout", key -> new RenderType(key, null));
    }

    public static RenderType cutoutMipped() {
        return TYPES.computeIfAbsent("cutout_mipped", key -> new RenderType(key, null));
    }

    public static RenderType lines() {
        return TYPES.computeIfAbsent("lines", key -> new RenderType(key, null));
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return named("entity_cutout", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return named("entity_translucent", texture);
    }

    private static RenderType named(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> new RenderType(name, texture));
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}

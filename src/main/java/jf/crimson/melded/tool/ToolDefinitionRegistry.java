/*
 * Holds the current tool definitions as one immutable map that replaceAll swaps whole. A reader
 * calling get or all sees either the old set or the new one, never a mix.
 */
package jf.crimson.melded.tool;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ToolDefinitionRegistry
{
    private static volatile Map<ResourceLocation, ToolDefinition> definitions = Map.of();

    private ToolDefinitionRegistry()
    {
    }

    public static void replaceAll(Map<ResourceLocation, ToolDefinition> newDefinitions)
    {
        // Map.copyOf detaches the registry from the caller's map and throws on null keys or
        // values.
        definitions = Map.copyOf(newDefinitions);
    }

    @Nullable
    public static ToolDefinition get(ResourceLocation toolId)
    {
        return definitions.get(toolId);
    }

    public static Map<ResourceLocation, ToolDefinition> all()
    {
        return definitions;
    }
}

/*
 * Stores material points for the head, special and handle parts. The compact constructor rejects
 * any negative count, and countFor maps each ToolPartType to the matching field.
 */
package jf.crimson.melded.tool;

import jf.crimson.melded.material.ToolPartType;

/**
 * Defines the number of material points required for each part type.
 */
public record ToolPartCosts(int head, int special, int handle)
{
    public ToolPartCosts
    {
        if (head < 0 || special < 0 || handle < 0)
        {
            throw new IllegalArgumentException("Tool part costs cannot be negative");
        }
    }

    public int countFor(ToolPartType type)
    {
        return switch (type)
        {
            case HEAD -> head;
            case SPECIAL -> special;
            case HANDLE -> handle;
        };
    }
}

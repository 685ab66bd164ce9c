package jf.crimson.melded.tool;

import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.config.MeldedServerConfig;
import jf.crimson.melded.material.PlayerMaterialProgress;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Helper class for checking tool tier access.
 * Tools with higher tier materials than the player has unlocked are prevented
 * from being used.
 */
public final class ToolTierAccess
{
    private ToolTierAccess()
    {
    }

    /**
     * Checks if a player can use a given tool based on its material tier.
     * Non-Melded tools are always allowed.
     *
     * @param player The player attempting to use the tool
     * @param tool The tool stack
     * @return true if the player can use the tool
     */
    public static boolean canUse(Player player, ItemStack tool)
    {
        // If tier locking is disabled in config, allow all tools
        if (!MeldedServerConfig.enableToolTierLocking())
        {
            return true;
        }

        // Non-Melded tools are always allowed
        MeldedToolType toolType = MeldedToolType.fromStack(tool);
        if (toolType == null)
        {
            return true;
        }

        int requiredTier = ToolTierCalculator.getTier(tool);
        if (requiredTier <= 0)
        {
            // The calculator returns 0 when the head material is not registered. Such tools are
            // left usable rather than locked.
            return true; // Invalid material, allow by default
        }

        int unlockedTier;
        // The client reads its synced progress and the server reads the player's stored progress.
        // The client's answer therefore follows whatever was last synced.
        if (player.level().isClientSide())
        {
            unlockedTier = ClientUnlockProgress.getUnlockedTier(toolType);
        }
        else
        {
            unlockedTier = PlayerMaterialProgress.getUnlockedTier(player, toolType);
        }

        // Equal tiers pass, so a player with tier 3 unlocked can use a tier 3 tool.
        return unlockedTier >= requiredTier;
    }

    /**
     * Checks if a tool is "locked" for a player (not usable due to tier restrictions).
     *
     * @param player The player
     * @param tool The tool stack
     * @return true if the tool cannot be used due to tier restrictions
     */
    public static boolean isLocked(Player player, ItemStack tool)
    {
        // Only Melded tools can be locked
        if (!MeldedToolType.isTool(tool))
        {
            return false;
        }

        return !canUse(player, tool);
    }

    /**
     * Gets the required tier for a tool.
     *
     * @param tool The tool stack
     * @return The required tier (0 if no valid material)
     */
    public static int getRequiredTier(ItemStack tool)
    {
        // This ignores the config and the player. It is the raw value canUse compares against, and
        // it is 0 for an unknown head.
        return ToolTierCalculator.getTier(tool);
    }
}

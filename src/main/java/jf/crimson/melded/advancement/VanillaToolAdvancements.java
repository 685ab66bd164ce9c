package jf.crimson.melded.advancement;

import java.util.Map;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Awards the vanilla advancements that ask for a vanilla tool when the player takes the Melded tool that
 * stands in for it: a pickaxe with a stone or iron head, a hoe with a netherite head.
 */
public final class VanillaToolAdvancements {
    /**
     * Keys are "<tool type path>/<head path>", so a pickaxe with an iron head looks up
     * "pickaxe/iron". Each value names a vanilla advancement and the criterion in it to grant.
     */
    private static final Map<String, Criterion> CRITERIA = Map.of(
            "pickaxe/stone", new Criterion("story/upgrade_tools", "stone_pickaxe"),
            "pickaxe/iron", new Criterion("story/iron_tools", "iron_pickaxe"),
            "hoe/netherite", new Criterion("husbandry/obtain_netherite_hoe", "netherite_hoe")
    );

    private VanillaToolAdvancements() {
    }

    public static void awardForTakenTool(ServerPlayer player, ItemStack stack) {
        MeldedToolType toolType = MeldedToolType.fromStack(stack);
        ResourceLocation head = ModularToolMaterials.getHead(stack);
        if (toolType == null || head == null) {
            return;
        }
        // Only the paths are compared, so the namespaces of the tool type and head ids play no
        // part in the match.
        Criterion criterion = CRITERIA.get(toolType.id().getPath() + "/" + head.getPath());
        if (criterion == null) {
            return;
        }
        AdvancementHolder advancement = player.server.getAdvancements()
                .get(ResourceLocation.withDefaultNamespace(criterion.advancement()));
        // Nothing is awarded when no advancement with that id is loaded.
        if (advancement != null) {
            player.getAdvancements().award(advancement, criterion.name());
        }
    }

    private record Criterion(String advancement, String name) {
    }
}

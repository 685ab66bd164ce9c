/*
 * Repairs a tool that has just reached the broken point by spending one repair kit whose bound
 * material matches one of the tool's parts. Candidates come from the player's own inventory and
 * from every inventory the repair kit API reports. Each candidate carries its repair fraction and
 * a callback that removes the kit. Only the best candidate's callback runs, and it runs after the
 * damage has been lowered.
 */
package jf.crimson.melded.tool;

import jf.crimson.melded.api.RepairKitInventoryApi;
import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.item.RepairKitItem;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.registry.ModDataComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RepairKitHandler {
    private RepairKitHandler() {
    }

    public static boolean tryRepairBrokenTool(ServerPlayer player, ItemStack tool) {
        if (player.isCreative() || !MeldedToolType.isTool(tool) || !ModularToolDurability.isBroken(tool)) {
            return false;
        }

        RepairCandidate best = findBestPlayerInventoryCandidate(player, tool);
        RepairCandidate external = findBestExternalInventoryCandidate(player, tool);
        // The external pick replaces the player's own pick only when strictly better, so ties
        // favour the player's inventory. Within each search the first of several equal kits wins
        // for the same reason.
        if (external != null && (best == null || external.repairPercent() > best.repairPercent())) {
            best = external;
        }
        if (best == null) {
            return false;
        }

        // The fraction applies to maximum damage, rounded up with a floor of 1. For example, a
        // 250-damage tool with a 0.25 kit gets 63 back, so 249 damage drops to 186.
        int repairAmount = Math.max(1, (int) Math.ceil(tool.getMaxDamage() * best.repairPercent()));
        tool.setDamageValue(Math.max(0, tool.getDamageValue() - repairAmount));
        best.consume().run();
        return true;
    }

    private static RepairCandidate findBestPlayerInventoryCandidate(ServerPlayer player, ItemStack tool) {
        RepairCandidate best = null;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack kit = player.getInventory().getItem(slot);
            if (!(kit.getItem() instanceof RepairKitItem)) {
                continue;
            }

            ResourceLocation boundMaterial = kit.get(ModDataComponents.REPAIR_KIT_MATERIAL.get());
            if (boundMaterial == null) {
                continue;
            }
            double repairPercent = getRepairPercent(tool, boundMaterial);
            if (repairPercent <= 0.0D) {
                continue;
            }

            final int inventorySlot = slot;
            RepairCandidate candidate = new RepairCandidate(repairPercent, () -> {
                // The slot is read again when the callback runs, rather than reusing the stack
                // found during the search.
                ItemStack selectedKit = player.getInventory().getItem(inventorySlot);
                if (selectedKit.isEmpty()) {
                    return;
                }
                selectedKit.shrink(1);
                player.getInventory().setChanged();
            });
            if (best == null || candidate.repairPercent() > best.repairPercent()) {
                best = candidate;
            }
        }
        return best;
    }

    private static RepairCandidate findBestExternalInventoryCandidate(ServerPlayer player, ItemStack tool) {
        // A one-element array, so the callback can replace the best candidate.
        RepairCandidate[] best = {null};
        RepairKitInventoryApi.forEachInventory(player, (handler, save) -> {
            if (handler == null) {
                return;
            }
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack kit = handler.getStackInSlot(slot);
                if (!(kit.getItem() instanceof RepairKitItem)) {
                    continue;
                }

                ResourceLocation boundMaterial = kit.get(ModDataComponents.REPAIR_KIT_MATERIAL.get());
                if (boundMaterial == null) {
                    continue;
                }
                double repairPercent = getRepairPercent(tool, boundMaterial);
                if (repairPercent <= 0.0D) {
                    continue;
                }

                final int inventorySlot = slot;
                RepairCandidate candidate = new RepairCandidate(repairPercent, () -> {
                    // Extracts for real, not simulated, and runs the inventory's save callback
                    // only when a kit actually came out.
                    ItemStack extracted = handler.extractItem(inventorySlot, 1, false);
                    if (!extracted.isEmpty() && save != null) {
                        save.run();
                    }
                });
                if (best[0] == null || candidate.repairPercent() > best[0].repairPercent()) {
                    best[0] = candidate;
                }
            }
        });
        return best[0];
    }

    /**
     * Returns the highest fraction among the head, special and handle parts made of this material.
     * It returns -1 for an unknown material or one that matches no part, and the searches skip
     * such kits.
     */
    private static double getRepairPercent(ItemStack tool, ResourceLocation materialId) {
        ToolMaterialDefinition definition = ToolMaterialRegistry.get(materialId);
        if (definition == null) {
            return -1.0D;
        }

        double bestPercent = -1.0D;
        if (materialId.equals(ModularToolMaterials.getHead(tool))) {
            bestPercent = Math.max(bestPercent, definition.repairStats().forPart(ToolPartType.HEAD));
        }
        ResourceLocation special = ModularToolMaterials.getSpecial(tool);
        if (special != null && materialId.equals(special)) {
            bestPercent = Math.max(bestPercent, definition.repairStats().forPart(ToolPartType.SPECIAL));
        }
        if (materialId.equals(ModularToolMaterials.getHandle(tool))) {
            bestPercent = Math.max(bestPercent, definition.repairStats().forPart(ToolPartType.HANDLE));
        }
        return bestPercent;
    }

    /**
     * Pairs a kit's repair fraction with the action that spends that kit.
     */
    private record RepairCandidate(double repairPercent, Runnable consume) {
    }
}

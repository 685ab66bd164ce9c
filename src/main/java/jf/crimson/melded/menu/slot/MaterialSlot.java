/*
 * Decides, each time a placement is checked, whether a stack may go into the input slot for one
 * tool part. The selected tool id and the current tool are read fresh from suppliers on every
 * check. A stack is accepted if the registry maps it to a material for this part and tool. It is
 * also accepted if it matches the repair ingredient of the material the current tool already uses
 * for the part. Shears are settled separately for the special part.
 */
package jf.crimson.melded.menu.slot;

import java.util.function.Supplier;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Input slot for a single tool component. Accepts any registered material for the slot's part, or an item
 * matching the repair ingredient of the material currently used for that part. Shears are accepted in the
 * special slot only while the current tool already has a special part.
 */
public final class MaterialSlot extends SlotItemHandler {

    /**
     * The tool part this slot feeds, which selects both the registry lookup and which of the
     * current tool's materials is compared.
     */
    private final ToolPartType part;
    private final Supplier<@Nullable ResourceLocation> toolIdSupplier;
    private final Supplier<ItemStack> currentToolSupplier;

    public MaterialSlot(IItemHandler handler, int index, int x, int y,
                        ToolPartType part,
                        Supplier<@Nullable ResourceLocation> toolIdSupplier,
                        Supplier<ItemStack> currentToolSupplier) {
        super(handler, index, x, y);
        this.part = part;
        this.toolIdSupplier = toolIdSupplier;
        this.currentToolSupplier = currentToolSupplier;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (stack.isEmpty()) return false;
        var toolId = toolIdSupplier.get();
        // With no tool selected, every stack is refused, so the slot stays locked until the
        // supplier yields an id.
        if (toolId == null) return false;

        // Shears never reach the registry or repair checks. They fit only when the current tool is
        // non-empty and already carries a special material.
        if (part == ToolPartType.SPECIAL && stack.is(Items.SHEARS)) {
            var currentTool = currentToolSupplier.get();
            return !currentTool.isEmpty()
                    && ModularToolMaterials.getSpecial(currentTool) != null;
        }

        // A stack the registry can map to a material for this part and tool is accepted outright.
        if (ToolMaterialRegistry.findForPart(stack, toolId, part) != null) return true;

        var currentTool = currentToolSupplier.get();
        if (currentTool.isEmpty()) return false;
        // The switch picks the current tool's material id for this slot's part, and that
        // material's repair ingredient is tested next.
        var currentMaterialId = switch (part) {
            case HANDLE -> ModularToolMaterials.getHandle(currentTool);
            case HEAD -> ModularToolMaterials.getHead(currentTool);
            case SPECIAL -> ModularToolMaterials.getSpecial(currentTool);
        };
        // A part with no material, or an id the registry does not know, refuses the stack.
        if (currentMaterialId == null) return false;
        ToolMaterialDefinition currentMaterial = ToolMaterialRegistry.get(currentMaterialId);
        return currentMaterial != null && currentMaterial.matchesRepairIngredient(stack);
    }
}

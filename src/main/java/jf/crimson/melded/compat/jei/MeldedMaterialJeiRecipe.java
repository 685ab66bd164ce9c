/*
 * Holds the display state for one tool material in the JEI material category: its id, the items
 * that count as the material, and the tool type, part and ingredient page the viewer has chosen.
 * The constructor resolves the item list once and it never changes. cycleTool, cyclePart and the
 * page methods change the selection in place, so one instance keeps its choices between redraws.
 * requiredCount reads the material's count for the current tool and part, and returns 0 if either
 * is unset.
 */
package jf.crimson.melded.compat.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public final class MeldedMaterialJeiRecipe {
    private final ResourceLocation id;
    private final ToolMaterialDefinition material;
    /**
     * Immutable: one stack of count 1 per distinct item, in the order the main ingredient and then
     * the included ingredients list them.
     */
    private final List<ItemStack> ingredientStacks;
    private MeldedToolType selectedTool;
    private ToolPartType selectedPart;
    private int ingredientPage;

    public MeldedMaterialJeiRecipe(ResourceLocation id, ToolMaterialDefinition material) {
        this.id = id;
        this.material = material;
        this.ingredientStacks = collectIngredientStacks(material);
        // If no tool accepts this material, the first tool type is still chosen and the part then
        // defaults to HEAD.
        this.selectedTool = findFirstSupportedTool(material);
        this.selectedPart = findFirstSupportedPart(material, this.selectedTool);
        this.ingredientPage = 0;
    }

    public ResourceLocation id() {
        return this.id;
    }

    public ToolMaterialDefinition material() {
        return this.material;
    }

    public List<ItemStack> ingredientStacks() {
        return this.ingredientStacks;
    }

    public ItemStack icon() {
        if (!this.ingredientStacks.isEmpty()) {
            // Copied so callers can change the icon without touching the shared list; a barrier is
            // returned when no item matched.
            return this.ingredientStacks.getFirst().copy();
        }
        return new ItemStack(Items.BARRIER);
    }

    public MeldedToolType selectedTool() {
        return this.selectedTool;
    }

    public ToolPartType selectedPart() {
        return this.selectedPart;
    }

    public int requiredCount() {
        if (this.selectedTool == null || this.selectedPart == null) {
            return 0;
        }
        return this.material.countFor(this.selectedTool.id(), this.selectedPart);
    }

    public void cycleTool() {
        MeldedToolType[] tools = MeldedToolType.values();
        if (tools.length == 0) {
            return;
        }
        // The search starts just after the current tool and wraps around the enum, trying the
        // current tool last; with no current tool, startIndex -1 makes index 0 the first
        // candidate. If no tool accepts the material, the selection stays as it was.
        int startIndex = this.selectedTool == null ? -1 : this.selectedTool.ordinal();
        for (int offset = 1; offset <= tools.length; offset++) {
            MeldedToolType candidate = tools[Math.floorMod(startIndex + offset, tools.length)];
            if (supportsAnyPart(this.material, candidate)) {
                this.selectedTool = candidate;
                // The current part is kept when the new tool also accepts it; otherwise the first
                // accepted part in HEAD, SPECIAL, HANDLE order is chosen.
                if (this.selectedPart == null || !this.material.canUseFor(candidate.id(), this.selectedPart)) {
                    this.selectedPart = findFirstSupportedPart(this.material, candidate);
                }
                return;
            }
        }
    }

    public void cyclePart() {
        if (this.selectedTool == null) {
            return;
        }
        ToolPartType[] parts = new ToolPartType[] {ToolPartType.HEAD, ToolPartType.SPECIAL, ToolPartType.HANDLE};
        // A null part gives -1, so the first candidate is HEAD. From HEAD the order is SPECIAL,
        // HANDLE, then back to HEAD, skipping any part this tool rejects.
        int startIndex = indexOf(parts, this.selectedPart);
        for (int offset = 1; offset <= parts.length; offset++) {
            ToolPartType candidate = parts[Math.floorMod(startIndex + offset, parts.length)];
            if (!this.material.canUseFor(this.selectedTool.id(), candidate)) {
                continue;
            }
            this.selectedPart = candidate;
            return;
        }
    }

    public boolean hasMultipleTools() {
        int supported = 0;
        for (MeldedToolType toolType : MeldedToolType.values()) {
            if (supportsAnyPart(this.material, toolType)) {
                supported++;
                if (supported > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasMultipleParts() {
        if (this.selectedTool == null) {
            return false;
        }
        int supported = 0;
        for (ToolPartType part : ToolPartType.values()) {
            if (this.material.canUseFor(this.selectedTool.id(), part)) {
                supported++;
                if (supported > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public int ingredientPage() {
        return this.ingredientPage;
    }

    public int ingredientPageCount(int pageSize) {
        if (pageSize <= 0) {
            return 1;
        }
        // Ceiling division with at least one page: 10 stacks at page size 4 give (10 + 3) / 4 = 3
        // pages, and an empty list still reports 1.
        return Math.max(1, (this.ingredientStacks.size() + pageSize - 1) / pageSize);
    }

    public List<ItemStack> ingredientPageStacks(int pageSize) {
        if (pageSize <= 0 || this.ingredientStacks.isEmpty()) {
            return List.of();
        }
        int pageCount = ingredientPageCount(pageSize);
        // Clamps the stored page first, since it may have been set under a different page size;
        // page 2 becomes page 1 when only 2 pages now exist.
        this.ingredientPage = Math.max(0, Math.min(this.ingredientPage, pageCount - 1));
        int start = this.ingredientPage * pageSize;
        int end = Math.min(start + pageSize, this.ingredientStacks.size());
        return this.ingredientStacks.subList(start, end);
    }

    public boolean hasMultipleIngredientPages(int pageSize) {
        return ingredientPageCount(pageSize) > 1;
    }

    public void previousIngredientPage(int pageSize) {
        int pageCount = ingredientPageCount(pageSize);
        if (pageCount <= 1) {
            this.ingredientPage = 0;
            return;
        }
        // floorMod wraps backwards, so page 0 of 3 goes to page 2; nextIngredientPage wraps page 2
        // of 3 back to 0 the same way.
        this.ingredientPage = Math.floorMod(this.ingredientPage - 1, pageCount);
    }

    public void nextIngredientPage(int pageSize) {
        int pageCount = ingredientPageCount(pageSize);
        if (pageCount <= 1) {
            this.ingredientPage = 0;
            return;
        }
        this.ingredientPage = Math.floorMod(this.ingredientPage + 1, pageCount);
    }

    private static MeldedToolType findFirstSupportedTool(ToolMaterialDefinition material) {
        for (MeldedToolType toolType : MeldedToolType.values()) {
            if (supportsAnyPart(material, toolType)) {
                return toolType;
            }
        }
        MeldedToolType[] values = MeldedToolType.values();
        // Falls back to the first tool type even though it supports no part, and returns null only
        // when the enum is empty.
        return values.length == 0 ? null : values[0];
    }

    private static ToolPartType findFirstSupportedPart(ToolMaterialDefinition material, MeldedToolType toolType) {
        if (toolType == null) {
            // HEAD is also returned when the tool accepts none of the three parts, so this method
            // never returns null.
            return ToolPartType.HEAD;
        }
        ToolPartType[] parts = new ToolPartType[] {ToolPartType.HEAD, ToolPartType.SPECIAL, ToolPartType.HANDLE};
        for (ToolPartType part : parts) {
            if (material.canUseFor(toolType.id(), part)) {
                return part;
            }
        }
        return ToolPartType.HEAD;
    }

    private static boolean supportsAnyPart(ToolMaterialDefinition material, MeldedToolType toolType) {
        if (toolType == null) {
            return false;
        }
        for (ToolPartType part : ToolPartType.values()) {
            if (material.canUseFor(toolType.id(), part)) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(ToolPartType[] parts, ToolPartType selected) {
        for (int index = 0; index < parts.length; index++) {
            if (parts[index] == selected) {
                return index;
            }
        }
        return -1;
    }

    private static List<ItemStack> collectIngredientStacks(ToolMaterialDefinition material) {
        // Keyed by item registry id with insertion order kept, so each item appears once, as the
        // first matching stack seen, even if later ingredients list it with other components.
        Map<ResourceLocation, ItemStack> stacks = new LinkedHashMap<>();
        addIngredient(stacks, material.ingredient(), material);
        for (Ingredient included : material.includedIngredients()) {
            addIngredient(stacks, included, material);
        }
        if (stacks.isEmpty()) {
            // No ingredient stacks resolved; scan every registered item instead.
            for (Item item : BuiltInRegistries.ITEM) {
                if (item == Items.AIR) {
                    continue;
                }
                ItemStack stack = new ItemStack(item);
                // Each registered item except air is tested as a plain one-item stack, so only
                // matches on that default stack are found here.
                if (!material.matches(stack)) {
                    continue;
                }
                ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
                stack.setCount(1);
                stacks.putIfAbsent(key, stack);
            }
        }
        return List.copyOf(new ArrayList<>(stacks.values()));
    }

    private static void addIngredient(Map<ResourceLocation, ItemStack> stacks, Ingredient ingredient, ToolMaterialDefinition material) {
        for (ItemStack candidate : ingredient.getItems()) {
            // Items the ingredient lists are still checked against the material's own matches, and
            // those it rejects are left out.
            if (candidate.isEmpty() || !material.matches(candidate)) {
                continue;
            }
            ItemStack stack = candidate.copy();
            stack.setCount(1);
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            stacks.putIfAbsent(key, stack);
        }
    }
}

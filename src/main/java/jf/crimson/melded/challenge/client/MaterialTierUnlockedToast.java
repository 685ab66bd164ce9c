package jf.crimson.melded.challenge.client;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.Melded;
import jf.crimson.melded.material.ResolvedToolMaterial;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Custom toast shown when a material tier becomes available for a tool type.
 * <p>
 * The icon display cycles through the ingredient items of the tier's materials that this tool uses.
 * The description shows the tool type name and tier number.
 */
public final class MaterialTierUnlockedToast implements Toast {
    /**
     * The toast stays up for 5000 ms of visible time. After that, render returns HIDE and the
     * toast manager removes it.
     */
    private static final long DISPLAY_TIME = 5000L;
    /**
     * Each ingredient icon shows for 300 ms before the next one replaces it.
     */
    private static final long ICON_CYCLE_TIME = 300L;

    private final Component title;
    private final Component description;
    private final List<ItemStack> materialIcons;
    /**
     * render runs every frame, so this flag makes sure the sound plays once per toast and not once
     * per frame.
     */
    private boolean playedSound;

    public MaterialTierUnlockedToast(MeldedToolType toolType, int tier) {
        // Icons are resolved once when the toast is built, not on every frame.
        this.materialIcons = findValidMaterialIcons(toolType, tier);
        this.title = Component.translatable("toast.melded.material_tier_unlocked");

        // Show tool type name in description
        Component toolName = Component.translatable("tool." + toolType.id().getNamespace() + "." + toolType.id().getPath());
        this.description = Component.translatable("toast.melded.material_tier_unlocked.description", toolName, tier);
    }

    @Override
    public Toast.Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible) {
        Minecraft minecraft = Minecraft.getInstance();

        // Play sound on first render
        if (!this.playedSound) {
            this.playedSound = true;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(Melded.UI_SUCCESS.get(), 1.0f));
        }

        Font font = minecraft.font;

        // Draw background
        graphics.fill(0, 0, this.width(), this.height(), 0xF0202020);
        // Draw left accent bar
        graphics.fill(0, 0, 3, this.height(), 0xFFFFAA00);

        // Draw the current material icon (cycling through valid materials)
        ItemStack currentIcon = this.getCurrentIcon(timeSinceVisible);
        if (!currentIcon.isEmpty()) {
            graphics.renderItem(currentIcon, 8, 8);
        }

        // Draw title
        graphics.drawString(font, this.title, 30, 7, 0xFFFFFFFF, false);
        // Draw description
        graphics.drawString(font, this.description, 30, 18, 0xFFB5B5B5, false);

        return timeSinceVisible >= DISPLAY_TIME ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }

    /**
     * Gets the current icon to display based on elapsed time, cycling through available materials.
     */
    private ItemStack getCurrentIcon(long timeSinceVisible) {
        if (this.materialIcons.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Integer division gives the slot number and the modulo wraps it round the list. At 1000
        // ms with 3 icons: 1000 / 300 = 3, and 3 % 3 = 0, so the first icon shows again.
        int index = (int) (timeSinceVisible / ICON_CYCLE_TIME) % this.materialIcons.size();
        return this.materialIcons.get(index);
    }

    /**
     * Finds all material ingredient items for the given tool actually being used in the recipe
     * Materials not used by this tool are excluded
     */
    private static List<ItemStack> findValidMaterialIcons(MeldedToolType toolType, int tier) {
        List<ItemStack> icons = new ArrayList<>();

        // Every part type is scanned, so a material valid for several parts is met several times.
        // addUniqueIcon drops the repeats.
        for (ToolPartType part : ToolPartType.values()) {
            List<ResolvedToolMaterial> materials = ToolMaterialRegistry.getValidForPart(toolType.id(), part);
            for (ResolvedToolMaterial material : materials) {
                ToolMaterialDefinition definition = material.definition();
                // Skip materials that don't match the requested tier
                if (definition.tier() != tier) {
                    continue;
                }
                // Materials that require an unlock are left out even when their tier matches.
                if (definition.requiresUnlock()) {
                    continue;
                }
                // Only include if this tool actually uses this material in its recipe
                if (material.requiredCount(toolType.id(), part) <= 0) {
                    continue;
                }
                // Get the actual ingredient items from the material's ingredient
                for (ItemStack stack : definition.ingredient().getItems()) {
                    // Empty stacks are skipped so the cycle never lands on a blank frame.
                    if (!stack.isEmpty()) {
                        addUniqueIcon(icons, stack);
                    }
                }
            }
        }

        // If no materials found, fall back to the tool as icon
        if (icons.isEmpty()) {
            ItemStack fallback = toolType.icon();
            if (!fallback.isEmpty()) {
                icons.add(fallback.copy());
            }
        }

        return List.copyOf(icons);
    }

    /**
     * Duplicates are matched by item and components and ignore stack size. Stored icons are copies
     * with a count of 1, so changing them never touches the ingredient's own stacks.
     */
    private static void addUniqueIcon(List<ItemStack> icons, ItemStack candidate) {
        for (ItemStack existing : icons) {
            if (ItemStack.isSameItemSameComponents(existing, candidate)) {
                return;
            }
        }
        ItemStack icon = candidate.copy();
        icon.setCount(1);
        icons.add(icon);
    }

    @Override
    public int width() {
        // The size matches the drawing coordinates: a 16 px item at (8, 8) and text from x 30 fit
        // inside 160 by 32.
        return 160;
    }

    @Override
    public int height() {
        return 32;
    }
}

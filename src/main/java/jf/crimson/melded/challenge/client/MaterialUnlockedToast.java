/*
 * Builds and draws a fixed-size toast announcing that a tool material was unlocked. The
 * constructor resolves the material id through ToolMaterialRegistry, gathers every registered item
 * the definition matches as icons, and prepares a readable name from the id path. On each frame,
 * render plays the success sound once, draws the panel and one icon chosen from elapsed time, then
 * labels it with that icon's item name, falling back to the formatted id when there are no icons.
 */
package jf.crimson.melded.challenge.client;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.Melded;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Custom toast shown when a material is unlocked.
 * <p>
 * The icon display cycles through all items that can be used as this material.
 * The description shows the name of the current item, or the formatted material name when there is no icon.
 */
public final class MaterialUnlockedToast implements Toast {
    /**
     * Milliseconds since the toast became visible after which render reports HIDE.
     */
    private static final long DISPLAY_TIME = 5000L;
    /**
     * Each icon stays on screen for this many milliseconds before getCurrentIcon moves to the
     * next.
     */
    private static final long ICON_CYCLE_TIME = 750L;

    private final Component title;
    /**
     * Used as the description only while no icon is available, such as when the id is not in the
     * registry.
     */
    private final Component fallbackDescription;
    /**
     * Built once at construction, so the registry scan is not repeated on every frame.
     */
    private final List<ItemStack> icons;
    /**
     * Set on the first render call so the unlock sound plays once per toast instance.
     */
    private boolean playedSound;

    public MaterialUnlockedToast(ResourceLocation materialId) {
        // May be null for an unknown id, in which case collectMaterialIcons yields an empty list.
        ToolMaterialDefinition material = ToolMaterialRegistry.get(materialId);

        this.icons = collectMaterialIcons(material);
        this.title = Component.translatable("toast.melded.material_unlocked");
        this.fallbackDescription = Component.literal(formatMaterialName(materialId));
    }

    @Override
    public Toast.Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible) {
        Minecraft minecraft = Minecraft.getInstance();

        if (!this.playedSound) {
            this.playedSound = true;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(Melded.UI_SUCCESS.get(), 1.0f));
        }

        Font font = minecraft.font;
        graphics.fill(0, 0, this.width(), this.height(), 0xF0202020);
        graphics.fill(0, 0, 3, this.height(), 0xFFFFAA00);

        ItemStack currentIcon = this.getCurrentIcon(timeSinceVisible);
        if (!currentIcon.isEmpty()) {
            graphics.renderItem(currentIcon, 8, 8);
        }

        graphics.drawString(font, this.title, 30, 7, 0xFFFFFFFF, false);

        // The label follows the cycling icon, so the item name changes along with the picture.
        Component description = currentIcon.isEmpty() ? this.fallbackDescription : currentIcon.getHoverName();
        graphics.drawString(font, description, 30, 18, 0xFFB5B5B5, false);

        return timeSinceVisible >= DISPLAY_TIME ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }

    /**
     * Maps elapsed time to a list slot. At 1600 ms with three icons, 1600 / 750 = 2 picks the
     * third icon; at 2300 ms, 3 % 3 = 0 wraps back to the first. An empty list returns
     * ItemStack.EMPTY, which render treats as no icon.
     */
    private ItemStack getCurrentIcon(long timeSinceVisible) {
        if (this.icons.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int index = (int) (timeSinceVisible / ICON_CYCLE_TIME) % this.icons.size();
        return this.icons.get(index);
    }

    private static List<ItemStack> collectMaterialIcons(ToolMaterialDefinition material) {
        if (material == null) {
            return List.of();
        }

        List<ItemStack> icons = new ArrayList<>();
        // Scans the whole item registry and keeps each item the material's matches check accepts,
        // in registry iteration order. Air is skipped so an empty stack never becomes an icon.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) {
                continue;
            }
            ItemStack candidate = new ItemStack(item);
            if (!material.matches(candidate)) {
                continue;
            }
            candidate.setCount(1);
            icons.add(candidate);
        }
        return List.copyOf(icons);
    }

    /**
     * Turns underscores into spaces and uppercases the first character of each space-separated
     * word, leaving all other characters as they are, so iron_ingot becomes Iron Ingot. Repeated
     * underscores give repeated spaces, and an empty path gives an empty string.
     */
    private static String formatMaterialName(ResourceLocation materialId) {
        String path = materialId.getPath().replace('_', ' ');
        StringBuilder result = new StringBuilder();
        boolean capitalize = true;
        for (int index = 0; index < path.length(); index++) {
            char character = path.charAt(index);
            if (character == ' ') {
                capitalize = true;
                result.append(character);
                continue;
            }
            result.append(capitalize ? Character.toUpperCase(character) : character);
            capitalize = false;
        }
        return result.toString();
    }

    @Override
    public int width() {
        return 160;
    }

    @Override
    public int height() {
        return 32;
    }
}

/*
 * Renders one melded material per JEI page: an input slot holding the recipe's ingredient stacks,
 * a tool button and a part button that cycle the selection stored in the recipe, and the
 * material's stat and modifier lines wrapped and clipped to the panel. The panel height is read by
 * reflection from whichever screen is open, so getHeight and draw follow the JEI recipe area.
 * onScreenInit clears JEI's cached layouts through reflection and reruns its layout so pages are
 * rebuilt at the current height. draw and handleInput share the button geometry constants, and a
 * click changes the recipe state that the next draw reads.
 */
package jf.crimson.melded.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.material.MaterialInfoFormatter;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.tool.MeldedToolType;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class MeldedMaterialRecipeCategory implements IRecipeCategory<MeldedMaterialJeiRecipe> {

    /**
     * Recipe type with namespace "melded" and path "materials", returned by getRecipeType to tie
     * these recipes to this category.
     */
    public static final RecipeType<MeldedMaterialJeiRecipe> TYPE = RecipeType.create(
            "melded",
            "materials",
            MeldedMaterialJeiRecipe.class
    );

    private static final int WIDTH = 200;

    /**
     * Used when no screen is open, the recipe area cannot be read by reflection, or the reported
     * height is not above the margin.
     */
    private static final int FALLBACK_HEIGHT = 180;

    /**
     * Subtracted from the recipe area height, so an area of 200 gives a panel height of 192.
     */
    private static final int JEI_LAYOUT_VERTICAL_MARGIN = 8;

    /**
     * The tool button covers x 28 to 135 and the part button x 140 to 195, both inside WIDTH 200;
     * draw and handleInput test these same values, so moving a button only needs these constants
     * changed.
     */
    private static final int TOOL_BUTTON_X = 28;
    private static final int TOOL_BUTTON_Y = 3;
    private static final int TOOL_BUTTON_WIDTH = 108;

    private static final int PART_BUTTON_X = 140;
    private static final int PART_BUTTON_Y = 3;
    private static final int PART_BUTTON_WIDTH = 56;
    private static final int BUTTON_HEIGHT = 14;

    private final IDrawable icon;

    public MeldedMaterialRecipeCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(ModItems.MELDING_TABLE_ITEM.get().getDefaultInstance());
    }

    @Override
    public RecipeType<MeldedMaterialJeiRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.literal("Melded Materials");
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        // Recomputed on every call rather than cached, so it follows the current screen.
        return getJeiRecipeAreaHeight();
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MeldedMaterialJeiRecipe recipe, IFocusGroup focuses) {
        // With no stacks no slot is added, but draw still paints the empty slot background.
        if (recipe.ingredientStacks().isEmpty()) {
            return;
        }

        // Placed at 6,4 to sit on the background drawn by drawItemSlotBackground at the same
        // point.
        builder.addSlot(RecipeIngredientRole.INPUT, 6, 4)
                .addItemStacks(recipe.ingredientStacks());
    }

    @Override
    public void draw(MeldedMaterialJeiRecipe recipe, IRecipeSlotsView recipeSlotsView,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;

        ToolMaterialDefinition material = recipe.material();
        MeldedToolType tool = recipe.selectedTool();
        ToolPartType part = recipe.selectedPart();
        // Read again here so the background and the text clipping match what getHeight reported.
        int panelHeight = getJeiRecipeAreaHeight();

        // A full dark fill, then a lighter fill inset by one pixel, leaves a one-pixel border.
        graphics.fill(0, 0, WIDTH, panelHeight, 0xFF202020);
        graphics.fill(1, 1, WIDTH - 1, panelHeight - 1, 0xFF303030);

        drawItemSlotBackground(graphics, 6, 4);

        // The button is drawn disabled unless the recipe offers more than one tool; the hover
        // highlight only shows on an enabled button.
        drawButton(graphics, TOOL_BUTTON_X, TOOL_BUTTON_Y, TOOL_BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.literal(tool == null ? "No Tool" : getToolDisplayName(tool).getString()),
                recipe.hasMultipleTools(),
                isInside(mouseX, mouseY, TOOL_BUTTON_X, TOOL_BUTTON_Y, TOOL_BUTTON_WIDTH, BUTTON_HEIGHT));

        drawButton(graphics, PART_BUTTON_X, PART_BUTTON_Y, PART_BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.literal(displayPart(part)),
                recipe.hasMultipleParts(),
                isInside(mouseX, mouseY, PART_BUTTON_X, PART_BUTTON_Y, PART_BUTTON_WIDTH, BUTTON_HEIGHT));

        Component materialName = recipe.icon().getHoverName().copy().withStyle(ChatFormatting.WHITE);
        graphics.drawString(font, materialName, 6, 25, 0xFFFFFFFF, false);
        graphics.drawString(font, Component.translatable("tooltip.melded.material.tier", material.tier())
                .withStyle(ChatFormatting.GRAY), 6, 36, 0xFFFFFFFF, false);
        // With no tool, no part, or a combination the material cannot be used for, only the name,
        // the tier and this warning are drawn; the required count and the stats are skipped.
        if (tool == null || part == null || !material.canUseFor(tool.id(), part)) {
            graphics.drawString(font, Component.literal("No supported tool/part combination").withStyle(ChatFormatting.RED),
                    6, 52, 0xFFFFFFFF, false);
            return;
        }

        graphics.drawString(font, Component.translatable("tooltip.melded.material.required", recipe.requiredCount())
                .withStyle(ChatFormatting.GRAY), 6, 47, 0xFFFFFFFF, false);

        graphics.drawString(font, Component.translatable("tooltip.melded.material.stats")
                .withStyle(ChatFormatting.WHITE), 6, 61, 0xFFFFFFFF, false);

        List<Component> infoLines = new ArrayList<>();
        MaterialInfoFormatter.addStatLines(infoLines, material, tool.id(), part);
        MaterialInfoFormatter.addModifierLines(infoLines, material, part);

        // Stat lines start below the heading drawn at 61, and text stops 6 pixels above the bottom
        // edge.
        int y = 72;
        int textBottom = panelHeight - 6;
        for (Component line : infoLines) {
            String text = line.getString();
            // An empty line is drawn as a 4-pixel gap rather than a full text line.
            if (text.isEmpty()) {
                y += 4;
                continue;
            }

            // Continuation lines of an indented entry keep its indentation
            boolean indented = text.startsWith("  ");
            int indentWidth = indented ? font.width("  ") : 0;
            // Leaves 6 pixels on each side, giving a wrap width of 188.
            int wrapWidth = WIDTH - 12;
            List<FormattedCharSequence> wrapped = font.split(line, Math.max(1, wrapWidth));

            for (int lineIndex = 0; lineIndex < wrapped.size(); lineIndex++) {
                // Once a line would cross textBottom the rest of this entry is dropped; y then
                // stops growing except by empty-line gaps, so later non-empty entries are clipped
                // as well.
                if (y + font.lineHeight > textBottom) {
                    break;
                }
                FormattedCharSequence wrappedLine = wrapped.get(lineIndex);
                int drawX = 6;
                // The first wrapped line already starts with the two spaces, so only later lines
                // are shifted.
                if (indented && lineIndex > 0) {
                    drawX += indentWidth;
                }
                graphics.drawString(font, wrappedLine, drawX, y, 0xFFFFFFFF, false);
                y += font.lineHeight;
            }
        }
    }

    @Override
    public boolean handleInput(MeldedMaterialJeiRecipe recipe, double mouseX, double mouseY, InputConstants.Key input) {
        // Only the primary mouse button (value 0) is handled; keys and other buttons report
        // unhandled.
        if ((input.getType() != InputConstants.Type.MOUSE) || (input.getValue() != 0)) {
            return false;
        }

        if (isInside(mouseX, mouseY, TOOL_BUTTON_X, TOOL_BUTTON_Y, TOOL_BUTTON_WIDTH, BUTTON_HEIGHT)) {
            // A button with a single choice reports the click as unhandled instead of consuming
            // it.
            if (!recipe.hasMultipleTools()) {
                return false;
            }
            // Changes the selection held in the recipe; the next draw shows the new tool, its
            // stats and the new button label.
            recipe.cycleTool();
            return true;
        }

        if (isInside(mouseX, mouseY, PART_BUTTON_X, PART_BUTTON_Y, PART_BUTTON_WIDTH, BUTTON_HEIGHT)) {
            if (!recipe.hasMultipleParts()) {
                return false;
            }
            recipe.cyclePart();
            return true;
        }

        return false;
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Bounds are half-open, so with x 28 and width 108 a mouse at 28 is inside and one at 136
        // is not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public ResourceLocation getRegistryName(MeldedMaterialJeiRecipe recipe) {
        return recipe.id();
    }

    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Runs after every screen init so an open JEI screen is laid out again at the height
        // getJeiRecipeAreaHeight now reports.
        refreshJeiRecipeLayout(event.getScreen());
    }

    // Uses JEI internals via reflection to drop cached layouts and rebuild them at the new height
    private static void refreshJeiRecipeLayout(Object screen) {
        Class<?> screenClass = screen.getClass();
        Field logicField = null;
        Method updateLayoutMethod = null;

        // Walks up the class hierarchy because the field and the method may be declared in
        // different classes; the walk stops as soon as both are found.
        for (Class<?> current = screenClass; current != null; current = current.getSuperclass()) {
            if (logicField == null) {
                try {
                    logicField = current.getDeclaredField("logic");
                } catch (NoSuchFieldException ignored) {
                }
            }

            if (updateLayoutMethod == null) {
                try {
                    updateLayoutMethod = current.getDeclaredMethod("updateLayout");
                } catch (NoSuchMethodException ignored) {
                }
            }

            if ((logicField != null) && (updateLayoutMethod != null)) {
                break;
            }
        }

        // If either member is absent, the screen is left untouched.
        if ((logicField == null) || (updateLayoutMethod == null)) {
            return;
        }

        try {
            logicField.setAccessible(true);
            Object logic = logicField.get(screen);
            if (logic == null) {
                return;
            }

            // The caches are cleared before updateLayout runs so the layouts are rebuilt, calling
            // getHeight again, instead of being reused.
            clearJeiLogicCache(logic);

            updateLayoutMethod.setAccessible(true);
            updateLayoutMethod.invoke(screen);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static void clearJeiLogicCache(Object logic) throws IllegalAccessException {
        // Every class in the hierarchy is checked, and each of the two fields is set to null
        // wherever it is declared; classes lacking them are skipped.
        for (Class<?> logicClass = logic.getClass(); logicClass != null; logicClass = logicClass.getSuperclass()) {
            try {
                Field cachedLayoutsField = logicClass.getDeclaredField("cachedRecipeLayoutsWithButtons");
                cachedLayoutsField.setAccessible(true);
                cachedLayoutsField.set(logic, null);
            } catch (NoSuchFieldException ignored) {
            }

            try {
                Field cachedCategoryField = logicClass.getDeclaredField("cachedRecipeCategory");
                cachedCategoryField.setAccessible(true);
                cachedCategoryField.set(logic, null);
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    // Reads the height of the JEI recipe area from the open screen, falling back to a fixed height
    private static int getJeiRecipeAreaHeight() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without an open screen there is no recipe area to measure.
        if (minecraft.screen == null) {
            return FALLBACK_HEIGHT;
        }

        Class<?> screenClass = minecraft.screen.getClass();
        // Moves to the superclass only when the method is not declared on the current class; any
        // other reflective failure returns the fallback at once.
        while (screenClass != null) {
            try {
                Method method = screenClass.getDeclaredMethod("getRecipeLayoutsArea");
                method.setAccessible(true);
                Object area = method.invoke(minecraft.screen);
                if (area == null) {
                    return FALLBACK_HEIGHT;
                }

                Method getHeight = area.getClass().getMethod("getHeight");
                Object value = getHeight.invoke(area);
                // An Integer height of 150 gives 142; a height of 8 or less, or a non-Integer
                // result, gives the fallback.
                if ((value instanceof Integer height) && (height > JEI_LAYOUT_VERTICAL_MARGIN)) {
                    return height - JEI_LAYOUT_VERTICAL_MARGIN;
                }
                return FALLBACK_HEIGHT;
            } catch (NoSuchMethodException ignored) {
                screenClass = screenClass.getSuperclass();
            } catch (ReflectiveOperationException ignored) {
                return FALLBACK_HEIGHT;
            }
        }

        return FALLBACK_HEIGHT;
    }

    private static void drawItemSlotBackground(GuiGraphics graphics, int x, int y) {
        // Draws an 18 by 18 border with a 16 by 16 inner square, the size of an item icon.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF555555);
        graphics.fill(x, y, x + 16, y + 16, 0xFF181818);
    }

    private static void drawButton(GuiGraphics graphics, int x, int y, int width, int height,
                                   Component label, boolean enabled, boolean hovered) {
        // Hovering a disabled button leaves it in its disabled colours.
        boolean highlighted = enabled && hovered;

        int borderColor;
        int fillColor;
        int textColor;
        if (!enabled) {
            borderColor = 0xFF555555;
            fillColor = 0xFF202020;
            textColor = 0xFF888888;
        } else if (highlighted) {
            borderColor = 0xFFFFFFFF;
            fillColor = 0xFF454545;
            textColor = 0xFFFFFFFF;
        } else {
            borderColor = 0xFF8A8A8A;
            fillColor = 0xFF303030;
            textColor = 0xFFFFFFFF;
        }

        graphics.fill(x, y, x + width, y + height, borderColor);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fillColor);

        Font font = Minecraft.getInstance().font;
        int textWidth = font.width(label);
        // Centres the label; one wider than the button gets a 2-pixel left inset, so a 60-pixel
        // label on the 56-pixel part button gives (56 - 60) / 2 = -2, raised to 2.
        int textX = x + Math.max(2, (width - textWidth) / 2);
        // With a line height of 9 and a button height of 14, (14 - 9) / 2 = 2, plus 1, places the
        // text 3 pixels below the top.
        int textY = y + ((height - font.lineHeight) / 2) + 1;
        graphics.drawString(font, label, textX, textY, textColor, false);
    }

    private static Component getToolDisplayName(MeldedToolType tool) {
        ResourceLocation id = tool.id();
        // Builds a translation key of the form tool.namespace.path from the tool's id.
        return Component.translatable("tool." + id.getNamespace() + "." + id.getPath());
    }

    private static String displayPart(ToolPartType part) {
        if (part == null) {
            // Label used when the recipe has no part selected.
            return "No Part";
        }
        return switch (part) {
            case HEAD -> "Head";
            case HANDLE -> "Handle";
            case SPECIAL -> "Special";
        };
    }
}

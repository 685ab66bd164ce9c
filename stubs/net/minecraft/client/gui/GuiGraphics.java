// Stand-in for Minecraft's GuiGraphics: GUI drawing calls do nothing, except that the text, items and filled
// rectangles asked for are kept in lists.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.ItemDecoratorHandler;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<DrawnFill> fills = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    /**
     * Only the rectangle, with its corners sorted, is recorded; nothing is filled, unlike
     * Minecraft, which draws it on screen.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new DrawnFill(Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY), color));
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, which draws the texture region.
     */
    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /**
     * Ignored here, unlike Minecraft, which tints later drawing by this colour.
     */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    /**
     * No clipping happens in this stub, unlike Minecraft, which limits drawing to this rectangle
     * until disabled.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        // The text is recorded, not rendered as Minecraft does.
        texts.add(new DrawnText(text, x, y, color));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.toPlainString(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            // A copy of the stack and its position are recorded; no item model is rendered, unlike
            // Minecraft.
            items.add(new DrawnItem(stack.copy(), x, y));
        }
    }

    // An item slot's overlay: the stack count (when not 1), then the item's registered decorators. The durability bar
    // and cooldown overlay are not drawn here.
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
        ItemDecoratorHandler.of(stack).render(this, font, stack, x, y);
    }

    // A tooltip's lines are kept as text drawn beside the mouse, one line height apart.
    public void renderTooltip(Font font, List<Component> lines, Optional<?> tooltipImage, int mouseX, int mouseY) {
        int y = mouseY - 12;
        for (Component line : lines) {
            drawString(font, line, mouseX + 12, y, 0xFFFFFFFF);
            y += font.lineHeight + 1;
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text), Optional.empty(), mouseX, mouseY);
    }

    // A slot's tooltip: the stack's full tooltip lines for the client's player (ItemTooltipEvent included).
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL),
                Optional.empty(), mouseX, mouseY);
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<DrawnItem> items() {
        return Collections.unmodifiableList(items);
    }

    public List<DrawnFill> fills() {
        return Collections.unmodifiableList(fills);
    }

    public record DrawnText(String text, int x, int y, int color) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    public record DrawnFill(int minX, int minY, int maxX, int maxY, int color) {
    }
}

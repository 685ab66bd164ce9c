// Stand-in for Minecraft's GuiGraphics: GUI drawing calls do nothing, except that the text and items asked for are kept in lists.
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
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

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
            items.add(new DrawnItem(stack.copy(), x, y));
        }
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

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, List.of(stack.getHoverName()), Optional.empty(), mouseX, mouseY);
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<DrawnItem> items() {
        return Collections.unmodifiableList(items);
    }

    public record DrawnText(String text, int x, int y, int color) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }
}

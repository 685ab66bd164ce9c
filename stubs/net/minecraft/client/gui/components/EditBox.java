// Stand-in for Minecraft's EditBox: a one-line text field with a length limit and input filter; typing appends at the end.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || !active || Character.isISOControl(codePoint) || value.length() >= maxLength) {
            return false;
        }
        String changed = value + codePoint;
        if (filter.test(changed)) {
            value = changed;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !active) {
            return false;
        }
        // Only backspace, removing the last character, is handled, unlike Minecraft's EditBox,
        // which also handles cursor keys, delete, selection and clipboard shortcuts.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
            String changed = value.substring(0, value.length() - 1);
            if (filter.test(changed)) {
                value = changed;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
    }
}

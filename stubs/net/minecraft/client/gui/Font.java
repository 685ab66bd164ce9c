// Stand-in for Minecraft's Font: text measuring and word wrapping with a fixed glyph width (no font textures are loaded here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    // Every glyph counts GLYPH_WIDTH pixels (5 wide plus 1 spacing), as the game's default ASCII letters mostly do.
    public static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    /**
     * A section-sign format code counts as two glyphs here, while the game gives it no width.
     */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    // Breaks at spaces so that each line fits maxWidth; a word longer than a line is broken between glyphs.
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String rest = word;
            while (true) {
                int needed = line.isEmpty() ? rest.length() : line.length() + 1 + rest.length();
                if (needed <= perLine) {
                    line.append(line.isEmpty() ? "" : " ").append(rest);
                    break;
                }
                if (!line.isEmpty()) {
                    lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
                    line.setLength(0);
                    continue;
                }
                lines.add(FormattedCharSequence.forward(rest.substring(0, perLine), text.getStyle()));
                rest = rest.substring(perLine);
            }
        }
        lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
        return lines;
    }

    static String toPlainString(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }
}

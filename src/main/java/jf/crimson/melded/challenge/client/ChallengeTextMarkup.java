/*
 * Turns challenge text written in a small star markup into a list of components, one per line.
 * Each line is built from literal segments coloured either with a parsed hex colour or with the
 * given default formatting. Characters collect in a buffer that is flushed into the current line
 * before every line break or colour change, so each segment keeps the colour in force when its
 * text was read. The returned list is immutable and never empty.
 */
package jf.crimson.melded.challenge.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

public final class ChallengeTextMarkup {
    private ChallengeTextMarkup() {
    }

    // Markup: "**" is a literal '*', "*b" breaks the line, "*cRRGGBB" sets a color and a bare "*c" resets it.
    public static List<Component> parse(String text, ChatFormatting defaultColor) {
        List<Component> lines = new ArrayList<>();
        MutableComponent currentLine = Component.empty();
        StringBuilder textBuffer = new StringBuilder();
        // Null means the default formatting applies.
        Integer currentColor = null;

        int index = 0;
        while (index < text.length()) {
            // Checked before the other markers, so "**b" produces the text "*b" and no line break.
            if (text.startsWith("**", index)) {
                textBuffer.append('*');
                index += 2;
                continue;
            }

            if (text.startsWith("*b", index)) {
                // Flushed first so the text belongs to the line being closed; the current colour
                // carries over to the next line.
                appendText(currentLine, textBuffer, currentColor, defaultColor);
                lines.add(currentLine);
                currentLine = Component.empty();
                index += 2;
                continue;
            }

            if (text.startsWith("*c", index)) {
                // Flushed before the colour changes, so buffered text keeps the old colour.
                appendText(currentLine, textBuffer, currentColor, defaultColor);
                int colorStart = index + 2;
                int colorEnd = colorStart + 6;
                // Needs six characters after "*c". With "*cFF0000red", "red" is drawn in red; with
                // "*cXYZ", the colour resets and "XYZ" stays as text.
                if (colorEnd <= text.length()) {
                    String possibleColor = text.substring(colorStart, colorEnd);
                    if (isHexColor(possibleColor)) {
                        currentColor = Integer.parseInt(possibleColor, 16);
                        index = colorEnd;
                        continue;
                    }
                }

                // A bare or invalid code consumes only the two marker characters.
                currentColor = null;
                index += 2;
                continue;
            }

            // Any other character, including a lone '*' or a '*' followed by an unknown letter, is
            // kept as literal text.
            textBuffer.append(text.charAt(index));
            index++;
        }

        appendText(currentLine, textBuffer, currentColor, defaultColor);
        // An empty line left after a final "*b" is dropped: "a*b" gives the single line "a". Empty
        // input still yields one empty line.
        if (!currentLine.getString().isEmpty() || lines.isEmpty()) {
            lines.add(currentLine);
        }

        return List.copyOf(lines);
    }

    private static void appendText(MutableComponent line,
                                   StringBuilder textBuffer,
                                   @Nullable Integer color,
                                   ChatFormatting defaultColor) {
        // An empty buffer adds no segment, so adjacent markers create no empty pieces.
        if (textBuffer.isEmpty()) {
            return;
        }

        MutableComponent segment = Component.literal(textBuffer.toString());
        if (color == null) {
            segment.withStyle(defaultColor);
        } else {
            segment.withStyle(Style.EMPTY.withColor(color));
        }
        line.append(segment);
        textBuffer.setLength(0);
    }

    private static boolean isHexColor(String value) {
        if (value.length() != 6) {
            return false;
        }

        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            boolean valid = character >= '0' && character <= '9'
                    || character >= 'a' && character <= 'f'
                    || character >= 'A' && character <= 'F';
            if (!valid) {
                return false;
            }
        }

        return true;
    }
}

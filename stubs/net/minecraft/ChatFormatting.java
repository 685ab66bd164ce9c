// Stand-in for Minecraft's ChatFormatting: the sixteen text colours and the format codes.
package net.minecraft;

public enum ChatFormatting {
    BLACK("black", '0', 0x000000),
    DARK_BLUE("dark_blue", '1', 0x0000AA),
    DARK_GREEN("dark_green", '2', 0x00AA00),
    DARK_AQUA("dark_aqua", '3', 0x00AAAA),
    DARK_RED("dark_red", '4', 0xAA0000),
    DARK_PURPLE("dark_purple", '5', 0xAA00AA),
    GOLD("gold", '6', 0xFFAA00),
    GRAY("gray", '7', 0xAAAAAA),
    DARK_GRAY("dark_gray", '8', 0x555555),
    BLUE("blue", '9', 0x5555FF),
    GREEN("green", 'a', 0x55FF55),
    AQUA("aqua", 'b', 0x55FFFF),
    RED("red", 'c', 0xFF5555),
    LIGHT_PURPLE("light_purple", 'd', 0xFF55FF),
    YELLOW("yellow", 'e', 0xFFFF55),
    WHITE("white", 'f', 0xFFFFFF),
    OBFUSCATED("obfuscated", 'k', null),
    BOLD("bold", 'l', null),
    STRIKETHROUGH("strikethrough", 'm', null),
    UNDERLINE("underline", 'n', null),
    ITALIC("italic", 'o', null),
    RESET("reset", 'r', null);

    public static final char PREFIX_CODE = '\u00a7';

    private final String name;
    private final char code;
    private final Integer color;

    ChatFormatting(String name, char code, Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    public char getChar() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    public boolean isFormat() {
        return color == null && this != RESET;
    }

    /**
     * Names match here only ignoring case; Minecraft also removes every character that is not a
     * letter before matching, so "darkblue" finds DARK_BLUE there but gives null here.
     */
    public static ChatFormatting getByName(String name) {
        if (name == null) {
            return null;
        }
        for (ChatFormatting formatting : values()) {
            if (formatting.name.equalsIgnoreCase(name)) {
                return formatting;
            }
        }
        return null;
    }

    public static ChatFormatting getByCode(char code) {
        char lower = Character.toLowerCase(code);
        for (ChatFormatting formatting : values()) {
            if (formatting.code == lower) {
                return formatting;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}

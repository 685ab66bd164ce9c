// Stand-in for Minecraft's TranslatableContents: a translation key, optional fallback and arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args.clone();
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args.clone();
    }

    @Override
    public String resolveText() {
        String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < pattern.length()) {
                char d = pattern.charAt(i + 1);
                if (d == '%') {
                    out.append('%');
                    i += 2;
                    continue;
                }
                if (d == 's') {
                    out.append(argText(next++));
                    i += 2;
                    continue;
                }
                int end = i + 1;
                while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                    end++;
                }
                if (end > i + 1 && pattern.startsWith("$s", end)) {
                    out.append(argText(Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                    i = end + 2;
                    continue;
                }
            }
            // A '%' that does not start %%, %s or %N$s is copied as plain text here, whereas
            // Minecraft rejects such a pattern and shows it unformatted.
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private String argText(int index) {
        // An out-of-range index gives empty text here, whereas Minecraft treats it as a format
        // error and falls back to the whole unformatted pattern.
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}

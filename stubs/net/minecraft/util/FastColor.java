// Stand-in for Minecraft's FastColor: packing and unpacking of 32-bit colours.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int red(int color) {
            return color >> 16 & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int blue(int color) {
            return color & 0xFF;
        }

        public static int color(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        }

        public static int color(int red, int green, int blue) {
            return color(0xFF, red, green, blue);
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }

        public static int transparent(int color) {
            return color & 0x00FFFFFF;
        }

        public static int multiply(int a, int b) {
            return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
        }

        public static int lerp(float delta, int from, int to) {
            return color(Mth.lerpInt(delta, alpha(from), alpha(to)), Mth.lerpInt(delta, red(from), red(to)),
                    Mth.lerpInt(delta, green(from), green(to)), Mth.lerpInt(delta, blue(from), blue(to)));
        }
    }

    public static final class ABGR32 {
        private ABGR32() {
        }

        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int red(int color) {
            return color & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int blue(int color) {
            return color >> 16 & 0xFF;
        }

        public static int color(int alpha, int blue, int green, int red) {
            return (alpha & 0xFF) << 24 | (blue & 0xFF) << 16 | (green & 0xFF) << 8 | red & 0xFF;
        }

        public static int color(int alpha, int rgb) {
            return (alpha & 0xFF) << 24 | rgb & 0xFFFFFF;
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }

        public static int transparent(int color) {
            return color & 0x00FFFFFF;
        }

        public static int fromArgb32(int argb) {
            return argb & 0xFF00FF00 | (argb & 0xFF0000) >> 16 | (argb & 0xFF) << 16;
        }
    }
}

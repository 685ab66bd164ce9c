// Stand-in for Mojang's NativeImage: real pixels held in an int[] (ABGR, as the game packs them), PNG read via javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntUnaryOperator;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored: the game picks zeroed or unzeroed native memory with it, while this
     * stub's Java array always starts at zero.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: not a readable PNG");
        }
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                result.pixels[y * result.width + x] = argbToAbgr(image.getRGB(x, y));
            }
        }
        return result;
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        return read(new ByteArrayInputStream(bytes));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        return pixelsOrThrow()[index(x, y)];
    }

    public void setPixelRGBA(int x, int y, int abgrColor) {
        pixelsOrThrow()[index(x, y)] = abgrColor;
    }

    public int[] getPixelsRGBA() {
        return pixelsOrThrow().clone();
    }

    public NativeImage mappedCopy(IntUnaryOperator function) {
        int[] source = pixelsOrThrow();
        NativeImage copy = new NativeImage(width, height, false);
        for (int i = 0; i < source.length; i++) {
            copy.pixels[i] = function.applyAsInt(source[i]);
        }
        return copy;
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException(
                    "(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    private int[] pixelsOrThrow() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    private static int argbToAbgr(int argb) {
        return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
    }
}

// Plain stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Pixels are kept as ABGR ints (red in the low byte), as in the game. */
public class NativeImage implements AutoCloseable {
    private final int width, height;
    /**
     * The pixels live in a Java array rather than in native memory, so closing only drops the
     * array.
     */
    private int[] pixels;

    /**
     * The calloc flag is ignored and the array always starts zeroed, while the game leaves the
     * memory uninitialised when the flag is false.
     */
    public NativeImage(int width, int height, boolean calloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        if (in == null) throw new IOException("No image stream");
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Could not load image: not a supported image");
        NativeImage n = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < n.height; y++)
            for (int x = 0; x < n.width; x++) n.m_84988_(x, y, argbToAbgr(img.getRGB(x, y)));
        return n;
    }

    private static int argbToAbgr(int c) { return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16); }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
    }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public int m_84985_(int x, int y) { check(x, y); return pixels[y * width + x]; }

    public void m_84988_(int x, int y, int abgr) { check(x, y); pixels[y * width + x] = abgr; }

    public BufferedImage toBufferedImage() {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, argbToAbgr(m_84985_(x, y)));
        return img;
    }

    public byte[] m_85121_() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(toBufferedImage(), "png", out);
        return out.toByteArray();
    }

    @Override
    public void close() { pixels = null; }
}

// Plain stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        m_117985_();
    }

    public DynamicTexture(int width, int height, boolean calloc) { this(new NativeImage(width, height, calloc)); }

    public void m_117985_() {
        if (pixels == null) throw new IllegalStateException("Trying to upload disposed texture");
        uploads++;
    }

    public int uploads() { return uploads; }

    public NativeImage m_117991_() { return pixels; }

    public void m_117988_(NativeImage image) {
        if (pixels != null) pixels.close();
        pixels = image;
    }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}

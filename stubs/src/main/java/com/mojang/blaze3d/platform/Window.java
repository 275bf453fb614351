// Plain stand-in for Minecraft's com.mojang.blaze3d.platform.Window.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/** A real GLFW window without a GL context, created on first use of its handle. */
public class Window implements AutoCloseable {
    private long handle;
    private int width, height;
    private String title;
    private boolean fullscreen;
    private double guiScale = 1;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        this.title = title;
    }

    public long m_85439_() {
        if (handle == 0) {
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is there an X display?)");
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(width, height, title, 0, 0);
            if (handle == 0) throw new IllegalStateException("GLFW could not create the window");
        }
        return handle;
    }

    private int[] size() {
        if (handle == 0) return new int[] {width, height};
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        width = w[0];
        height = h[0];
        return new int[] {width, height};
    }

    public void m_85422_(String title) {
        this.title = title;
        if (handle != 0) GLFW.glfwSetWindowTitle(handle, title);
    }

    public String title() { return title; }

    /**
     * This is always false, since nothing here sets it, while the game's window reports its real
     * fullscreen state.
     */
    public boolean m_85440_() { return fullscreen; }

    public int m_85441_() { return size()[0]; }

    public int m_85442_() { return size()[1]; }

    /**
     * This returns the same framebuffer size as the width getter, where the game reports the
     * window size in screen coordinates.
     */
    public int m_85443_() { return size()[0]; }

    public int m_85444_() { return size()[1]; }

    public double m_85449_() { return guiScale; }

    public void m_85378_(double scale) { guiScale = scale; }

    public int m_85445_() { return (int) Math.ceil(m_85441_() / guiScale); }

    public int m_85446_() { return (int) Math.ceil(m_85442_() / guiScale); }

    public int m_85385_(int wanted, boolean forceUnicode) {
        int w = m_85441_(), h = m_85442_(), i = 1;
        while (i != wanted && i < w && i < h && w / (i + 1) >= 320 && h / (i + 1) >= 240) i++;
        if (forceUnicode && i % 2 != 0) i++;
        return i;
    }

    @Override
    public void close() {
        if (handle != 0) GLFW.glfwDestroyWindow(handle);
        handle = 0;
    }
}

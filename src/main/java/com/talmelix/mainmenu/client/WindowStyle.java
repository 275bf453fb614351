/*
 * Styles the game window when apply() is called: outside macOS the window icon comes from a
 * bundled PNG set through GLFW, and on Windows the title bar is darkened through dwmapi and user32
 * calls made via JNA. Each step catches Throwable and only logs, so a missing native library or
 * failing call does not stop the game.
 */
package com.talmelix.mainmenu.client;

import com.talmelix.mainmenu.MainMenuMod;
import com.mojang.blaze3d.platform.NativeImage;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.InputStream;
import java.nio.ByteBuffer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.glfw.GLFWNativeWin32;
import org.lwjgl.system.MemoryUtil;

/** Applique à la fenêtre de jeu l'icône du mod et, sous Windows, une barre de titre sombre. */
public final class WindowStyle {

    private static final int DWMWA_USE_IMMERSIVE_DARK_MODE = 20;
    private static final int DWMWA_CAPTION_COLOR = 35;
    private static final int DWMWA_TEXT_COLOR = 36;

    private WindowStyle() {}

    public static void apply() {
        // The GLFW window handle from the client is passed to both steps.
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        setIcon(window);
        if (Util.m_137581_() == Util.OS.WINDOWS) darkTitleBar(window);
    }

    // DWMWA_USE_IMMERSIVE_DARK_MODE rend la barre sombre ; DWMWA_CAPTION_COLOR la peint en noir ;
    // DWMWA_TEXT_COLOR met le titre en blanc. SWP_FRAMECHANGED force ensuite le recalcul du cadre.
    private static void darkTitleBar(long window) {
        try {
            Dwm dwm = Native.load("dwmapi", Dwm.class);
            // Converts the GLFW handle into the Win32 window handle that the DWM and user32 calls
            // expect, wrapped as a JNA Pointer.
            Pointer hwnd = new Pointer(GLFWNativeWin32.glfwGetWin32Window(window));
            // The last argument is the size in bytes of the int value; only the return code of the
            // third call is kept and logged.
            dwm.DwmSetWindowAttribute(hwnd, DWMWA_USE_IMMERSIVE_DARK_MODE, new IntByReference(1), 4);
            dwm.DwmSetWindowAttribute(hwnd, DWMWA_CAPTION_COLOR, new IntByReference(0x000000), 4);
            int r = dwm.DwmSetWindowAttribute(hwnd, DWMWA_TEXT_COLOR, new IntByReference(0xFFFFFF), 4);
            User32 user32 = Native.load("user32", User32.class);
            // NOSIZE, NOMOVE and NOZORDER keep the window where it is, so the zero position and
            // size arguments are ignored.
            user32.SetWindowPos(hwnd, null, 0, 0, 0, 0,
                    0x0001 /* SWP_NOSIZE */ | 0x0002 /* SWP_NOMOVE */ | 0x0004 /* SWP_NOZORDER */ | 0x0020 /* SWP_FRAMECHANGED */);
            MainMenuMod.LOGGER.info("Barre de titre sombre appliquée (code {})", r);
        } catch (Throwable e) {
            MainMenuMod.LOGGER.warn("Barre de titre sombre indisponible: {}", e.toString());
        }
    }

    private static void setIcon(long window) {
        // Sur macOS, l'icône n'est pas réglée via GLFW.
        if (Util.m_137581_() == Util.OS.OSX) return;
        try (InputStream in = WindowStyle.class.getResourceAsStream("/assets/mainmenu/textures/gui/logo.png");
             NativeImage img = NativeImage.m_85058_(in)) {
            int w = img.m_84982_(), h = img.m_85084_();
            // Four bytes per pixel, e.g. a 64×64 logo needs 16384 bytes; this memory is off-heap,
            // hence memFree in the finally block.
            ByteBuffer pixels = MemoryUtil.memAlloc(w * h * 4);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int abgr = img.m_84985_(x, y); // R en poids faible (ABGR)
                    // Unpacks the ABGR int into R, G, B, A byte order, e.g. opaque red 0xFF0000FF
                    // becomes FF, 00, 00, FF.
                    pixels.put((byte) (abgr & 0xFF)).put((byte) ((abgr >> 8) & 0xFF))
                            .put((byte) ((abgr >> 16) & 0xFF)).put((byte) ((abgr >>> 24) & 0xFF));
                }
            }
            // Resets the position to 0 with the limit at the bytes written, so GLFW reads the
            // whole image.
            pixels.flip();
            try (GLFWImage.Buffer icons = GLFWImage.malloc(1)) {
                icons.position(0).width(w).height(h).pixels(pixels);
                GLFW.glfwSetWindowIcon(window, icons);
                MainMenuMod.LOGGER.info("Icône de fenêtre World For Craft appliquée");
            } finally {
                MemoryUtil.memFree(pixels);
            }
        } catch (Throwable e) {
            MainMenuMod.LOGGER.warn("Icône de fenêtre non appliquée: {}", e.toString());
        }
    }

    /**
     * JNA binds each interface method by name to the function exported by the loaded library.
     */
    private interface Dwm extends Library {
        int DwmSetWindowAttribute(Pointer hwnd, int attribute, IntByReference value, int size);
    }

    private interface User32 extends Library {
        boolean SetWindowPos(Pointer hwnd, Pointer hwndInsertAfter, int x, int y, int cx, int cy, int flags);
    }
}

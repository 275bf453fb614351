// Plain stand-in for Minecraft's net.minecraft.Util.
package net.minecraft;

import java.io.File;
import java.util.Locale;

public class Util {
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }

    public static OS m_137581_() {
        String n = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (n.contains("win")) return OS.WINDOWS;
        if (n.contains("mac")) return OS.OSX;
        if (n.contains("solaris") || n.contains("sunos")) return OS.SOLARIS;
        if (n.contains("linux") || n.contains("unix")) return OS.LINUX;
        return OS.UNKNOWN;
    }

    /** Opening is left to the player's desktop; the stand-in only reports what would open. */
    public enum OS {
        LINUX, SOLARIS, WINDOWS, OSX, UNKNOWN;
        public void m_137646_(String uri) { System.out.println("[open] " + uri); }
        public void m_137644_(File file) { System.out.println("[open] " + file.toURI()); }
    }
}

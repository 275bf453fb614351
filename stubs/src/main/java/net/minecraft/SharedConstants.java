// Plain stand-in for Minecraft's net.minecraft.SharedConstants.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public class SharedConstants {
    public static final int f_136183_ = 763;
    /**
     * Fixed; the game reads version.json for these.
     */
    private static final WorldVersion VERSION = new WorldVersion() {
        public DataVersion m_183476_() { return new DataVersion(3465); }
        public String m_132493_() { return "1.20.1"; }
        public int m_264084_() { return f_136183_; }
    };

    public static WorldVersion m_183709_() { return VERSION; }
}

// Plain stand-in for Minecraft's net.minecraft.world.level.GameType.
package net.minecraft.world.level;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int m_46392_() { return ordinal(); }
    public String m_46405_() { return name().toLowerCase(Locale.ROOT); }
    public Component m_151500_() { return Component.m_237115_("gameMode." + m_46405_()); }
    public boolean m_46407_() { return this == CREATIVE; }
    public boolean m_46409_() { return this == ADVENTURE || this == SPECTATOR; }
    public boolean m_46408_() { return this == SURVIVAL || this == ADVENTURE; }
    public static GameType m_46393_(int id) { return id >= 0 && id < values().length ? values()[id] : SURVIVAL; }
    public static GameType m_46400_(String name) { return m_46402_(name, SURVIVAL); }
    public static GameType m_46402_(String name, GameType fallback) {
        for (GameType t : values()) if (t.m_46405_().equals(name)) return t;
        return fallback;
    }
}

// Plain stand-in for Minecraft's net.minecraft.world.level.GameType.
package net.minecraft.world.level;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String m_46405_() { return name().toLowerCase(Locale.ROOT); }
}

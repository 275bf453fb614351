// Plain stand-in for Minecraft's net.minecraft.WorldVersion.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public interface WorldVersion {
    DataVersion m_183476_();
    String m_132493_();
    int m_264084_();
}

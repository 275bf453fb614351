// Plain stand-in for Minecraft's net.minecraft.world.level.storage.WorldData.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public interface WorldData {
    String m_5462_();
    Difficulty m_5472_();
    void m_6166_(Difficulty difficulty);
    GameRules m_5470_();
}

// Plain stand-in for Minecraft's net.minecraft.world.level.storage.WorldData.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public interface WorldData {
    Difficulty m_5472_();
    GameRules m_5470_();
}

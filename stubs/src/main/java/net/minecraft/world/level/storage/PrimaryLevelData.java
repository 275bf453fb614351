// Plain stand-in for Minecraft's net.minecraft.world.level.storage.PrimaryLevelData.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public class PrimaryLevelData implements WorldData {
    private final String levelName;
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty;

    public PrimaryLevelData(String levelName, Difficulty difficulty) { this.levelName = levelName; this.difficulty = difficulty; }

    @Override public Difficulty m_5472_() { return difficulty; }
    @Override public GameRules m_5470_() { return gameRules; }
}

// Plain stand-in for Minecraft's net.minecraft.world.DifficultyInstance.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }
    public Difficulty m_19048_() { return base; }
    public float m_19056_() { return effectiveDifficulty; }
    public boolean m_19049_(float value) { return effectiveDifficulty > value; }
    public float m_19057_() { return effectiveDifficulty < 2 ? 0 : effectiveDifficulty > 4 ? 1 : (effectiveDifficulty - 2) / 2; }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0;
        boolean hard = d == Difficulty.HARD;
        float f = 0.75F + Math.max(0, Math.min(1, (levelTime - 72000F) / 1440000F)) * 0.25F;
        float g = Math.max(0, Math.min(1, inhabited / 3600000F)) * (hard ? 1 : 0.75F);
        g += Math.max(0, Math.min(moon * 0.25F, f));
        if (d == Difficulty.EASY) g *= 0.5F;
        return d.m_19028_() * (f + g);
    }
}

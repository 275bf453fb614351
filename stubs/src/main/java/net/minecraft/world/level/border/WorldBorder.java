// Plain stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public static final double f_156193_ = 5.999997E7F;
    private double centerX, centerZ, size = f_156193_;
    private int absoluteMaxSize = 29999984;

    public double m_61959_() { return size; }
    public double m_61955_() { return clamp(centerX - size / 2); }
    public double m_61956_() { return clamp(centerZ - size / 2); }
    public double m_61957_() { return clamp(centerX + size / 2); }
    public double m_61958_() { return clamp(centerZ + size / 2); }
    private double clamp(double v) { return Math.max(-absoluteMaxSize, Math.min(absoluteMaxSize, v)); }

    /**
     * These setters only store the values; the game's also notify the border's listeners.
     */
    public void m_61949_(double x, double z) { centerX = x; centerZ = z; }
    public void m_61917_(double size) { this.size = size; }
}

// Plain stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public static final double f_156193_ = 5.999997E7F;
    private double centerX, centerZ, size = f_156193_;
    private int absoluteMaxSize = 29999984;
    private double damagePerBlock = 0.2, safeZone = 5;
    private int warningTime = 15, warningBlocks = 5;

    public double m_6347_() { return centerX; }
    public double m_6345_() { return centerZ; }
    public double m_61959_() { return size; }
    public double m_61955_() { return clamp(centerX - size / 2); }
    public double m_61956_() { return clamp(centerZ - size / 2); }
    public double m_61957_() { return clamp(centerX + size / 2); }
    public double m_61958_() { return clamp(centerZ + size / 2); }
    private double clamp(double v) { return Math.max(-absoluteMaxSize, Math.min(absoluteMaxSize, v)); }

    public void m_61949_(double x, double z) { centerX = x; centerZ = z; }
    public void m_61917_(double size) { this.size = size; }
    public void m_61922_(int max) { absoluteMaxSize = max; }
    public int m_61960_() { return absoluteMaxSize; }
    public boolean m_61937_(BlockPos p) { return m_156093_(p.m_123341_() + 0.5, p.m_123343_() + 0.5); }
    public boolean m_156093_(double x, double z) { return x >= m_61955_() && x < m_61957_() && z >= m_61956_() && z < m_61958_(); }
    public boolean m_61935_(AABB b) { return b.f_82291_ > m_61955_() && b.f_82288_ < m_61957_() && b.f_82293_ > m_61956_() && b.f_82290_ < m_61958_(); }
    public double m_61941_(double x, double z) { return Math.min(Math.min(x - m_61955_(), m_61957_() - x), Math.min(z - m_61956_(), m_61958_() - z)); }
    public double m_61965_() { return damagePerBlock; }
    public void m_61947_(double d) { damagePerBlock = d; }
    public double m_61964_() { return safeZone; }
    public void m_61939_(double d) { safeZone = d; }
    public int m_61967_() { return warningTime; }
    public void m_61944_(int t) { warningTime = t; }
    public int m_61968_() { return warningBlocks; }
    public void m_61952_(int b) { warningBlocks = b; }
}

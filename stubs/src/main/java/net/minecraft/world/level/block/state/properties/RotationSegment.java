// Plain stand-in for Minecraft's net.minecraft.world.level.block.state.properties.RotationSegment.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    public static int m_246374_(float degrees) { return (int) Math.floor(degrees * 16 / 360 + 0.5) & 15; }
    public static float m_245107_(int segment) { return segment * 22.5F; }
}

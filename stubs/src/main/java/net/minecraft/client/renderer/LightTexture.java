// Plain stand-in for Minecraft's net.minecraft.client.renderer.LightTexture.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_173040_ = 15728880;

    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; }
}

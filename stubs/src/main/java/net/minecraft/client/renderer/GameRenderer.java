// Plain stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance positionColorShader = new ShaderInstance("position_color");
    private static final ShaderInstance positionTexShader = new ShaderInstance("position_tex");
    private static final ShaderInstance positionTexColorShader = new ShaderInstance("position_tex_color");
    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172811_() { return positionColorShader; }

    public static ShaderInstance m_172817_() { return positionTexShader; }

    public static ShaderInstance m_172814_() { return positionTexColorShader; }

    public Camera m_109153_() { return mainCamera; }
}

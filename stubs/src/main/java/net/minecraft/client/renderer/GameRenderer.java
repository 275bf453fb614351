// Plain stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance positionColorShader = new ShaderInstance("position_color");
    private static final ShaderInstance positionTexColorShader = new ShaderInstance("position_tex_color");
    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172811_() { return positionColorShader; }

    public static ShaderInstance m_172814_() { return positionTexColorShader; }

    public Camera m_109153_() { return mainCamera; }

    /** renderLevel: the camera follows its entity, then the level renderer draws the world. */
    public void m_109089_(float partialTick, long nanos, com.mojang.blaze3d.vertex.PoseStack pose) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        mainCamera.m_90575_(mc.f_91073_, mc.m_91288_(), false, false, partialTick);
        // No light texture is passed, and the projection is an identity matrix, whereas the game
        // builds the projection from the field of view and passes its light texture.
        mc.f_91060_.m_109599_(pose, partialTick, nanos, false, mainCamera, this, null, new org.joml.Matrix4f());
    }
}

// Plain stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** There is no GL context: state calls only keep the state the game may read back. */
public class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();
    private static Supplier<ShaderInstance> shader;
    private static boolean blend;

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static boolean isBlendEnabled() { return blend; }

    public static void defaultBlendFunc() {}

    public static void blendFunc(int src, int dst) {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean mask) {}

    public static void enableCull() {}

    public static void disableCull() {}

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }

    public static ShaderInstance getShader() { return shader == null ? null : shader.get(); }

    public static void setShaderTexture(int unit, ResourceLocation tex) { shaderTextures.put(unit, tex); }

    public static ResourceLocation getShaderTextureLocation(int unit) { return shaderTextures.get(unit); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void clear(int mask, boolean onOsx) {}

    public static void clearColor(float r, float g, float b, float a) {}

    public static boolean isOnRenderThread() { return true; }
}

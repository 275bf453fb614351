// Plain stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** There is no GL context: state calls only keep the state the game may read back. */
public class RenderSystem {
    private static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();
    private static Supplier<ShaderInstance> shader;
    private static boolean blend;

    public static void enableBlend() { blend = true; }

    public static void defaultBlendFunc() {}

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }

    public static void setShaderTexture(int unit, ResourceLocation tex) { shaderTextures.put(unit, tex); }
}

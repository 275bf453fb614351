// Plain stand-in for Minecraft's com.mojang.blaze3d.platform.Lighting.
package com.mojang.blaze3d.platform;

/** Light directions only feed shaders, which the stand-in does not have. */
public class Lighting {
    public static void m_166384_() {}

    public static void m_84931_() {}
}

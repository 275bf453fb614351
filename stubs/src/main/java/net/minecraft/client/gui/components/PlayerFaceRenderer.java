// Plain stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws only the face layer; Minecraft's also draws the hat layer over it.
 */
public class PlayerFaceRenderer {
    public static void m_280354_(GuiGraphics g, ResourceLocation skin, int x, int y, int size) {
        g.m_280411_(skin, x, y, size, size, 8, 8, 8, 8, 64, 64);
    }
}

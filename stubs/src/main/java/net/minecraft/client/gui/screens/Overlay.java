// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.Overlay.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
    public boolean m_7859_() { return true; }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.LevelLoadingScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() { super(Component.m_237115_("narrator.screen.title")); }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws no chunk progress grid or percentage, unlike Minecraft's.
        m_280039_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.ProgressScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen(boolean clearScreenAfterStop) {
        // Ignores clearScreenAfterStop and draws no progress text, unlike Minecraft's.
        super(Component.m_237119_());
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280039_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

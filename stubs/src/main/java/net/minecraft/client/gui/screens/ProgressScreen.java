// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.ProgressScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    private final boolean clearScreenAfterStop;
    private Component header, stage;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.m_237119_());
        this.clearScreenAfterStop = clearScreenAfterStop;
    }

    public void m_6309_(Component header) { this.header = header; }
    public void m_6308_(Component stage) { this.stage = stage; }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280039_(g);
        if (header != null) g.m_280653_(f_96547_, header, f_96543_ / 2, 70, 0xFFFFFF);
        if (stage != null) g.m_280653_(f_96547_, stage, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

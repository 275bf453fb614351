// Plain stand-in for Minecraft's net.minecraft.client.gui.Gui.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

// The in-game HUD: the chat lines and the action-bar text.
public class Gui {
    protected final Minecraft f_92986_;
    protected final ChatComponent f_92988_;
    protected Component f_92990_;
    protected int f_92991_;
    protected int f_92989_;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
        this.f_92988_ = new ChatComponent(minecraft);
    }

    public ChatComponent m_93076_() { return f_92988_; }
    public int m_93079_() { return f_92989_; }

    public void m_93063_(Component message, boolean animate) {
        f_92990_ = message;
        f_92991_ = 60;
    }

    public void m_193832_(boolean paused) {
        if (paused) return;
        f_92989_++;
        if (f_92991_ > 0) f_92991_--;
    }

    /**
     * Draws only the action-bar text and the chat, while Minecraft's Gui also draws the hotbar,
     * crosshair, health and other overlays.
     */
    public void m_280421_(GuiGraphics g, float partialTick) {
        Font font = f_92986_.f_91062_;
        if (f_92991_ > 0 && f_92990_ != null)
            g.m_280614_(font, f_92990_, (g.m_280182_() - font.m_92852_(f_92990_)) / 2, g.m_280206_() - 68, 0xFFFFFF, true);
        f_92988_.m_280165_(g, f_92989_, 0, 0);
    }
}

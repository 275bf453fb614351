// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.AlertScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component text;

    public AlertScreen(Runnable callback, Component title, Component text) {
        super(title);
        this.callback = callback;
        this.text = text;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), b -> callback.run())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 2 + 40, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        // Draws the message as one centred line; Minecraft's wraps it over several lines.
        g.m_280653_(f_96547_, text, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.OptionsScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final net.minecraft.client.Options options;

    public OptionsScreen(Screen lastScreen, net.minecraft.client.Options options) {
        this(lastScreen, options, Component.m_237115_("options.title"));
    }

    /** An options page: its title, a Done button that saves the options and goes back. */
    protected OptionsScreen(Screen lastScreen, net.minecraft.client.Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        // Done is the only button; Minecraft's options menu also holds field of view, difficulty
        // and links to sub-pages.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        options.m_92169_();
        f_96541_.m_91152_(lastScreen);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 15, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

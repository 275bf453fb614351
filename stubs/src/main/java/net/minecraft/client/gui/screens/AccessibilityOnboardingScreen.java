// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.AccessibilityOnboardingScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
    private final Options options;

    public AccessibilityOnboardingScreen(Options options) {
        super(Component.m_237115_("accessibility.onboarding.screen.title"));
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        // Only a Continue button is added; Minecraft's screen also offers narrator, accessibility
        // and language buttons.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.continue"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 75, f_96544_ - 40, 150, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        options.f_263744_ = false;
        options.m_92169_();
        f_96541_.m_91152_(new TitleScreen());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280039_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 40, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.LoadingOverlay.
package net.minecraft.client.gui.screens;

import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.packs.resources.ReloadInstance;

/** The resource-reload veil: once the reload is done it calls onFinish, fades for two seconds, then removes itself. */
public class LoadingOverlay extends Overlay {
    private final Minecraft minecraft;
    private final ReloadInstance reload;
    private final Consumer<Optional<Throwable>> onFinish;
    private final boolean fadeIn;
    private long fadeOutStart = -1L;

    public LoadingOverlay(Minecraft minecraft, ReloadInstance reload, Consumer<Optional<Throwable>> onFinish, boolean fadeIn) {
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
        this.fadeIn = fadeIn;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        float fade = fadeOutStart > -1L ? (now - fadeOutStart) / 1000f : -1f;
        if (fade >= 1f && minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(g, 0, 0, partialTick);
        // No logo, progress bar or smooth fade, and fadeIn is unused: the veil stays opaque until
        // one second after the reload ends, then draws with zero alpha, whereas Minecraft's fades
        // gradually.
        g.m_280509_(0, 0, g.m_280182_(), g.m_280206_(), fade >= 1f ? 0 : 0xFFEF323D);
        if (fade >= 2f) minecraft.m_91150_(null);
        if (fadeOutStart == -1L && reload.m_7746_()) {
            fadeOutStart = now;
            try {
                reload.m_7748_();
                onFinish.accept(Optional.empty());
            } catch (Throwable t) {
                onFinish.accept(Optional.of(t));
            }
            if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6575_(minecraft, g.m_280182_(), g.m_280206_());
        }
    }
}

// Plain stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/** Renders the HUD overlay by overlay, each wrapped in its Forge events; vanilla's own drawing is the chat panel. */
public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) { super(minecraft); }

    @Override
    public void m_280421_(GuiGraphics g, float partialTick) {
        Window window = f_92986_.m_91268_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partialTick))) return;
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, partialTick, overlay.type()))) continue;
            // Forge draws each overlay on its own, but here the whole vanilla HUD draws at this
            // one slot, so cancelling any other overlay hides nothing.
            if (overlay == VanillaGuiOverlay.CHAT_PANEL) super.m_280421_(g, partialTick);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partialTick, overlay.type()));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partialTick));
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.DirectJoinServerScreen.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class DirectJoinServerScreen extends Screen {
    private final Screen lastScreen;
    private final Consumer<Boolean> callback;
    private final ServerData serverData;
    private EditBox ipEdit;
    private Button selectButton;

    public DirectJoinServerScreen(Screen lastScreen, Consumer<Boolean> callback, ServerData serverData) {
        super(Component.m_237115_("selectServer.direct"));
        this.lastScreen = lastScreen;
        this.callback = callback;
        this.serverData = serverData;
    }

    @Override
    protected void m_7856_() {
        ipEdit = new EditBox(f_96547_, f_96543_ / 2 - 100, 116, 200, 20, Component.m_237115_("addServer.enterIp"));
        ipEdit.m_94199_(128);
        // Seeds the box from the server entry's address; Minecraft's fills it from the last
        // direct-join address kept in options and writes the typed address back there when the
        // screen closes, which this stub never does.
        ipEdit.m_94144_(serverData.f_105363_);
        ipEdit.m_94151_(s -> selectButton.f_93623_ = ServerAddress.m_171867_(s));
        m_7787_(ipEdit);
        selectButton = m_142416_(Button.m_253074_(Component.m_237115_("selectServer.select"), b -> onSelect())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 96 + 12, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> callback.accept(false))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 120 + 12, 200, 20).m_253136_());
        selectButton.f_93623_ = ServerAddress.m_171867_(ipEdit.m_94155_());
        m_7522_(ipEdit);
    }

    private void onSelect() {
        serverData.f_105363_ = ipEdit.m_94155_();
        callback.accept(true);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (selectButton.f_93623_ && m_7222_() == ipEdit && (key == 257 || key == 335)) { onSelect(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        g.m_280614_(f_96547_, Component.m_237115_("addServer.enterIp"), f_96543_ / 2 - 100, 100, 0xA0A0A0, true);
        ipEdit.m_88315_(g, mouseX, mouseY, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

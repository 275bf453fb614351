// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.ConnectScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

// Never opens a socket: records the address, then hands the join to Minecraft.connector (the in-process server).
public class ConnectScreen extends Screen {
    public static ServerAddress lastAddress;
    private final Screen parent;
    private final ServerAddress address;

    private ConnectScreen(Screen parent, ServerAddress address) {
        super(Component.m_237115_("connect.connecting"));
        this.parent = parent;
        this.address = address;
    }

    /**
     * quickPlay is ignored here; Minecraft's uses it to pick the connection-failure title.
     */
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay) {
        if (minecraft.f_91073_ != null) minecraft.m_91399_();
        lastAddress = address;
        minecraft.m_91152_(new ConnectScreen(parent, address));
        if (minecraft.connector != null) minecraft.connector.accept(data);
    }

    @Override
    protected void m_7856_() {
        // Cancel only returns to the parent; the join already handed to the connector is not
        // withdrawn, whereas Minecraft's aborts the connection.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 120 + 12, 200, 20).m_253136_());
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 50, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox f_95573_;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void m_7856_() {
        f_95573_ = new EditBox(f_96547_, 4, f_96544_ - 12, f_96543_ - 4, 12, Component.m_237115_("chat.editBox"));
        f_95573_.m_94199_(256);
        f_95573_.m_94182_(false);
        f_95573_.m_94144_(initial);
        m_7787_(f_95573_);
        m_7522_(f_95573_);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) { f_96541_.m_91152_(null); return true; }
        if (key == 257 || key == 335) {
            // Up and down keys fall through to super here; Minecraft's uses them to step through
            // sent-message history.
            m_241797_(f_95573_.m_94155_(), true);
            if (f_96541_.f_91080_ == this) f_96541_.m_91152_(null);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    public boolean m_241797_(String text, boolean addToHistory) {
        // Only trims the ends; Minecraft's also collapses inner whitespace and cuts the message to
        // 256 characters.
        String msg = text.trim();
        if (msg.isEmpty()) return true;
        if (addToHistory) f_96541_.f_91065_.m_93076_().m_93783_(msg);
        if (f_96541_.f_91074_ == null) return true;
        if (msg.startsWith("/")) f_96541_.f_91074_.f_108617_.m_246623_(msg.substring(1));
        else f_96541_.f_91074_.f_108617_.m_246175_(msg);
        return true;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(2, f_96544_ - 14, f_96543_ - 2, f_96544_ - 2, 0x80000000);
        f_95573_.m_88315_(g, mouseX, mouseY, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

// Keeps every received line with the GUI tick it arrived at; lines fade after 200 ticks unless the chat is open.
public class ChatComponent {
    public record Line(Component content, int addedTime) {}

    private final Minecraft minecraft;
    private final List<Line> allMessages = new ArrayList<>();
    private final List<String> recentChat = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Keeps each message as one line, unlike Minecraft, which wraps it to the chat width first.
     */
    public void m_93785_(Component message) {
        allMessages.add(0, new Line(message, minecraft.f_91065_ == null ? 0 : minecraft.f_91065_.m_93079_()));
        if (allMessages.size() > 100) allMessages.remove(allMessages.size() - 1);
    }

    public void m_93783_(String sent) { recentChat.add(sent); }

    public void m_280165_(GuiGraphics g, int tickCount, int mouseX, int mouseY) {
        boolean open = minecraft.f_91080_ instanceof ChatScreen;
        int y = g.m_280206_() - 48;
        for (int i = 0; i < allMessages.size() && i < (open ? 20 : 10); i++) {
            Line l = allMessages.get(i);
            if (!open && tickCount - l.addedTime() >= 200) continue;
            g.m_280614_(minecraft.f_91062_, l.content(), 4, y, 0xFFFFFF, true);
            y -= 9;
        }
    }
}

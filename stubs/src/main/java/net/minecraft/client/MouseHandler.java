// Plain stand-in for Minecraft's net.minecraft.client.MouseHandler.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

// xpos/ypos are window pixels, as in the game; the press/release/scroll entry points take GUI coordinates.
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double m_91589_() { return xpos; }
    public double m_91594_() { return ypos; }

    private double scaleX() { return (double) minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85443_(); }
    private double scaleY() { return (double) minecraft.m_91268_().m_85446_() / minecraft.m_91268_().m_85444_(); }
    public double guiX() { return xpos * scaleX(); }
    public double guiY() { return ypos * scaleY(); }

    public void move(double guiX, double guiY) {
        double dx = guiX - guiX(), dy = guiY - guiY();
        xpos = guiX / scaleX();
        ypos = guiY / scaleY();
        Screen s = minecraft.f_91080_;
        if (s == null) return;
        s.m_94757_(guiX, guiY);
        if (activeButton != -1) s.m_7979_(guiX, guiY, activeButton, dx, dy);
    }

    public boolean press(double guiX, double guiY, int button) {
        move(guiX, guiY);
        Screen s = minecraft.f_91080_;
        if (s == null) return false;
        activeButton = button;
        // Only this Pre event is posted; Forge also posts MouseButtonPressed.Post and the release,
        // scroll and drag events.
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, guiX, guiY, button))) return true;
        return s.m_6375_(guiX, guiY, button);
    }

    public boolean release(double guiX, double guiY, int button) {
        move(guiX, guiY);
        activeButton = -1;
        Screen s = minecraft.f_91080_;
        return s != null && s.m_6348_(guiX, guiY, button);
    }

    public boolean scroll(double guiX, double guiY, double delta) {
        move(guiX, guiY);
        Screen s = minecraft.f_91080_;
        return s != null && s.m_6050_(guiX, guiY, delta);
    }
}

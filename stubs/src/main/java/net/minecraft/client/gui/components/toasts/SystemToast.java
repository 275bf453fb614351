// Plain stand-in for Minecraft's net.minecraft.client.gui.components.toasts.SystemToast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastIds id;
    private Component title, message;

    public SystemToast(SystemToastIds id, Component title, Component message) {
        this.id = id; this.title = title; this.message = message;
    }

    public static void m_94855_(ToastComponent toasts, SystemToastIds id, Component title, Component message) {
        toasts.m_94922_(new SystemToast(id, title, message));
    }


    @Override
    public Visibility m_7172_(GuiGraphics g, ToastComponent toasts, long visibleTime) {
        g.m_280614_(toasts.m_94929_().f_91062_, title, 18, 7, 0xFFFF00, false);
        if (message != null) g.m_280614_(toasts.m_94929_().f_91062_, message, 18, 18, 0xFFFFFF, false);
        return visibleTime < 5000L ? Visibility.SHOW : Visibility.HIDE;
    }

    @Override
    public SystemToastIds m_7283_() { return id; }

    public enum SystemToastIds { TUTORIAL_HINT, NARRATOR_TOGGLE, WORLD_BACKUP, PACK_LOAD_FAILURE, WORLD_ACCESS_FAILURE, PACK_COPY_FAILURE, PERIODIC_NOTIFICATION, UNSECURE_SERVER_WARNING }
}

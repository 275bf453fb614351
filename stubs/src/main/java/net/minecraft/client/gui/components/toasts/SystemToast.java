// Plain stand-in for Minecraft's net.minecraft.client.gui.components.toasts.SystemToast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastIds id;
    private Component title, message;

    /**
     * Unlike Minecraft's, this toast only holds its id and texts, and nothing renders it.
     */
    public SystemToast(SystemToastIds id, Component title, Component message) {
        this.id = id; this.title = title; this.message = message;
    }

    @Override
    public SystemToastIds m_7283_() { return id; }

    public enum SystemToastIds { TUTORIAL_HINT, NARRATOR_TOGGLE, WORLD_BACKUP, PACK_LOAD_FAILURE, WORLD_ACCESS_FAILURE, PACK_COPY_FAILURE, PERIODIC_NOTIFICATION, UNSECURE_SERVER_WARNING }
}

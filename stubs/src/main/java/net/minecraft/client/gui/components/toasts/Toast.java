// Plain stand-in for Minecraft's net.minecraft.client.gui.components.toasts.Toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    Object f_94893_ = new Object();

    Visibility m_7172_(GuiGraphics g, ToastComponent toasts, long visibleTime);

    default Object m_7283_() { return f_94893_; }

    enum Visibility { SHOW, HIDE }
}

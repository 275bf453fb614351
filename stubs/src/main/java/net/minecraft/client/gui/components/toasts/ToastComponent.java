// Plain stand-in for Minecraft's net.minecraft.client.gui.components.toasts.ToastComponent.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;

public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Toast> toasts = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void m_94919_() { toasts.clear(); }

    /**
     * Always gives null here, since nothing fills the list; Minecraft's searches its shown and
     * queued toasts.
     */
    public <T extends Toast> T m_94926_(Class<? extends T> type, Object token) {
        for (Toast t : toasts) if (type.isInstance(t) && t.m_7283_().equals(token)) return type.cast(t);
        return null;
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.components.events.AbstractContainerEventHandler.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    @Override public boolean m_7282_() { return dragging; }
    @Override public void m_7897_(boolean dragging) { this.dragging = dragging; }
    @Override public GuiEventListener m_7222_() { return focused; }

    @Override
    public void m_7522_(GuiEventListener l) {
        if (focused != null && focused != l) focused.m_93692_(false);
        if (l != null) l.m_93692_(true);
        focused = l;
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.gui.components.events.ContainerEventHandler.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();
    boolean m_7282_();
    void m_7897_(boolean dragging);
    GuiEventListener m_7222_();
    void m_7522_(GuiEventListener focused);

    default Optional<GuiEventListener> m_94729_(double x, double y) {
        for (GuiEventListener l : m_6702_()) if (l.m_5953_(x, y)) return Optional.of(l);
        return Optional.empty();
    }

    @Override
    default boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener l : List.copyOf(m_6702_())) {
            if (l.m_6375_(x, y, button)) {
                m_7522_(l);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6348_(double x, double y, int button) {
        m_7897_(false);
        return m_94729_(x, y).filter(l -> l.m_6348_(x, y, button)).isPresent();
    }

    @Override
    default boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return m_7222_() != null && m_7282_() && button == 0 && m_7222_().m_7979_(x, y, button, dx, dy);
    }

    @Override
    default boolean m_6050_(double x, double y, double delta) {
        return m_94729_(x, y).filter(l -> l.m_6050_(x, y, delta)).isPresent();
    }

    @Override
    default boolean m_7933_(int key, int scan, int mods) { return m_7222_() != null && m_7222_().m_7933_(key, scan, mods); }

    @Override
    default boolean m_7920_(int key, int scan, int mods) { return m_7222_() != null && m_7222_().m_7920_(key, scan, mods); }

    @Override
    default boolean m_5534_(char c, int mods) { return m_7222_() != null && m_7222_().m_5534_(c, mods); }

    @Override
    default void m_93692_(boolean focused) {}

    @Override
    default boolean m_93696_() { return m_7222_() != null; }
}

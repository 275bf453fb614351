// Plain stand-in for Minecraft's net.minecraft.network.chat.TextColor.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    /**
     * Minecraft's fromRgb leaves every color unnamed, but here an rgb that matches a legacy color
     * takes that color's name, which m_131274_ then returns.
     */
    public static TextColor m_131266_(int rgb) {
        for (ChatFormatting f : ChatFormatting.values()) if (f.m_126664_() && f.m_126665_() == (rgb & 0xFFFFFF)) return m_131270_(f);
        return new TextColor(rgb, null);
    }

    public static TextColor m_131270_(ChatFormatting f) { return f.m_126664_() ? new TextColor(f.m_126665_(), f.m_126666_()) : null; }

    public static TextColor m_131268_(String s) {
        if (s.startsWith("#")) {
            try { return m_131266_(Integer.parseInt(s.substring(1), 16)); } catch (NumberFormatException e) { return null; }
        }
        ChatFormatting f = ChatFormatting.m_126657_(s);
        return f == null ? null : m_131270_(f);
    }

    public String m_131274_() { return name != null ? name : String.format("#%06X", value); }
    @Override public String toString() { return m_131274_(); }
    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
}

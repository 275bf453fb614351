// Plain stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /**
     * Only a handful of keys are named here, and any other code falls back to its number, unlike
     * the game's full key name table.
     */
    private static final Map<Integer, String> NAMED = Map.ofEntries(Map.entry(32, "space"), Map.entry(256, "escape"),
            Map.entry(257, "enter"), Map.entry(258, "tab"), Map.entry(259, "backspace"), Map.entry(261, "delete"),
            Map.entry(262, "right"), Map.entry(263, "left"), Map.entry(264, "down"), Map.entry(265, "up"),
            Map.entry(340, "left.shift"), Map.entry(341, "left.control"), Map.entry(342, "left.alt"),
            Map.entry(344, "right.shift"), Map.entry(345, "right.control"), Map.entry(346, "right.alt"),
            Map.entry(96, "grave.accent"), Map.entry(161, "world.1"), Map.entry(162, "world.2"));

    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public static Key m_84851_(String name) {
        Key k = Key.NAMES.get(name);
        if (k != null) return k;
        for (Type t : Type.values()) {
            if (!name.startsWith(t.prefix + ".")) continue;
            String rest = name.substring(t.prefix.length() + 1);
            for (int code = -1; code < 400; code++) if (t.name(code).equals(name)) return t.m_84895_(code);
            // A suffix that is not a number breaks out to the IllegalArgumentException below,
            // where the game lets the NumberFormatException through.
            try { return t.m_84895_(Integer.parseInt(rest) - (t == Type.MOUSE ? 1 : 0)); } catch (NumberFormatException e) { break; }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String prefix) { this.prefix = prefix; }

        public Key m_84895_(int value) {
            Key k = map.get(value);
            if (k == null) map.put(value, k = new Key(name(value), this, value));
            return k;
        }

        String name(int v) {
            if (v == -1) return "key.keyboard.unknown";
            if (this == MOUSE) return prefix + "." + (v == 0 ? "left" : v == 1 ? "right" : v == 2 ? "middle" : String.valueOf(v + 1));
            if (this == SCANCODE) return prefix + "." + v;
            if (v >= 65 && v <= 90 || v >= 48 && v <= 57) return prefix + "." + Character.toLowerCase((char) v);
            if (v >= 290 && v <= 314) return prefix + ".f" + (v - 289);
            String n = NAMED.get(v);
            return prefix + "." + (n != null ? n : String.valueOf(v));
        }
    }

    public static final class Key {
        static final Map<String, Key> NAMES = new HashMap<>();
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            NAMES.put(name, this);
        }

        public Type m_84868_() { return type; }

        public int m_84873_() { return value; }

        public String m_84874_() { return name; }

        public Component m_84875_() {
            // Letters and digits always show as their fixed character, whereas the game asks GLFW
            // for the key name of the current keyboard layout.
            if (type == Type.KEYSYM && (value >= 65 && value <= 90 || value >= 48 && value <= 57))
                return Component.m_237113_(String.valueOf((char) value));
            return Component.m_237115_(name);
        }

        @Override
        public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }

        @Override
        public int hashCode() { return type.hashCode() * 31 + value; }

        @Override
        public String toString() { return name; }
    }
}

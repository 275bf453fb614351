// Plain stand-in for Minecraft's net.minecraft.client.KeyMapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final List<KeyMapping> MAP = new ArrayList<>();
    private final String name, category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        ALL.put(name, this);
        MAP.add(this);
    }

    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping k : MAP) if (k.key.equals(key)) k.clickCount++;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping k : MAP) if (k.key.equals(key)) k.isDown = down;
    }

    public static void m_90847_() { for (KeyMapping k : MAP) { k.isDown = false; } }

    public boolean m_90857_() { return isDown; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String m_90860_() { return name; }
    public InputConstants.Key getKey() { return key; }
    public void m_90848_(InputConstants.Key key) { this.key = key; }
    public Component m_90863_() { return key.m_84875_(); }

    public boolean m_90832_(int keyCode, int scanCode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM ? key.m_84873_() == keyCode
                : key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
    }

    @Override
    public int compareTo(KeyMapping o) {
        // Compares raw category and name strings; the game orders categories by a fixed table and
        // names by their translated text.
        return category.equals(o.category) ? name.compareTo(o.name) : category.compareTo(o.category);
    }
}

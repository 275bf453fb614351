// Plain stand-in for Minecraft's net.minecraft.locale.Language.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    /**
     * Starts empty, so lookups fall back; the game's default loads English text.
     */
    private static volatile Language instance = of(new HashMap<>());

    public static Language m_128107_() { return instance; }
    public static void m_128114_(Language l) { instance = l; }

    public abstract String m_118919_(String key, String fallback);
    public abstract boolean m_6722_(String key);

    /** A language backed by a plain key to text map. */
    public static Language of(Map<String, String> map) {
        return new Language() {
            public String m_118919_(String key, String fallback) { return map.getOrDefault(key, fallback); }
            public boolean m_6722_(String key) { return map.containsKey(key); }
        };
    }
}

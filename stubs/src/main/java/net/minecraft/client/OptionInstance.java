// Plain stand-in for Minecraft's net.minecraft.client.OptionInstance.
package net.minecraft.client;

import java.util.function.Function;

// One setting: its options.txt key, its value, and how its saved text reads back.
public class OptionInstance<T> {
    private final String key;
    private final Function<String, T> parser;
    private T value;

    public OptionInstance(String key, T initial, Function<String, T> parser) {
        this.key = key;
        this.value = initial;
        this.parser = parser;
    }

    public T m_231551_() { return value; }
    public void m_231514_(T value) { this.value = value; }
    public String key() { return key; }
    public String saved() { return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value); }
    public void load(String text) { value = parser.apply(text.trim()); }

    @Override
    public String toString() { return key + ":" + saved(); }
}

// Plain stand-in for Minecraft's net.minecraft.stats.StatType.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> map = new ConcurrentHashMap<>();

    public StatType(String name) { this.name = name; }

    public String getName() { return name; }

    /** get: one Stat per value */
    public Stat<T> m_12902_(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}

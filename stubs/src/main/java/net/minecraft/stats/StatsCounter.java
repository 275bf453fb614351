// Plain stand-in for Minecraft's net.minecraft.stats.StatsCounter.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    protected final Map<Stat<?>, Integer> stats = new ConcurrentHashMap<>();

    /** increment */
    public void m_13023_(Player player, Stat<?> stat, int amount) {
        m_6085_(player, stat, (int) Math.min((long) m_13015_(stat) + amount, Integer.MAX_VALUE));
    }

    /** setValue */
    public void m_6085_(Player player, Stat<?> stat, int value) { stats.put(stat, value); }

    /** getValue */
    public int m_13015_(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
}

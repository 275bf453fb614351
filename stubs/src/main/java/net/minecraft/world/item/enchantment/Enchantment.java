// Plain stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
    public static final Map<String, Enchantment> REGISTRY = new LinkedHashMap<>();
    private final String id;
    private final int maxLevel;

    /**
     * Each enchantment puts itself in REGISTRY when built; the game's enchantments are held in the
     * built-in registry instead.
     */
    public Enchantment(String id, int maxLevel) { this.id = id; this.maxLevel = maxLevel; REGISTRY.put(id, this); }

    public String id() { return id; }
    public String m_44704_() { return "enchantment." + id.replace(':', '.'); }
    public static Enchantment byId(String id) { Enchantments.bootstrap(); return REGISTRY.get(id.indexOf(':') < 0 ? "minecraft:" + id : id); }
}

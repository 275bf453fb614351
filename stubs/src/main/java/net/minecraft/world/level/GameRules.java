// Plain stand-in for Minecraft's net.minecraft.world.level.GameRules.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

/**
 * Only four boolean rules exist here; the game defines many more, integer rules among them.
 */
public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> RULES = new LinkedHashMap<>();
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", Category.PLAYER, false);
    public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", Category.SPAWNING, true);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", Category.UPDATES, true);
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", Category.UPDATES, true);

    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public GameRules() { RULES.forEach((k, v) -> values.put(k, v.get())); }

    private static Key<BooleanValue> bool(String id, Category c, boolean def) { Key<BooleanValue> k = new Key<>(id, c); RULES.put(k, () -> new BooleanValue(def)); return k; }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) values.get(key); }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) { this.id = id; this.category = category; }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String m_5831_();
        @Override public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }
        /**
         * The server is ignored; the game also runs the rule's change callback with it.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
        @Override public String m_5831_() { return Boolean.toString(value); }
    }
}

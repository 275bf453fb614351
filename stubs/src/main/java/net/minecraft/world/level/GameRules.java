// Plain stand-in for Minecraft's net.minecraft.world.level.GameRules.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> RULES = new LinkedHashMap<>();
    public static final Key<BooleanValue> f_46131_ = bool("doFireTick", Category.UPDATES, true);
    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", Category.MOBS, true);
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", Category.PLAYER, false);
    public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", Category.SPAWNING, true);
    public static final Key<BooleanValue> f_46135_ = bool("doMobLoot", Category.DROPS, true);
    public static final Key<BooleanValue> f_46136_ = bool("doTileDrops", Category.DROPS, true);
    public static final Key<BooleanValue> f_46137_ = bool("doEntityDrops", Category.DROPS, true);
    public static final Key<BooleanValue> f_46138_ = bool("commandBlockOutput", Category.CHAT, true);
    public static final Key<BooleanValue> f_46139_ = bool("naturalRegeneration", Category.PLAYER, true);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", Category.UPDATES, true);
    public static final Key<BooleanValue> f_46141_ = bool("logAdminCommands", Category.CHAT, true);
    public static final Key<BooleanValue> f_46142_ = bool("showDeathMessages", Category.CHAT, true);
    public static final Key<IntegerValue> f_46143_ = integer("randomTickSpeed", Category.UPDATES, 3);
    public static final Key<BooleanValue> f_46144_ = bool("sendCommandFeedback", Category.CHAT, true);
    public static final Key<BooleanValue> f_46145_ = bool("reducedDebugInfo", Category.MISC, false);
    public static final Key<BooleanValue> f_46146_ = bool("spectatorsGenerateChunks", Category.PLAYER, true);
    public static final Key<IntegerValue> f_46147_ = integer("spawnRadius", Category.PLAYER, 10);
    public static final Key<BooleanValue> f_46148_ = bool("disableElytraMovementCheck", Category.PLAYER, false);
    public static final Key<IntegerValue> f_46149_ = integer("maxEntityCramming", Category.MOBS, 24);
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", Category.UPDATES, true);

    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public GameRules() { RULES.forEach((k, v) -> values.put(k, v.get())); }

    private static Key<BooleanValue> bool(String id, Category c, boolean def) { Key<BooleanValue> k = new Key<>(id, c); RULES.put(k, () -> new BooleanValue(def)); return k; }
    private static Key<IntegerValue> integer(String id, Category c, int def) { Key<IntegerValue> k = new Key<>(id, c); RULES.put(k, () -> new IntegerValue(def)); return k; }
    public static Iterable<Key<?>> keys() { return RULES.keySet(); }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) values.get(key); }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }
    public CompoundTag m_46163_() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.m_128359_(k.m_46328_(), v.m_5831_()));
        return t;
    }
    public void load(CompoundTag t) { values.forEach((k, v) -> { if (t.m_128441_(k.m_46328_())) v.m_7377_(t.m_128461_(k.m_46328_())); }); }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) { this.id = id; this.category = category; }

        public String m_46328_() { return id; }
        public Category m_46332_() { return category; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        protected abstract void m_7377_(String s);
        public abstract String m_5831_();
        public abstract int m_6855_();
        @Override public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
        @Override protected void m_7377_(String s) { value = Boolean.parseBoolean(s); }
        @Override public String m_5831_() { return Boolean.toString(value); }
        @Override public int m_6855_() { return value ? 1 : 0; }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) { this.value = value; }

        public int m_46288_() { return value; }
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }
        @Override protected void m_7377_(String s) { try { value = Integer.parseInt(s); } catch (NumberFormatException ignored) { } }
        @Override public String m_5831_() { return Integer.toString(value); }
        @Override public int m_6855_() { return value; }
    }
}

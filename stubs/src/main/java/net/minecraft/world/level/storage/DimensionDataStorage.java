// Plain stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of one dimension, kept in memory and written to data/<name>.dat under the dimension folder. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    private File m_78156_(String name) { return new File(dataFolder, name + ".dat"); }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T t = m_164858_(load, name);
        if (t != null) return t;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && !cache.containsKey(name)) {
            d = read(load, name);
            cache.put(name, d);
        }
        return (T) d;
    }

    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        File f = m_78156_(name);
        if (!f.exists()) return null;
        // No DataVersion upgrade, and a read error throws; the game runs the data fixer, logs
        // failures and returns null.
        try {
            return load.apply(NbtIo.m_128937_(f).m_128469_("data"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Error loading saved data: " + name, e);
        }
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** save: each dirty saved data to its file. */
    public void m_78151_() { cache.forEach((name, d) -> { if (d != null) d.m_77757_(m_78156_(name)); }); }
}

// Plain stand-in for Minecraft's net.minecraft.world.level.storage.DataVersion.
package net.minecraft.world.level.storage;

public class DataVersion {
    private final int version;
    private final String series;

    public DataVersion(int version) { this(version, "main"); }
    public DataVersion(int version, String series) { this.version = version; this.series = series; }

    public int m_193006_() { return version; }
}

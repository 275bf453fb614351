// Plain stand-in for Minecraft's net.minecraft.server.packs.repository.PackSource.
package net.minecraft.server.packs.repository;

public class PackSource {
    /** DEFAULT */
    public static final PackSource f_10527_ = new PackSource("default", true);
    /** BUILT_IN */
    public static final PackSource f_10528_ = new PackSource("built-in", true);
    private final String name;
    private final boolean addAutomatically;

    private PackSource(String name, boolean addAutomatically) {
        this.name = name;
        this.addAutomatically = addAutomatically;
    }

    @Override public String toString() { return name; }
}

// Plain stand-in for Minecraft's net.minecraft.server.packs.resources.MultiPackResourceManager.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** Resources of a list of packs, bottom first: a later pack's resource hides an earlier one's. */
public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        // Asks every pack, from the top, with no filter sections applied; the game's manager also
        // hides resources matched by a later pack's filter.
        for (int i = packs.size() - 1; i >= 0; i--) {
            IoSupplier<InputStream> in = packs.get(i).m_214146_(type, location);
            if (in != null) return Optional.of(new Resource(packs.get(i), in));
        }
        return Optional.empty();
    }

    @Override
    public Set<String> m_7187_() {
        Set<String> all = new TreeSet<>();
        for (PackResources pack : packs) all.addAll(pack.m_5698_(type));
        return all;
    }

    @Override
    public Stream<PackResources> m_7536_() { return packs.stream(); }

    @Override
    public void close() { packs.forEach(PackResources::close); }
}

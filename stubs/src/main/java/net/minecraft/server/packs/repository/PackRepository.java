// Plain stand-in for Minecraft's net.minecraft.server.packs.repository.PackRepository.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.packs.PackResources;

/** The packs its sources offer, and the selected ones in order (bottom first; required packs are always selected). */
public class PackRepository {
    private final Set<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) { this.sources = new java.util.LinkedHashSet<>(List.of(sources)); }

    /** Adds a source, as Forge does for the pack finders of AddPackFindersEvent; takes effect on the next reload. */
    public void addPackFinder(RepositorySource source) { sources.add(source); }

    /** reload: asks every source again and keeps the selection that still exists. */
    public void m_10506_() {
        List<String> before = m_10523_();
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) source.m_7686_(pack -> found.put(pack.m_10446_(), pack));
        available = found;
        m_10509_(before);
    }

    /** setSelected: the named packs that exist, plus the required ones (TOP ones last, BOTTOM ones first). */
    public void m_10509_(Collection<String> ids) {
        List<Pack> list = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !list.contains(pack)) list.add(pack);
        }
        for (Pack pack : available.values())
            if (pack.m_10449_() && !list.contains(pack)) {
                if (pack.m_10451_() == Pack.Position.TOP) list.add(pack);
                else list.add(0, pack);
            }
        selected = List.copyOf(list);
    }

    /** getSelectedIds */
    public List<String> m_10523_() { return selected.stream().map(Pack::m_10446_).toList(); }

    /** openAllSelected, bottom first */
    public List<PackResources> m_10525_() { return selected.stream().map(Pack::m_10445_).toList(); }
}

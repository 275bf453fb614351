// Plain stand-in for Minecraft's net.minecraft.core.MappedRegistry.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String bootstrapClass;
    private boolean bootstrapped;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /** bootstrapClass: the class whose static fields register the vanilla entries; loaded on first lookup. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String bootstrapClass) { this.key = key; this.bootstrapClass = bootstrapClass; }

    /**
     * Unlike the game's registry, the first lookup loads the bootstrap class so its static fields
     * register entries; the flag is set first so lookups made during that loading don't recurse,
     * and a missing class is skipped.
     */
    protected void bootstrap() {
        if (bootstrapped || bootstrapClass == null) return;
        bootstrapped = true;
        try { Class.forName(bootstrapClass); } catch (ClassNotFoundException ignored) { }
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<T> register(ResourceKey<T> k, T value) {
        Objects.requireNonNull(value);
        // No frozen state here; the game's registry rejects registration once frozen.
        if (byLocation.containsKey(k.m_135782_())) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>((ResourceKey<T>) k, value);
        byId.add(ref);
        byLocation.put(k.m_135782_(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceLocation m_7981_(T value) { bootstrap(); Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.m_205785_().m_135782_(); }
    @Override public Optional<ResourceKey<T>> m_7854_(T value) { bootstrap(); return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::m_205785_); }
    @Override public T m_7745_(ResourceLocation id) { bootstrap(); Holder.Reference<T> r = id == null ? null : byLocation.get(id); return r == null ? null : r.m_203334_(); }
    @Override public Set<ResourceLocation> m_6566_() { bootstrap(); return Collections.unmodifiableSet(byLocation.keySet()); }

    @Override public boolean m_7804_(ResourceLocation id) { bootstrap(); return byLocation.containsKey(id); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { bootstrap(); return Optional.ofNullable(byLocation.get(k.m_135782_())); }

    @Override public HolderLookup.RegistryLookup<T> m_255303_() {
        return new HolderLookup.RegistryLookup<>() {
            public ResourceKey<? extends Registry<? extends T>> m_254879_() { return key; }
            public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return m_203636_(k); }
            public Stream<Holder.Reference<T>> m_214062_() { bootstrap(); return byId.stream(); }
        };
    }

    @Override public Iterator<T> iterator() { bootstrap(); return byId.stream().map(Holder.Reference::m_203334_).iterator(); }
    @Override public String toString() { return "Registry[" + key + "]"; }
}

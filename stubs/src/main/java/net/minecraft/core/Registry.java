// Plain stand-in for Minecraft's net.minecraft.core.Registry.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    ResourceLocation m_7981_(T value);
    Optional<ResourceKey<T>> m_7854_(T value);
    T m_7745_(ResourceLocation id);
    Set<ResourceLocation> m_6566_();
    boolean m_7804_(ResourceLocation id);
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
    HolderLookup.RegistryLookup<T> m_255303_();

    default Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }

    static <T> T m_122961_(Registry<? super T> registry, String id, T value) { return m_122965_(registry, new ResourceLocation(id), value); }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        return m_194579_(registry, ResourceKey.m_135785_((ResourceKey<Registry<V>>) registry.m_123023_(), id), value);
    }

    /**
     * Requires a MappedRegistry, where the game accepts any writable registry and also gives the
     * entry a stable lifecycle.
     */
    static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}

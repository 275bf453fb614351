// Plain stand-in for Forge's net.minecraftforge.registries.ForgeRegistry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

/** Forge's view of a vanilla registry: both read and write the same entries. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;

    ForgeRegistry(Registry<V> vanilla) { this.vanilla = vanilla; }

    @SuppressWarnings("unchecked")
    static <V> Registry<V> vanilla(ResourceKey<? extends Registry<V>> key) {
        Registry<V> r = (Registry<V>) BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        if (r == null) throw new IllegalArgumentException("Unknown registry " + key.m_135782_());
        return r;
    }

    static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) { return new ForgeRegistry<>(vanilla(key)); }

    public Registry<V> vanilla() { return vanilla; }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) vanilla.m_123023_(); }
    @Override public ResourceLocation getRegistryName() { return vanilla.m_123023_().m_135782_(); }
    @Override public void register(String key, V value) {
        register(key.contains(":") ? new ResourceLocation(key) : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), key), value);
    }
    @Override public void register(ResourceLocation key, V value) {
        if (vanilla.m_7804_(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + getRegistryName());
        Registry.m_122965_(vanilla, key, value);
    }
    @Override public boolean containsKey(ResourceLocation key) { return vanilla.m_7804_(key); }
    @Override public boolean containsValue(V value) { return vanilla.m_7981_(value) != null; }
    @Override public boolean isEmpty() { return !vanilla.iterator().hasNext(); }
    @Override public V getValue(ResourceLocation key) { return vanilla.m_7745_(key); }
    @Override public ResourceLocation getKey(V value) { return vanilla.m_7981_(value); }
    @Override public Set<ResourceLocation> getKeys() { return vanilla.m_6566_(); }
    @Override public Collection<V> getValues() {
        Collection<V> all = new ArrayList<>();
        vanilla.forEach(all::add);
        return all;
    }
    @Override public Iterator<V> iterator() { return vanilla.iterator(); }
    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}

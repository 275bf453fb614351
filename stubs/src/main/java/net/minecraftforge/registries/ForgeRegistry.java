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

    /**
     * Keeps no entries of its own and reads through to the vanilla registry, whereas Forge's
     * ForgeRegistry holds its own id and name maps.
     */
    ForgeRegistry(Registry<V> vanilla) { this.vanilla = vanilla; }

    @SuppressWarnings("unchecked")
    static <V> Registry<V> vanilla(ResourceKey<? extends Registry<V>> key) {
        Registry<V> r = (Registry<V>) BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        if (r == null) throw new IllegalArgumentException("Unknown registry " + key.m_135782_());
        return r;
    }

    static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) { return new ForgeRegistry<>(vanilla(key)); }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) vanilla.m_123023_(); }
    @Override public ResourceLocation getRegistryName() { return vanilla.m_123023_().m_135782_(); }
    @Override public V getValue(ResourceLocation key) { return vanilla.m_7745_(key); }
    @Override public ResourceLocation getKey(V value) { return vanilla.m_7981_(value); }
    @Override public Iterator<V> iterator() { return vanilla.iterator(); }
    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}

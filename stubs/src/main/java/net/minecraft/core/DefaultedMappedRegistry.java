// Plain stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, String bootstrapClass) {
        super(key, bootstrapClass);
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    @Override public ResourceLocation m_7981_(T value) { ResourceLocation id = super.m_7981_(value); return id == null ? defaultKey : id; }

    @Override public T m_7745_(ResourceLocation id) {
        T v = super.m_7745_(id);
        return v != null ? v : super.m_7745_(defaultKey);
    }
}

// Plain stand-in for Forge's net.minecraftforge.registries.RegistryObject.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Lacks equals and hashCode, so instances compare by identity, unlike Forge, which compares them
 * by name.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) {
        this.name = name;
        this.key = ResourceKey.m_135785_(registryKey, name);
    }

    @SuppressWarnings("unchecked")
    void updateReference(Registry<?> registry) {
        value = (T) registry.m_7745_(name);
        if (value != null && !registry.m_7804_(name)) value = null;
    }

    @Override
    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + name); }

    public ResourceLocation getId() { return name; }
    public boolean isPresent() { return value != null; }
    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}

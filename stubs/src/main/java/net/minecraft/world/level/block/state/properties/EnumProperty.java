// Plain stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;

/** Values are named by their lower-case enum name, which is what the vanilla serialized names are. */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    /**
     * Unlike Minecraft's EnumProperty, which throws an IllegalArgumentException when two values
     * share a serialized name, this stub copies the values without checking them.
     */
    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) { super(name, clazz); this.values = List.copyOf(values); }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) { return m_61594_(name, clazz, v -> true); }
    public static <T extends Enum<T>> EnumProperty<T> m_61594_(String name, Class<T> clazz, Predicate<T> filter) {
        return new EnumProperty<>(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).toList());
    }

    @Override public Collection<T> m_6908_() { return values; }
    @Override public String m_6940_(T v) { return v.name().toLowerCase(Locale.ROOT); }
    @Override public Optional<T> m_6215_(String s) { return values.stream().filter(v -> m_6940_(v).equals(s)).findFirst(); }
}

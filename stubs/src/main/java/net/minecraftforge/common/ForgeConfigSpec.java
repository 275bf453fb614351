// Plain stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

/** A list of typed values with defaults, comments and ranges, bound to a night-config (TOML) config once loaded. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    /** Binds the loaded config: missing or invalid entries get their defaults and the file is saved when it changed. */
    public void setConfig(CommentedConfig config) {
        childConfig = config;
        values.forEach(ConfigValue::clearCache);
        if (config != null && correct(config) > 0 && config instanceof FileConfig f) f.save();
    }

    /** Fixes config in place; returns the number of entries changed (values or comments). */
    public int correct(CommentedConfig config) {
        int changes = 0;
        // Only the keys the spec defines are visited, so entries in the config that the spec does
        // not know are kept; Forge's own correct removes them and counts each removal as a change.
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            // An invalid value, including a number outside an int or long range, is replaced by
            // the default here, where Forge clamps an out-of-range number to the nearer bound
            // instead.
            if (!v.valid(raw)) { config.set(v.path, v.getDefault()); changes++; }
            String comment = v.comment();
            if (comment != null && !comment.equals(config.getComment(v.path))) { config.setComment(v.path, comment); changes++; }
        }
        for (Map.Entry<List<String>, String> e : levelComments.entrySet())
            if (config.get(e.getKey()) instanceof Config && !e.getValue().equals(config.getComment(e.getKey()))) {
                config.setComment(e.getKey(), e.getValue());
                changes++;
            }
        return changes;
    }

    public void save() {
        // With no config bound, this stub throws IllegalStateException, where Forge's check throws
        // NullPointerException with the same message.
        if (childConfig == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        if (childConfig instanceof FileConfig f) f.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder comment(String... comment) { this.comment = String.join("\n", comment); return this; }

        public Builder push(String path) { return push(split(path)); }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) { levelComments.put(List.copyOf(currentPath), comment); comment = null; }
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private List<String> fullPath(String path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(path));
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value, String extraComment) {
            value.comment = comment == null ? extraComment : extraComment == null ? comment : comment + "\n" + extraComment;
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, () -> defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(new ConfigValue<T>(fullPath(path), defaultSupplier, validator, o -> (T) o), null);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), () -> defaultValue), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), () -> defaultValue, min, max), range(min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), () -> defaultValue, min, max), range(min, max));
        }

        private static String range(Object min, Object max) { return "Range: " + min + " ~ " + max; }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(levelComments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    private static List<String> split(String path) { return Arrays.asList(path.split("\\.")); }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final Function<Object, T> convert;
        String comment;
        ForgeConfigSpec spec;
        private T cached;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, Function<Object, T> convert) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.convert = convert;
        }

        boolean valid(Object raw) { return raw != null && validator.test(raw); }
        String comment() { return comment; }

        public T getDefault() { return defaultSupplier.get(); }

        private CommentedConfig config() {
            if (spec == null) throw new NullPointerException("Cannot get config value before spec is built");
            if (spec.childConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.childConfig;
        }

        @Override
        public T get() {
            CommentedConfig c = config();
            if (cached == null) {
                Object raw = c.get(path);
                cached = valid(raw) ? convert.apply(raw) : getDefault();
            }
            return cached;
        }

        public void set(T value) {
            config().set(path, value);
            cached = value;
        }

        public void save() {
            config();
            spec.save();
        }

        public void clearCache() { cached = null; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> def) { super(path, def, o -> o instanceof Boolean, o -> (Boolean) o); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> def, int min, int max) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max,
                    o -> ((Number) o).intValue());
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, Supplier<Long> def, long min, long max) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max,
                    o -> ((Number) o).longValue());
        }
    }
}

// Plain stand-in for Minecraft's net.minecraft.tags.TagKey.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<String, List<String>> VANILLA = new HashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new HashMap<>();

    static {
        List<String> logs = new ArrayList<>();
        for (String w : List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"))
            logs.addAll(List.of(w + "_log", w + "_wood", "stripped_" + w + "_log", "stripped_" + w + "_wood"));
        for (String w : List.of("crimson", "warped"))
            logs.addAll(List.of(w + "_stem", w + "_hyphae", "stripped_" + w + "_stem", "stripped_" + w + "_hyphae"));
        VANILLA.put("blocks/minecraft:logs", logs);
        VANILLA.put("items/minecraft:logs", logs);
        VANILLA.put("fluids/minecraft:water", List.of("water", "flowing_water"));
        VANILLA.put("blocks/minecraft:base_stone_overworld", List.of("stone", "granite", "diorite", "andesite", "tuff", "deepslate"));
        for (String ore : List.of("coal", "iron", "diamond")) {
            VANILLA.put("blocks/minecraft:" + ore + "_ores", List.of(ore + "_ore", "deepslate_" + ore + "_ore"));
            VANILLA.put("items/minecraft:" + ore + "_ores", List.of(ore + "_ore", "deepslate_" + ore + "_ore"));
        }
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { return new TagKey<>(registry, id); }

    /** Whether the element with this registry id is in the tag (vanilla tags used by the game, plus data/<ns>/tags/ json on the classpath). */
    public boolean contains(ResourceLocation id) {
        // Each tag is resolved once and cached for the whole run, from the built-in table and
        // classpath JSON only; the game rebuilds tags from loaded data packs on each reload.
        synchronized (CACHE) { return CACHE.computeIfAbsent(this, t -> load(folder(), t.f_203868_, new HashSet<>())).contains(id); }
    }

    private String folder() {
        String reg = f_203867_.m_135782_().m_135815_();
        return reg.startsWith("worldgen/") ? "worldgen/" + reg.substring(9) : reg + "s";
    }

    private static Set<ResourceLocation> load(String dir, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        List<String> entries = new ArrayList<>(VANILLA.getOrDefault(dir + "/" + tag, List.of()));
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources("data/" + tag.m_135827_() + "/tags/" + dir + "/" + tag.m_135815_() + ".json");
            while (urls.hasMoreElements()) try (InputStream in = urls.nextElement().openStream()) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (o.has("replace") && o.get("replace").getAsBoolean()) entries.clear();
                // An object entry adds its id whatever its required flag says; the game drops a
                // missing optional entry and fails the tag on a missing required one.
                for (JsonElement e : o.getAsJsonArray("values"))
                    entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable tag " + dir + "/" + tag, e);
        }
        for (String s : entries) {
            if (s.startsWith("#")) out.addAll(load(dir, new ResourceLocation(s.substring(1)), seen));
            else out.add(new ResourceLocation(s));
        }
        return out;
    }

    @Override public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}

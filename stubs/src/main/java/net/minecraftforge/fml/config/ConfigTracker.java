// Plain stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, List<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) configSets.put(t, new ArrayList<>());
    }

    public void trackConfig(ModConfig config) { configSets.get(config.getType()).add(config); }

    /** Loads every registered config of this type from configBasePath (the game's config folder for COMMON and CLIENT). */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig c : configSets.get(type)) c.load(configBasePath);
    }
}

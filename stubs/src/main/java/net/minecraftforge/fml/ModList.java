// Plain stand-in for Forge's net.minecraftforge.fml.ModList.
package net.minecraftforge.fml;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

/** The mods present: minecraft, forge and every modId declared in a META-INF/mods.toml on the classpath or in a jar of the mods folder. */
public class ModList {
    private static ModList instance;
    private final Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "forge"));

    private ModList() {
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    List<Config> mods = new TomlParser().parse(r).get("mods");
                    if (mods != null) for (Config m : mods) if (m.get("modId") instanceof String id) ids.add(id);
                }
            }
            // The mod jars in the game's mods folder, as Forge finds them.
            java.io.File[] jars = net.minecraftforge.fml.loading.FMLPaths.MODSDIR.get().toFile().listFiles((d, n) -> n.endsWith(".jar"));
            if (jars != null) for (java.io.File jar : jars) {
                try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(jar)) {
                    java.util.zip.ZipEntry toml = zip.getEntry("META-INF/mods.toml");
                    if (toml == null) continue;
                    try (Reader r = new InputStreamReader(zip.getInputStream(toml), StandardCharsets.UTF_8)) {
                        List<Config> mods = new TomlParser().parse(r).get("mods");
                        if (mods != null) for (Config m : mods) if (m.get("modId") instanceof String id) ids.add(id);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read mods.toml", e);
        }
    }

    /**
     * Built on the first call and then kept; it reads the mods folder from FMLPaths at that moment
     * and counts any modId declared in a jar there as loaded, whereas Forge lists only mods it
     * loaded.
     */
    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modTarget) { return ids.contains(modTarget); }
}

/*
 * Drives the Oculus/Iris shader settings only through reflection on the Iris config object, so
 * nothing here links against Iris directly and available() guards entry. installed() finds the
 * pack's zip or folder under shaderpacks, profile() reads one profile line from its
 * shaders.properties, and setLevel() merges that profile into the pack's options file, selects and
 * enables the pack, saves the config and reloads Iris. level() reports 0 unless Iris has exactly
 * that pack selected and enabled, and otherwise returns the level setLevel last stored in the
 * config directory. onScreen() makes a single attempt per session to switch the pack on at level
 * 4.
 */
package com.talmelix.mainmenu.client;

import com.talmelix.mainmenu.MainMenuMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ShaderPack {

    public static final String DISPLAY_NAME = "World For Craft - Reimagined";
    public static final String CREDIT = "Basé sur Complementary Reimagined, par Complementary Development.";

    /** Niveaux proposés à l'utilisateur (indice 0 = shaders coupés). */
    public static final List<String> LEVELS = List.of(
            "Désactivés", "Minimum", "Très bas", "Bas", "Moyen", "Haut", "Très haut", "Ultra");

    /** Profils du pack, du plus léger au plus lourd (niveaux 1→7). */
    private static final String[] PROFILES = {"POTATO", "VERYLOW", "LOW", "MEDIUM", "HIGH", "VERYHIGH", "ULTRA"};

    private static final String PREFIX = "ComplementaryReimagined";
    /**
     * Static and never reset; it is set before the deferred task runs, so a failed or skipped
     * attempt is not retried until the game restarts.
     */
    private static boolean firstRunDone; // garde-fou : le réglage n'est tenté qu'une fois par session

    private ShaderPack() {}

    /** Vrai si Oculus (Iris) est chargé et sait donc exécuter un pack de shaders. */
    public static boolean available() {
        // ModList.get() is checked for null before isLoaded is called on it.
        return ModList.get() != null && ModList.get().isLoaded("oculus");
    }

    /** Nom de fichier (zip ou dossier) du pack installé, ou {@code null}. */
    public static String installed() {
        Path dir = FMLPaths.GAMEDIR.get().resolve("shaderpacks");
        try (Stream<Path> list = Files.list(dir)) {
            // When several names match, the lexicographically greatest wins, so PREFIX + "_b.zip"
            // beats PREFIX + "_a.zip", while "_10" sorts before "_9"; a matching name that is not
            // a .zip counts only if it is a directory.
            return list.map(p -> p.getFileName().toString())
                    .filter(n -> n.startsWith(PREFIX) && (n.endsWith(".zip") || Files.isDirectory(dir.resolve(n))))
                    .max(String::compareTo)
                    .orElse(null);
        } catch (Exception e) {
            // A missing shaderpacks directory or any listing error is treated the same as "not
            // installed".
            return null;
        }
    }

    /**
     * Au premier affichage d'un écran, active les shaders au niveau 4 si aucun pack n'est
     * sélectionné dans Iris (ou si c'est « WorldForCraft ») et que le pack est installé.
     * Différé via {@code execute} ; une seule tentative par session.
     */
    public static void onScreen(ScreenEvent.Opening event) {
        // firstRunDone is set before the task is queued, so later screen openings skip at once
        // even if the task ends up changing nothing.
        if (firstRunDone || !available()) return;
        firstRunDone = true;
        Minecraft.m_91087_().m_6937_(() -> {
            String active = activePack();
            // A pack the user chose themselves is left alone; only an empty selection or
            // "WorldForCraft" lets the default level be applied.
            if ((active.isBlank() || active.equals("WorldForCraft")) && installed() != null) {
                setLevel(4); // Moyen
            }
        });
    }

    /** Nom du pack actuellement sélectionné dans Iris, ou chaîne vide. */
    private static String activePack() {
        try {
            Object cfg = config();
            @SuppressWarnings("unchecked")
            Optional<String> pack = (Optional<String>) cfg.getClass().getMethod("getShaderPackName").invoke(cfg);
            return pack.orElse("");
        } catch (Exception e) {
            // Any reflection failure reads as "no pack selected", which in onScreen allows the
            // automatic activation.
            return "";
        }
    }

    /** Lit le bloc {@code profile.<prefix>} du {@code shaders.properties} du pack. */
    private static Properties profile(String pack, String prefix) {
        Properties out = new Properties();
        Path path = FMLPaths.GAMEDIR.get().resolve("shaderpacks").resolve(pack);
        List<String> lines;
        try {
            if (pack.endsWith(".zip")) {
                try (ZipFile zip = new ZipFile(path.toFile())) {
                    // If the entry is absent, getEntry gives null and the read below throws, which
                    // lands in the catch and yields empty properties.
                    ZipEntry entry = zip.getEntry("shaders/shaders.properties");
                    lines = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8).lines().toList();
                }
            } else {
                lines = Files.readAllLines(path.resolve("shaders").resolve("shaders.properties"));
            }
        } catch (Exception e) {
            // An unreadable properties file gives empty properties, so setLevel then rewrites the
            // options file with no profile change.
            return out;
        }
        for (String line : lines) {
            String t = line.trim();
            // The key must be followed by a space or '=', so asking for LOW does not also pick up
            // a line for a profile named LOWX; if several lines match, later ones override earlier
            // keys.
            if (!t.startsWith("profile." + prefix + " ") && !t.startsWith("profile." + prefix + "=")) continue;
            // Everything after the first '=' is split on whitespace, e.g. "!SHADOWS RES=1024 FOG"
            // gives SHADOWS=false, RES=1024 and FOG=true.
            for (String tok : t.substring(t.indexOf('=') + 1).trim().split("\\s+")) {
                if (tok.startsWith("!")) out.setProperty(tok.substring(1), "false");
                else if (tok.contains("=")) out.setProperty(tok.substring(0, tok.indexOf('=')), tok.substring(tok.indexOf('=') + 1));
                else if (!tok.isEmpty()) out.setProperty(tok, "true");
            }
        }
        return out;
    }

    private static Path optionsFile(String pack) {
        // The options file sits beside the pack and keeps its extension, e.g. "X.zip" uses
        // "X.zip.txt".
        return FMLPaths.GAMEDIR.get().resolve("shaderpacks").resolve(pack + ".txt");
    }

    /** Niveau (0 = off, 1..7) : 0 si le pack n'est pas réellement actif dans Iris, sinon le niveau sauvé. */
    public static int level() {
        String pack = installed();
        try {
            Object cfg = config();
            boolean on = (boolean) cfg.getClass().getMethod("areShadersEnabled").invoke(cfg);
            // No installed pack, shaders disabled, or a different pack selected all report 0.
            if (pack == null || !on || !activePack().equals(pack)) return 0;
        } catch (Exception e) {
            return 0;
        }
        return savedLevel();
    }

    /** Niveau choisi par l'utilisateur, mémorisé dans le dossier de configuration. */
    private static Path levelFile() {
        return FMLPaths.CONFIGDIR.get().resolve("mainmenu-shaders.txt");
    }

    private static int savedLevel() {
        try {
            // Clamped to 1..7: a stored "0" reads as 1 and "12" as 7, while a missing or
            // non-numeric file falls back to 4.
            return Math.max(1, Math.min(PROFILES.length, Integer.parseInt(Files.readString(levelFile()).trim())));
        } catch (Exception e) {
            return 4; // Moyen
        }
    }

    private static void saveLevel(int level) {
        try {
            // Write errors are ignored; the next read then falls back to 4.
            Files.writeString(levelFile(), String.valueOf(level));
        } catch (Exception ignored) {}
    }

    /** Applique un niveau (1..7) ou coupe les shaders (0). */
    public static void setLevel(int level) {
        String pack = installed();
        try {
            Object cfg = config();
            // A level of 0 or below, or no installed pack, takes the disable branch.
            if (pack != null && level > 0) {
                // Fusionne les réglages du profil dans le fichier d'options du pack.
                Properties cur = new Properties();
                Path f = optionsFile(pack);
                if (Files.exists(f)) {
                    try (Reader r = Files.newBufferedReader(f)) {
                        // Existing options are loaded first so settings the profile does not
                        // mention survive; keys from the profile then overwrite matching ones.
                        cur.load(r);
                    }
                }
                // The level maps to PROFILES[level - 1], with values above 7 capped: level 4 gives
                // MEDIUM and level 9 gives ULTRA.
                cur.putAll(profile(pack, PROFILES[Math.min(PROFILES.length, level) - 1]));
                try (Writer w = Files.newBufferedWriter(f)) {
                    cur.store(w, null);
                }
                // The pack name is set before shaders are enabled, so Iris is switched on with
                // this pack selected.
                cfg.getClass().getMethod("setShaderPackName", String.class).invoke(cfg, pack);
                cfg.getClass().getMethod("setShadersEnabled", boolean.class).invoke(cfg, true);
                saveLevel(level);
            } else {
                cfg.getClass().getMethod("setShadersEnabled", boolean.class).invoke(cfg, false);
            }
            // Both branches end with save and reload, so Iris applies the change without a
            // restart.
            cfg.getClass().getMethod("save").invoke(cfg);
            iris().getMethod("reload").invoke(null);
        } catch (Exception e) {
            // A failure partway through can leave the options file already rewritten while the
            // Iris config is unchanged.
            MainMenuMod.LOGGER.warn("Réglage des shaders impossible : {}", e.toString());
        }
    }

    private static Class<?> iris() throws ClassNotFoundException {
        return Class.forName("net.irisshaders.iris.Iris");
    }

    private static Object config() throws Exception {
        return iris().getMethod("getIrisConfig").invoke(null);
    }
}

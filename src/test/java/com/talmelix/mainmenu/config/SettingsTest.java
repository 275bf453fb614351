package com.talmelix.mainmenu.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.talmelix.mainmenu.Game;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings job: the start writes both config files with their defaults, and an edited value is read back. */
class SettingsTest {
    @TempDir Path dir;

    @Test
    void configFilesAreWrittenThenEditedValuesAreRead() throws Exception {
        new Game(dir, "[factions]\nactives = true\n", null);
        String s = Files.readString(dir.resolve("config/mainmenu-server.toml"));
        String c = Files.readString(dir.resolve("config/mainmenu-client.toml"));
        assertTrue(s.contains("kitDeDepart = true") && c.contains("porteMonnaie = true"), s + c);
        assertTrue(ServerConfig.FACTIONS.get());
    }
}

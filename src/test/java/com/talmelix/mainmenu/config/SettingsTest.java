package com.talmelix.mainmenu.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings job: both config files are written with their defaults, and edited values are read back. */
class SettingsTest {
    @TempDir Path game;

    @Test
    void configFilesAreWrittenThenEditedValuesAreRead() throws Exception {
        FMLPaths.loadAbsolutePaths(game);
        // As MainMenuMod registers them.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC, "mainmenu-server.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, MenuConfig.SPEC, "mainmenu-client.toml");
        assertThrows(IllegalStateException.class, ServerConfig.SHOP_KEY::get);
        assertTrue(MenuConfig.showWallet(), "the wallet shows while the file is not loaded");

        load();
        Path server = FMLPaths.CONFIGDIR.get().resolve("mainmenu-server.toml");
        Path client = FMLPaths.CONFIGDIR.get().resolve("mainmenu-client.toml");
        String s = Files.readString(server), c = Files.readString(client);
        assertTrue(s.contains("shopKey = \"\"") && s.contains("actives = false"), s);
        assertTrue(c.contains("porteMonnaie = true"), c);
        assertEquals("", ServerConfig.SHOP_KEY.get());
        assertFalse(ServerConfig.FACTIONS.get());

        Files.writeString(server, s.replace("shopKey = \"\"", "shopKey = \"cle-test\"")
                .replace("actives = false", "actives = true"));
        Files.writeString(client, c.replace("porteMonnaie = true", "porteMonnaie = false"));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.COMMON);
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.CLIENT);
        load();
        assertEquals("cle-test", ServerConfig.SHOP_KEY.get());
        assertTrue(ServerConfig.FACTIONS.get());
        assertFalse(MenuConfig.showWallet());
    }

    private static void load() {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
    }
}

package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonParser;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.packs.PackResources;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Client menus (G1-G6): the bot's menu.json on the main menu, settings and changelog, wardrobe, the replaced
 * inventory/creative/pause screens, server list and map, and the theme. The GUI is 640x360: the clicks are where
 * the screens draw (see the screen lines).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientMenusTest {
    @TempDir static Path dir;
    static Game game;

    /** The bot's menu; its servers point at the game's own status-ping port. */
    static String menu(int port, boolean cup) {
        return ("{news:{image:'img/news.png',link:'url:https://news.example/n1'},"
                + "shortcuts:[{title:'LE HUB',subtitle:'ACCES AUX SERVEURS\\nPOINT DE RENCONTRE',action:'server:127.0.0.1:PORT'}],"
                + "play:{title:'JOUER',subtitle:'Rejoindre le hub',action:'options'},"
                + "discover:{title:'Pack Lion',description:'Une monture',button:'Voir',action:'changelog'},"
                + "servers:[{name:'World SMP',color:'#2EBD5A',ip:'localhost:PORT'}" + (cup ? ",{name:'World Cup',ip:'localhost:1'}" : "")
                + "],showServers:true,links:{discord:'https://discord.gg/wfc'},"
                + "changelog:{title:'NOUVEAUTES',lines:['# Version 2','Ligne un'" + ",'x'".repeat(30) + ",'Fin du journal']}}")
                .replace("PORT", String.valueOf(port)).replace('\'', '"');
    }

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("services"));
        Files.writeString(dir.resolve("services/menu.json"), menu(1, false));
        Files.writeString(dir.resolve("services/bot.json"), "{\"players\":{\"Steve\":{\"server\":\"World SMP\",\"weekRevenue\":1250,"
                + "\"history\":[1000,900,1100,1000,1200,900,1250],\"unlocked\":[\"winter_knitted_hat\"]}}}");
        // Oculus in the mods folder and the pack in shaderpacks, for the settings' shader row.
        zip(dir.resolve("mods/oculus.jar"), "META-INF/mods.toml", "modLoader=\"javafml\"\n[[mods]]\nmodId=\"oculus\"\n");
        zip(dir.resolve("shaderpacks/ComplementaryReimagined_r5.zip"), "shaders/shaders.properties", "profile.HIGH=SHADOW_QUALITY=3 BLOOM\n");
        game = new Game(dir, null, null);
        game.services.bot.setMenu(JsonParser.parseString(menu(game.play.port, true)).getAsJsonObject());
    }

    static void zip(Path file, String entry, String text) throws Exception {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(file))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the lines; returns what they printed, with what the game wrote on System.out (the links it opens). */
    static String run(String... lines) {
        PrintStream old = System.out;
        ByteArrayOutputStream sys = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sys, true, StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        try {
            for (String l : lines) out.append(game.run(l));
        } finally {
            System.setOut(old);
        }
        return out + sys.toString(StandardCharsets.UTF_8);
    }

    /** Renders the screen (or the HUD) until want is drawn (downloads and pings answer on other threads). */
    static String until(String line, String want) throws InterruptedException {
        String out = run(line);
        for (int i = 0; i < 200 && !out.contains(want); i++) {
            Thread.sleep(50);
            out = run("tick", line);
        }
        assertTrue(out.contains(want), want + " not in:\n" + out);
        return out;
    }

    /** Draws the screen, clicks at x y (where it was drawn), then draws again. */
    static String click(int x, int y) {
        run("screen");
        return run("click " + x + " " + y, "screen");
    }

    /** Clicks the menu's side nav at height y, which takes clicks 400 ms after it is first drawn. */
    static String nav(int y) throws InterruptedException {
        run("screen");
        Thread.sleep(450);
        return click(17, y);
    }

    static String file(String path) throws Exception {
        return Files.readString(dir.resolve(path));
    }

    @Test @Order(1)
    void g2SettingsAndChangelog() throws Exception {
        assertTrue(click(241, 180).contains("SettingsScreen"));          // JOUER: action "options"
        String pages = "";
        for (int i = 0; i < 7; i++) pages += click(40, 43 + 16 * i).lines().filter(l -> l.startsWith("  151,44 ")).findFirst().orElse("");
        assertEquals("GénéralGraphismesApparenceSon et musiqueContrôlesJeuChat textuel", pages.replace("  151,44 ", ""));
        click(40, 43);
        assertTrue(click(497, 141).contains("Caché"));                     // the wallet's dropdown
        click(498, 167);
        assertTrue(file("config/mainmenu-client.toml").contains("porteMonnaie = false"));
        click(40, 59);                                                     // Graphismes: the shaders at "Moyen" since the first screen
        assertTrue(file("config/mainmenu-shaders.txt").equals("4") && click(497, 90).contains("Ultra"));
        click(498, 161);                                                   // Haut
        assertEquals("5", file("config/mainmenu-shaders.txt"));
        assertTrue(file("shaderpacks/ComplementaryReimagined_r5.zip.txt").contains("SHADOW_QUALITY=3"));
        assertTrue(file("config/oculus.properties").contains("shaderPack=ComplementaryReimagined_r5.zip"));
        click(40, 123);                                                    // Jeu: auto-jump
        assertTrue(file("options.txt").contains("autoJump:false"));
        click(300, 85);
        assertTrue(file("options.txt").contains("autoJump:true"));

        assertTrue(run("esc", "screen").contains("MainMenuScreen"));
        String log = click(206, 299);                                      // Voir: action "changelog"
        assertTrue(log.contains("ChangelogScreen") && log.contains("Version 2") && !log.contains("Fin du journal"), log);
        assertTrue(run("scroll 300 200 -20", "screen").contains("Fin du journal"));
        assertTrue(click(149, 33).contains("MainMenuScreen"));             // back
    }

    @Test @Order(2)
    void g1MainMenu() throws Exception {
        String m = until("screen", "World Cup");                           // the bot's new menu, on the menu's own refresh
        for (String s : new String[]{"SERVERS - FR", "World Cup", "NEWS", "LE HUB", "POINT DE RENCONTRE", "Rejoindre le hub",
                "Pack Lion", "Voir", "STEVE", "World SMP", "REVENUS DE LA SEMAINE", "250 €", "▲ +25 %", "NOUVEAUTES"})
            assertTrue(m.contains(s), s + " not in:\n" + m);
        assertTrue(click(216, 81).contains("[open] https://news.example/n1"));
        assertTrue(click(350, 317).contains("ChangelogScreen"));           // the changelog card
        run("esc");
        assertTrue(nav(70).contains("WardrobeScreen"));                    // nav: cosmetics
        run("esc");
        assertTrue(nav(315).contains("SettingsScreen"));                   // nav: settings
        run("esc");
        assertTrue(nav(292).contains("[open] https://discord.gg/wfc"));
        nav(338);                                                          // nav: quit
        assertFalse(game.play.mc.isRunning());

        String hub = run("screen", "click 67 180", "hud");                 // LE HUB: action "server:"
        assertTrue(hub.contains("DIRECTION") && hub.contains("LE HUB") && hub.contains("Bienvenue"), hub);
        assertEquals("127.0.0.1:" + game.play.port, ConnectScreen.lastAddress.toString());
    }

    @Test @Order(3)
    void g3Wardrobe() throws Exception {
        run("join Bob");
        assertTrue(run("esc", "screen").contains("WfcPauseScreen"));
        assertTrue(click(75, 322).contains("WardrobeScreen"));             // the pause screen's cosmetics icon
        String hats = click(14, 66);
        assertTrue(hats.contains("Chapeau casse-noisette") && !hats.contains("Ballon renne") && hats.contains("1/12 débloqués"), hats);
        String found = run("click 120 13", "type bonnet", "screen");
        assertTrue(found.contains("Bonnet tricoté") && !found.contains("Bois de renne"), found);
        assertTrue(click(351, 13).contains("Rareté"));
        run("click 67 100", "screen", "click 67 100");                     // hovered, then clicked: equips
        until("screen", "ÉQUIPÉ");
        for (int i = 0; i < 100 && game.services.bot.equipped("Steve").isEmpty(); i++) Thread.sleep(20);
        assertEquals(Map.of("hat", "winter_knitted_hat"), game.services.bot.equipped("Steve"));
        // EquipChanged: the server reads the bot again and syncs Steve's hat to Bob.
        for (int i = 0; i < 100 && !bobGotHat(); i++) { Thread.sleep(20); run("tick"); }
        assertTrue(bobGotHat());
        run("esc");
    }

    static boolean bobGotHat() {
        return game.play.server.m_6846_().m_11255_("Bob").f_8906_.f_9742_.sent.stream()
                .filter(p -> p instanceof ClientboundCustomPayloadPacket).map(p -> ((ClientboundCustomPayloadPacket) p).m_132045_().unwrap())
                .anyMatch(b -> b.toString(b.readerIndex(), b.readableBytes(), StandardCharsets.UTF_8).contains("winter_knitted_hat"));
    }

    @Test @Order(4)
    void g4InventoryCreativePause() throws Exception {
        assertTrue(run("screen").contains("none"));
        assertTrue(run("key 69", "screen").contains("WfcInventoryScreen"));
        assertTrue(run("click 410 190").contains("[open] https://shop.example"));   // Boutique
        assertTrue(click(350, 170).contains("WardrobeScreen"));                     // COSMÉTIQUES
        run("esc");
        run("key 69");
        assertTrue(click(410, 90).contains("WfcPauseScreen"));                       // the menu button opens the pause screen
        assertTrue(click(33, 322).contains("ServerMapScreen"));                      // pause: map
        run("esc", "esc");                                                           // the map's panel, then the map
        assertTrue(click(116, 322).contains("SettingsScreen"));                      // pause: settings
        run("esc");
        assertTrue(click(600, 320).contains("screen none"));                         // resume
        run("op Steve", "/gamemode creative");
        assertTrue(run("key 69", "screen").contains("WfcCreativeScreen"));
        assertTrue(click(442, 195).contains("ServerMapScreen"));                     // Carte
        run("esc", "esc", "/gamemode survival");
    }

    @Test @Order(5)
    void g5ServerListAndMap() throws Exception {
        run("/serveurs");
        String list = until("screen", "HORS LIGNE");                                 // the status pings answered
        assertTrue(list.contains("ServerListScreen") && list.contains("2 JOUEURS") && list.contains("TU ES ICI")
                && list.contains("BIENTÔT DISPONIBLE") && list.contains("REJOINDRE"), list);  // on the hub, SMP's address
        String go = run("click 450 184", "hud");                                     // REJOINDRE World Cup
        assertTrue(go.contains("DIRECTION") && go.contains("WORLD CUP"), go);
        assertEquals("localhost:1", game.play.mc.m_91089_().f_105363_);
        assertTrue(run("/servers", "screen").contains("SUR WORLD CUP"));
        run("esc");
        String map = run("/carte", "screen");
        assertTrue(map.contains("ServerMapScreen") && map.contains("WORLD SMP") && map.contains("TU ES ICI"), map);
        run("esc", "esc");
        assertTrue(run("key 162", "screen").contains("ServerMapScreen"));            // the map key
        String hub = run("click 559 327", "screen", "click 104 319", "hud");         // SUIVANT: LE HUB, then REJOINDRE
        assertTrue(hub.contains("DIRECTION") && hub.contains("LE HUB"), hub);
        assertEquals("127.0.0.1:" + game.play.port, game.play.mc.m_91089_().f_105363_);

        // Annuler on the connect screen drops its transition: a world joined next by address shows no stale name.
        run("/serveurs");
        until("screen", "HORS LIGNE");
        var connector = game.play.mc.connector;
        game.play.mc.connector = null;                                               // World Cup does not answer yet
        assertTrue(run("click 450 184", "screen").contains("WORLD CUP"));            // REJOINDRE: the connect screen
        assertTrue(click(320, 230).contains("MainMenuScreen"));                      // its Annuler
        game.play.mc.connector = connector;
        String typed = run("key 66 6", "type localhost:1", "key 257", "hud");        // Ctrl+Alt+B, the address typed in
        assertFalse(typed.contains("DIRECTION"), typed);
    }

    @Test @Order(6)
    void g6Theme() throws Exception {
        assertEquals("Nova Realm", game.play.mc.m_91268_().title());
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetWindowSize(game.play.mc.m_91268_().m_85439_(), w, h);
        assertEquals(1280 * 720, w[0] * h[0]);
        assertTrue(game.play.mc.m_91098_().m_7536_().map(PackResources::m_5542_).anyMatch("mainmenu_theme"::equals));

        // A crafting table's screen gets the frame, its title strip and the X that closes it.
        run("tp 1000 64 1000", "give minecraft:crafting_table", "menu slot 12", "menu slot 44", "menu slot 12", "select 8",
                "place 1002 64 1002", "use 1002 63 1002");
        String table = run("screen");
        assertTrue(table.contains("CraftingScreen") && table.contains("  236,81 CONTAINER.CRAFTING") && table.contains("399,81 X"), table);
        assertTrue(click(400, 85).contains("screen none"));

        // F3+T reloads the resources: the mod's overlay takes the game's place, then fades out.
        run("key 292 down", "key 84", "key 292 up");
        assertTrue(game.play.mc.m_91265_() instanceof com.talmelix.mainmenu.client.gui.LoadingOverlay);
        run("screen");
        Thread.sleep(1100);
        run("screen");
        assertNull(game.play.mc.m_91265_());

        String kicked = run("/kick Steve", "tick", "screen");                        // the disconnect screen, restyled
        assertTrue(kicked.contains("DisconnectedScreen") && kicked.contains("Retour au menu"), kicked);
        assertTrue(click(320, 220).contains("MainMenuScreen"));

        assertTrue(run("key 66 6", "screen").contains("DirectJoinServerScreen"));    // Ctrl+Alt+B
        run("type localhost:" + game.play.port, "key 257");
        assertNotNull(game.play.mc.f_91073_);
        assertEquals("localhost:" + game.play.port, ConnectScreen.lastAddress.toString());
    }
}

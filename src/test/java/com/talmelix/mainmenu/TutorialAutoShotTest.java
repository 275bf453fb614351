package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * G8 AutoShot's script mode from the menu; then G7 the tutorial as one player plays it: /tuto runs the hub
 * script, whose answer sends the player to Minage where the mining script starts on login, whose answer
 * sends the player to Faction where the faction script and its menu tour start on login.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TutorialAutoShotTest {
    @TempDir static Path dir;
    static Game game;
    static final StringBuilder seen = new StringBuilder();   // all that the lines printed

    static String run(String line) {
        String out = game.run(line);
        seen.append(out);
        return out;
    }

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("services"));
        Files.writeString(dir.resolve("services/menu.json"), """
            {"play":{"action":"server:127.0.0.1:25565"},
             "servers":[{"name":"Minage","ip":"127.0.0.1:25569"},{"name":"Faction","ip":"127.0.0.1:25567"}]}""");
        game = new Game(dir, "[factions]\nactives = true\n[hub]\nkitDeDepart = false\n", null);
    }

    /** Runs the line until what it prints holds want (each run is a tick). */
    static String until(String line, String want) {
        String out = "";
        for (int i = 0; i < 400; i++) {
            out = run(line);
            if (out.contains(want)) return out;
            try { Thread.sleep(5); } catch (InterruptedException e) { }   // the services answer on their own threads
        }
        return fail("never: " + want + "\n" + out);
    }

    /** Waits for the guide's line, then Space shows it whole and Space answers it. */
    static void say(String start) {
        until("screen", start);
        run("key 32");
        run("key 32");
    }

    /** Waits for the question, shows it whole, answers with the first choice (key 1). */
    static void yes(String choice) {
        until("screen", choice);
        run("key 32");
        run("key 49");
    }

    static String stage() throws Exception { return Files.readString(dir.resolve("config/mainmenu-tutorial.txt")); }

    @Test @Order(1)
    void autoShotScriptRunsFromTheMenuTakesShotsAndStops() throws Exception {
        Files.writeString(dir.resolve("autoshot-script.txt"), """
            connect 127.0.0.1:25570
            cmd argent
            shot as-monde.png
            donjon groupe
            shot as-donjon.png
            close
            servers
            shot as-serveurs.png
            close
            switch 127.0.0.1:25571
            wait
            wait 2
            shot as-fin.png
            stop
            """);
        System.setProperty("mainmenu.autoshot", "script");
        try {
            run("tick 100");
        } finally {
            System.clearProperty("mainmenu.autoshot");
        }
        for (String f : new String[]{"as-monde.png", "as-donjon.png", "as-serveurs.png", "as-fin.png"})
            assertTrue(Files.size(dir.resolve("screenshots").resolve(f)) > 0, f);
        assertFalse(game.play.mc.isRunning());
        assertEquals("127.0.0.1:25571", game.play.mc.m_91089_().f_105363_);
    }

    @Test @Order(2)
    void hubScriptThenMiningStartsOnLogin() throws Exception {
        run("/tuto");
        say("Salut !");
        say("Ici, tu trouveras");
        say("Pour voyager");
        until("hud", "Ouvre la carte");
        run("/map");
        String map = run("screen") + run("hud");
        assertTrue(map.contains("ServerMapScreen") && map.contains("Regarde la carte, puis ferme-la"), map);
        run("esc");   // the server panel
        run("esc");   // the map
        say("Tu as vu ?");
        yes("On est parti");
        until("screen", "BIENVENUE DANS LE MONDE MINAGE");   // the mining script's chapter card
        assertEquals("TO_MINAGE", stage());
        assertEquals("127.0.0.1:25569", game.play.mc.m_91089_().f_105363_);
        assertTrue(game.play.mc.m_91106_().played().stream().anyMatch(s -> s.m_7904_().toString().equals("mainmenu:voice.hub_welcome")));
    }

    @Test @Order(3)
    void miningScript() throws Exception {
        // away from the protected spawn: five stone blocks to mine, and ground where the table goes
        // ("place x y z" clicks the top of x y-1 z, and in the air the block takes that spot)
        run("tp 100.5 64 100.5");
        run("give minecraft:stone 6");
        run("select 0");
        for (int z = 100; z < 105; z++) run("place 103 65 " + z);
        run("place 100 64 102");
        say("Bienvenue sur le serveur Minage");
        say("Tiens, voici un stuff");
        say("Pour miner");
        assertTrue(until("hud", "Récupère 5 pierres").contains("0 / 5"));
        for (int z = 100; z < 105; z++) run("break 103 64 " + z);
        say("Bravo, tu sais miner");
        assertTrue(seen.indexOf("Voici ton stuff de départ") >= 0);
        say("Les diamants");
        say("Attention");
        until("hud", "Trouve 3 diamants");
        run("give minecraft:diamond 3");
        say("Incroyable");
        say("Pour fonder");
        say("Il te manque");
        say("Tiens, voici les ingr");
        say("Fais un clic droit");
        assertSame(Blocks.f_50091_, game.play.player.m_284548_().m_8055_(new BlockPos(100, 64, 102)).m_60734_());
        until("hud", "Cuisine un g");
        run("use 100 64 102");
        assertTrue(run("screen").contains("Place les ingrédients comme sur les cases"));
        // milk x3 on the top row, sugar - egg - sugar (right clicks put down one), wheat x3
        for (String at : new String[]{"284 189", "270 122", "302 189", "288 122", "320 189", "306 122",
                "392 189", "270 140 1", "306 140 1", "392 189", "248 207", "288 140 1", "248 207",
                "266 207", "270 158 1", "288 158 1", "306 158 1", "266 207"})
            run("click " + at);
        assertTrue(run("screen").contains("Parfait ! Clique sur le gâteau"));
        // the job lock (Boulanger 5) lets the tutorial's cake through: taken from the result slot to the inventory
        run("tick 4");
        run("click 364 140");
        run("click 284 207");
        until("screen", "CHEF CUISINIER !");
        say("Miam");
        until("hud", "Tape /market");
        run("/market");
        until("screen", "MarketScreen");
        run("click 200 75");    // tab VENDRE
        run("click 182 159");   // the cake
        run("click 400 264");   // METTRE EN VENTE
        assertTrue(run("screen").contains("Le guide te l'achète tout de suite"));
        run("click 268 219");   // confirm: VENDRE
        until("hud", "Ferme le march");
        run("esc");
        say("Et voil");
        say("D'habitude");
        yes("Oui, allons-y");
        until("screen", "Bienvenue sur le serveur Faction");
        assertEquals("TO_FACTION", stage());
        assertEquals("127.0.0.1:25567", game.play.mc.m_91089_().f_105363_);
        assertTrue(seen.indexOf("Le guide a acheté ton gâteau pour 100 $ !") >= 0);
        assertEquals(500, game.services.shop.money("Steve"));
    }

    @Test @Order(4)
    void factionScriptToursTheFactionMenu() throws Exception {
        say("Bienvenue sur le serveur Faction");
        say("Tout se passe");
        until("hud", "Ouvre le menu");
        run("/f");
        until("screen", "FactionScreen");
        String[] step = new String[15];
        for (int i = 0; i < 15; i++) {
            run("key 32");   // the text whole
            step[i] = run("screen");
            run("key 32");   // next
        }
        assertTrue(step[0].contains("1 / 15") && step[0].contains("Voici le menu des factions"), step[0]);
        assertTrue(step[6].contains("LES-MINEURS") && step[6].contains("faction d'exemple"), step[6]);
        assertTrue(step[12].contains("Dépôt · il y a 5 h 33 min"), step[12]);   // the demo bank log, in seconds
        assertTrue(step[13].contains("RESTAURANT DE FACTION") && step[13].contains("RESTAURANT : bient"), step[13]);
        assertTrue(step[14].contains("15 / 15   Terminer"), step[14]);
        until("hud", "Explore le menu");
        run("esc");
        say("Tu as tout vu");
        say("Ensemble");
        say("Tu sais tout");
        run("tick");
        assertEquals("DONE", stage());
        assertTrue(run("screen").contains("screen none"));
    }
}

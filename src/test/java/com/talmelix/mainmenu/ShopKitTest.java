package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Predicate;

import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.net.AccountLink;
import com.talmelix.mainmenu.net.StarterKit;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** B1-B5: shop deliveries and gifts, account link, login gifts, tutorial reset and tutorial kits. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopKitTest {
    @TempDir static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("services"));
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("mainmenu-tutorial.txt"), "DONE"); // no guide on join
        // JOUER joins the game server again after a disconnect; Steve has a cake listed for the guide to buy.
        Files.writeString(dir.resolve("services/menu.json"), "{\"play\":{\"action\":\"server:127.0.0.1:25565\"}}");
        String steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()).toString();
        Files.writeString(dir.resolve("services/shop.json"), "{\"listings\":[{\"id\":1,\"seller\":\"" + steve
                + "\",\"sellerName\":\"Steve\",\"item\":\"{id:\\\"minecraft:cake\\\",Count:1b}\",\"item_key\":\"minecraft:cake\","
                + "\"label\":\"Gâteau\",\"count\":1,\"price\":100,\"expires\":" + (System.currentTimeMillis() + 86_400_000L) + "}]}");
        game = new Game(dir, "[hub]\nestLeHub = false\nlivreDuMenu = true\nkitDeDepart = true\n", null);
    }

    /** Runs the line, then ticks (waiting for the services' replies) until what was printed passes done. */
    static String until(String line, Predicate<String> done) throws InterruptedException {
        StringBuilder out = new StringBuilder(game.run(line));
        for (int i = 0; i < 100 && !done.test(out.toString()); i++) { Thread.sleep(50); out.append(game.run("tick")); }
        assertTrue(done.test(out.toString()), out::toString);
        return out.toString();
    }

    /** Disconnects from the pause screen's power icon and joins again with the title screen's JOUER. */
    static String relog() throws InterruptedException {
        game.run("esc");
        game.run("click 158 322");
        assertTrue(game.run("screen").contains("MainMenuScreen"));
        return game.run("click 330 175") + game.run("tick 3");
    }

    /** What the tutorial sends from the client: a StarterKit.Claim packet of this kind. */
    static String claim(int kind) {
        StarterKit.claim(kind);
        return game.run("tick");
    }

    static ServerPlayer steve() { return game.play.player; }

    static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++)
            if (p.m_150109_().m_8020_(i).m_41720_() == item) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    @Test @Order(1)
    void b3_loginGifts() throws Exception {
        String first = game.login();
        assertTrue(first.contains("Bienvenue ! Voici ton kit de départ"), first);
        assertFalse(relog().contains("kit de départ"));

        ServerConfig.IS_HUB.set(true);
        game.run("give minecraft:stone 5");
        until(relog(), s -> game.run("screen").contains("LinkScreen"));
        game.run("esc");
        assertEquals(0, count(steve(), Items.f_41905_));
        assertTrue(AccountLink.isMenuBook(steve().m_150109_().m_8020_(4)));
        assertEquals(4, steve().m_150109_().f_35977_);
        game.run("use");
        assertTrue(game.run("screen").contains("ServerListScreen"));
        game.run("esc");
        ServerConfig.IS_HUB.set(false);
    }

    @Test @Order(2)
    void b2_link() throws Exception {
        String code = game.services.shop.linkCode("Steve");
        until("/lier", s -> game.run("screen").contains(code));
        String shown = game.run("screen");
        assertTrue(shown.contains("LinkScreen") && shown.contains(game.services.shopUrl() + "/lier"), shown);

        game.services.shop.setLinked("Steve", true);
        until("click 330 255", s -> game.run("screen").contains("COMPTE LIÉ !"));
        game.run("esc");

        ServerConfig.SHOP_KEY.set("");
        assertTrue(game.run("/lier").contains("La liaison de compte n'est pas disponible sur ce serveur."));
        ServerConfig.SHOP_KEY.set(game.services.shopKey());
    }

    @Test @Order(3)
    void b5_tutorialClaims() throws Exception {
        // Far from the protected spawn: a block under the table's spot and a roof high above the player.
        game.run("give minecraft:stone 2");
        game.run("select 0");
        game.run("tp 200 40 200");
        game.run("use 200 39 202");
        game.run("use 200 50 200");

        assertTrue(claim(StarterKit.KIT).contains("Voici ton stuff de départ"));
        assertTrue(claim(StarterKit.KIT).contains("(barre) §7Tu as déjà reçu ton stuff de départ."));
        assertTrue(claim(StarterKit.CAKE).contains("Voici les ingrédients de 2 gâteaux"));
        assertEquals(Blocks.f_50091_, steve().m_284548_().m_8055_(new BlockPos(200, 40, 202)).m_60734_());
        assertTrue(claim(StarterKit.CAKE).contains("déjà reçu les ingrédients"));
        assertEquals(6, count(steve(), Items.f_42455_));

        for (int i = 0; i < 4; i++) {
            game.run("tp 200 40 200");
            claim(StarterKit.SURFACE);
            assertEquals(i < 3 ? 51 : 40, steve().m_20186_(), 0.01, "use " + i);
            claim(StarterKit.SURFACE); // near the surface already: nothing, and no use counted
        }

        long money = game.services.shop.money("Steve");
        StarterKit.claim(StarterKit.BUY_CAKE);
        until("tick", s -> s.contains("Le guide a acheté ton gâteau pour 100 $ !"));
        assertEquals(money + 100, game.services.shop.money("Steve"));
        StarterKit.claim(StarterKit.BUY_CAKE);
        until("tick", s -> s.contains("Le guide t'a déjà acheté ton gâteau."));
    }

    @Test @Order(4)
    void b4_tutorialReset() throws Exception {
        game.run("join Bob nomod");
        assertTrue(game.run("as Bob /tutoreset Steve").contains("[Bob] Unknown or incomplete command"));
        game.run("op Bob");
        assertTrue(game.run("as Bob /tutoreset Steve").contains("[Bob] §6[Tuto]§f Tutoriel remis à zéro pour Steve"));
        assertTrue(claim(StarterKit.KIT).contains("Voici ton stuff de départ"));
        assertEquals(0, steve().getPersistentData().m_128451_("wfcTutoSurface"));
        // The shop forgot the guide's purchase (the reset is sent without waiting): it now only misses a listed cake.
        until("tick", s -> !game.services.shop.snapshot().toString().contains("\"tuto\":true"));
        StarterKit.claim(StarterKit.BUY_CAKE);
        until("tick", s -> s.contains("Mets d'abord ton gâteau en vente au marché."));
    }

    @Test @Order(5)
    void b1_deliveries() throws Exception {
        var shop = game.services.shop;
        int toAlex = shop.addDelivery("Alex", "item", "{\"item\":\"minecraft:diamond\",\"count\":3,\"name\":\"&bDiamants\"}", null, null);
        int command = shop.addDelivery("Steve", "command", "/eco give Steve 250", null, null);
        int gift = shop.addDelivery("Steve", "item", "{\"item\":\"minecraft:golden_apple\",\"count\":2}", "Pack Or", null);
        long money = shop.money("Steve");

        // A player without the mod: the item lands in the inventory on login.
        String alex = until("join Alex nomod", s -> s.contains("[Alex] §a✔ Achat de la boutique reçu : §f§bDiamants"));
        assertEquals(3, count(game.play.server.m_6846_().m_11255_("Alex"), Items.f_42415_), alex);
        shop.addDelivery(null, "command", "/eco give Steve 1", null, null);   // no player named: skipped, the rest still served

        // The poll every 1200 ticks: the command runs on the server, the item opens the gift card.
        until("tick 1200", s -> shop.money("Steve") == money + 250 && game.run("screen").contains("PACK OR"));
        game.run("click 420 272");
        String card = game.run("screen");
        assertTrue(card.contains("RÉCUPÉRER"), card);
        until("click 320 238", s -> shop.delivered(gift));
        assertEquals(2, count(steve(), Items.f_42436_));
        assertTrue(shop.delivered(toAlex) && shop.delivered(command));

        // Confirmed ids are not handed out again.
        game.run("tick 1200");
        Thread.sleep(500);
        game.run("tick");
        assertEquals(2, count(steve(), Items.f_42436_));
        assertEquals(money + 250, shop.money("Steve"));
    }
}

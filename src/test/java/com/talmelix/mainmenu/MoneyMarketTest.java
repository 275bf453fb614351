/*
 * Tests the money commands and the market screen against the shop service that `Game` starts, with
 * the local client Steve and a second player, Bob. One static `Game` is booted once and shared by
 * all tests. `@Order` runs the tests in sequence, and each test starts from the balances the
 * previous one left: both players begin at 400 $ and end at 413 $ and 932 $. `until` and `waitFor`
 * keep ticking the game until the shop's HTTP answers show up. `bobSends` plays the part of Bob's
 * client by injecting market packets on his connection.
 */
package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.net.CosmeticNetwork;
import com.talmelix.mainmenu.net.MarketNet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Money and market (A1-A7): Steve (op, the local client) and Bob, against the shop replacement. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MoneyMarketTest {
    /**
     * The directory is static because the `Game` and its service state files are shared by every
     * test in the class.
     */
    @TempDir static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        // Passing null for both TOML arguments keeps only the service keys that `Game` writes into
        // the config files.
        game = new Game(dir, null, null);
        game.login();
        // Bob must join before `/pay`, `/money` and `bobSends` can target him, and Steve needs op
        // for `/eco`.
        game.run("join Bob");
        game.run("op Steve");
    }

    /** Runs the line, then ticks while the shop answers over HTTP, until the chat, the screen or the HUD shows want. */
    static String until(String line, String want) throws InterruptedException {
        // The loop makes up to 250 passes of 20 ms, about 5 s. A pass's output is kept whole only
        // if it contains `want`. Otherwise only its lines starting with `[` are kept, so the
        // failure message stays short.
        String out = game.run(line);
        for (int i = 0; i < 250 && !out.contains(want); i++) {
            Thread.sleep(20);
            String v = game.run("tick") + game.run("screen") + game.run("hud");
            out += v.contains(want) ? v : v.lines().filter(l -> l.startsWith("[")).map(l -> l + "\n").collect(Collectors.joining());
        }
        assertTrue(out.contains(want), want + " not in:\n" + out);
        return out;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls a server-side condition with the same 250 × 20 ms budget as `until`, ticking
        // between checks, then fails if it is still false.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) { Thread.sleep(20); game.run("tick"); }
        assertTrue(done.getAsBoolean());
    }

    static void run(String... lines) { for (String l : lines) game.run(l); }

    static long money(String name) { return game.services.shop.money(name); }

    static ServerPlayer player(String name) { return game.play.server.m_6846_().m_11255_(name); }

    static int count(String name, Item item) {
        int n = 0;
        // Sums stack sizes of `item` over inventory slots 0–35, so stacks split across slots are
        // added together.
        for (int i = 0; i < 36; i++) if (player(name).m_150109_().m_8020_(i).m_41720_() == item) n += player(name).m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /** What Bob's own game would send from his market screen (the stand-in has one client: Steve's). */
    static void bobSends(int op, long id, int b, String text) {
        // The packet is sent through Bob's own connection as `PLAY_TO_SERVER`, so the server
        // handles it as an action from Bob. The tests use op 6 to fill an order and op 1 to buy a
        // listing.
        CosmeticNetwork.CHANNEL.sendTo(new MarketNet.Action(op, id, 0, b, 0, text, List.of()),
                player("Bob").f_8906_.f_9742_, NetworkDirection.PLAY_TO_SERVER);
    }

    static long firstId(String list) {
        // Reads the id of the first entry in the named array of the shop's JSON snapshot, so it
        // assumes that list is not empty.
        return game.services.shop.snapshot().getAsJsonArray(list).get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** VENDRE tab: the diamonds of slot 12 for 100 $, confirmed. */
    static void sellDiamonds() throws InterruptedException {
        run("click 190 72", "click 201 140", "type 100", "click 400 265");
        until("click 270 220", "mis en vente pour 100 $");
    }

    @Test @Order(1)
    void a1Balance() throws Exception {
        assertTrue(until("/argent", "Tu as §9400 $").contains("[Steve]"));
        until("/money Bob", "Bob : §9400 $");
    }

    @Test @Order(2)
    void a2Pay() throws Exception {
        until("/pay Bob 50", "[Steve] §9[Argent]§f Tu as envoyé 50 $ à Bob.");
        // Worked check: 400 − 50 = 350 for Steve and 400 + 50 = 450 for Bob.
        assertEquals(350, money("Steve"));
        assertEquals(450, money("Bob"));
        // A selector that can match several players is refused, and the balance check right after
        // confirms nothing was debited.
        assertTrue(game.run("/pay @a 5").contains("[Steve] Choisis un seul joueur."));
        assertEquals(350, money("Steve"));
    }

    @Test @Order(3)
    void a3Baltop() throws Exception {
        String out = until("/baltop", "Les plus riches");
        assertTrue(out.indexOf("1. §fBob §9450 $") < out.indexOf("2. §fSteve §9350 $"), out);
    }

    @Test @Order(4)
    void a4EcoForOpsOnly() throws Exception {
        until("/eco give Bob 100", "Bob a maintenant §9550 $");
        until("/eco set Bob 1000", "Bob a maintenant §91 000 $");
        assertTrue(game.run("as Bob /eco give Bob 5").contains("[Bob] Unknown or incomplete command"));
        // The ticks give a refused `/eco` time to reach the shop if it had been sent, so the
        // unchanged 1000 proves it was not.
        run("tick 20");
        assertEquals(1000, money("Bob"));
    }

    @Test @Order(5)
    void a5MarketScreen() throws Exception {
        game.run("give minecraft:diamond 5");
        until("/market", "MarketScreen");
        sellDiamonds();
        assertEquals(0, count("Steve", Items.f_42415_));
        // Buy tab: the card opens the listing's page with the item's stats.
        game.run("click 135 72");
        String stats = until("click 268 152", "PRIX À L'UNITÉ · 14 JOURS");
        assertTrue(stats.contains("dès 20 $") && stats.contains("RETIRER"), stats);
        // My listings: withdraw it, the diamonds come back.
        run("click 240 72", "click 180 146");
        until("click 270 215", "Annonce retirée");
        assertEquals(5, count("Steve", Items.f_42415_));
        // Buy orders: 64 oak logs at 2 $, Bob fills 16 of them.
        run("click 320 72", "click 469 127", "type minecraft:oak_log", "click 144 148", "type 2", "click 400 265");
        until("click 270 220", "Toi 0/64");
        // Posting the order holds back its full price up front: 64 × 2 = 128, and 350 − 128 = 222.
        assertEquals(222, money("Steve"));
        bobSends(6, firstId("orders"), 16, "minecraft:oak_log");
        until("tick", "Bob a rempli ta demande : 16 x");
        waitFor(() -> count("Bob", Items.f_41837_) == 0);
        // Bob is paid 16 × 2 = 32 from the held amount: 1000 + 32 = 1032.
        assertEquals(1032, money("Bob"));
        // Mailbox: collect the logs; then cancel the rest of the order.
        until("click 380 72", "Reçu 16 x");
        until("click 220 265", "Tout est récupéré !");
        assertEquals(32, count("Steve", Items.f_41837_));
        run("click 320 72", "click 268 152");
        until("click 270 215", "Demande annulée : 96 $ rendus à toi.");
        // The 48 unfilled logs at 2 $ come back: 48 × 2 = 96, and 222 + 96 = 318.
        assertEquals(318, money("Steve"));
    }

    @Test @Order(6)
    void a6WalletPollAfterASale() throws Exception {
        sellDiamonds();
        game.run("esc");
        bobSends(1, firstId("listings"), 0, "");
        until("tick", "[Steve] §9[Marché]§f Bob a acheté ton ");
        waitFor(() -> count("Bob", Items.f_42415_) == 5);
        // Steve goes from 318 to 413, so 95 of the 100 $ price is credited. Bob pays 100, which
        // gives the 932 checked in a7.
        assertEquals(413, money("Steve"));
        String hud = until("hud", "413 $");
        assertTrue(hud.contains("PORTE-MONNAIE"), hud);
    }

    @Test @Order(7)
    void a7Refusals() throws Exception {
        game.run("join Alex nomod");
        assertTrue(game.run("as Alex /market").contains("[Alex] Le marché s'ouvre avec le mod Ardoise"));
        // Clearing the shop key is what makes the money commands and the market refuse. The
        // `finally` block restores the key from the services because the config is static and
        // outlives the test.
        ServerConfig.SHOP_KEY.set("");
        try {
            for (String cmd : new String[]{"/argent", "/money Bob", "/pay Bob 10", "/baltop", "/eco give Bob 10"})
                assertTrue(game.run(cmd).contains("[Steve] L'argent n'est pas disponible ici (boutique non configurée : shopKey)."), cmd);
            assertTrue(game.run("/market").contains("[Steve] Le marché n'est pas disponible sur ce serveur"));
            // The pause and 120 ticks give any background shop call time to fail, so the test can
            // check that no "unreachable" message is shown.
            Thread.sleep(300);
            String later = game.run("tick 120");
            assertFalse(later.contains("Marché injoignable"), later);
            assertEquals(413, money("Steve"));
            assertEquals(932, money("Bob"));
        } finally {
            ServerConfig.SHOP_KEY.set(game.services.shopKey());
        }
    }
}

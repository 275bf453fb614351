/*
 * Tests NPC roles, player-to-player trade, loot crates, registry names, placed decor blocks and
 * portals, all driven through the `Game` command interface. Before boot, it seeds the shop, bot
 * and menu services with balances of 5000 $, Bob's equipped hat and one server entry, and enables
 * factions in the server TOML. The tests share one static world and run in `@Order`. Entities,
 * inventory contents and balances carry over: d2 expects the key Bob received in d1, and d3 relies
 * on the 5000 $ balances. `lastNpc`, `slotOf` and `useItem` find entities and items by scanning
 * command output and Steve's inventory.
 */
package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** D1-D6: NPCs, trade, crates, registries, portals and the world renderers, from the start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NpcTradeTest {
    @TempDir static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        // The JSON files must be written before `Game` starts the services, since the services
        // read their state from this directory at start.
        Path s = Files.createDirectories(dir.resolve("services"));
        Files.writeString(s.resolve("shop.json"), "{\"players\":[{\"name\":\"Steve\",\"money\":5000},{\"name\":\"Bob\",\"money\":5000}]}");
        Files.writeString(s.resolve("bot.json"), "{\"players\":{\"Bob\":{\"unlocked\":[\"winter_knitted_hat\"],\"equipped\":{\"hat\":\"winter_knitted_hat\"}}}}");
        Files.writeString(s.resolve("menu.json"), "{\"servers\":[{\"name\":\"Survie\",\"color\":\"#33CC33\",\"ip\":\"127.0.0.1:25599\"}]}");
        // Carl joins with the `nomod` option so the tests can check the replies meant for a player
        // without the client mod.
        game = new Game(dir, "[hub]\nkitDeDepart = false\n[factions]\nactives = true\n", null);
        game.login();
        game.run("op Steve");
        game.run("join Bob");
        game.run("join Carl nomod");
    }

    /** Runs the line, then ticks (letting the services answer) until what came back passes. */
    static String until(String line, Predicate<String> done) throws InterruptedException {
        // Unlike `MoneyMarketTest.until`, this version never asserts. It gives up after 60 passes
        // of 50 ms, about 3 s, and returns everything gathered, so callers check the result
        // themselves.
        StringBuilder out = new StringBuilder(game.run(line));
        for (int i = 0; i < 60 && !done.test(out.toString()); i++) {
            Thread.sleep(50);
            out.append(game.run("tick")).append(game.run("screen"));
        }
        return out.toString();
    }

    static String lastNpc() {
        String id = null;
        // Keeps the first token of the last `mainmenu:npc` line in the entity listing. It returns
        // null if there is none, so it picks the NPC spawned most recently only if the listing is
        // in spawn order.
        for (String l : game.run("entities").split("\n")) if (l.contains("mainmenu:npc")) id = l.split(" ")[0];
        return id;
    }

    static int count(String name, String item) {
        ServerPlayer p = game.play.server.m_6846_().m_11255_(name);
        int n = 0;
        // Resolves the item id through the registry on every slot and sums stack sizes over slots
        // 0–35.
        for (int i = 0; i < 36; i++) if (p.m_150109_().m_8020_(i).m_41720_() == BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item))) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    static int slotOf(String item) {
        ServerPlayer p = game.play.player;
        // Looks only at Steve's inventory and returns the first matching slot, or −1 if the item
        // is absent.
        for (int i = 0; i < 36; i++) if (p.m_150109_().m_8020_(i).m_41720_() == BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item))) return i;
        return -1;
    }

    static String useItem(String item, String pos) {
        game.run("give " + item);
        // The regex strips an NBT suffix such as `{role:"trade"}` so the slot lookup uses the bare
        // item id. The item is then used on the `up` face of the block at `pos`.
        game.run("select " + slotOf(item.replaceAll("\\{.*", "")));
        return game.run("use " + pos + " up");
    }

    @Test @Order(1)
    void d1NpcCommandsAndRoles() throws Exception {
        assertTrue(game.run("/wfcnpc list").contains("market (Marché), trade (Échanges entre joueurs)"));
        String[][] roles = {{"market", "MarketScreen"}, {"faction", "FactionScreen"}, {"map", "ServerMapScreen"}, {"cosmetics", "WardrobeScreen"},
                {"trade", "TradePickScreen"}, {"metier", "JobsScreen"}, {"donjon_entree", "DonjonScreen"}};
        String market = null;
        for (String[] r : roles) {
            // The first role spawned is the market, so its id is kept for the later check that
            // Carl's reply comes from it.
            assertTrue(game.run("/wfcnpc spawn " + r[0]).contains("posé. Recule pour le voir !"), r[0]);
            String id = lastNpc();
            if (market == null) market = id;
            String out = until("interact " + id, o -> o.contains("screen ") && o.contains(r[1]));
            assertTrue(out.contains(r[1]), r[0] + ": " + out);
            // For the trade NPC, the click on the pick screen sends a request to Bob instead of
            // closing the screen with `esc`.
            if (r[0].equals("trade")) assertTrue(game.run("click 230 190").contains("[Bob] §6[Échange]§f Steve veut échanger avec toi."));
            else game.run("esc");
        }
        assertTrue(game.run("as Carl interact " + market).contains("[Carl] §6[Commissaire-priseur]§f Les menus s'ouvrent avec le mod"));
        assertTrue(game.run("/wfcnpc poser trade 3 64 3 90").contains("PNJ Marchand posé."));
        String ents = game.run("entities");
        // Placing at block 3 64 3 puts the entity at the block centre, 3.5, 64.0, 3.5.
        assertTrue(ents.contains("mainmenu:npc 3.5 64.0 3.5"), ents);
        assertTrue(game.run("/wfcnpc key Bob rare 2").contains("[Bob] §6[Lootbox]§f Tu as reçu 2 clés §9rare"));
        // Bob now holds the two rare keys in his first slots, which is why d2 expects his emeralds
        // in his second slot.
        assertEquals(2, count("Bob", "mainmenu:key_rare"));
        assertTrue(game.run("/wfcnpc remove").contains("retiré."));
        // The command is not available to a non-op player, as Carl's unknown-command reply shows.
        assertTrue(game.run("as Carl /wfcnpc list").contains("Unknown or incomplete command"));
        useItem("wfc_decor:sign_shop", "60 63 60"); // the decor mod's shop sign, out of the spawn zone, opens the market
        assertTrue(until("use 60 63 60", o -> o.contains("MarketScreen")).contains("screen com.talmelix.mainmenu.client.gui.MarketScreen"));
        game.run("esc");
    }

    @Test @Order(2)
    void d2TradeSwapsItemsAndMoney() throws Exception {
        game.run("give minecraft:diamond 5");
        game.run("as Bob give minecraft:emerald 3"); // Bob's slot 1 (after his keys): menu slot 46
        assertTrue(game.run("/trade Bob").contains("[Bob] §6[Échange]§f Steve veut échanger avec toi.  [ACCEPTER]  [REFUSER]"));
        game.run("as Bob /trade accepter Steve");
        assertTrue(game.run("screen").contains("TradeScreen"));
        game.run("click 247 282"); // Steve's diamonds (hotbar 0) into his offer, +1k
        game.run("click 195 118");
        game.run("click 255 153");
        game.run("as Bob menu slot 46");
        game.run("as Bob menu slot 0");
        game.run("as Bob menu button 2");
        String s = game.run("screen");
        // The screen shows both money offers before confirming: 1 000 $ from Steve and 100 $ from
        // Bob.
        assertTrue(s.contains("1 000 $") && s.contains("100 $"), s);
        game.run("click 284 182");
        game.run("as Bob menu button 0");
        assertTrue(game.run("screen").contains("Échange dans 3…"));
        // Three seconds of ticks are enough for the "3…" countdown to finish and the swap to
        // happen.
        String out = until("tick 60", o -> o.contains("Échange réussi"));
        assertTrue(out.contains("[Steve] §6[Échange]§a Échange réussi avec Bob !"), out);
        assertEquals(3, count("Steve", "minecraft:emerald"), out);
        assertEquals(5, count("Bob", "minecraft:diamond"));
        // Worked check: 5000 − 1000 + 100 = 4100 for Steve and 5000 + 1000 − 100 = 5900 for Bob.
        assertEquals(4100, game.services.shop.money("Steve"));
        assertEquals(5900, game.services.shop.money("Bob"));
        assertTrue(game.run("screen").contains("screen none"));

        game.run("/trade Bob");
        assertTrue(game.run("as Bob /trade refuser Steve").contains("[Steve] §6[Échange]§c Bob a refusé ta demande."));
        game.run("/trade Bob");
        game.run("as Bob /trade accepter Steve");
        game.run("click 247 282"); // the emeralds into the offer, then the window is closed
        game.run("click 195 118");
        // Offered items leave the inventory at once, and closing the window returns them: 0
        // emeralds, then 3.
        assertEquals(0, count("Steve", "minecraft:emerald"));
        assertTrue(game.run("esc").contains("Steve a fermé la fenêtre : échange annulé, objets rendus."));
        assertEquals(3, count("Steve", "minecraft:emerald"));

        // Closed while Bob's 100 $ is being paid: the payment goes back.
        game.run("/trade Bob");
        game.run("as Bob /trade accepter Steve");
        game.run("as Bob menu button 2");
        game.run("click 284 182");
        game.run("as Bob menu button 0");
        // Sixty ticks put the countdown in progress but not finished, so `esc` cancels the trade
        // mid-payment.
        game.run("tick 60");
        assertTrue(game.run("esc").contains("échange annulé"));
        // A predicate that never passes makes the loop run its full 3 s, to catch any late success
        // message. The balances must stay at 4100 and 5900.
        out = until("tick", o -> false);
        assertFalse(out.contains("Échange réussi"), out);
        assertEquals(4100, game.services.shop.money("Steve"));
        assertEquals(5900, game.services.shop.money("Bob"));
    }

    @Test @Order(3)
    void d3CratesOpenWithKeyBuyAndList() throws Exception {
        game.run("give mainmenu:crate_common");
        game.run("select " + slotOf("mainmenu:crate_common"));
        game.run("use 3 64 3 west");
        String crate = lastNpc();
        // Using the crate on the west face of block 3 64 3 places its NPC one block west, centred
        // at 2.5, 64.0, 3.5.
        assertTrue(game.run("entities").contains(crate + " mainmenu:npc 2.5 64.0 3.5"));
        game.run("/wfcnpc key Steve commune");
        game.run("select " + slotOf("mainmenu:key_common"));
        assertTrue(game.run("interact " + crate).contains("[Steve] §6[Lootbox]§f Caisse commune : "));
        // Opening with a key uses up the key: none is left in Steve's inventory.
        assertEquals(-1, slotOf("mainmenu:key_common"));
        String roll = until("tick", o -> o.contains("CrateRollScreen"));
        assertTrue(roll.contains("RÉCOMPENSE 1 / 2"), roll);
        game.run("click 10 10"); // skips the spin, then the next page
        game.run("screen");
        game.run("click 10 10");
        assertTrue(game.run("screen").contains("RÉCOMPENSE 2 / 2"));
        game.run("esc");
        assertTrue(game.run("screen").contains("TU AS GAGNÉ 2 RÉCOMPENSES"));
        game.run("esc");

        // Slot 8 holds no key, so the crate is bought instead. The first interaction only asks for
        // confirmation, and the second debits 500 $, as the snapshot line shows.
        game.run("select 8");
        assertTrue(game.run("interact " + crate).contains("clic droit encore pour l'ouvrir"));
        String out = until("interact " + crate, o -> o.contains("§6[Lootbox]§f Caisse commune : "));
        assertTrue(out.contains("§6[Lootbox]§f Caisse commune : "), out);
        assertTrue(game.services.shop.snapshot().toString().contains("Lootbox : Caisse commune : -500 $"));
        game.run("/wfcnpc spawn crate_legendary");
        String legend = lastNpc();
        // While sneaking, interacting with a crate lists its possible rewards with their odds
        // instead of opening it.
        game.run("sneak");
        String list = game.run("interact " + crate), best = game.run("interact " + legend);
        game.run("sneak off");
        assertTrue(list.contains("(récompenses possibles)") && list.contains("§7Commun §8— §e11.9 %"), list);
        assertTrue(best.contains("1 x block.minecraft.shulker_box") && !best.contains("minecraft.air"), best); // every reward is a real item
    }

    @Test @Order(4)
    void d4RegistriesAndNames() {
        for (String id : new String[]{"key_common", "key_rare", "key_legendary", "crate_common", "crate_rare", "crate_legendary", "portal", "fountain", "hub_title", "entree_donjon", "pnj"}) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("mainmenu", id));
            // A translated name that equals its own key means the translation is missing, so each
            // item must translate to something else.
            assertNotEquals(item.m_5524_(), Component.m_237115_(item.m_5524_()).getString(), id);
        }
        assertEquals("mainmenu:npc", BuiltInRegistries.f_256780_.m_7981_(com.talmelix.mainmenu.npc.NpcEvents.NPC.get()).toString());
        assertNotEquals("entity.mainmenu.npc", Component.m_237115_("entity.mainmenu.npc").getString());
        assertNotEquals("itemGroup.mainmenu.lootbox", com.talmelix.mainmenu.npc.NpcEvents.LOOT_TAB.get().m_40786_().getString());
        assertNotEquals("itemGroup.mainmenu.decor", com.talmelix.mainmenu.portal.WfcPortal.TAB.get().m_40786_().getString());
        for (String id : new String[]{"portal", "fountain", "hub_title"})
            assertTrue(BuiltInRegistries.f_257049_.m_7804_(new ResourceLocation("mainmenu", id)), id);
        assertTrue(BuiltInRegistries.f_256818_.m_7804_(new ResourceLocation("mainmenu", "trade")));
    }

    @Test @Order(5)
    void d6RenderersRunEachFrame() throws Exception {
        // Clearing the inventory frees hotbar slots, so `useItem` and `slotOf` find the items
        // given next.
        game.play.player.m_150109_().m_6211_(); // the crates' random rewards may have filled the hotbar
        // Builds a small scene near 200 64 200 with a world border, a market NPC, a rare crate and
        // Bob, then moves Steve back so the nameplates are in view.
        for (String l : new String[]{"tp 200 64 200", "/worldborder center 200 200", "/worldborder set 14", "/wfcnpc spawn market", "tp 203 64 200",
                "/wfcnpc spawn crate_rare", "as Bob tp 201 64 202", "tp 200 64 196"})
            game.run(l);
        useItem("mainmenu:fountain", "205 63 204");
        useItem("mainmenu:hub_title", "195 63 204");
        useItem("mainmenu:portal", "200 63 206");
        useItem("mainmenu:gobelin_spawn_egg", "198 63 198");
        // Exactly one goblin must exist in the 20-block box around the scene, so the spawn egg
        // spawned a single mob.
        assertEquals(1, game.play.server.m_129783_().m_6443_(com.talmelix.mainmenu.donjon.Goblin.class, new net.minecraft.world.phys.AABB(190, 60, 190, 210, 70, 210), e -> true).size());
        String w = game.run("world");
        Thread.sleep(300); // Bob's cosmetics come from the bot
        w += game.run("tick") + game.run("world");
        // Each nameplate must appear as its own indented line in the rendered world, and no render
        // may throw.
        for (String t : new String[]{"COMMISSAIRE-PRISEUR", "CAISSE RARE", "WORLD HUB", "WORLD FOR CRAFT"}) assertTrue(w.contains("  " + t + "\n"), w);
        assertFalse(w.contains("Exception"), w);
        game.run("/wfcnpc key Steve rare");
        game.run("select " + slotOf("mainmenu:key_rare"));
        game.run("interact " + lastNpc());
        w = game.run("world");
        // After the rare key is used on the crate, its nameplate is gone from the render while it
        // plays its opening.
        assertFalse(w.contains("CAISSE RARE") || w.contains("Exception"), w); // the crate plays its opening instead of its nameplate
        // The world border is set back to a very large size so the last test, placed near 100 64
        // 100, is not confined by it.
        game.run("/worldborder set 59999968");
    }

    @Test @Order(6)
    void d5PortalSwitchesServerAndItems() throws Exception {
        game.run("tp 100 64 96");
        // The portal's block entity tag names `Survie`, which matches the server entry written to
        // `menu.json` in `boot`.
        useItem("mainmenu:portal{BlockEntityTag:{server:\"Survie\",label:\"SURVIE\"}}", "100 63 100");
        game.run("tick 45");
        game.run("tp 100 64 101");
        assertTrue(game.run("hud").contains("SURVIE"));
        // After Steve steps into the portal, the client's server address is the `ip` from that
        // `menu.json` entry.
        assertEquals("127.0.0.1:25599", game.play.mc.m_91089_().f_105363_);

        // Steve is made op again before placing NPC and dungeon items, because those placements
        // are checked after the server switch.
        game.run("op Steve");
        useItem("mainmenu:pnj{role:\"trade\"}", "110 63 110");
        assertTrue(game.run("entities").contains("mainmenu:npc 110.5 64.0 110.5"));
        assertTrue(useItem("mainmenu:entree_donjon", "120 63 120").contains("(barre) §6Entrée du donjon posée."));
    }
}

/*
 * Boots one game with factions on, a one-minute play-time rule and a 20-log cost, and three
 * players: Steve the client, Bob, and Cid joined without the mod. The tests check faction
 * commands, claims and rooms, claim protection with TNT, the FactionScreen tabs driven by clicks
 * where the screen draws, and faction events. They run in @Order and build on each other: Alpha
 * from c2 is claimed in c3, guarded in c6 (order 4), levelled in c4 (order 5), and Gamma, founded
 * by Cid in c4, appears in c5. Because the services answer on their own threads, until and click
 * poll by ticking or re-rendering until the expected text appears.
 */
package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import com.talmelix.mainmenu.config.ServerConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Factions and territory (C1-C6) with factions on, Steve (the client), Bob (with the mod) and Cid (without). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FactionsTest {
    @TempDir static Path dir;
    static Game game;

    @BeforeAll
    static void boot() throws Exception {
        // tempsDeJeuMinutes = 1 gives the "1 min de jeu" rule that 1200 ticks (60 s at 20 ticks
        // per second) later meet; buches = 20 is the log cost.
        game = new Game(dir, "[factions]\nactives = true\ntempsDeJeuMinutes = 1\nbuches = 20\n", null);
        game.login();
        game.run("join Bob");
        // nomod makes Cid a player without the mod, so his /f gets a chat line instead of a
        // screen.
        game.run("join Cid nomod");
        game.run("op Steve");
        game.run("as Bob tp 190 64 190");
        game.run("as Cid tp 230 64 230");
    }

    /** Runs the line, then ticks until want shows (the services answer on their own threads); returns all printed. */
    static String until(String line, String want) throws InterruptedException {
        // The line is run once only. Later rounds re-render when it was "screen" and otherwise
        // just tick, so a command is never sent twice. All output is kept, so a match in any round
        // counts. There are at most 300 rounds with 10 ms sleeps.
        StringBuilder out = new StringBuilder(game.run(line));
        for (int i = 0; i < 300 && !out.toString().contains(want); i++) {
            Thread.sleep(10);
            out.append(game.run(line.equals("screen") ? "screen" : "tick"));
        }
        assertTrue(out.toString().contains(want), want + " not in:\n" + out);
        return out.toString();
    }

    /** Clicks, then renders the screen until want is drawn; returns the last rendering. */
    static String click(int x, int y, String want) throws InterruptedException {
        game.run("click " + x + " " + y);
        String out = until("screen", want);
        // Only the text from the last "screen " onward is returned, which is the final rendering.
        return out.substring(out.lastIndexOf("screen "));
    }

    /** Confirms the open dialog of the given number of lines (its button as FactionScreen draws it). */
    static String confirm(int lines, String want) throws InterruptedException {
        // The dialog is h = 100 + 11 px per line tall, centred in 318 px below a 15 px offset,
        // with its button 20 px above the bottom. For 1 line: h = 111, top 15 + 103 = 118, button
        // at y 209. For 2 lines: h = 122, top 113, button at y 215.
        int h = 100 + lines * 11;
        return click(260, 15 + (318 - h) / 2 + h - 20, want);
    }

    /** Brings the named item to hotbar slot h through inventory clicks, and selects it. */
    static void hold(String p, String item, int h) {
        Inventory inv = game.play.server.m_6846_().m_11255_(p).m_150109_();
        int s = 0;
        while (s < 36 && !BuiltInRegistries.f_257033_.m_7981_(inv.m_8020_(s).m_41720_()).toString().equals(item)) s++;
        // Steve's commands run as the client; anyone else's need the "as <name> " prefix.
        String as = p.equals("Steve") ? "" : "as " + p + " ";
        // In the menu, hotbar slot k is menu slot 36 + k, and slots 9 to 35 keep their number. The
        // three clicks pick the stack up, drop it on the target, and put back whatever was swapped
        // out. For example, s = 20 and h = 8 gives clicks 20, 44, 20.
        if (s != h) for (int slot : new int[]{s < 9 ? 36 + s : s, 36 + h, s < 9 ? 36 + s : s}) game.run(as + "menu slot " + slot);
        game.run(as + "select " + h);
    }

    /** Steve spawns a mob with its egg from hotbar slot 7 and attacks it until it dies. */
    static void kill(String mob) {
        hold("Steve", "minecraft:" + mob + "_spawn_egg", 7);
        game.run("use 240 63 200");
        int id = 0;
        // Takes the highest id among entities of that type, which is the one the egg just spawned.
        for (String l : game.run("entities").split("\n"))
            if (l.contains("minecraft:" + mob + " ")) id = Math.max(id, Integer.parseInt(l.split(" ")[0]));
        var e = (net.minecraft.world.entity.LivingEntity) game.play.server.m_129783_().m_6815_(id);
        // At most 100 attacks, so a mob that does not die cannot hang the test.
        for (int i = 0; i < 100 && !e.m_21224_(); i++) game.run("attack " + id);
    }

    static int count(net.minecraft.world.item.Item item) {
        return game.play.player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * True when something is at the position, as the checks on placed and broken blocks use it.
     */
    static boolean block(int x, int y, int z) { return !game.play.server.m_129783_().m_8055_(new BlockPos(x, y, z)).m_60795_(); }

    @Test @Order(1)
    void c1OpenFactionMenu() throws Exception {
        game.run("/f");
        assertTrue(until("screen", "FONDER UNE FACTION").contains("FactionScreen"));
        game.run("esc");
        // The create hint lists the three requirements that c2 then meets one by one.
        assertTrue(game.run("as Cid /f").contains("[Cid] §6[Faction]§f Tu n'as pas de faction. §7/f create <nom>§f (1 h de jeu, 20 bûches, 500 $)"));
        // With factions off, /f and /f claim point to the Faction server. After the flag is set
        // back, no screen is open, so the disabled /f opened nothing.
        ServerConfig.FACTIONS.set(false);
        assertTrue(game.run("/f").contains("Les factions se jouent sur le serveur §6Faction§f (/map)."));
        assertTrue(game.run("/f claim").contains("§cLes factions se jouent sur le serveur Faction."));
        ServerConfig.FACTIONS.set(true);
        assertTrue(game.run("screen").contains("screen none"));
    }

    @Test @Order(2)
    void c2CreateInviteJoinLeaveChat() throws Exception {
        // The name length (3 to 16) is checked first, then play time, logs and money, in the order
        // of the next lines.
        assertTrue(game.run("/f create ab").contains("Nom : 3 à 16 lettres"));
        assertTrue(game.run("/f create Alpha").contains("Il faut au moins 1 min de jeu sur ce serveur."));
        game.run("tick 1200");
        assertTrue(game.run("/f create Alpha").contains("Il te faut 20 bûches dans ton inventaire."));
        game.run("give minecraft:oak_log 10");
        // Steve has 400 $ against a 500 $ cost. 200 more makes 600, and creation leaves 100, as
        // asserted below.
        until("/f create Alpha", "§cIl te faut 500 $ (tu as 400 $).");
        until("/eco give Steve 200", "600 $");
        until("/f create Alpha", "[Steve] §6[Faction]§f Faction Alpha créée !");
        assertEquals(100, game.services.shop.money("Steve"));
        assertEquals(6, count(net.minecraft.world.item.Items.f_41837_));

        assertTrue(game.run("/f invite Bob").contains("[Bob] §6[Faction]§f Steve t'invite dans §6Alpha"));
        assertTrue(game.run("as Bob /f join Alpha").contains("[Bob] §6[Faction]§f Bienvenue dans Alpha !"));
        // Recruitment is closed by default, so only invited players can join; c4 opens it from the
        // members tab.
        assertTrue(game.run("as Cid /f join Alpha").contains("[Cid] §cLe recrutement de Alpha est fermé."));
        assertTrue(game.run("/f c salut").contains("[Bob] §6[Alpha] §eSteve§f : salut"));
        assertTrue(game.run("/f info").contains("Alpha · niveau 1 · 2 membres · 0 points"));
        assertTrue(game.run("as Bob /f leave").contains("[Steve] §6[Faction]§f Bob a quitté la faction."));
        // Bob is invited back and rejoins so the later tests have a second member.
        game.run("/f invite Bob");
        game.run("as Bob /f join Alpha");
    }

    @Test @Order(3)
    void c3ClaimsMapAndRooms() throws Exception {
        game.run("tp 0 64 0");
        // The chunk at spawn cannot be claimed.
        assertTrue(game.run("/f claim").contains("§cImpossible de claim le spawn."));
        game.run("tp 216 64 200");
        // Chunk coordinates are block coordinates divided by 16: 216 gives 13 and 200 gives 12. A
        // level-1 faction may claim 12 chunks.
        assertTrue(game.run("/f claim").contains("Chunk 13, 12 claim (1 / 12)."));
        game.run("tp 200 64 200");
        assertTrue(game.run("/f claim").contains("Chunk 12, 12 claim (2 / 12)."));
        // Unclaiming gives the chunk back, and claiming it again brings the count back to 2.
        assertTrue(game.run("/f unclaim").contains("Chunk 12, 12 rendu."));
        assertTrue(game.run("/f claim").contains("Chunk 12, 12 claim (2 / 12)."));
        String map = game.run("/f map");
        // In the map row, yellow marks the chunk Steve stands in and blue the faction's chunk 13
        // east of it.
        assertTrue(map.contains("[Steve] §8■§8■§8■§8■§8■§8■§8■§e■§9■§8■"), map);
        assertTrue(map.contains("§9■§f ta faction  §c■§f autres"));

        // A room's box is made from two corners, here 200 64 200 and 203 66 203.
        game.run("/f salle pos1");
        game.run("tp 203 66 203");
        game.run("/f salle pos2");
        assertTrue(game.run("/f salle creer Coffre").contains("Salle « Coffre » créée (privée)."));
        assertTrue(game.run("/f salle ajouter Coffre Bob").contains("Bob a accès à « Coffre »."));
        assertTrue(game.run("/f salle retirer Coffre Bob").contains("Bob n'a plus accès à « Coffre »."));
        // Only members of the faction can be given access to a room.
        assertTrue(game.run("/f salle ajouter Coffre Cid").contains("§cCid n'est pas dans ta faction."));
        assertTrue(game.run("/f salle supprimer Coffre").contains("Salle « Coffre » supprimée."));
        // Creating Coffre used up the corners, so Forge needs new ones. The corners may be set in
        // either order, pos2 first here.
        assertTrue(game.run("/f salle creer Forge").contains("Choisis les deux coins"));
        game.run("/f salle pos2");
        game.run("tp 200 64 200");
        game.run("/f salle pos1");
        assertTrue(game.run("/f salle creer Forge").contains("Salle « Forge » créée (privée)."));
    }

    @Test @Order(4)
    void c6ClaimProtection() throws Exception {
        // With nothing under it, a block goes where the click lands (air is replaceable): one below.
        game.run("give minecraft:stone 2");
        hold("Steve", "minecraft:stone", 8);
        game.run("place 206 65 206");
        game.run("place 202 65 202");
        assertTrue(block(206, 64, 206) && block(202, 64, 202));
        // Cid, an outsider, is blocked from both breaking and using blocks on the claim.
        assertTrue(game.run("as Cid break 206 64 206").contains("[Cid] (barre) §cTerritoire protégé : tu n'as pas accès ici."));
        assertTrue(game.run("as Cid use 206 64 206").contains("Territoire protégé"));
        assertTrue(block(206, 64, 206));
        // 202 64 202 lies inside the private Forge room (200 to 203), so even Bob is blocked
        // there, while 206 64 206 outside the room is his to break.
        assertTrue(game.run("as Bob break 202 64 202").contains("[Bob] (barre) §cTerritoire protégé"));
        assertTrue(block(202, 64, 202));
        assertFalse(game.run("as Bob break 206 64 206").contains("Territoire protégé"));
        assertFalse(block(206, 64, 206));
        // TNT lit on the claim's edge: the claimed stone stays outside raid hours, the free one goes.
        game.run("give minecraft:stone 2");
        hold("Steve", "minecraft:stone", 8);
        // 222 and the TNT at 223 are in claimed chunk 13; 225 is in chunk 14, which is unclaimed.
        game.run("place 222 65 200");
        game.run("place 225 65 200");
        game.run("give minecraft:tnt 1");
        hold("Steve", "minecraft:tnt", 8);
        game.run("place 223 65 200");
        game.run("give minecraft:flint_and_steel 1");
        hold("Steve", "minecraft:flint_and_steel", 8);
        assertTrue(block(222, 64, 200) && block(223, 64, 200) && block(225, 64, 200));
        // Lighting the TNT turns it into a primed entity, so its block is gone at once; 80 ticks
        // cover the fuse.
        game.run("use 223 64 200");
        assertFalse(block(223, 64, 200));
        game.run("tick 80");
        int h = java.time.LocalTime.now().getHour();
        // Raid hours run from 20:00 to 22:59 local time. Outside them the claimed stone must
        // survive; inside them it is blown up like the free one.
        assertEquals(h < 20 || h >= 23, block(222, 64, 200));
        assertFalse(block(225, 64, 200));
    }

    @Test @Order(5)
    void c4FactionScreenTabs() throws Exception {
        // The level-1 goals, met by playing: 50 zombies, 50 skeletons, 500 stone.
        game.run("tp 230 64 200");
        game.run("give minecraft:zombie_spawn_egg 50");
        game.run("give minecraft:skeleton_spawn_egg 50");
        for (int i = 0; i < 50; i++) { kill("zombie"); kill("skeleton"); }
        game.run("give minecraft:stone 10");
        hold("Steve", "minecraft:stone", 8);
        game.run("place 232 64 200");
        // The stone goal counts each placement or break. Placing and breaking the same block 500
        // times at 232 64 200, in unclaimed chunk 14, fills it to 500/500.
        for (int i = 0; i < 500; i++) { game.run("place 232 64 200"); game.run("break 232 64 200"); }
        game.run("tp 200 64 200");

        game.run("/f");
        String home = until("screen", "DISSOUDRE LA FACTION");
        assertTrue(home.contains("50/50") && home.contains("500/500"), home);
        // Description, written in place.
        game.run("click 100 290");
        game.run("type Nous minons ensemble");
        // Key 257 is GLFW's Enter and saves the description typed into the field.
        game.run("key 257");
        until("screen", "Nous minons ensemble");
        // Members: recruitment, promote, demote, kick, invite.
        game.run("click 88 28");
        click(450, 66, "RECRUTEMENT : OUVERT");
        click(578, 140, "OFFICIER");
        click(558, 140, "Bob : Membre");
        game.run("click 538 140");
        // The kick asks for a one-line confirmation, and once it is done Bob's row is no longer
        // drawn.
        String kicked = confirm(1, "Bob a été exclu.");
        assertFalse(kicked.contains("BOB"), kicked);
        game.run("click 60 65");
        game.run("type Bob");
        click(240, 66, "Invitation envoyée à Bob.");
        until("as Bob /f join Alpha", "Bienvenue dans Alpha");
        // Level up, then a reward bought with the points it gave.
        game.run("click 140 28");
        // Reaching level 2 gives 300 points. The iron pickaxe is then bought with them on the
        // rewards tab (232), with a two-line confirmation.
        click(200, 305, "Niveau 2 ! +300 points de faction.");
        game.run("click 232 28");
        game.run("click 60 90");
        confirm(2, "Reçu : Pioche en fer");
        assertTrue(count(net.minecraft.world.item.Items.f_42385_) == 1);
        // Banner: red base, a yellow layer, saved, then received.
        game.run("click 289 28");
        game.run("click 498 75");
        game.run("click 278 113");
        game.run("click 195 155");
        click(300, 305, "Bannière enregistrée !");
        click(100, 260, "Bannière ajoutée à ton inventaire.");
        ItemStack banner = game.play.player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation("red_banner"))).findFirst().orElseThrow();
        assertEquals(1, banner.m_41783_().m_128469_("BlockEntityTag").m_128437_("Patterns", 10).size());
        // Bank through the shop: a deposit and a withdrawal; the log's age reads in hours, not in thousands of days.
        game.run("click 346 28");
        game.run("click 60 196");
        game.run("type 50");
        click(250, 196, "Tu as déposé 50 $ dans la banque de Alpha.");
        game.run("click 60 245");
        game.run("type 20");
        game.run("click 250 246");
        String bank = confirm(1, "Tu as retiré 20 $ de la banque de Alpha.");
        assertTrue(bank.contains("Dépôt · il y a 0 h 0 min") && bank.contains("30 $"), bank);
        assertEquals(70, game.services.shop.money("Steve"));
        // Territory: a chunk claimed from the map, the room deleted.
        game.run("click 392 28");
        // Clicking the territory map claims chunk 11, 12; the limit is now 16 at level 2.
        click(140, 180, "Chunk 11, 12 claim (3 / 16).");
        game.run("click 586 122");
        confirm(1, "Salle « Forge » supprimée.");
        // Bob named chief, Steve leaves, then asks to join Cid's faction from the directory.
        game.run("tick 1200");
        game.run("as Cid give minecraft:oak_log 10");
        until("/eco give Cid 200", "600 $");
        until("as Cid /f create Gamma", "Faction Gamma créée !");
        game.run("click 88 28");
        // Bob is promoted to officer, then promoted again with a confirmation to chief, before
        // Steve leaves from the home tab.
        click(578, 140, "Bob : Officier");
        game.run("click 578 140");
        confirm(1, "Bob : Chef");
        game.run("click 36 28");
        game.run("click 500 85");
        confirm(1, "Tu as quitté Alpha.");
        game.run("click 144 28");
        click(300, 126, "DEMANDER À REJOINDRE");
        // The join request made from the directory (144) reaches Cid as a chat line.
        String asked = game.run("click 500 60") + until("screen", "Demande envoyée aux chefs de Gamma.");
        assertTrue(asked.contains("[Cid] §6[Faction]§f Steve demande à rejoindre §6Gamma"), asked);
        game.run("esc");
    }

    @Test @Order(6)
    void c5FactionEvents() throws Exception {
        game.run("as Bob /f invite Steve");
        // Bob, now chief, invites Steve back into Alpha.
        assertTrue(game.run("/f join Alpha").contains("Bienvenue dans Alpha"));
        game.run("tp 230 64 200");
        game.run("as Bob tp 231 64 200");
        // A spider kill and a mined iron ore advance the level-2 goals.
        game.run("give minecraft:spider_spawn_egg 1");
        kill("spider");
        game.run("give minecraft:iron_ore 1");
        hold("Steve", "minecraft:iron_ore", 8);
        game.run("place 232 65 200");
        game.run("break 232 64 200");
        game.run("/f");
        // The spider kill and the mined iron ore each show as 1 on the level-2 goals, 1/100 and
        // 1/128.
        String goals = until("screen", "1/100");
        assertTrue(goals.contains("1/128"), goals);
        game.run("esc");
        // No friendly fire; an outsider still hurts.
        float hp = game.play.player.m_21223_();
        // Bob's attack leaves Steve's health unchanged because members don't hurt each other;
        // Cid's attack lowers it.
        game.run("as Bob attack " + game.play.player.m_19879_());
        assertEquals(hp, game.play.player.m_21223_());
        game.run("as Cid tp 231 64 201");
        game.run("as Cid attack " + game.play.player.m_19879_());
        assertTrue(game.play.player.m_21223_() < hp);
        // The faction name before the player's name.
        assertEquals("[Alpha] Steve", game.play.player.m_5446_().getString());
        // A pickaxe crafted at level 2 comes out enchanted.
        game.run("as Bob give minecraft:cobblestone 3");
        game.run("as Bob give minecraft:stick 2");
        String craft = game.run("as Bob craft minecraft:stone_pickaxe");
        assertTrue(craft.contains("[Bob] (barre) §6[Alpha]§f Outil enchanté par ta faction (niveau 2)"), craft);
        // faction_sync reaches the shop, and the Tab list shows the factions.
        game.run("tick 100");
        String factions = "";
        // Polls the shop's snapshot every 10 ms, 300 times at most, until Alpha is reported at
        // level 2.
        for (int i = 0; i < 300 && !factions.contains("\"level\":2"); i++, Thread.sleep(10))
            factions = game.services.shop.snapshot().getAsJsonArray("factions").toString();
        assertTrue(factions.contains("\"name\":\"Alpha\",\"level\":2") && factions.contains("\"name\":\"Gamma\""), factions);
        // Key 258 is GLFW's Tab. It is held down while the HUD renders so that the player list is
        // drawn.
        game.run("key 258 down");
        String tab = game.run("hud");
        game.run("key 258 up");
        assertTrue(tab.contains("FACTIONS EN LIGNE") && tab.contains("Niv. 2") && tab.contains("[Alpha] Bob") && tab.contains("[Gamma] Cid"), tab);
        // At level 3 (set here), a catch advances the fish goal.
        var level = com.talmelix.mainmenu.faction.Factions.Faction.class.getDeclaredField("level");
        level.setAccessible(true);
        level.setInt(com.talmelix.mainmenu.faction.Factions.get(game.play.server).of(game.play.player.m_20148_()), 3);
        game.run("fish");
        game.run("/f");
        assertTrue(until("screen", "PROGRESSION VERS LE NIVEAU 4").contains("1/100"));
    }
}

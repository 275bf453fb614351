/*
 * Drives one in-process game through text commands (Game.run) to check the dungeon and job
 * features from end to end. It covers the dungeon commands, the menu's group tab, a full run
 * started from the entrance pit with its waves and mob effects, and the hand-off to a separate
 * dungeon server through a ticket file and proxy plugin messages. It then covers job XP, quests
 * and craft locks. The three tests share one Game, Steve and Bob and run in @Order sequence, each
 * starting from where the last one left players, groups and config flags. The helpers read Steve's
 * inventory and the packets his connection recorded.
 */
package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.common.io.ByteStreams;
import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.donjon.Donjons;
import com.talmelix.mainmenu.donjon.Goblin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Dungeons and jobs (E1-E3): commands, the dungeon menu, a run from the entrance pit, job XP, quests and locks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DonjonJobsTest {
    @TempDir static Path dir;
    static Game game;
    /**
     * Cached after login; count, mob and proxy all work on this player.
     */
    static ServerPlayer steve;

    @BeforeAll
    static void boot() throws Exception {
        game = new Game(dir, null, null);
        // Login must come before op, so that Steve exists to be given operator rights.
        game.login();
        game.run("op Steve");
        // Bob is the other online player, so he fills the row the GROUPE tab's INVITER button is
        // clicked on.
        game.run("join Bob");
        steve = game.play.player;
    }

    @Test @Order(1)
    void e1DungeonCommandsAndMenu() {
        // Placing from a known spot fixes where the entrance lands: the NPC at 0.5 65 6.5 and the
        // pit at 2 62 6.
        game.run("tp 0 65 0");
        assertTrue(game.run("/donjon poser").contains("[Steve] §6[Donjon]§f Entrée du donjon posée devant toi."));
        assertTrue(game.run("entities").contains("mainmenu:npc 0.5 65.0 6.5"));
        assertTrue(steve.m_284548_().m_8055_(new BlockPos(2, 62, 6)).m_60795_(), "the pit is dug");

        game.run("/donjon ouvrir");
        game.run("click 160 30");   // GROUPE tab
        assertTrue(game.run("screen").contains("INVITER UN AMI"));
        String invited = game.run("click 560 78");   // INVITER, on Bob's row
        assertTrue(invited.contains("[Bob] §6[Donjon]§f Steve t'invite dans son groupe. §a§l[REJOINDRE]"), invited);
        assertTrue(invited.contains("[Steve] (barre) §6Invitation envoyée à Bob."), invited);
        assertTrue(game.run("as Bob /donjon accepter Steve").contains("[Bob] §6[Donjon]§f Tu as rejoint le groupe de Steve."));
        String group = game.run("screen");
        assertTrue(group.contains("MEMBRES 2 / 4") && group.contains(" Bob"), group);
        game.run("esc");

        // The preview builds its rooms in the Donjons.DIM level around x -9992, away from the
        // overworld.
        assertTrue(game.run("/donjon apercu brumefer 5").contains("Aperçu : 5 salles. Pour y aller : /execute in mainmenu:donjon run tp @s -9992 65 8"));
        ServerLevel donjon = game.play.server.m_129880_(Donjons.DIM);
        assertFalse(donjon.m_8055_(new BlockPos(-9992, 64, 8)).m_60795_(), "room 0 of the preview is built");
        // Scans a 17 by 17 square (x -10000 to -9984, z 0 to 16) at y 65; every chest found must
        // have its block above empty, and exactly two must be found.
        int chests = 0;                                   // the hall's two chests, each with room above to open its lid
        for (int x = -10_000; x <= -9984; x++)
            for (int z = 0; z <= 16; z++)
                if (donjon.m_8055_(new BlockPos(x, 65, z)).m_60713_(Blocks.f_50087_)) {
                    chests++;
                    assertTrue(donjon.m_8055_(new BlockPos(x, 66, z)).m_60795_(), "a block on the chest at " + x + " " + z);
                }
        assertEquals(2, chests);

        // Bob, now in Steve's group, is sent along and gets the same announcement. A 5-room test
        // reports 4 galleries, and the victory line below counts 5 rooms: the announced galleries
        // plus one.
        String test = game.run("/donjon test brumefer 5");
        assertTrue(test.contains("[Steve] §6[Donjon]§f La Mine : 4 galeries. Bonne chance !")
                && test.contains("[Bob] §6[Donjon]§f La Mine : 4 galeries."), test);
        assertSame(donjon, steve.m_284548_());
        game.run("/donjon suivante");
        // The rooms are checked every 10 ticks, so 10 ticks are needed before the room bar shows.
        assertTrue(game.run("tick 10").contains("[Steve] (barre) §eSalle 1 / 4"));
        assertTrue(game.run("/donjon labyrinthe").contains("Tu es déjà dans un donjon."));
        String end = game.run("/donjon fin");
        // Reaching tier IV still gives no reward below level 15; e2 raises Steve to 15 before its
        // own run.
        assertTrue(end.contains("[Steve] §6[Donjon]§f Victoire ! Salles : 5 · palier IV · retour au lobby dans 10 s."), end);
        String overlay = game.run("screen");
        assertTrue(overlay.contains("DONJON TERMINÉ") && overlay.contains("5 / 5")
                && overlay.contains("Aucune récompense : il faut être au moins niveau 15."), overlay);
        game.run("esc");
        // The return comes after 10 s, which is 200 ticks at 20 ticks per second; 220 leaves a
        // margin.
        game.run("tick 220");
        assertNotSame(donjon, steve.m_284548_(), "sent back home");

        assertTrue(game.run("/donjon labyrinthe").contains("Le Labyrinthe§f : 9 salles."));
        game.run("/donjon fin");
        game.run("esc");
        game.run("tick 220");
        // Bob leaves, so the run in e2 is Steve's alone.
        assertTrue(game.run("as Bob /donjon quitter").contains("[Bob] §6[Donjon]§f Tu as quitté le groupe."));
    }

    @Test @Order(2)
    void e2RunFromTheEntrancePit() throws Exception {
        game.run("tp 2.5 63 6.5");
        // A few ticks let the pit's trigger move Steve up to y 160, the light room, where the
        // launch screen opens.
        game.run("tick 5");
        assertEquals(160, steve.m_20186_(), "the light room");
        assertTrue(game.run("screen").contains("LANCER LE DONJON"));
        // Set to 15 to meet the level-15 reward condition that e1 showed unmet.
        steve.f_36078_ = 15;
        assertTrue(game.run("click 150 310").contains("La Mine : 99 galeries. Bonne chance !"));

        game.run("/donjon suivante");
        // The "3 monstres" in the bar matches the three mobs tagged wfc_donjon that are collected
        // next.
        assertTrue(game.run("tick 10").contains("§eSalle 1 / 99 §7· 3 monstres"));
        StringBuilder fight = new StringBuilder();
        List<Mob> wave = new ArrayList<>();
        for (Entity e : steve.m_284548_().m_8583_()) if (e instanceof Mob m && m.m_19880_().contains("wfc_donjon")) wave.add(m);
        assertEquals(3, wave.size());
        // (an archer's arrow may also fell a goblin in its way, so the room may be cleared from here on)
        for (int i = 0; i < 300 && steve.m_21223_() >= 20; i++) fight.append(game.run("tick"));
        assertTrue(steve.m_21223_() < 20, "the wave comes at Steve and hits him");
        // Raising max health to 1000 and healing fully keeps the wave from ending the run while
        // each mob is checked and killed.
        steve.m_21051_(Attributes.f_22276_).m_22100_(1000);   // from here on, the wave's blows can't end the run
        steve.m_21153_(1000);
        for (Mob m : wave) {
            if (m instanceof Goblin g) {   // room 1 of 99 (1 %): warriors and archers, health x (1 + 1/40)
                assertTrue(g.kind() == Goblin.Kind.WARRIOR || g.kind() == Goblin.Kind.ARCHER, g.kind().name());
                // Room 1 of 99 is about 1 %, so health is scaled by 1 + 1/40 = 1.025; damage is
                // left unscaled.
                assertEquals(g.kind().hp * 1.025, m.m_21233_(), 0.01);
                assertEquals(g.kind().damage, m.m_21133_(Attributes.f_22281_), 0.01);
                assertEquals(g.kind() == Goblin.Kind.WARRIOR ? Items.f_42425_ : Items.f_42411_, m.m_21205_().m_41720_());
            } else assertEquals(EntityType.f_20554_, m.m_6095_());
            while (m.m_6084_()) fight.append(game.run("attack " + m.m_19879_()));
        }
        assertTrue(fight.append(game.run("tick 10")).toString().contains("§aSalle vidée ! La grille s'ouvre."), fight.toString());
        // Health goes back to 20 so that any later hit shows as health below 20.
        steve.m_21153_(20);
        // An archer placed 8 blocks east must land an arrow within 200 ticks.
        Mob archer = mob(Goblin.Kind.ARCHER.type.get(), 8);
        for (int i = 0; i < 200 && steve.m_21223_() >= 20; i++) game.run("tick");
        assertTrue(steve.m_21223_() < 20, "an arrow lands");
        // One mob 1 block east and one 1 block west; the loop runs up to 60 ticks until both
        // effects are on Steve.
        Mob miner = mob(Goblin.Kind.MINER.type.get(), 1), crawler = mob(Goblin.CRAWLER.get(), -1);
        for (int i = 0; i < 60 && !(steve.m_21023_(MobEffects.f_19599_) && steve.m_21023_(MobEffects.f_19614_)); i++) game.run("tick");
        assertTrue(steve.m_21023_(MobEffects.f_19599_), "the miner's blow leaves mining fatigue");
        assertTrue(steve.m_21023_(MobEffects.f_19614_), "the cave crawler's bite leaves poison");
        // The three test mobs are removed so they cannot interfere with the next room or its clear
        // check.
        archer.m_146870_();
        miner.m_146870_();
        crawler.m_146870_();
        steve.m_21153_(20);
        // the rooms are checked every 10 ticks, and the fights above took a varying number of them
        assertTrue((game.run("/donjon suivante") + game.run("tick 10")).contains("§eSalle 2 / 99"));

        // The jar goes one block east of Steve. Breaking it must show "1 cassée" in the HUD and
        // later gives the jar bonus counted at the end.
        BlockPos jar = steve.m_20183_().m_7918_(1, 0, 0);
        steve.m_284548_().m_7731_(jar, Blocks.f_271197_.m_49966_(), 3);
        game.run("break " + jar.m_123341_() + " " + jar.m_123342_() + " " + jar.m_123343_());
        assertTrue(game.run("hud").contains("1 cassée"));

        String end = game.run("/donjon fin");
        // 99 galleries plus one makes 100 rooms. Unlike the 5-room test run in e1, this full run
        // goes on to the Labyrinth instead of returning to the lobby.
        assertTrue(end.contains("Victoire ! Salles : 100 · palier IV · §5direction le Labyrinthe dans 10 s !"), end);
        assertEquals(2, count(Items.f_42587_), "jar bonus");
        // 100 rooms at 20 XP each is 2000, hence the lower bound.
        assertTrue(steve.f_36079_ >= 2000, "20 XP per room");
        assertTrue(game.run("screen").contains("Direction le Labyrinthe dans quelques secondes !"));
        game.run("esc");
        // Here the Labyrinth has 49 rooms, where the one started in e1 had 9.
        assertTrue(game.run("tick 220").contains("§5Le Labyrinthe§f : 49 salles."));
        game.run("/donjon fin");
        game.run("esc");
        game.run("tick 220");

        // A lobby with a dungeon server: the ticket goes to the shared folder and the proxy is asked to connect.
        Path shared = dir.resolve("shared");
        // A non-empty dungeon server name turns this game into a lobby that hands runs off.
        // Tickets are written to DONJON_DIR instead of starting the run here.
        ServerConfig.DONJON_SERVER.set("donjons");
        ServerConfig.DONJON_DIR.set(shared.toString());
        assertTrue(game.run("/donjon test brumefer").contains("Direction la Mine…"));
        // The ticket is named after Steve's UUID and carries the chosen theme.
        Path ticket = shared.resolve(steve.m_20148_() + ".json");
        assertTrue(Files.readString(ticket).contains("\"theme\":\"brumefer\""));
        game.run("tick 10");
        // The connect request is sent on a later tick, hence the 10 ticks before the plugin
        // messages are decoded.
        assertEquals(List.of("Connect donjons"), proxy());
        // The dungeon server starts the run from that ticket.
        ServerConfig.IS_DONJON.set(true);
        assertTrue(game.run("tick 20").contains("La Mine : 99 galeries."));
        assertFalse(Files.exists(ticket));
        // Each stage is ended, its overlay closed, and 220 ticks let the next step happen; after
        // the Labyrinth the proxy is asked to go back to the lobby.
        for (int stage = 1; stage <= 2; stage++) {   // the Mine, then the Labyrinth
            game.run("/donjon fin");
            game.run("esc");
            game.run("tick 220");
        }
        assertEquals(List.of("Connect donjons", "Connect lobby"), proxy());
        // Both flags are put back so that e3 runs on a plain server; DONJON_DIR keeps the shared
        // path.
        ServerConfig.IS_DONJON.set(false);
        ServerConfig.DONJON_SERVER.set("");
    }

    @Test @Order(3)
    void e3JobXpQuestsAndLocks() {
        game.run("tp 300 65 300");
        // A successful /metier prints nothing and only opens JobsScreen.
        assertTrue(game.run("/metier").isEmpty());
        assertTrue(game.run("screen").contains("JobsScreen"));
        game.run("esc");

        ServerLevel ow = steve.m_284548_();
        // Five blocks of one kind at x 300 to 304 and a sixth of another kind at 305; after all
        // six are broken, the HUD must show the last gain, +3 XP Mineur.
        for (int i = 0; i < 5; i++) ow.m_7731_(new BlockPos(300 + i, 64, 295), Blocks.f_50069_.m_49966_(), 3);
        ow.m_7731_(new BlockPos(305, 64, 295), Blocks.f_49997_.m_49966_(), 3);
        for (int i = 0; i <= 5; i++) game.run("break " + (300 + i) + " 64 295");
        assertTrue(hud().contains("+3 XP Mineur"));

        // The zombie is spawned at 301 65 300 and attacked until dead, for +5 XP Chasseur.
        Mob zombie = EntityType.f_20501_.m_20615_(ow);
        zombie.m_6034_(301, 65, 300);
        ow.m_7967_(zombie);
        while (zombie.m_6084_()) game.run("attack " + zombie.m_19879_());
        assertTrue(hud().contains("+5 XP Chasseur"));

        // Eight cobblestone for the furnace quest (+50 XP Boulanger) and a potato for the
        // baked-potato craft (+1 XP).
        game.run("give cobblestone 8");
        game.run("give potato");
        assertTrue(game.run("craft furnace").contains("§9[Métiers]§f Quête terminée : §eCrafter un four§f (+50 XP Boulanger)"));
        game.run("craft baked_potato");
        assertEquals(1, count(item("baked_potato")));
        assertTrue(hud().contains("+1 XP Boulanger") && hud().contains("Pomme de terre cuite"));

        game.run("give wheat 2");
        game.run("give cocoa_beans");
        // The cookie needs Boulanger level 2. The refused craft leaves no cookie and gives back
        // the ingredients, so both given items are still there.
        assertTrue(game.run("craft cookie").contains("(barre) §cCookie : Boulanger niveau 2 requis (tu es niveau 1)"));
        assertEquals(0, count(item("cookie")));
        assertEquals(2, count(Items.f_42405_), "the ingredients come back");
        // the cake stays locked for a player the tutorial gave no cake ingredients to
        for (String i : new String[]{"milk_bucket", "milk_bucket", "milk_bucket", "sugar 2", "egg", "wheat"}) game.run("give " + i);
        // Steve was given every cake ingredient, yet no cake is made.
        game.run("craft cake");
        assertEquals(0, count(Items.f_42502_));

        game.run("key 69");
        // After the inventory is opened with key 69, the shortcut at 410 120 opens the jobs
        // screen, which shows the progress bar "3 / 50 XP".
        game.run("click 410 120");   // the inventory's "Métiers" shortcut
        String screen = game.run("screen");
        assertTrue(screen.contains("JobsScreen") && screen.contains("3 / 50 XP"), screen);
        game.run("esc");

        // With IS_HUB on, /metier is refused with a message; the flag is set back at once.
        ServerConfig.IS_HUB.set(true);
        assertTrue(game.run("/metier").contains("Les métiers se jouent sur les serveurs de jeu (Minage, Faction…), pas sur le hub."));
        ServerConfig.IS_HUB.set(false);
    }

    /** The in-game overlays, once the job popup has faded in (it starts transparent, on the wall clock). */
    private static String hud() {
        // Waits 60 ms of wall-clock time so the popup's fade-in has become visible. The interrupt
        // is rethrown unchecked so callers need not declare it.
        try { Thread.sleep(60); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        return game.run("hud");
    }

    /** A mob of that type, spawned dx blocks east of Steve. */
    private static Mob mob(EntityType<? extends Mob> type, int dx) {
        // Creates the mob in Steve's level and places it dx blocks along x at Steve's height and z
        // before adding it.
        Mob m = type.m_20615_(steve.m_284548_());
        m.m_6034_(steve.m_20185_() + dx, steve.m_20186_(), steve.m_20189_());
        steve.m_284548_().m_7967_(m);
        return m;
    }

    /** What the proxy was asked, from the plugin messages Steve's connection carried. */
    private static List<String> proxy() {
        // Keeps only packets on the bungeecord:main channel and reads two UTF strings from each,
        // the sub-channel and its argument, joined as for example "Connect donjons". getBytes with
        // an explicit index copies the bytes without moving the buffer's reader index, so repeated
        // calls decode the same packets.
        List<String> out = new ArrayList<>();
        for (Object sent : steve.f_8906_.f_9742_.sent)
            if (sent instanceof ClientboundCustomPayloadPacket p && p.m_132042_().toString().equals("bungeecord:main")) {
                byte[] b = new byte[p.m_132045_().readableBytes()];
                p.m_132045_().unwrap().getBytes(p.m_132045_().readerIndex(), b);
                var in = ByteStreams.newDataInput(b);
                out.add(in.readUTF() + " " + in.readUTF());
            }
        return out;
    }

    /**
     * Looks up an item in the item registry by its id, such as "cookie".
     */
    private static Item item(String id) { return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)); }

    /**
     * Adds up the stack sizes of every slot in Steve's inventory list that holds the item.
     */
    private static int count(Item item) {
        int n = 0;
        for (ItemStack s : steve.m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }
}

/*
 * Runs eight ordered tests against one game booted once in a shared temporary folder, configured
 * as a hub that also starts as a dungeon server, with the void rescue at y 0. Later tests rely on
 * what earlier ones leave: test 2 pastes a schematic and moves spawn to 300, 1, 0, which the map
 * export, the protection checks and the rescue all use. Bob joins in test 4 and Carl in test 6 and
 * both are reused later, and the config flags switched off along the way are never switched back.
 * waitFor reads the plugin messages sent to a player, and writeSchematic builds the file that test
 * 2 pastes.
 */
package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.talmelix.mainmenu.client.cosmetics.Cosmetic;
import com.talmelix.mainmenu.client.cosmetics.Cosmetics;
import com.talmelix.mainmenu.config.ServerConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** F1-F6: /wfcpaste, /wfcmap export, the spawn zone rules, the void rescue, server switching, the cosmetics sync. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldRulesTest {
    /**
     * Static, so JUnit keeps one folder for the whole class and every test sees the same saves and
     * services.
     */
    @TempDir static Path dir;
    static Game game;
    static ServerLevel ow;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("services"));
        // The bot's data gives Bob an equipped hat, which test 4 expects to reach the client.
        Files.writeString(dir.resolve("services/bot.json"), "{\"players\":{\"Bob\":{\"equipped\":{\"hat\":\"winter_knitted_hat\"}}}}");
        // A hub that is also a dungeon server at start, with the void rescue at y 0.
        game = new Game(dir, "[hub]\nestLeHub = true\nsauvetageVideY = 0\n[donjon]\nestLeServeurDonjon = true\n", null);
        ow = game.play.server.m_129783_();
    }

    @Test @Order(1)
    void serverStartSetsTheHubAndTheWaitingRoom() throws Exception {
        // Checks the world state the server start sets; the block under the spawn at 0, 100, 0 is
        // present here, and test 6 breaks it once the hub rules are off.
        assertEquals(6000, ow.m_46468_());
        assertFalse(ow.m_46471_());
        assertFalse(ow.m_46469_().m_46207_(GameRules.f_46140_));
        assertFalse(ow.m_46469_().m_46207_(GameRules.f_46150_));
        assertEquals(new BlockPos(0, 100, 0), ow.m_220360_());
        assertFalse(ow.m_8055_(new BlockPos(0, 99, 0)).m_60795_());
        ServerConfig.IS_DONJON.set(false);
        game.login();
        // the account link screen the hub opens, once the shop has answered
        for (int i = 0; i < 300 && !game.run("screen").contains("LinkScreen"); i++) Thread.sleep(10);
        game.run("esc");
    }

    @Test @Order(2)
    void pasteLaysTheSchematicSliceBySliceAndMovesSpawn() throws Exception {
        writeSchematic(Files.createDirectories(dir.resolve("schematics")).resolve("place.schem"));
        // Plain text rather than a gzip NBT file, so /wfcpaste casse takes the
        // unreadable-schematic path.
        Files.writeString(dir.resolve("schematics/casse.schem"), "pas du gzip");
        // The paste centres the schematic on the spawn's x and z: schematic x 0 lands at 300 −
        // 60/2 = 270 and z 1 at 0 − 3/2 = 0, with its y 0 at world y 0.
        ow.m_8733_(new BlockPos(300, 64, 0), 0f);
        game.run("op Steve");
        assertTrue(game.run("/wfcpaste casse").contains("[Steve] Schéma illisible"));
        String out = game.run("/wfcpaste place");
        assertTrue(out.contains("Collage de place (60×2×3), 1 blocs inconnus → air…"), out);
        assertTrue(game.run("/wfcpaste place").contains("Un collage est déjà en cours."));
        // Still air straight after the command, because the paste is laid over later ticks rather
        // than at once.
        assertTrue(ow.m_8055_(new BlockPos(329, 0, 0)).m_60795_());
        out = game.run("tick 60");
        // The 2 counted matches the schematic's two block entities, the chest and the spawner.
        assertTrue(out.contains("Collage : 83 %") && out.contains("Collage terminé (2 coffres/panneaux). Spawn : 300, 1, 0"), out);
        assertTrue(ow.m_8055_(new BlockPos(329, 0, 0)).m_60713_(Blocks.f_50069_));
        assertTrue(ow.m_8055_(new BlockPos(270, 1, 0)).m_60713_(Blocks.f_50087_));
        // The loot table stored under the v3 Data sub-tag ends up on the placed chest.
        assertEquals("minecraft:chests/simple_dungeon", ow.m_7702_(new BlockPos(270, 1, 0)).m_187480_().m_128461_("LootTable"));
        // Schematic x 2 holds the unknown block, which is placed as air.
        assertTrue(ow.m_8055_(new BlockPos(272, 1, 0)).m_60795_());
        assertEquals(new BlockPos(300, 1, 0), ow.m_220360_());
    }

    @Test @Order(3)
    void mapExportWritesHeaderAndColumns() throws Exception {
        assertTrue(game.run("/wfcmap export 32").contains("Export de la carte : 20 chunks autour du spawn…"));
        assertTrue(game.run("tick 12").contains("Carte exportée : wfc-map.bin"));
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("saves/world/wfc-map.bin")));
        assertEquals("WFCM", new String(b.array(), 0, 4, StandardCharsets.US_ASCII));
        b.position(4);
        // The header follows the magic: origin x 268 = 300 − 32 and origin z −32 = 0 − 32, a side
        // of 64 = 2 × 32, then the spawn 300, 1, 0.
        assertArrayEquals(new int[]{1, 268, -32, 64, 300, 1, 0}, new int[]{b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt()});
        // Columns (top, floor, colours, water): x 280 z 0 has stone at y 0; x 275 z 0 water at y 1 over it.
        assertEquals("0 0 707070 707070 0", column(b, 280 - 268, 32));
        assertEquals("1 0 4040ff 707070 1", column(b, 275 - 268, 32));
    }

    private static String column(ByteBuffer b, int dx, int dz) {
        // A 32-byte header (4 magic bytes plus 7 ints) is followed by 13-byte columns (short,
        // short, int, int, byte), 64 to a row; dx 12, dz 32 gives 32 + (12 + 2048) × 13 = 26812.
        b.position(32 + (dx + dz * 64) * 13);
        return b.getShort() + " " + b.getShort() + " " + Integer.toHexString(b.getInt()) + " " + Integer.toHexString(b.getInt()) + " " + b.get();
    }

    @Test @Order(4)
    void equippedCosmeticsAreReadFromTheBotAndSynced() throws Exception {
        game.run("join Bob");
        ServerPlayer bob = game.play.server.m_6846_().m_11255_("Bob");
        assertTrue(waitFor(bob, "winter_knitted_hat").contains("mainmenu:cosmetics"));
        // One more tick lets the client apply the sync before its cosmetics are read.
        game.run("tick");
        assertEquals(Map.of(Cosmetic.Slot.HAT, Cosmetic.WINTER_KNITTED_HAT), Cosmetics.equippedFor("Bob"));
    }

    @Test @Order(5)
    void theHubProtectsPlayersAndBlocks() {
        game.run("tp 276 1 3");
        game.run("tick 40"); // by the zombie spawner of the paste
        // Forty ticks beside the pasted spawner bring no zombie while the hub rules hold.
        assertFalse(game.run("entities").contains("minecraft:zombie"));
        assertTrue(game.run("break 280 0 0").contains("[Steve] (barre) §eSpawn protégé : on ne casse rien ici."));
        assertTrue(ow.m_8055_(new BlockPos(280, 0, 0)).m_60713_(Blocks.f_50069_));
        game.run("give minecraft:dirt 3");
        game.run("select 0");
        assertTrue(game.run("place 280 1 0").contains("on ne construit pas ici."));
        assertTrue(ow.m_8055_(new BlockPos(280, 1, 0)).m_60795_());
        assertTrue(game.run("key 81").contains("on ne jette rien au lobby."));
        // The drop was refused, so all 3 dirt stay in the selected stack and no item entity
        // appears.
        assertEquals(3, game.play.player.m_150109_().m_36056_().m_41613_());
        assertFalse(game.run("entities").contains("minecraft:item"));
        game.run("give minecraft:ender_pearl");
        game.run("select 1");
        assertTrue(game.run("use").contains("pas de téléportation ici."));
        // On the hub, onHubHurt and onAttack share a priority and either may cancel first, so the line is not always sent.
        game.run("as Bob attack " + game.play.player.m_19879_());
        // Health is checked instead of the message, since either cancelling handler may act first.
        assertEquals(20f, game.play.player.m_21223_());
    }

    @Test @Order(6)
    void elsewhereOnlyTheSpawnSquareIsProtected() {
        // Left off for every later test.
        ServerConfig.IS_HUB.set(false);
        assertTrue(game.run("join Carl nomod").contains("[Carl] §f§a§i§r§x§a§e§r§o"));
        // With the hub rules off, the pasted spawner now spawns.
        assertTrue(game.run("entities").contains("minecraft:zombie"));
        // 290, 0, 0 lies near the moved spawn 300, 1, 0, so it is still protected.
        assertTrue(game.run("break 290 0 0").contains("on ne casse rien ici."));
        // The old spawn platform is outside the spawn square now, so breaking it goes through.
        assertFalse(game.run("break 0 99 0").contains("Spawn protégé"));
        assertTrue(ow.m_8055_(new BlockPos(0, 99, 0)).m_60795_());
        game.run("tp 300 2 0");
        game.run("as Bob tp 0 100 0");
        // Bob stands outside the square but Steve is inside it, so the target's position is what
        // blocks the hit.
        assertTrue(game.run("as Bob attack " + game.play.player.m_19879_()).contains("pas de PvP ici."));
        game.run("tp 3 100 0");
        // Both players are now far from 300, 1, 0, so the hit lands and health drops below 20.
        assertFalse(game.run("as Bob attack " + game.play.player.m_19879_()).contains("pas de PvP ici."));
        assertTrue(game.play.player.m_21223_() < 20f);
    }

    @Test @Order(7)
    void aPlayerBelowTheRescueHeightIsBroughtBackToSpawn() {
        game.run("tp 310 -5 3");
        ServerPlayer p = game.play.player;
        // Below the rescue height of 0, the player is put back at the centre of the spawn block.
        assertEquals("300.5 1.0 0.5", p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_());
    }

    @Test @Order(8)
    void serverCommandsShowTheTransitionThenConnect() throws Exception {
        game.run("/serveur minage");
        assertTrue(game.run("screen").contains("Direction Minage"));
        assertTrue(waitFor(game.play.player, "minage").contains("bungeecord:main"));
        ServerPlayer carl = game.play.server.m_6846_().m_11255_("Carl");
        game.run("as Carl /lobby");
        String got = waitFor(carl, "lobby");
        // Carl joined without the mod, so he gets the bungeecord Connect message and nothing on
        // the mod's own channels.
        assertTrue(got.contains("bungeecord:main") && got.contains("Connect") && !got.contains("mainmenu:"), got);
    }

    /** Ticks until a plugin message sent to the player carries the text; returns them all (channel, then bytes). */
    private static String waitFor(ServerPlayer p, String text) throws InterruptedException {
        String got = "";
        // Each round rebuilds the text from every packet sent so far, so the result is the whole
        // history; after 100 rounds it is returned as it is and the callers do the asserting.
        for (int i = 0; i < 100 && !got.contains(text); i++) {
            Thread.sleep(20);
            game.run("tick");
            StringBuilder sb = new StringBuilder();
            for (Packet<?> packet : p.f_8906_.f_9742_.sent)
                if (packet instanceof ClientboundCustomPayloadPacket c) {
                    FriendlyByteBuf b = c.m_132045_();
                    byte[] a = new byte[b.readableBytes()];
                    // An absolute read that does not move the reader index, so the buffer can be
                    // read again in the next round.
                    b.unwrap().getBytes(b.readerIndex(), a);
                    // ISO-8859-1 maps each byte to one char, so binary payloads keep their text
                    // parts for contains.
                    sb.append(c.m_132042_()).append(' ').append(new String(a, StandardCharsets.ISO_8859_1)).append('\n');
                }
            got = sb.toString();
        }
        return got;
    }

    /** A Sponge v3 schematic, 60×2×3: stone floor; on top a chest with a loot table, a zombie spawner, an unknown block, water. */
    private static void writeSchematic(Path file) throws Exception {
        String[] names = {"minecraft:air", "minecraft:stone", "minecraft:chest[facing=north]", "minecraft:spawner", "minecraft:pas_un_bloc", "minecraft:water"};
        CompoundTag palette = new CompoundTag();
        // A block's palette id is its place in names, so data values 0 to 5 select these states.
        for (int i = 0; i < names.length; i++) palette.m_128405_(names[i], i);
        byte[] data = new byte[60 * 2 * 3];
        // The first 60 × 3 = 180 bytes form the whole y 0 layer.
        for (int i = 0; i < 180; i++) data[i] = 1; // y 0 (index x + z*W + y*W*L)
        // y 1 starts at 180 and z 1 adds 60, giving 240 + x; the water at x 5 is world x 275, the
        // column test 3 reads.
        data[240] = 2; data[241] = 3; data[242] = 4; data[245] = 5; // y 1, z 1, x 0, 1, 2, 5
        CompoundTag chest = new CompoundTag(), spawner = new CompoundTag(), entity = new CompoundTag(), spawnData = new CompoundTag();
        chest.m_128359_("Id", "minecraft:chest");
        // Positions are relative to the schematic and match the chest's data index 240.
        chest.m_128385_("Pos", new int[]{0, 1, 1});
        CompoundTag chestData = new CompoundTag();   // v3 keeps a block entity's own fields under Data
        chestData.m_128359_("LootTable", "minecraft:chests/simple_dungeon");
        chest.m_128365_("Data", chestData);
        spawner.m_128359_("Id", "minecraft:mob_spawner");
        spawner.m_128385_("Pos", new int[]{1, 1, 1});
        entity.m_128359_("id", "minecraft:zombie");
        spawnData.m_128365_("entity", entity);
        spawner.m_128365_("SpawnData", spawnData);
        ListTag entities = new ListTag();
        entities.add(chest);
        entities.add(spawner);
        CompoundTag blocks = new CompoundTag(), schem = new CompoundTag(), root = new CompoundTag();
        blocks.m_128365_("Palette", palette);
        blocks.m_128382_("Data", data);
        blocks.m_128365_("BlockEntities", entities);
        schem.m_128405_("Version", 3);
        schem.m_128405_("DataVersion", 3465);
        schem.m_128376_("Width", (short) 60);
        schem.m_128376_("Height", (short) 2);
        schem.m_128376_("Length", (short) 3);
        schem.m_128365_("Blocks", blocks);
        root.m_128365_("Schematic", schem);
        // The paste reads this file back as a readable schematic, unlike the plain-text
        // casse.schem beside it.
        try (OutputStream out = Files.newOutputStream(file)) { NbtIo.m_128947_(root, out); }
    }
}

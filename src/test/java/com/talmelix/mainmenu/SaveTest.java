package com.talmelix.mainmenu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game saves when it stops: started again on the same folder, it finds the faction, the claim, the job XP, the blocks and the NPCs. */
class SaveTest {
    @TempDir Path dir;

    @Test
    void aSecondStartFindsWhatTheFirstLeft() throws Exception {
        Game game = new Game(dir, "[factions]\nactives = true\ntempsDeJeuMinutes = 0\nbuches = 3\nargent = 0\n", null);
        game.login();
        game.run("op Steve");
        game.run("join Bob");
        game.run("/f create Alpha");   // at no cost, created at once
        game.run("/f invite Bob");
        game.run("as Bob /f join Alpha");
        game.run("tp 300 65 300");
        game.run("/f claim");
        ServerLevel ow = game.play.server.m_129783_();
        for (int i = 0; i < 5; i++) ow.m_7731_(new BlockPos(296 + i, 64, 295), Blocks.f_50069_.m_49966_(), 3);
        for (int i = 0; i < 4; i++) game.run("break " + (296 + i) + " 64 295");   // the fifth stone stays
        game.run("/wfcnpc spawn market");
        game.run("quit");
        game.play.server.m_7041_();   // as the start does when its loop ends

        // The second start runs in a fresh JVM, as a player starts the game again.
        Path out = dir.resolve("second.txt");
        Process second = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dport=0", "stubs.Play", dir.toString())
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try (var in = second.getOutputStream()) {
            in.write("/f info\njoin Carl\nas Carl break 300 64 295\nbreak 300 64 295\nhud\nentities\n".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(second.waitFor(120, TimeUnit.SECONDS));
        String again = Files.readString(out);
        assertTrue(again.contains("[Steve] §6[Faction]§f Alpha · niveau 1 · 2 membres"), again);
        assertTrue(again.contains("[Carl] (barre) §cTerritoire protégé : tu n'as pas accès ici."), again);
        assertTrue(again.contains("+1 XP Mineur"), "the fifth stone, and the four before it, were kept");
        assertTrue(again.contains("mainmenu:npc 300.5 65.0 300.5"), again);
        assertFalse(again.contains("[Steve] §6[World For Craft]§f Bienvenue"), "no second join kit");
    }
}

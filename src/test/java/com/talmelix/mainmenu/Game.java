package com.talmelix.mainmenu;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.Play;

/** Boots the game through the start's code, as a player runs it, and gives back what each line printed. */
public final class Game {
    public final Play play;
    public final Path dir;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    /** serverToml and clientToml are written to run/config before the game loads them (null: the defaults). */
    public Game(Path dir, String serverToml, String clientToml) throws Exception {
        this.dir = dir;
        Files.createDirectories(dir.resolve("config"));
        if (serverToml != null) Files.writeString(dir.resolve("config/mainmenu-server.toml"), serverToml);
        if (clientToml != null) Files.writeString(dir.resolve("config/mainmenu-client.toml"), clientToml);
        play = new Play(dir, "Steve", new PrintStream(buf, true, StandardCharsets.UTF_8));
    }

    /** Runs one line (and its tick) and returns what it printed. */
    public String run(String line) {
        buf.reset();
        play.run(line);
        return buf.toString(StandardCharsets.UTF_8);
    }

    public String login() {
        buf.reset();
        play.login();
        return buf.toString(StandardCharsets.UTF_8);
    }
}

package com.talmelix.mainmenu;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.Play;
import stubs.services.Services;

/**
 * Boots the game through the start's code, as a player runs it, with the shop, bot and image services
 * started from dir/services (state files a test writes there first), and gives back what each line printed.
 */
public final class Game {
    public final Services services;
    public final Play play;
    public final Path dir;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    /** serverToml and clientToml follow the service keys in run/config (sections, or other root keys first). */
    public Game(Path dir, String serverToml, String clientToml) throws Exception {
        this.dir = dir;
        Files.createDirectories(dir.resolve("config"));
        services = Services.start(Files.createDirectories(dir.resolve("services")));
        Files.writeString(dir.resolve("config/mainmenu-server.toml"), services.serverConfig() + (serverToml == null ? "" : serverToml));
        Files.writeString(dir.resolve("config/mainmenu-client.toml"), services.clientConfig() + (clientToml == null ? "" : clientToml));
        System.setProperty("port", "0");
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

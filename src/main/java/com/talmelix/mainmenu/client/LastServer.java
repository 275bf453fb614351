/*
 * Keeps the last server name in memory and in last_server.txt under RemoteMenu's cache directory.
 * get reads the file once, lazily, and save overwrites both the cache and the file.
 */
package com.talmelix.mainmenu.client;

import com.talmelix.mainmenu.data.RemoteMenu;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Nom du dernier serveur rejoint, mémorisé sur disque. */
public final class LastServer {
    private LastServer() {}
    private static String cached;

    private static Path file() {
        return RemoteMenu.cacheDir().resolve("last_server.txt");
    }

    /**
     * The first call reads and trims the file. A missing or unreadable file gives "", which is
     * cached too, so the file is never read again in this session.
     */
    public static String get() {
        if (cached == null) {
            try {
                cached = Files.exists(file()) ? Files.readString(file(), StandardCharsets.UTF_8).trim() : "";
            } catch (Exception e) {
                cached = "";
            }
        }
        return cached;
    }

    /**
     * The cache is updated before the write, so get returns the new name even when the disk write
     * fails and the error is swallowed.
     */
    public static void save(String name) {
        cached = name;
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), name, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }
}

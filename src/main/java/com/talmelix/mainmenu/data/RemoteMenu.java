/*
 * Holds the current menu, player info and faction bank in volatile static fields that readers get
 * without waiting on the network. menu() lazily loads the disk cache, or built-in defaults, on
 * first use. refresh() queues one background task. The task downloads menu.json, swaps and caches
 * it, then fetches player info and faction bank from URLs in the menu now held. Readers keep
 * seeing the old objects until each fetch replaces them with a non-null result.
 */
package com.talmelix.mainmenu.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.cosmetics.Cosmetics;
import com.talmelix.mainmenu.config.MenuConfig;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Télécharge menu.json depuis le bot Discord, et conserve une copie locale pour
 * que le menu s'affiche même quand le bot est injoignable.
 */
public final class RemoteMenu {

    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared with RemoteImages. Connections time out after 5 seconds, and NORMAL redirects are
     * followed except from HTTPS to HTTP.
     */
    public static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    /** Téléchargements toujours en arrière-plan : jamais sur le thread de rendu. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "MainMenu-Download");
        t.setDaemon(true);
        return t;
    });

    /**
     * Null until the first menu() call or the first successful refresh, whichever comes first.
     */
    private static volatile MenuData menu;
    private static volatile MenuData.PlayerInfo player = new MenuData.PlayerInfo();
    /**
     * Time the last refresh started, not when it succeeded, so failed fetches are throttled too.
     */
    private static volatile long lastFetch;
    private static volatile boolean fetching;
    /**
     * Limits the success log to the first successful download; later updates are silent.
     */
    private static boolean loggedOnce;

    private RemoteMenu() {}

    public static Path cacheDir() {
        return FMLPaths.CONFIGDIR.get().resolve("mainmenu").resolve("cache");
    }

    /** Menu courant : ne bloque jamais (cache disque si pas encore de réseau). */
    public static MenuData menu() {
        // The first call reads the disk cache on the calling thread; loadCache never returns null,
        // so later calls skip this.
        if (menu == null) {
            MenuData cached = loadCache();
            synchronized (RemoteMenu.class) {
                if (menu == null) {
                    menu = cached;
                }
            }
        }
        return menu;
    }

    /** Banque de faction du joueur ({@code faction} vide = aucune faction). */
    private static volatile MenuData.FactionBank faction = new MenuData.FactionBank();

    /** Intervalle minimum entre deux rafraîchissements non forcés. */
    public static final long REFRESH_MS = 10_000L;

    /**
     * Never null: it starts as an empty bank and is only replaced by a non-null parse result.
     */
    public static MenuData.FactionBank faction() {
        return faction;
    }

    /** Infos du joueur local. */
    public static MenuData.PlayerInfo player() {
        return player;
    }

    /** Relance la récupération du menu, des infos joueur et de la banque de faction (si pas déjà en cours). */
    public static void refresh(boolean force) {
        // A call is dropped while a fetch is running, even when forced. Without force, it is also
        // dropped within REFRESH_MS of the last start: a call 4000 ms after the last start is
        // ignored, since 4000 < 10000.
        if (fetching) {
            return;
        }
        if (!force && System.currentTimeMillis() - lastFetch < REFRESH_MS) {
            return;
        }
        fetching = true;
        // Set before the task is queued, so repeated calls in the same instant see it and are
        // throttled.
        lastFetch = System.currentTimeMillis();
        EXECUTOR.execute(() -> {
            try {
                String json = get(MenuConfig.get(MenuConfig.MENU_URL));
                // Gson returns null for an empty body, which leaves the current menu untouched.
                MenuData data = GSON.fromJson(json, MenuData.class);
                if (data != null) {
                    // The new menu is in memory before the cache write. A disk failure therefore
                    // still keeps it and is only logged as a fetch failure.
                    synchronized (RemoteMenu.class) {
                        menu = data;
                    }
                    Files.createDirectories(cacheDir());
                    Files.writeString(cacheDir().resolve("menu.json"), json, StandardCharsets.UTF_8);
                    if (!loggedOnce) {
                        loggedOnce = true;
                        MainMenuMod.LOGGER.info("Menu mis à jour depuis {}", MenuConfig.get(MenuConfig.MENU_URL));
                    }
                }
            } catch (Exception e) {
                MainMenuMod.LOGGER.warn("Impossible de récupérer le menu ({}), utilisation du cache", e.toString());
            } finally {
                // Cleared in finally so that a failed download does not block all later refreshes;
                // the player and faction fetches run after this.
                fetching = false;
            }
            // Runs even when the menu download failed, using the endpoints of whatever menu is
            // held, cached or default.
            fetchPlayer();
            fetchFaction();
        });
    }

    /** Récupère les infos du joueur depuis playerApi. */
    private static void fetchPlayer() {
        // May trigger the lazy disk load on the worker thread if menu() was never called before.
        String api = menu().playerApi;
        if (api == null || api.isBlank()) {
            return;
        }
        try {
            String name = Minecraft.m_91087_().m_91094_().m_92546_();
            // The name is URL-encoded before it replaces {name}, then the result is resolved like
            // any other menu URL.
            String url = resolve(api.replace("{name}",
                    URLEncoder.encode(name, StandardCharsets.UTF_8)));
            MenuData.PlayerInfo info = GSON.fromJson(get(url), MenuData.PlayerInfo.class);
            if (info != null) {
                player = info;
                // Cosmetics is told only about a non-null reply, after the field has been
                // replaced.
                Cosmetics.onLocalInfo(info);
            }
        } catch (Exception e) {
            // Logged only at debug level; the previous player info stays in place.
            MainMenuMod.LOGGER.debug("Infos joueur indisponibles: {}", e.toString());
        }
    }

    private static void fetchFaction() {
        String api = menu().factionApi;
        if (api == null || api.isBlank()) {
            return;
        }
        try {
            String name = Minecraft.m_91087_().m_91094_().m_92546_();
            String url = resolve(api.replace("{name}",
                    URLEncoder.encode(name, StandardCharsets.UTF_8)));
            MenuData.FactionBank f = GSON.fromJson(get(url), MenuData.FactionBank.class);
            if (f != null) {
                // Replaced only on a non-null reply; an error keeps the previous bank.
                faction = f;
            }
        } catch (Exception e) {
            MainMenuMod.LOGGER.debug("Banque de faction indisponible: {}", e.toString());
        }
    }

    /** Résout une URL relative en URL absolue par rapport à l'adresse du menu. */
    public static String resolve(String url) {
        // Null or blank gives "", which RemoteImages.get treats as "no image". Absolute http(s)
        // URLs are returned as they are. Anything else is resolved against the menu URL: with a
        // menu URL ending in "/api/menu.json", "player/Steve" becomes the same host's
        // "/api/player/Steve". A malformed base returns the input unchanged.
        if (url == null || url.isBlank()) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        try {
            return URI.create(MenuConfig.get(MenuConfig.MENU_URL)).resolve(url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    static String get(String url) throws IOException, InterruptedException {
        // Each request has a 10-second overall timeout, on top of the client's 5-second connect
        // timeout.
        HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(10))
                .header("User-Agent", "MainMenuMod")
                .GET().build();
        HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // Any status other than 200, after redirects, becomes an IOException, so every caller's
        // catch handles it like a network error.
        if (res.statusCode() != 200) {
            throw new IOException("HTTP " + res.statusCode() + " sur " + url);
        }
        return res.body();
    }

    /**
     * Missing, empty or unreadable cache files all end in a fresh MenuData with built-in defaults,
     * so the result is never null.
     */
    private static MenuData loadCache() {
        Path file = cacheDir().resolve("menu.json");
        try {
            if (Files.exists(file)) {
                MenuData data = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), MenuData.class);
                if (data != null) {
                    return data;
                }
            }
        } catch (Exception e) {
            MainMenuMod.LOGGER.warn("Cache du menu illisible: {}", e.toString());
        }
        return new MenuData(); // valeurs par défaut : le menu s'ouvre quand même
    }
}

/*
 * Keeps each online player's equipped cosmetics, fetched by name from the bot's /player endpoint,
 * and pushes them to players as CosmeticNetwork.Sync messages. A fetch starts on login, on an
 * equipment change at most once per second per player, and for every online player every 2400
 * server ticks. The HTTP call is asynchronous. Its result is applied on the server thread, where
 * the worn cache is updated and broadcast only when the map differs. Logout drops the player's
 * cache entry and throttle stamp.
 */
package com.talmelix.mainmenu.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.config.ServerConfig;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Serveur : interroge le bot pour les accessoires portés du joueur et les synchro
 * aux clients avec mod. Déclenché à la connexion, quand l'équipement change côté serveur,
 * et rafraîchi toutes les 2 minutes comme filet de sécurité.
 */
public final class ServerCosmetics {

    /**
     * One client is shared by all fetches, with a 5-second connect timeout; each request adds its
     * own 10-second timeout.
     */
    private static final HttpClient HTTP =
            HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private static final long REFRESH_TICKS = 2400; // 2 min
    /**
     * Maps a player name to the slot-to-item map last broadcast. Empty maps are stored too,
     * recording a player with nothing equipped.
     */
    private static final Map<String, Map<String, String>> worn = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of the last accepted equipment refresh, per player UUID.
     */
    private static final Map<UUID, Long> lastChange = new ConcurrentHashMap<>();
    /**
     * Counts END-phase ticks for this listener instance.
     */
    private long ticks;

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The newcomer first receives every cached player's cosmetics, and then its own are
        // fetched.
        worn.forEach((name, map) -> CosmeticNetwork.sendTo(player, new CosmeticNetwork.Sync(name, map)));
        refresh(player.m_36316_().getName());
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        worn.remove(event.getEntity().m_36316_().getName());
        lastChange.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        // Because of the short-circuit, ticks only grows on END phases, so the refresh runs every
        // 2400 completed ticks.
        if (event.phase != TickEvent.Phase.END || ++ticks % REFRESH_TICKS != 0) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.m_6846_().m_11314_().forEach(p -> refresh(p.m_36316_().getName()));
        }
    }

    /** Appelé quand l'équipement change : anti-rafale de 1 s par joueur. */
    static void onEquipChanged(ServerPlayer player) {
        long now = System.currentTimeMillis();
        Long last = lastChange.get(player.m_20148_());
        // A change within 1000 ms of the last accepted one is ignored, with no later retry: with
        // last at 1000, now 1800 is dropped and now 2000 goes through.
        if (last != null && now - last < 1000) {
            return;
        }
        lastChange.put(player.m_20148_(), now);
        refresh(player.m_36316_().getName());
    }

    private static void refresh(String name) {
        // Trailing slashes are stripped so that base plus /player/ never doubles the slash; the
        // name is URL-encoded.
        String base = ServerConfig.BOT_URL.get().replaceAll("/+$", "");
        HttpRequest req = HttpRequest.newBuilder(URI.create(
                        base + "/player/" + URLEncoder.encode(name, StandardCharsets.UTF_8)))
                .timeout(Duration.ofSeconds(10)).GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            Map<String, String> map = new HashMap<>();
            // A non-200 reply without an error is dropped, so the cache keeps its last known state.
            if (err == null && res.statusCode() == 200) {
                try {
                    JsonObject json = JsonParser.parseString(res.body()).getAsJsonObject();
                    if (json.has("equipped") && json.get("equipped").isJsonObject()) {
                        json.getAsJsonObject("equipped").entrySet().forEach(e -> {
                            // Null values become empty and are skipped. A value getAsString cannot
                            // read throws into the catch below, and the fetch is dropped.
                            String id = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                            if (!id.isEmpty()) {
                                map.put(e.getKey(), id);
                            }
                        });
                    }
                } catch (Exception e) {
                    MainMenuMod.LOGGER.warn("Cosmétiques de {} illisibles : {}", name, e.toString());
                    return;
                }
            } else if (err != null) {
                MainMenuMod.LOGGER.warn("Bot injoignable pour les cosmétiques de {} : {}", name, err.toString());
                return;
            } else {
                MainMenuMod.LOGGER.warn("Cosmétiques de {} : statut {}", name, res.statusCode());
                return;
            }
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return;
            }
            // Cache update and broadcast run on the server thread, the same thread that runs the
            // login and logout handlers.
            server.execute(() -> {
                ServerPlayer online = server.m_6846_().m_11255_(name);
                if (online == null || map.equals(worn.get(name))) {
                    return; // déconnecté entre-temps, ou inchangé : rien à synchro
                }
                worn.put(name, map);
                CosmeticNetwork.Sync msg = new CosmeticNetwork.Sync(name, map);
                // The same message is sent to every online player.
                server.m_6846_().m_11314_().forEach(p -> CosmeticNetwork.sendTo(p, msg));
                MainMenuMod.LOGGER.info("Accessoires de {} synchronisés : {}",
                        name, map.isEmpty() ? "aucun" : map.values());
            });
        });
    }
}

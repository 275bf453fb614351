/*
 * Holds the client's cosmetic state and keeps it in step with a remote HTTP service and the game
 * server. The local player's unlocks and equips arrive through onLocalInfo and are changed by
 * toggle. toggle updates memory first, then posts on a background executor and notifies the server
 * only once the service accepts. Other players' equips come from a cache that background lookups
 * started in equippedFor and server pushes via applyServerSync both fill. Every incoming slot/id
 * map passes through parse.
 */
package com.talmelix.mainmenu.client.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.net.CosmeticNetwork;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** Client-side cosmetic state: local inventory and every other player's equip. */
public final class Cosmetics {

    private Cosmetics() {}

    /**
     * Lifetime of a fetched entry for another player: one minute.
     */
    private static final long REFRESH_MS = 60_000L;

    private static final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    /**
     * EnumMap is not thread-safe, so every access in this class locks on this map.
     */
    private static final Map<Cosmetic.Slot, Cosmetic> equipped = new EnumMap<>(Cosmetic.Slot.class);

    // per-player equip cache for the other players
    private record Remote(Map<Cosmetic.Slot, Cosmetic> equipped, long fetched) {}
    private static final Map<String, Remote> others = new ConcurrentHashMap<>();
    /**
     * Names with a lookup in flight. add() returning false stops a second fetch for the same
     * player.
     */
    private static final Set<String> fetching = ConcurrentHashMap.newKeySet();

    private static String localName() {
        return Minecraft.m_91087_().m_91094_().m_92546_();
    }

    // -- local player ---------------------------------------------------

    /** Feed from the bot's player response. */
    public static void onLocalInfo(MenuData.PlayerInfo info) {
        unlocked.clear();
        // A null list leaves the player with no unlocks.
        if (info.unlocked != null) unlocked.addAll(info.unlocked);
        synchronized (equipped) {
            equipped.clear();
            // The clear and the refill share one lock, so no reader sees a half-filled map.
            equipped.putAll(parse(info.equipped));
        }
    }

    public static boolean isUnlocked(Cosmetic c) {
        return unlocked.contains(c.id);
    }

    public static Cosmetic equippedIn(Cosmetic.Slot slot) {
        synchronized (equipped) {
            return equipped.get(slot);
        }
    }

    public static boolean isEquipped(Cosmetic c) {
        return equippedIn(c.slot) == c;
    }

    /** Toggle a cosmetic: applies locally, then reports it to the bot. */
    public static void toggle(Cosmetic c) {
        if (!isUnlocked(c)) return;
        // Toggling the cosmetic already in its slot empties the slot. Any other cosmetic replaces
        // the current occupant, since a slot holds one cosmetic.
        boolean remove = isEquipped(c);
        synchronized (equipped) {
            if (remove) equipped.remove(c.slot);
            else equipped.put(c.slot, c);
        }
        // Name and body are captured before the hand-off. A removal sends an empty id under the
        // lowercase slot name, for example slot "hat".
        String name = localName();
        String body = "{\"slot\":\"" + c.slot.name().toLowerCase()
                + "\",\"id\":\"" + (remove ? "" : c.id) + "\"}";

        RemoteMenu.EXECUTOR.execute(() -> {
            try {
                String url = RemoteMenu.resolve("player/"
                        + URLEncoder.encode(name, StandardCharsets.UTF_8) + "/equip");
                HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                        .timeout(Duration.ofSeconds(10))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(body))
                        .build();
                HttpResponse<String> res = RemoteMenu.HTTP.send(req, HttpResponse.BodyHandlers.ofString());
                // A refusal or failure is only logged, and the local change made above stays in
                // place.
                if (res.statusCode() != 200) {
                    MainMenuMod.LOGGER.warn("Cosmétique refusé par le bot ({}): {}", res.statusCode(), res.body());
                } else {
                    // Pour que les autres joueurs voient le changement, on prévient le serveur.
                    Minecraft.m_91087_().execute(Cosmetics::notifyServer);
                }
            } catch (Exception e) {
                MainMenuMod.LOGGER.warn("Impossible d'enregistrer le cosmétique: {}", e.toString());
            }
        });
    }

    // -- rendering other players ---------------------------------------

    /** Equipped cosmetics for any player (cached; refreshed in background). */
    public static Map<Cosmetic.Slot, Cosmetic> equippedFor(String playerName) {
        if (playerName.equals(localName())) {
            synchronized (equipped) {
                // A snapshot copy, so the render loop can iterate it without holding the lock.
                return Map.copyOf(equipped);
            }
        }
        Remote r = others.get(playerName);
        // A fetch starts when there is no entry or it is over 60 s old, for example fetched at 0
        // and asked at 60 001 ms. Meanwhile the stale or empty map is returned.
        if ((r == null || System.currentTimeMillis() - r.fetched() > REFRESH_MS)
                && fetching.add(playerName)) {
            RemoteMenu.EXECUTOR.execute(() -> fetchOther(playerName));
        }
        return r == null ? Map.of() : r.equipped();
    }

    /**
     * Real-time sync: un autre joueur a changé de cosmétique.
     * L'entrée est datée très loin dans le futur pour ne jamais être rechargée.
     */
    public static void applyServerSync(String playerName, Map<String, String> raw) {
        if (playerName.equals(localName())) return;
        // With this timestamp, now minus fetched is negative, so the age check in equippedFor
        // never starts a refetch for it.
        others.put(playerName, new Remote(parse(raw), 4611686018427387903L));
    }

    public static void clearServerSync() {
        others.clear();
    }

    /** Prévient le serveur via le canal reseau pour la synchro des autres joueurs. */
    private static void notifyServer() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null && CosmeticNetwork.present(connection.m_104910_())) {
            CosmeticNetwork.CHANNEL.sendToServer(new CosmeticNetwork.EquipChanged());
        }
    }

    private static void fetchOther(String playerName) {
        Map<Cosmetic.Slot, Cosmetic> result = Map.of();
        try {
            String url = RemoteMenu.resolve("player/"
                    + URLEncoder.encode(playerName, StandardCharsets.UTF_8));
            HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(10)).GET().build();
            HttpResponse<String> res = RemoteMenu.HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() == 200) {
                JsonObject json = JsonParser.parseString(res.body()).getAsJsonObject();
                if (json.has("equipped") && json.get("equipped").isJsonObject()) {
                    Map<String, String> raw = new HashMap<>();
                    json.getAsJsonObject("equipped").entrySet().forEach(e -> {
                        JsonElement value = e.getValue();
                        // A JSON null becomes an empty string, while a non-primitive value throws
                        // and lands in the catch below.
                        raw.put(e.getKey(), value.isJsonNull() ? "" : value.getAsString());
                    });
                    result = parse(raw);
                }
            }
        } catch (Exception ignored) {
            // offline or unknown player: render nothing
        } finally {
            // This runs on success and failure alike. An unreachable player is therefore cached as
            // empty and retried after 60 s, and the fetching flag always clears.
            Map<Cosmetic.Slot, Cosmetic> fetched = result;
            others.compute(playerName, (k, old) -> old != null && old.fetched() > System.currentTimeMillis()
                    ? old : new Remote(fetched, System.currentTimeMillis()));
            fetching.remove(playerName);
        }
    }

    /**
     * Each slot is read from its lowercase name, for example BACK from "back". Unknown ids and ids
     * belonging to another slot are dropped, and null input yields an empty map.
     */
    private static Map<Cosmetic.Slot, Cosmetic> parse(Map<String, String> raw) {
        Map<Cosmetic.Slot, Cosmetic> map = new EnumMap<>(Cosmetic.Slot.class);
        if (raw == null) return map;
        for (Cosmetic.Slot slot : Cosmetic.Slot.values()) {
            Cosmetic c = Cosmetic.byId(raw.getOrDefault(slot.name().toLowerCase(), ""));
            if (c != null && c.slot == slot) map.put(slot, c);
        }
        return map;
    }

    // -- ordering -------------------------------------------------------

    /** Unlocked cosmetics first, then by descending rarity. */
    public static List<Cosmetic> sorted(Cosmetic.Slot filter) {
        return Arrays.stream(Cosmetic.values())
                .filter(c -> filter == null || c.slot == filter)
                .sorted((a, b) -> {
                    // The arguments are swapped so unlocked items sort first: with a unlocked and
                    // b locked, compare(false, true) = -1 puts a ahead. Ties go to the higher
                    // rarity ordinal first.
                    int u = Boolean.compare(isUnlocked(b), isUnlocked(a));
                    return u != 0 ? u : Integer.compare(b.rarity.ordinal(), a.rarity.ordinal());
                })
                .toList();
    }
}

// Small working replacement for the Discord bot's menu.json, player/{name} and player/{name}/equip.
package stubs.services;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The Discord bot: serves the menu and each player's info, and records equipped cosmetics. */
public final class Bot {
    // State, in the shape of bot.json (and of snapshot()).
    static final class Info { String server = ""; double weekRevenue; List<Double> history = new ArrayList<>();
        List<String> unlocked = new ArrayList<>(); Map<String, String> equipped = new HashMap<>(); }
    static final class State { Map<String, Info> players = new HashMap<>(); }

    private final Map<String, Info> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private JsonObject menu;

    Bot(State state, JsonObject menu) {
        players.putAll(state.players);
        this.menu = menu;
    }

    // --- Java API for the host and the tests ---

    /** Replaces menu.json (null: the bot has no menu, GET answers 404). */
    public synchronized void setMenu(JsonObject menu) { this.menu = menu; }
    /** What the player wears: slot -> cosmetic id. */
    public synchronized Map<String, String> equipped(String name) { return Map.copyOf(info(name).equipped); }

    // --- HTTP ---

    void menu(HttpExchange ex) throws IOException {
        JsonObject m;
        synchronized (this) { m = menu == null ? null : menu.deepCopy(); }
        if (m == null) { Services.send(ex, 404, new JsonObject()); return; }
        // The shop's faction endpoint, relative to this address, unless the menu names another.
        if (!m.has("factionApi")) m.addProperty("factionApi", "api/faction.php?player={name}");
        Services.send(ex, 200, m);
    }

    /** GET player/{name} -> info; POST player/{name}/equip {slot,id} (id "" takes the slot off). */
    void player(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getRawPath().substring("/player/".length()).split("/");
        String name = Services.decode(path[0]);
        JsonObject r;
        synchronized (this) {
            Info info = info(name);
            if (path.length > 1 && path[1].equals("equip") && "POST".equals(ex.getRequestMethod())) {
                JsonObject b = Services.body(ex).getAsJsonObject();
                String slot = b.get("slot").getAsString(), id = b.has("id") ? b.get("id").getAsString() : "";
                if (!id.isEmpty() && !info.unlocked.contains(id)) {
                    r = new JsonObject();
                    r.addProperty("error", name + " n'a pas débloqué " + id);
                    Services.send(ex, 403, r);
                    return;
                }
                if (id.isEmpty()) info.equipped.remove(slot); else info.equipped.put(slot, id);
            }
            r = Services.GSON.toJsonTree(info).getAsJsonObject();
        }
        Services.send(ex, 200, r);
    }

    private Info info(String name) { return players.computeIfAbsent(name, n -> new Info()); }
}

/*
 * Talks to the site's market API and keeps a cache of online players' balances. call posts an
 * action together with the server's market settings and always yields a JSON object, turning
 * network and parse failures into an ok=false error object. The overload that takes a server runs
 * the consumer on the server thread. A registered instance polls every 100 ticks with the online
 * player list, stores each returned balance in WALLETS and prints market notices. pushWallets then
 * forwards only changed balances to players who have the mod, and SENT is cleared on login and
 * logout so the balance is sent again.
 */
package com.talmelix.mainmenu.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelix.mainmenu.config.ServerConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Relie le serveur au marché du site : appels à l'API et relevé
 * périodique des soldes des joueurs en ligne.
 */
public final class Central
{
    /**
     * One client serves every market call; each request sets its own 10 s timeout on top of the 5
     * s connect limit.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5)).build();

    /** Vrai si ce serveur sait joindre le site (clé configurée). */
    public static boolean enabled() { return !ServerConfig.SHOP_KEY.get().isBlank(); }

    /** Réglages du marché joints à chaque appel. */
    private static JsonObject cfg()
    {
        // Built anew on each call from the current ServerConfig values.
        JsonObject c = new JsonObject();
        c.addProperty("tax",         ServerConfig.MARKET_TAX.get());
        c.addProperty("maxListings", ServerConfig.MARKET_MAX_LISTINGS.get());
        c.addProperty("maxOrders",   ServerConfig.MARKET_MAX_ORDERS.get());
        c.addProperty("days",        ServerConfig.MARKET_DAYS.get());
        c.addProperty("start",       ServerConfig.START_MONEY.get());
        return c;
    }

    /** Appelle une action du marché, en y joignant les réglages du serveur. */
    public static java.util.concurrent.CompletableFuture<JsonObject> call(String action, JsonObject body)
    {
        // The caller's body is changed in place: action and cfg are added, replacing any keys of
        // the same name. A body passed here therefore carries them afterwards.
        body.addProperty("action", action);
        body.add("cfg", cfg());
        String url = ServerConfig.SHOP_URL.get().replaceAll("/+$", "") + "/api/market.php";
        HttpRequest req;
        try
        {
            req = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(10))
                    .header("X-Server-Key", ServerConfig.SHOP_KEY.get())
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
        }
        catch (IllegalArgumentException e)
        {
            log("requête invalide", e);
            return java.util.concurrent.CompletableFuture.completedFuture(
                    error("Marché injoignable, réessaie dans un instant."));
        }
        // handle turns every outcome into a value, so the returned future does not fail on network
        // errors, statuses other than 200 or bad JSON. Callers check ok() instead of catching
        // exceptions.
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .handle((resp, err) -> {
                    if (err != null || resp.statusCode() != 200)
                        return error("Marché injoignable, réessaie dans un instant.");
                    try { return JsonParser.parseString(resp.body()).getAsJsonObject(); }
                    catch (Exception e) { return error("Réponse du marché illisible."); }
                });
    }

    /** Appelle et repasse sur le thread du serveur, prêt à l'emploi. */
    public static void call(MinecraftServer server, String action, JsonObject body,
                            Consumer<JsonObject> then)
    {
        // then runs inside server.execute, so it may touch the world and players. Because call
        // turns failures into error objects, then is reached for failed requests too.
        call(action, body).thenAccept(r -> server.execute(() -> then.accept(r)));
    }

    /**
     * Has the same shape as a failed market reply, so ok() and msg() treat local and remote errors
     * alike.
     */
    public static JsonObject error(String msg)
    {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("msg", msg);
        return o;
    }

    /**
     * ok is false for null, for a missing key or for a false value; msg gives "" when there is no
     * message.
     */
    public static boolean ok(JsonObject r) { return r != null && r.has("ok") && r.get("ok").getAsBoolean(); }
    public static String msg(JsonObject r) { return r == null || !r.has("msg") ? "" : r.get("msg").getAsString(); }

    /** Identité du joueur envoyée au site : UUID et pseudo. */
    public static JsonObject who(ServerPlayer p)
    {
        JsonObject o = new JsonObject();
        // The UUID string is also the key the poll reply uses for each player, which onTick parses
        // back with UUID.fromString.
        o.addProperty("uuid", p.m_20148_().toString());
        o.addProperty("name", p.m_36316_().getName());
        return o;
    }

    /** Solde connu du joueur (argent, crédits) : -1 si jamais relevé. */
    private static final java.util.Map<UUID, long[]> WALLETS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Dernier solde envoyé au client : ne renvoyer qu'en cas de variation. */
    private static final java.util.Map<UUID, long[]> SENT = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Credits are stored as a long next to money, so points narrows the second slot back to int.
     */
    public static long money(UUID id)  { long[] w = WALLETS.get(id); return w == null ? -1 : w[0]; }
    public static int  points(UUID id) { long[] w = WALLETS.get(id); return w == null ? -1 : (int) w[1]; }

    /**
     * Puts a fresh array each time instead of writing into the old one. pushWallets compares its
     * values with the copy in SENT to decide whether to send.
     */
    static void remember(UUID id, long money, int credits)
    {
        WALLETS.put(id, new long[]{ money, credits });
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        // Dropping the SENT entry makes the next pushWallets send this player's balance even if it
        // has not changed. The next line rounds ticks down to its hundred and adds 80, so 250
        // becomes 280 and onTick reaches 300 after 20 more ticks.
        SENT.remove(event.getEntity().m_20148_());
        // Avance le prochain relevé : il aura lieu 20 ticks plus tard.
        ticks = Math.max(0, ticks - ticks % 100L + 80L);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        // Both maps lose the player, so no balance from this session is kept after logout.
        WALLETS.remove(event.getEntity().m_20148_());
        SENT.remove(event.getEntity().m_20148_());
    }

    // --- Interroge la boutique toutes les 5 s ----------------------------

    private long ticks;
    /**
     * Set while a poll request is in flight; a due poll is skipped rather than started twice, and
     * the reply callback clears it. ticks and polling belong to the registered instance, while
     * WALLETS and SENT are static.
     */
    private boolean polling;

    @SubscribeEvent
    public void onTick(net.minecraftforge.event.TickEvent.ServerTickEvent event)
    {
        // ticks advances only in the end phase and while a key is set, so the 100-tick count
        // pauses while the shop is disabled.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || !enabled()) return;
        // Un relevé toutes les 100 ticks, un seul à la fois.
        if (++ticks % 100 != 0 || polling) return;
        MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        // If m_7416_() returns 0, the tick ends before any request, although the tick count has
        // already advanced.
        if (server == null || server.m_7416_() == 0) return;

        com.google.gson.JsonArray players = new com.google.gson.JsonArray();
        for (ServerPlayer p : server.m_6846_().m_11314_()) players.add(who(p));
        JsonObject body = new JsonObject();
        body.add("players", players);

        // Raised before the call so it is already set when any reply is processed.
        polling = true;
        call(server, "online", body, r -> {
            // Cleared before any check of the reply, so an error reply still lets the next poll
            // start.
            polling = false;
            if (!ok(r) || !r.has("players")) return;
            for (var e : r.getAsJsonObject("players").entrySet())
            {
                // Keys of the reply's players object are UUID strings. A player who left in the
                // meantime is skipped and gets no balance stored.
                ServerPlayer p = server.m_6846_().m_11259_(UUID.fromString(e.getKey()));
                if (p == null) continue; // déconnecté entre-temps
                JsonObject w = e.getValue().getAsJsonObject();
                // Each entry is read for money, credits and a notices array; the balance is stored
                // before any notice is shown.
                remember(p.m_20148_(), w.get("money").getAsLong(), w.get("credits").getAsInt());

                // Avis du marché adressés à ce joueur.
                com.google.gson.JsonArray notices = w.getAsJsonArray("notices");
                for (JsonElement n : notices)
                    p.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                            "§9[Marché]§f " + n.getAsString()));
                // Après un avis, le marché du joueur qui a le mod est rafraîchi.
                if (!notices.isEmpty() && MarketNet.hasMod(p)) Market.refresh(p);
            }
            // Runs once per reply, after every entry is stored, so each changed balance goes out
            // once.
            pushWallets(server);
        });
    }

    /** Envoie les soldes aux joueurs concernés, qui ont le mod et changent. */
    static void pushWallets(MinecraftServer server)
    {
        for (ServerPlayer p : server.m_6846_().m_11314_())
        {
            long[] w = WALLETS.get(p.m_20148_());
            // Players with no known balance or without the mod are skipped and stay out of SENT.
            // The first time they qualify, their balance counts as changed.
            if (w == null || !MarketNet.hasMod(p)) continue;
            long[] prev = SENT.get(p.m_20148_());
            if (prev != null && prev[0] == w[0] && prev[1] == w[1]) continue;
            // SENT keeps its own copy, recording exactly the values that were sent.
            SENT.put(p.m_20148_(), w.clone());
            MarketNet.sendWallet(p, w[0], (int) w[1]);
        }
    }

    static void log(String what, Throwable e)
    {
        com.talmelix.mainmenu.MainMenuMod.LOGGER.warn("Marché : {} ({})", what, e.toString());
    }
}

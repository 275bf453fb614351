/*
 * Polls a shop web endpoint for pending purchases and hands them to online players on the server
 * thread. fetch sends an asynchronous GET and passes the JSON "deliveries" array through
 * server.execute to deliver. deliver then gives the item, runs a command, or, for item deliveries
 * to players with CosmeticNetwork present, records a gift that only claim hands out. Given ids go
 * into given and are POSTed back by confirm, and only a successful confirmation removes them, so
 * an unconfirmed id is re-confirmed on the next poll rather than given twice. offered and showing
 * track gifts on screen and are cleared per player at logout.
 */
package com.talmelix.mainmenu.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Livraisons des achats de la boutique. Le serveur interroge la boutique à la connexion d'un
 * joueur et toutes les 60 s tant que quelqu'un est connecté :
 * <ul>
 *   <li>la clé vient de la config serveur et part dans l'en-tête {@code X-Server-Key} ;</li>
 *   <li>déduplication par id de livraison (en mémoire, jusqu'à confirmation de la boutique) ;</li>
 *   <li>livraison sur le thread serveur, aux joueurs en ligne seulement.</li>
 * </ul>
 */
public final class ShopDelivery {

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5)).build();
    /**
     * Compared modulo against ticks, so a poll fires on counted ticks 1200, 2400, and so on.
     */
    private static final long POLL_TICKS = 1200; // 60 s
    /** Ids déjà livrés mais pas encore confirmés à la boutique. */
    private static final Set<Integer> given = new HashSet<>();
    /** Requêtes GET en cours, et ids confirmés retirés de given une fois ces requêtes traitées. */
    private static int polling;
    private static final Set<Integer> confirmed = new HashSet<>();
    /**
     * Per-instance counter, advanced once per server tick by onTick.
     */
    private long ticks;

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The name narrows the query with ?pseudo=, but deliver still matches each entry by its
        // own "pseudo" field.
        if (event.getEntity() instanceof ServerPlayer player) fetch(player.m_36316_().getName());
    }

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        // Because of the short-circuit ||, ticks is only incremented in the END phase, so each
        // tick counts once.
        if (event.phase != TickEvent.Phase.END || ++ticks % POLL_TICKS != 0) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null && server.m_7416_() > 0) fetch(null); // n'interroge la boutique que si quelqu'un est là
    }

    private static boolean enabled() {
        // A key that is empty or only whitespace turns every fetch off; confirm does not check it.
        return !ServerConfig.SHOP_KEY.get().isBlank();
    }

    private static String endpoint() {
        // Trailing slashes are stripped so the path joins with exactly one: "base//" becomes
        // "base/api/serveur.php".
        return ServerConfig.SHOP_URL.get().replaceAll("/+$", "") + "/api/serveur.php";
    }

    private static void fetch(String name) {
        if (!enabled()) return;
        // A null name, from the periodic poll, asks for every pending delivery. A name is
        // URL-encoded in UTF-8, so a space becomes "+".
        String url = endpoint() + (name == null ? ""
                : "?pseudo=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
        HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
                .header("X-Server-Key", ServerConfig.SHOP_KEY.get()).GET().build();
        polling++;
        // The callback runs on an HTTP client thread, so it only parses; all player work is
        // deferred to server.execute below.
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            // Transport errors and non-200 statuses are only logged; the next poll or login is the
            // retry.
            if (err != null || res.statusCode() != 200) {
                MainMenuMod.LOGGER.warn("Boutique injoignable pour les livraisons : {}",
                        err != null ? err.toString() : "code " + res.statusCode());
                return;
            }
            JsonArray list;
            try {
                // Throws if the body is not a JSON object. getAsJsonArray returns null when
                // "deliveries" is absent, which the check below handles.
                list = JsonParser.parseString(res.body()).getAsJsonObject().getAsJsonArray("deliveries");
            } catch (Exception e) {
                MainMenuMod.LOGGER.warn("Réponse de la boutique illisible : {}", e.toString());
                return;
            }
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // A null server means it stopped meanwhile, and the response is dropped.
            if (server == null || list == null) return;
            server.execute(() -> deliver(server, list));
        }).whenComplete((res, err) -> {
            // Queued after deliver, so given keeps a confirmed id until this response is handled.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) server.execute(ShopDelivery::polled);
        });
    }

    private static void polled() {
        if (--polling == 0) { given.removeAll(confirmed); confirmed.clear(); }
    }

    /**
     * Runs on the server thread and collects into done every id to confirm, sent in one POST at
     * the end.
     */
    private static void deliver(MinecraftServer server, JsonArray list) {
        List<Integer> done = new ArrayList<>();
        for (JsonElement el : list) {
            JsonObject d = el.getAsJsonObject();
            if (!d.has("id") || d.get("id").isJsonNull()) continue; // entrée sans id : ignorée
            int id = d.get("id").getAsInt();
            // given holds ids handed out whose confirmation has not succeeded yet. Seeing one
            // again means the shop did not get it, so it is only re-confirmed.
            if (given.contains(id)) { done.add(id); continue; } // déjà servi, on confirme seulement
            ServerPlayer player = server.m_6846_().m_11255_(str(d, "pseudo"));
            if (player == null) continue; // pas connecté : retentera à la prochaine connexion
            if (offered.containsKey(id)) continue; // cadeau déjà montré, attend le clic
            try {
                String type = d.get("type").getAsString();
                String payload = d.get("payload").getAsString();
                // An item for a player with the mod goes to offer and is neither added to given
                // nor confirmed here; claim does both.
                if ("item".equals(type) && CosmeticNetwork.present(player.f_8906_.f_9742_)) {
                    // Cadeau animé : l'objet n'arrive qu'au clic « Récupérer ».
                    offer(player, id, JsonParser.parseString(payload).getAsJsonObject(),
                            str(d, "product_name"), str(d, "product_image"));
                    continue;
                } else if ("item".equals(type)) {
                    // Sans rendu à l'écran (mod absent) : livraison directe, l'objet porte le nom/lore.
                    giveItem(player, JsonParser.parseString(payload).getAsJsonObject());
                } else if ("command".equals(type)) {
                    // Runs from the server's own command source with one leading slash removed. A
                    // type that is neither "item" nor "command" does nothing but is still marked
                    // given and confirmed.
                    server.m_129892_().m_230957_(server.m_129893_(),
                            payload.replaceFirst("^/", ""));
                }
                // Marked given before confirm, so a poll arriving before the POST succeeds only
                // re-confirms it.
                given.add(id);
                done.add(id);
                MainMenuMod.LOGGER.info("Achat livré à {} ({} n°{})", player.m_36316_().getName(), type, id);
            } catch (Exception e) {
                // A failing entry, such as an unknown item or bad payload JSON, is neither given
                // nor confirmed, so the shop keeps returning it on every poll.
                MainMenuMod.LOGGER.error("Livraison n°{} impossible : {}", id, e.toString());
            }
        }
        if (!done.isEmpty()) confirm(done);
    }

    // --- cadeaux animés ------------------------------------------------------

    private record Gift(UUID player, JsonObject item, CosmeticNetwork.OpenGift message) {}

    /** Cadeaux montrés mais pas encore récupérés, par id de livraison. */
    private static final Map<Integer, Gift> offered = new LinkedHashMap<>();
    /** Joueurs déjà sollicités : un seul cadeau à la fois côté client. */
    private static final Set<UUID> showing = new HashSet<>();

    /** Enregistre le cadeau et affiche le prochain cadeau en attente du joueur. */
    private static void offer(ServerPlayer player, int id, JsonObject item, String product, String image) {
        // Each string of the item's "message" array becomes one page with & codes converted. An
        // absent or empty array falls back to the default thank-you page.
        java.util.List<String> pages = new ArrayList<>();
        if (item.has("message") && item.get("message").isJsonArray())
            item.getAsJsonArray("message").forEach(p -> pages.add(colors(p.getAsString())));
        if (pages.isEmpty()) pages.add("§lMerci pour ton achat !§r\n\nTon cadeau t'attend en bas de cette page.");
        // A non-empty product_name from the delivery takes precedence over the item's own "name".
        String name = product.isEmpty() ? str(item, "name") : product;
        // The count defaults to 1 and is not clamped here; giveItem clamps it to 1..64 at claim.
        CosmeticNetwork.OpenGift msg = new CosmeticNetwork.OpenGift(id, colors(name), image,
                str(item, "item"), item.has("count") ? item.get("count").getAsInt() : 1, pages);
        // Keyed by delivery id in insertion order, so showNext picks this player's oldest pending
        // gift.
        offered.put(id, new Gift(player.m_20148_(), item, msg));
        // If a gift is already on this player's screen, showNext sends nothing and this one waits
        // its turn.
        showNext(player);
    }

    /**
     * At most one gift per player is open at a time: showing marks it, and claim clears the mark
     * before calling back here.
     */
    private static void showNext(ServerPlayer player) {
        if (showing.contains(player.m_20148_())) return;
        // Scans all players' gifts; LinkedHashMap order makes findFirst the earliest one offered.
        offered.values().stream().filter(g -> g.player().equals(player.m_20148_())).findFirst().ifPresent(g -> {
            showing.add(player.m_20148_());
            CosmeticNetwork.sendGift(player, g.message());
        });
    }

    /** Clic « Récupérer » : donne l'objet puis confirme à la boutique. */
    static void claim(ServerPlayer player, int id) {
        // The id comes from the client and is checked against the gift's owner. An unknown id, or
        // another player's, only shows this player's next gift.
        Gift gift = offered.get(id);
        showing.remove(player.m_20148_()); // le cadeau suivant peut partir
        if (gift == null || !gift.player().equals(player.m_20148_())) { showNext(player); return; }
        // Removed before giving, so if giveItem throws, the gift is neither kept nor confirmed;
        // the next poll with the player online offers it again.
        offered.remove(id);
        try {
            giveItem(player, gift.item());
            given.add(id);
            // Confirmed alone and at once, rather than in the next poll's batch.
            confirm(List.of(id));
            MainMenuMod.LOGGER.info("Cadeau n°{} récupéré par {}", id, player.m_36316_().getName());
        } catch (Exception e) {
            MainMenuMod.LOGGER.error("Cadeau n°{} impossible à donner : {}", id, e.toString());
        }
        showNext(player); // cadeau suivant éventuel
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Le cadeau n'est pas confirmé : il repassera au prochain poll grâce à offered.remove ici.
        UUID uuid = event.getEntity().m_20148_();
        // These gifts were never added to given, so the next poll while the player is online
        // offers them again.
        offered.values().removeIf(g -> g.player().equals(uuid));
        showing.remove(uuid);
    }

    /**
     * Throws IllegalArgumentException for an unknown item id; deliver and claim catch it and log
     * it.
     */
    private static void giveItem(ServerPlayer player, JsonObject def) {
        ResourceLocation rl = new ResourceLocation(def.get("item").getAsString());
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        // An unknown id is rejected whether the lookup yields null or the Items.f_41852_ fallback.
        if (item == null || item == Items.f_41852_)
            throw new IllegalArgumentException("objet inconnu : " + def.get("item").getAsString());
        // Clamped to 1..64: an absent count gives 1, 0 or a negative gives 1, and 100 gives 64.
        ItemStack stack = new ItemStack(item, Math.max(1, Math.min(64,
                def.has("count") ? def.get("count").getAsInt() : 1)));
        String name = str(def, "name");
        if (!name.isEmpty()) stack.m_41714_(text(name));
        if (def.has("lore") && def.get("lore").isJsonArray() && !def.getAsJsonArray("lore").isEmpty()) {
            ListTag lore = new ListTag();
            def.getAsJsonArray("lore").forEach(l ->
                    lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(text(l.getAsString())))));
            stack.m_41698_("display").m_128365_("Lore", lore);
        }
        if (item == Items.f_42615_) {
            // Livre écrit : titre, auteur et pages en JSON de Component, codes & convertis en §.
            CompoundTag tag = stack.m_41784_();
            tag.m_128359_("title", colors(str(def, "title").isEmpty() ? "Livre" : str(def, "title")));
            tag.m_128359_("author", colors(str(def, "author").isEmpty() ? "Serveur Exemple" : str(def, "author")));
            ListTag pages = new ListTag();
            if (def.has("pages"))
                def.getAsJsonArray("pages").forEach(p ->
                        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                                Component.m_237113_(colors(p.getAsString()))))));
            tag.m_128365_("pages", pages);
            tag.m_128379_("resolved", true);
        }
        // The label is read before insertion, because m_36054_ can use up the stack it is given.
        String label = stack.m_41786_().getString();
        // If insertion fails or leaves a remainder, the leftover stack goes to m_36176_.
        if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) player.m_36176_(stack, false);
        player.m_213846_(Component.m_237113_("§a✔ Achat de la boutique reçu : §f" + label));
    }

    /**
     * POSTs {"done":[ids]} to the same endpoint. Only a 200 removes the ids from given, on the
     * server thread like all other access to given; a failure keeps them, so the next poll
     * re-confirms.
     */
    private static void confirm(List<Integer> ids) {
        JsonObject body = new JsonObject();
        JsonArray arr = new JsonArray();
        ids.forEach(arr::add);
        body.add("done", arr);
        HttpRequest req = HttpRequest.newBuilder(URI.create(endpoint())).timeout(Duration.ofSeconds(10))
                .header("X-Server-Key", ServerConfig.SHOP_KEY.get())
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            if (err == null && res.statusCode() == 200) {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server != null) server.execute(() -> {
                    if (polling == 0) ids.forEach(given::remove); else confirmed.addAll(ids);
                });
            } else {
                MainMenuMod.LOGGER.warn("Confirmation des livraisons {} impossible, nouvel essai plus tard", ids);
            }
        });
    }

    private static String str(JsonObject o, String key) {
        // A missing or JSON-null key gives "", otherwise the trimmed string; callers test isEmpty
        // to pick defaults.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static String colors(String s) {
        // Turns & followed by a colour or format letter into §: "&aHi &lX" becomes "§aHi §lX",
        // while "&z" is left as is.
        return s.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    private static Component text(String s) {
        // Plain text with italics explicitly turned off.
        return Component.m_237113_(colors(s)).m_130938_(st -> st.m_131155_(false));
    }
}

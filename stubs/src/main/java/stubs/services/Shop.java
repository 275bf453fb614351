// Small working replacement for the shop site's api/market.php, api/serveur.php and api/faction.php.
package stubs.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The shop site: wallets, player market, faction banks, purchase deliveries and account links, in memory. */
public final class Shop {
    static final long DAY = 86_400_000L;
    static final int PAGE = 40;

    // State, in the shape of shop.json (and of snapshot()).
    static final class Player { String uuid = "", name = ""; Long money; long credits; boolean tuto;
        List<String> notices = new ArrayList<>(); List<Item> mailbox = new ArrayList<>(); List<String> history = new ArrayList<>(); }
    static final class Item { String item; int count; Item(String item, int count) { this.item = item; this.count = count; } }
    static final class Listing { long id; String seller = "", sellerName = "", item = "", item_key = "", label = ""; int category, count; long price; boolean pts; long expires; }
    static final class Order { long id; String buyer = "", buyerName = "", item = "", item_key = "", label = ""; int category, wanted, filled; long unit; }
    static final class Sale { String item_key; long time, price; int count; boolean pts; }
    static final class Faction { String name = ""; int level = 1; List<Member> members = new ArrayList<>(); long bank; List<Log> log = new ArrayList<>(); }
    static final class Member { String uuid = "", name = ""; int role; }
    static final class Log { String who, reason; long amount, time; }
    static final class Delivery { int id; String pseudo = "", type = "item", product_name = "", product_image = ""; JsonElement payload; boolean done; }
    static final class Link { String name, code; boolean linked; }
    static final class State { String key; long nextId = 1, clockOffset;
        List<Player> players = new ArrayList<>(); List<Listing> listings = new ArrayList<>(); List<Order> orders = new ArrayList<>();
        List<Sale> sales = new ArrayList<>(); List<Faction> factions = new ArrayList<>(); List<Delivery> deliveries = new ArrayList<>();
        List<Link> links = new ArrayList<>(); }

    private final State s;
    private final String base;
    private static final SecureRandom RNG = new SecureRandom();

    Shop(State state, String base) {
        s = state;
        this.base = base;
        if (s.key == null || s.key.isBlank()) s.key = UUID.randomUUID().toString();
        for (Listing l : s.listings) s.nextId = Math.max(s.nextId, l.id + 1);
        for (Order o : s.orders) s.nextId = Math.max(s.nextId, o.id + 1);
    }

    // --- Java API for the host and the tests ---

    public synchronized String key() { return s.key; }
    /** Money of a player by name, -1 if the shop never saw them. */
    public synchronized long money(String name) { Player p = byName(name); return p == null || p.money == null ? -1 : p.money; }
    /** Queues a purchase; payload is the item JSON ({item,count,name,lore,...}) or the command. Returns its id. */
    public synchronized int addDelivery(String pseudo, String type, String payload, String productName, String productImage) {
        Delivery d = new Delivery();
        d.id = s.deliveries.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        d.pseudo = pseudo; d.type = type; d.payload = new com.google.gson.JsonPrimitive(payload);
        d.product_name = productName == null ? "" : productName; d.product_image = productImage == null ? "" : productImage;
        s.deliveries.add(d);
        return d.id;
    }
    public synchronized boolean delivered(int id) { return s.deliveries.stream().anyMatch(d -> d.id == id && d.done); }
    /** The code the site shows for this name (made on first ask). */
    public synchronized String linkCode(String name) { return link(name).code; }
    /** What the site does once the player typed the code: the account is linked. */
    public synchronized void setLinked(String name, boolean linked) { link(name).linked = linked; }
    /** The whole state, in the shop.json format. */
    public synchronized JsonObject snapshot() { return Services.GSON.toJsonTree(s).getAsJsonObject(); }

    // --- HTTP ---

    private boolean keyOk(HttpExchange ex) throws IOException {
        if (s.key.equals(ex.getRequestHeaders().getFirst("X-Server-Key"))) return true;
        Services.send(ex, 403, err("Clé du serveur refusée."));
        return false;
    }

    void market(HttpExchange ex) throws IOException {
        if (!keyOk(ex)) return;
        JsonObject r;
        try {
            JsonObject b = Services.body(ex).getAsJsonObject();
            synchronized (this) { r = act(b); }
        } catch (RuntimeException e) {
            Services.send(ex, 400, err("Requête invalide : " + e));
            return;
        }
        Services.send(ex, 200, r);
    }

    void serveur(HttpExchange ex) throws IOException {
        if (!keyOk(ex)) return;
        Map<String, String> q = Services.query(ex);
        JsonObject r = ok("");
        synchronized (this) {
            if ("POST".equals(ex.getRequestMethod())) {
                Set<Integer> done = new HashSet<>();
                Services.body(ex).getAsJsonObject().getAsJsonArray("done").forEach(e -> done.add(e.getAsInt()));
                s.deliveries.forEach(d -> d.done |= done.contains(d.id));
            } else if (q.containsKey("link")) {
                Link k = link(q.get("link"));
                r.addProperty("linked", k.linked);
                r.addProperty("code", k.code);
                r.addProperty("url", base + "/lier");
            } else {
                JsonArray list = new JsonArray();
                for (Delivery d : s.deliveries) {
                    if (d.done || (q.containsKey("pseudo") && !d.pseudo.equalsIgnoreCase(q.get("pseudo")))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", d.id);
                    o.addProperty("pseudo", d.pseudo);
                    o.addProperty("type", d.type);
                    o.addProperty("payload", d.payload == null ? "" : d.payload.isJsonPrimitive() ? d.payload.getAsString() : d.payload.toString());
                    o.addProperty("product_name", d.product_name);
                    o.addProperty("product_image", d.product_image);
                    list.add(o);
                }
                r.add("deliveries", list);
            }
        }
        Services.send(ex, 200, r);
    }

    /** GET api/faction.php?player=name (menu's factionApi) : the player's faction bank, or faction "". */
    void faction(HttpExchange ex) throws IOException {
        String name = Services.query(ex).getOrDefault("player", "");
        JsonObject r = new JsonObject();
        synchronized (this) {
            Faction f = s.factions.stream().filter(x -> x.members.stream().anyMatch(m -> m.name.equalsIgnoreCase(name))).findFirst().orElse(null);
            r.addProperty("faction", f == null ? "" : f.name);
            if (f != null) {
                r.addProperty("level", f.level);
                r.addProperty("members", f.members.size());
                r.addProperty("bank", f.bank);
                r.add("history", history(f));
            }
        }
        Services.send(ex, 200, r);
    }

    // --- market.php actions ---

    private JsonObject act(JsonObject b) {
        JsonObject cfg = b.has("cfg") ? b.getAsJsonObject("cfg") : new JsonObject();
        int tax = (int) num(cfg, "tax", 0), maxListings = (int) num(cfg, "maxListings", 20), maxOrders = (int) num(cfg, "maxOrders", 10);
        long start = num(cfg, "start", 0), now = now();
        expire(now, start);
        Player me = b.has("uuid") ? player(str(b, "uuid"), str(b, "name"), start) : null;
        long amount = num(b, "amount", 0), id = num(b, "id", 0);
        JsonObject r;
        switch (str(b, "action")) {
            case "online" -> {
                JsonObject ps = new JsonObject();
                for (JsonElement e : b.getAsJsonArray("players")) {
                    Player p = player(str(e.getAsJsonObject(), "uuid"), str(e.getAsJsonObject(), "name"), start);
                    JsonObject w = new JsonObject();
                    w.addProperty("money", p.money);
                    w.addProperty("credits", p.credits);
                    w.add("notices", Services.GSON.toJsonTree(p.notices));
                    p.notices.clear();
                    ps.add(p.uuid, w);
                }
                r = ok("");
                r.add("players", ps);
            }
            case "money" -> r = withMoney(ok(""), me);
            case "pay" -> {
                String to = str(b, "to");
                if (amount <= 0) return err("Montant invalide.");
                if (to.equals(me.uuid)) return err("Tu ne peux pas te payer toi-même.");
                if (me.money < amount) return err("Tu n'as pas assez d'argent (" + fmt(amount, false) + " demandés, tu as " + fmt(me.money, false) + ").");
                Player t = player(to, "", start);
                String tn = t.name.isEmpty() ? "?" : t.name;
                me.money -= amount;
                t.money += amount;
                hist(me, "Envoyé " + fmt(amount, false) + " à " + tn);
                hist(t, "Reçu " + fmt(amount, false) + " de " + me.name);
                t.notices.add(me.name + " t'a envoyé " + fmt(amount, false) + ".");
                r = ok("Tu as envoyé " + fmt(amount, false) + " à " + tn + ".");
            }
            case "top" -> {
                JsonArray top = new JsonArray();
                s.players.stream().filter(p -> p.money != null).sorted(Comparator.comparingLong((Player p) -> p.money).reversed()).limit(10)
                        .forEach(p -> { JsonObject o = new JsonObject(); o.addProperty("name", p.name.isEmpty() ? "?" : p.name); o.addProperty("money", p.money); top.add(o); });
                r = ok("");
                r.add("top", top);
            }
            case "adjust" -> {
                if (amount < 0) return err("Montant invalide.");
                switch (str(b, "mode")) {
                    case "give" -> me.money += amount;
                    case "take" -> me.money = Math.max(0, me.money - amount);
                    case "set" -> me.money = amount;
                    default -> { return err("Mode inconnu : " + str(b, "mode")); }
                }
                hist(me, "Solde ajusté (" + str(b, "mode") + " " + fmt(amount, false) + ")");
                r = withMoney(ok(""), me);
            }
            case "spend" -> {
                if (amount < 0) return err("Montant invalide.");
                if (me.money < amount) return err("Il te faut " + fmt(amount, false) + " (tu as " + fmt(me.money, false) + ").");
                me.money -= amount;
                hist(me, str(b, "reason") + " : -" + fmt(amount, false));
                r = withMoney(ok("Payé " + fmt(amount, false) + "."), me);
            }
            case "tuto_reset" -> { me.tuto = false; r = ok(""); }
            case "tuto_buy" -> {
                if (me.tuto) return err("Le guide t'a déjà acheté ton gâteau.");
                Listing l = s.listings.stream().filter(x -> x.seller.equals(me.uuid) && x.item_key.equals("minecraft:cake") && !x.pts).findFirst().orElse(null);
                if (l == null) return err("Mets d'abord ton gâteau en vente au marché.");
                s.listings.remove(l);
                me.money += l.price;
                me.tuto = true;
                hist(me, "Vendu " + l.label + " x" + l.count + " au guide : +" + fmt(l.price, false));
                r = ok("Le guide a acheté ton gâteau pour " + fmt(l.price, false) + " !");
            }
            case "state" -> r = state(b, me, now);
            case "buy" -> {
                Listing l = listing(id);
                if (l == null) return err("Cette annonce n'est plus en vente.");
                if (l.seller.equals(me.uuid)) return err("C'est ta propre annonce.");
                if ((l.pts ? me.credits : me.money) < l.price) return err(l.pts ? "Tu n'as pas assez de points." : "Tu n'as pas assez d'argent.");
                Player seller = player(l.seller, l.sellerName, start);
                long net = l.price - l.price * tax / 100;
                if (l.pts) { me.credits -= l.price; seller.credits += net; } else { me.money -= l.price; seller.money += net; }
                s.listings.remove(l);
                sale(l.item_key, l.price, l.count, l.pts, now);
                String what = l.label + " x" + l.count;
                hist(me, "Acheté " + what + " à " + l.sellerName + " : -" + fmt(l.price, l.pts));
                hist(seller, "Vendu " + what + " à " + me.name + " : +" + fmt(net, l.pts));
                seller.notices.add(me.name + " a acheté ton " + what + " : +" + fmt(net, l.pts) + " (taxe " + tax + " %).");
                r = ok("Achat réussi : " + what + " pour " + fmt(l.price, l.pts) + ".");
                r.addProperty("item", l.item);
                r.addProperty("count", l.count);
            }
            case "sell" -> {
                long price = num(b, "price", 0);
                int count = (int) num(b, "count", 0);
                if (price < 1 || count < 1) return err("Prix ou quantité invalide.");
                if (s.listings.stream().filter(x -> x.seller.equals(me.uuid)).count() >= maxListings)
                    return err("Tu as déjà " + maxListings + " ventes en cours : c'est le maximum.");
                Listing l = new Listing();
                l.id = s.nextId++; l.seller = me.uuid; l.sellerName = me.name; l.item = str(b, "item"); l.item_key = str(b, "item_key");
                l.label = str(b, "label"); l.category = (int) num(b, "category", 6); l.count = count; l.price = price;
                l.pts = b.has("points") && b.get("points").getAsBoolean(); l.expires = now + num(cfg, "days", 7) * DAY;
                s.listings.add(l);
                hist(me, "Mis en vente " + l.label + " x" + count + " pour " + fmt(price, l.pts));
                r = ok(l.label + " x" + count + " mis en vente pour " + fmt(price, l.pts) + ".");
            }
            case "cancel" -> {
                Listing l = listing(id);
                if (l == null) return err("Cette annonce n'existe plus.");
                boolean own = l.seller.equals(me.uuid);
                if (!own && !bool(b, "admin")) return err("Ce n'est pas ton annonce.");
                s.listings.remove(l);
                String what = l.label + " x" + l.count;
                if (own) {
                    hist(me, "Retiré de la vente " + what);
                    r = ok("Annonce retirée : " + what + ".");
                    r.addProperty("item", l.item);
                    r.addProperty("count", l.count);
                } else {
                    Player seller = player(l.seller, l.sellerName, start);
                    seller.mailbox.add(new Item(l.item, l.count));
                    seller.notices.add("Un administrateur a retiré ton annonce " + what + " : elle est dans ta boîte.");
                    hist(seller, "Annonce retirée par un administrateur : " + what);
                    r = ok("Annonce de " + l.sellerName + " retirée (rendue dans sa boîte).");
                }
            }
            case "collect" -> {
                if (me.mailbox.isEmpty()) return err("Ta boîte est vide.");
                r = ok("");
                r.add("items", Services.GSON.toJsonTree(me.mailbox));
                me.mailbox.clear();
            }
            case "mail" -> {
                for (JsonElement e : b.getAsJsonArray("items"))
                    me.mailbox.add(new Item(str(e.getAsJsonObject(), "item"), (int) num(e.getAsJsonObject(), "count", 1)));
                r = ok("");
            }
            case "order_create" -> {
                int count = (int) num(b, "count", 0);
                long unit = num(b, "unit", 0), total = count * unit;
                if (count < 1 || count > 64 * 36 || unit < 1) return err("Quantité ou prix invalide.");
                if (s.orders.stream().filter(o -> o.buyer.equals(me.uuid)).count() >= maxOrders)
                    return err("Tu as déjà " + maxOrders + " demandes ouvertes : c'est le maximum.");
                if (me.money < total) return err("Il te faut " + fmt(total, false) + " pour cette demande.");
                me.money -= total;
                Order o = new Order();
                o.id = s.nextId++; o.buyer = me.uuid; o.buyerName = me.name; o.item = str(b, "item"); o.item_key = str(b, "item_key");
                o.label = str(b, "label"); o.category = (int) num(b, "category", 6); o.wanted = count; o.unit = unit;
                s.orders.add(o);
                hist(me, "Demande : " + count + " x " + o.label + " à " + fmt(unit, false) + " (" + fmt(total, false) + " bloqués)");
                r = ok("Demande créée : " + count + " x " + o.label + " à " + fmt(unit, false) + " l'unité (" + fmt(total, false) + " bloqués).");
            }
            case "order_fill" -> {
                Order o = order(id);
                if (o == null) return err("Cette demande n'est plus ouverte.");
                if (!o.item_key.equals(str(b, "item_key"))) return err("Ce n'est pas l'objet demandé.");
                if (o.buyer.equals(me.uuid)) return err("C'est ta propre demande.");
                int given = (int) Math.min(num(b, "count", 0), o.wanted - o.filled);
                if (given <= 0) return err("Quantité invalide.");
                long paid = given * o.unit;
                o.filled += given;
                me.money += paid;
                Player buyer = player(o.buyer, o.buyerName, start);
                for (int n = given; n > 0; n -= 64) buyer.mailbox.add(new Item(o.item, Math.min(64, n)));
                if (o.filled >= o.wanted) s.orders.remove(o);
                sale(o.item_key, paid, given, false, now);
                hist(me, "Vendu " + given + " x " + o.label + " à " + o.buyerName + " : +" + fmt(paid, false));
                hist(buyer, "Reçu " + given + " x " + o.label + " de " + me.name);
                buyer.notices.add(me.name + " a rempli ta demande : " + given + " x " + o.label + " dans ta boîte.");
                r = ok("Tu as vendu " + given + " x " + o.label + " pour " + fmt(paid, false) + ".");
                r.addProperty("given", given);
            }
            case "order_cancel" -> {
                Order o = order(id);
                if (o == null) return err("Cette demande n'existe plus.");
                boolean own = o.buyer.equals(me.uuid);
                if (!own && !bool(b, "admin")) return err("Ce n'est pas ta demande.");
                Player buyer = own ? me : player(o.buyer, o.buyerName, start);
                long back = (o.wanted - o.filled) * o.unit;
                buyer.money += back;
                s.orders.remove(o);
                hist(buyer, "Demande annulée : " + o.label + ", " + fmt(back, false) + " rendus");
                if (!own) buyer.notices.add("Un administrateur a annulé ta demande " + o.label + " : " + fmt(back, false) + " rendus.");
                r = ok("Demande annulée : " + fmt(back, false) + " rendus à " + (own ? "toi" : o.buyerName) + ".");
            }
            case "bank_info" -> {
                Faction f = faction(str(b, "faction"), true);
                r = ok("");
                r.addProperty("bank", f.bank);
                r.add("history", history(f));
                r.add("log", Services.GSON.toJsonTree(f.log.subList(0, Math.min(20, f.log.size()))));
            }
            case "bank_deposit", "bank_withdraw" -> {
                boolean in = str(b, "action").equals("bank_deposit");
                Faction f = faction(str(b, "faction"), true);
                if (amount <= 0) return err("Montant invalide.");
                if (in && me.money < amount) return err("Tu n'as pas assez d'argent.");
                if (!in && f.bank < amount) return err("La banque n'a que " + fmt(f.bank, false) + ".");
                me.money += in ? -amount : amount;
                f.bank += in ? amount : -amount;
                Log l = new Log();
                l.who = me.name; l.amount = in ? amount : -amount; l.reason = in ? "Dépôt" : "Retrait"; l.time = now / 1000;
                f.log.add(0, l);
                hist(me, (in ? "Déposé " : "Retiré ") + fmt(amount, false) + (in ? " dans" : " de") + " la banque de " + f.name);
                r = ok(in ? "Tu as déposé " + fmt(amount, false) + " dans la banque de " + f.name + "."
                          : "Tu as retiré " + fmt(amount, false) + " de la banque de " + f.name + ".");
            }
            case "faction_sync" -> {
                if (bool(b, "delete")) s.factions.remove(faction(str(b, "faction"), false));
                else {
                    Faction f = faction(str(b, "faction"), true);
                    f.level = (int) num(b, "level", 1);
                    f.members.clear();
                    for (JsonElement e : b.getAsJsonArray("members")) f.members.add(Services.GSON.fromJson(e, Member.class));
                }
                r = ok("");
            }
            default -> r = err("Action inconnue : " + str(b, "action"));
        }
        return r;
    }

    private JsonObject state(JsonObject b, Player me, long now) {
        JsonObject q = b.has("query") ? b.getAsJsonObject("query") : new JsonObject();
        String text = str(q, "text").toLowerCase(Locale.ROOT);
        Set<String> ids = new HashSet<>();
        if (q.has("ids")) q.getAsJsonArray("ids").forEach(e -> ids.add(e.getAsString()));
        long cat = num(q, "category", 0), sort = num(q, "sort", 0);
        Comparator<Listing> order = sort == 0 ? Comparator.comparingLong((Listing l) -> l.id).reversed()
                : Comparator.comparingLong((Listing l) -> l.price / Math.max(1, l.count));
        if (sort == 2) order = order.reversed();
        List<Listing> found = s.listings.stream().filter(l -> (cat == 0 || l.category == cat)
                && (text.isEmpty() || ids.contains(l.item_key) || l.label.toLowerCase(Locale.ROOT).contains(text))).sorted(order).toList();
        int pages = Math.max(1, (found.size() + PAGE - 1) / PAGE), page = (int) Math.min(num(q, "page", 0), pages - 1);
        JsonObject r = ok("");
        r.addProperty("balance", me.money);
        r.addProperty("points", me.credits);
        r.addProperty("page", page);
        r.addProperty("pages", pages);
        r.addProperty("found", found.size());
        r.add("listings", listings(found.subList(page * PAGE, Math.min(found.size(), (page + 1) * PAGE)), now));
        r.add("mine", listings(s.listings.stream().filter(l -> l.seller.equals(me.uuid)).sorted(Comparator.comparingLong((Listing l) -> l.id).reversed()).toList(), now));
        JsonArray orders = new JsonArray();
        for (Order o : s.orders) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("buyer", o.buyerName);
            j.addProperty("mine", o.buyer.equals(me.uuid));
            j.addProperty("item", o.item_key);
            j.addProperty("wanted", o.wanted);
            j.addProperty("filled", o.filled);
            j.addProperty("unit", o.unit);
            orders.add(j);
        }
        r.add("orders", orders);
        r.add("mailbox", Services.GSON.toJsonTree(me.mailbox));
        r.add("history", Services.GSON.toJsonTree(me.history));
        if (b.has("stats")) {
            String key = str(b, "stats");
            JsonObject st = new JsonObject();
            JsonArray sales = new JsonArray();
            for (Sale x : s.sales) if (x.item_key.equals(key) && x.time >= now - 14 * DAY) {
                sales.add(x.time); sales.add(x.price); sales.add(x.count); sales.add(x.pts ? 1 : 0);
            }
            List<Listing> on = s.listings.stream().filter(l -> l.item_key.equals(key)).toList();
            List<Order> wanted = s.orders.stream().filter(o -> o.item_key.equals(key)).toList();
            st.addProperty("item", key);
            st.add("sales", sales);
            st.addProperty("listed", on.size());
            st.addProperty("low", on.stream().filter(l -> !l.pts).mapToLong(l -> l.price / Math.max(1, l.count)).min().orElse(0));
            st.addProperty("lowPts", on.stream().filter(l -> l.pts).mapToLong(l -> l.price / Math.max(1, l.count)).min().orElse(0));
            st.addProperty("wanted", wanted.stream().mapToInt(o -> o.wanted - o.filled).sum());
            st.addProperty("bestOrder", wanted.stream().mapToLong(o -> o.unit).max().orElse(0));
            r.add("stats", st);
        }
        return r;
    }

    private static JsonArray listings(List<Listing> list, long now) {
        JsonArray a = new JsonArray();
        for (Listing l : list) {
            JsonObject j = new JsonObject();
            j.addProperty("id", l.id);
            j.addProperty("seller", l.sellerName);
            j.addProperty("item", l.item);
            j.addProperty("count", l.count);
            j.addProperty("price", l.price);
            j.addProperty("pts", l.pts);
            j.addProperty("left", Math.max(0, l.expires - now));
            a.add(j);
        }
        return a;
    }

    /** Listings past their end go back to the seller's mailbox, with a notice. */
    private void expire(long now, long start) {
        for (Listing l : new ArrayList<>(s.listings)) if (l.expires <= now) {
            s.listings.remove(l);
            Player p = player(l.seller, l.sellerName, start);
            p.mailbox.add(new Item(l.item, l.count));
            p.notices.add("Ta vente " + l.label + " x" + l.count + " a expiré : l'objet est dans ta boîte.");
            hist(p, "Vente expirée : " + l.label + " x" + l.count);
        }
    }

    /** Bank balance at the end of each of the last 8 days, oldest first, rebuilt from the log. */
    private JsonArray history(Faction f) {
        JsonArray h = new JsonArray();
        long sec = now() / 1000;
        for (int d = 7; d >= 0; d--) {
            long v = f.bank, cut = sec - d * 86_400L;
            for (Log l : f.log) if (l.time > cut) v -= l.amount;
            h.add(v);
        }
        return h;
    }

    // --- lookups ---

    private Player player(String uuid, String name, long start) {
        Player p = s.players.stream().filter(x -> !uuid.isEmpty() && x.uuid.equals(uuid)).findFirst()
                .orElseGet(() -> s.players.stream().filter(x -> x.uuid.isEmpty() && !name.isEmpty() && x.name.equalsIgnoreCase(name)).findFirst().orElse(null));
        if (p == null) { p = new Player(); s.players.add(p); }
        if (!uuid.isEmpty()) p.uuid = uuid;
        if (!name.isEmpty()) p.name = name;
        if (p.money == null) p.money = start;
        return p;
    }

    private Player byName(String name) { return s.players.stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst().orElse(null); }
    private Listing listing(long id) { return s.listings.stream().filter(l -> l.id == id).findFirst().orElse(null); }
    private Order order(long id) { return s.orders.stream().filter(o -> o.id == id).findFirst().orElse(null); }

    private Faction faction(String name, boolean create) {
        Faction f = s.factions.stream().filter(x -> x.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        if (f == null && create) { f = new Faction(); f.name = name; s.factions.add(f); }
        return f;
    }

    private Link link(String name) {
        Link k = s.links.stream().filter(x -> x.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        if (k == null) { k = new Link(); k.name = name; s.links.add(k); }
        if (k.code == null || k.code.isEmpty()) {
            StringBuilder c = new StringBuilder();
            for (int i = 0; i < 6; i++) c.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RNG.nextInt(32)));
            k.code = c.toString();
        }
        return k;
    }

    private void sale(String key, long price, int count, boolean pts, long now) {
        Sale x = new Sale();
        x.item_key = key; x.price = price; x.count = count; x.pts = pts; x.time = now;
        s.sales.add(x);
    }

    private void hist(Player p, String text) {
        p.history.add(0, now() + "|" + text);
        if (p.history.size() > 50) p.history.remove(50);
    }

    private long now() { return System.currentTimeMillis() + s.clockOffset; }

    // --- JSON bits ---

    private static JsonObject ok(String msg) { JsonObject o = new JsonObject(); o.addProperty("ok", true); o.addProperty("msg", msg); return o; }
    private static JsonObject err(String msg) { JsonObject o = new JsonObject(); o.addProperty("ok", false); o.addProperty("msg", msg); return o; }
    private static JsonObject withMoney(JsonObject o, Player p) { o.addProperty("money", p.money); return o; }
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    private static long num(JsonObject o, String k, long def) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : def; }
    private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

    /** Like Economy.format: "1 234 $", or "1 234 pts" for points. */
    private static String fmt(long v, boolean pts) {
        return String.format(Locale.FRANCE, "%,d", v).replace('\u202f', ' ').replace('\u00a0', ' ') + (pts ? " pts" : " $");
    }
}

/*
 * Relays a player's market actions to a central service and turns its replies into item deliveries
 * and an NBT snapshot for the client panel. handle dispatches on the opcode. Actions that take
 * items (sell, fill) remove them from the inventory first and hand back whatever the service
 * refuses or leaves unused. Actions that yield items (buy, cancel, collect) deliver through give,
 * which spills any overflow into the mailbox. Nearly every path ends in sendState, which rebuilds
 * the request from the player's remembered Query and stats key, asks for "state", and sends the
 * converted tag. The two per-UUID maps are written by QUERY and STATS actions and cleared at
 * logout.
 */
package com.talmelix.mainmenu.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmelix.mainmenu.config.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TippedArrowItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Marché entre joueurs : annonces, commandes d'achat, boîte aux lettres et
 * statistiques. Le serveur central tient la logique ; le Forge authentifie
 * le joueur et remet les objets.
 */
public final class Market {
    private Market() {}

    public static final int PAGE = 40;
    /**
     * Indexes match the values category returns: 1 Blocs, 2 Outils, 3 Armures, 4 Nourriture, 5
     * Potions, 6 Divers; category never returns 0 ("Tout"). The array length also bounds the
     * category clamp in QUERY.
     */
    public static final String[] CATEGORIES = {"Tout", "Blocs", "Outils", "Armures", "Nourriture", "Potions", "Divers"};
    /** Quantité maximale d'une commande d'achat. */
    public static final int MAX_ORDER = 64 * 36;

    // Opérations de MarketNet.Action.op()
    public static final int QUERY = 0, BUY = 1, SELL = 2, CANCEL = 3, COLLECT = 4, ORDER_CREATE = 5, ORDER_FILL = 6, ORDER_CANCEL = 7, STATS = 8;

    /** Vue mémorisée par joueur : recherche courante + filtres + tri. */
    public record Query(String text, List<String> ids, int page, int category, int sort) {
        /**
         * Used by sendState when the player has stored no view yet: empty text, no ids, first
         * page, category 0, sort 0.
         */
        static final Query DEFAULT = new Query("", List.of(), 0, 0, 0);
    }
    /**
     * Filled only by QUERY actions, read by every sendState, and emptied for a player at logout,
     * so a view survives refreshes and buy/sell actions within a session.
     */
    private static final Map<UUID, Query> QUERIES = new HashMap<>();
    /** Article dont le joueur consulte les statistiques. */
    private static final Map<UUID, String> STATS_OF = new HashMap<>();

    /** Montant affiché en points : « 500 pts ». */
    public static String formatPoints(long amount) {
        // Strips a " $" suffix from the economy format and appends " pts", so an amount formatted
        // as "500 $" becomes "500 pts"; text without that suffix is kept whole.
        return Economy.format(amount).replace(" $", "") + " pts";
    }

    /** Catégorie de navigation d'un objet. */
    public static int category(ItemStack stack) {
        // The tests run in priority order and the first match wins, so a shield returns 3 before
        // the tool test is reached, and only items matching none of the class checks can fall
        // through to the food or block tests.
        Item item = stack.m_41720_();
        if (item instanceof ArmorItem || item instanceof ElytraItem || item instanceof ShieldItem) return 3;
        if (item instanceof TieredItem || item instanceof BowItem
                || item instanceof CrossbowItem || item instanceof TridentItem) return 2;
        if (item instanceof PotionItem || item instanceof EnchantedBookItem
                || item instanceof TippedArrowItem || item == Items.f_42615_) return 5;
        if (stack.m_41614_()) return 4;
        return item instanceof BlockItem ? 1 : 6;
    }

    /**
     * Unregistered items map to "minecraft:air", so the request body always gets a non-null key.
     */
    private static String key(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id == null ? "minecraft:air" : id.toString();
    }

    private static String snbt(ItemStack stack) {
        // The stack is reduced to a count of 1 before serialising; quantity travels in the
        // separate "count" field of every request.
        return stack.m_255036_(1).m_41739_(new CompoundTag()).toString();
    }

    /**
     * Any parse failure returns ItemStack.f_41583_ instead of throwing; the callers listings and
     * toTag skip that result, and give skips it too. A count of zero or less is raised to 1.
     */
    private static ItemStack stack(String snbt, int count) {
        try {
            ItemStack stack = ItemStack.m_41712_(TagParser.m_129359_(snbt));
            stack.m_41764_(Math.max(1, count));
            return stack;
        } catch (Exception e) {
            return ItemStack.f_41583_;
        }
    }

    /** Même objet, sans aucune donnée NBT (ni enchantement ni nom) :
     *  on ne prend jamais les objets uniques. */
    private static boolean plain(ItemStack stack, Item item) {
        // Used by fill so that only stacks of exactly this item with no tag data are taken for an
        // order.
        return !stack.m_41619_() && stack.m_41720_() == item && !stack.m_41782_();
    }

    /** Remet les objets au joueur ; ce qui dépasse part en boîte aux lettres.
     *  Renvoie true si tout a tenu dans l'inventaire. */
    private static boolean give(ServerPlayer player, List<ItemStack> stacks) {
        // Overflow rows use the same {item, count} shape the service returns for mailbox and
        // listing entries.
        JsonArray left = new JsonArray();
        for (ItemStack stack : stacks) {
            if (stack.m_41619_()) continue;
            // Inserting changes the stack it is given, so a copy is inserted and whatever stays in
            // the copy afterwards is what did not fit; the caller's stack is left untouched.
            ItemStack copy = stack.m_41777_();
            player.m_150109_().m_36054_(copy);
            if (!copy.m_41619_()) {
                JsonObject row = new JsonObject();
                row.addProperty("item", snbt(copy));
                row.addProperty("count", copy.m_41613_());
                left.add(row);
            }
        }
        // True only when nothing overflowed. The mail request is asynchronous and its outcome
        // never changes the return value, so false means "sent for mailing", not "mailed".
        if (left.isEmpty()) return true;
        JsonObject body = Central.who(player);
        body.add("items", left);
        Central.call("mail", body).thenAccept(json -> {
            // Échec => les objets ne sont plus en jeu :
            // on les trace pour récupération manuelle.
            if (!Central.ok(json)) {
                Central.log("objets non remis en boîte pour " + player.m_36316_().getName() + " : " + left,
                    new IllegalStateException(Central.msg(json)));
            }
        });
        return false;
    }

    // --- Actions ---------------------------------------------------------

    public static void handle(ServerPlayer player, MarketNet.Action action) {
        // Same guard as openFor: with the service disabled, no opcode reaches the service.
        if (!Central.enabled()) {
            player.m_213846_(Component.m_237113_("§cLe marché n'est pas disponible sur ce serveur (boutique non configurée)."));
            return;
        }
        switch (action.op()) {
            case QUERY -> {
                // Normalises the view before storing it: text trimmed and lower-cased, ids copied,
                // page at least 0, category clamped to 0..6 and sort (carried in action.id())
                // clamped to 0..2. For example b = 9 becomes 6 and id = -1 becomes 0.
                QUERIES.put(player.m_20148_(), new Query(action.text().trim().toLowerCase(),
                    List.copyOf(action.ids()), Math.max(0, action.a()), Math.max(0, Math.min(CATEGORIES.length - 1, action.b())), (int) Math.max(0, Math.min(2, action.id()))));
                sendState(player, "", true, false);
            }
            case BUY -> {
                JsonObject body = Central.who(player);
                body.addProperty("id", action.id());
                // The item is created only from the service's reply, so nothing is given unless
                // the purchase was accepted.
                Central.call(player.f_8924_, "buy", body, json -> {
                    // sent : achat refusé, ou objet entièrement remis dans l'inventaire
                    boolean sent = !Central.ok(json) || give(player, List.of(stack(json.get("item").getAsString(), json.get("count").getAsInt())));
                    // The mailbox suffix appears only when the purchase succeeded and give
                    // reported overflow.
                    sendState(player, Central.msg(json) + (sent ? "" : " (inventaire plein : dans ta boîte)"), Central.ok(json), false);
                });
            }
            // action.id() equal to 1 selects payment in points; any other value leaves points
            // false.
            case SELL -> sell(player, action.a(), action.b(), action.price(), action.id() == 1);
            case CANCEL -> {
                JsonObject body = Central.who(player);
                body.addProperty("id", action.id());
                // The admin flag comes from player.m_20310_(2) and is sent for the service to
                // decide whether the player may cancel listings that are not theirs.
                body.addProperty("admin", player.m_20310_(2));
                Central.call(player.f_8924_, "cancel", body, json -> {
                    // Unlike BUY, a successful reply may carry no item; sent is then true and no
                    // suffix is added.
                    boolean sent = !Central.ok(json) || !json.has("item") || give(player, List.of(stack(json.get("item").getAsString(), json.get("count").getAsInt())));
                    sendState(player, Central.msg(json) + (sent ? "" : " (dans ta boîte)"), Central.ok(json), false);
                });
            }
            case COLLECT -> Central.call(player.f_8924_, "collect", Central.who(player), json -> {
                if (!Central.ok(json)) {
                    sendState(player, Central.msg(json), false, false);
                    return;
                }
                List<ItemStack> stacks = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray("items")) {
                    stacks.add(stack(element.getAsJsonObject().get("item").getAsString(), element.getAsJsonObject().get("count").getAsInt()));
                }
                // Collected items go back through give, so anything that still does not fit is
                // mailed again rather than lost.
                boolean all = give(player, stacks);
                sendState(player, all ? "Tout est récupéré !" : "Récupéré en partie : ton inventaire est plein.", true, false);
            });
            case ORDER_CREATE -> {
                // The text must parse as a registry id of a real, non-air item. The stack is built
                // fresh and so carries no data, matching what fill accepts through plain.
                ResourceLocation id = ResourceLocation.m_135820_(action.text());
                Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
                if (item == null || item == Items.f_41852_) {
                    sendState(player, "Objet inconnu.", false, false);
                    return;
                }
                ItemStack stack = new ItemStack(item);
                JsonObject body = Central.who(player);
                body.addProperty("item", snbt(stack));
                body.addProperty("item_key", key(item));
                body.addProperty("label", stack.m_41786_().getString());
                body.addProperty("category", category(stack));
                body.addProperty("count", action.b());
                body.addProperty("unit", action.price());
                Central.call(player.f_8924_, "order_create", body, json -> sendState(player, Central.msg(json), Central.ok(json), false));
            }
            // For fills, b is the wanted quantity and text is the item key.
            case ORDER_FILL -> fill(player, action.id(), action.b(), action.text());
            case ORDER_CANCEL -> {
                JsonObject body = Central.who(player);
                body.addProperty("id", action.id());
                body.addProperty("admin", player.m_20310_(2));
                Central.call(player.f_8924_, "order_cancel", body, json -> sendState(player, Central.msg(json), Central.ok(json), false));
            }
            case STATS -> {
                STATS_OF.put(player.m_20148_(), action.text());
                sendState(player, "", true, false);
            }
            default -> { /* opcode inconnu : ignoré */ }
        }
    }

    private static void sell(ServerPlayer player, int slot, int count, long price, boolean points) {
        // Only the 36 main inventory slots (0..35) are allowed, the price must be at least 1, and
        // the two player-state checks must pass.
        if (slot < 0 || slot >= 36 || price < 1 || !player.m_6084_() || player.m_5833_()) {
            sendState(player, "Vente impossible.", false, false);
            return;
        }
        ItemStack src = player.m_150109_().m_8020_(slot);
        // count is bounded by the stack's current size, so 1..size is the accepted range.
        if (src.m_41619_() || count < 1 || count > src.m_41613_()) {
            sendState(player, "Quantité invalide.", false, false);
            return;
        }
        // The items leave the inventory before the service answers, so they cannot be sold twice
        // or moved meanwhile; if the sale is refused, out is handed back through give and overflow
        // is mailed.
        ItemStack out = src.m_41620_(count); // retrait local, rendu si la vente échoue
        player.m_150109_().m_6596_();
        JsonObject body = Central.who(player);
        body.addProperty("item", snbt(out));
        body.addProperty("item_key", key(out.m_41720_()));
        body.addProperty("label", out.m_41786_().getString());
        body.addProperty("category", category(out));
        body.addProperty("count", out.m_41613_());
        body.addProperty("price", price);
        body.addProperty("points", points);
        Central.call(player.f_8924_, "sell", body, json -> {
            if (!Central.ok(json)) give(player, List.of(out));
            sendState(player, Central.msg(json), Central.ok(json), false);
        });
    }

    private static void fill(ServerPlayer player, long id, int want, String itemKey) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemKey);
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        if (item == null || item == Items.f_41852_) {
            sendState(player, "Objet inconnu.", false, false);
            return;
        }
        Inventory inv = player.m_150109_();
        // Scans slots 0..35 in order until want is covered. For example, want 100 with 64 in slot
        // 0 and 50 in slot 3 takes 64 and then 36, leaving 14 in slot 3. A want of zero or less
        // takes nothing and ends in the error below.
        int left = want, taken = 0;
        for (int slot = 0; slot < 36 && left > 0; slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (plain(stack, item)) {
                int n = Math.min(left, stack.m_41613_());
                stack.m_41774_(n);
                left -= n;
                taken += n;
            }
        }
        inv.m_6596_();
        if (taken == 0) {
            sendState(player, "Tu n'as pas cet objet (sans enchantement ni nom).", false, false);
            return;
        }
        // A final copy of taken is needed for use inside the callback.
        final int total = taken;
        JsonObject body = Central.who(player);
        body.addProperty("id", id);
        body.addProperty("count", total);
        body.addProperty("item_key", itemKey);
        Central.call(player.f_8924_, "order_fill", body, json -> {
            // On failure given is 0, so the whole amount taken is refunded.
            int given = Central.ok(json) ? json.get("given").getAsInt() : 0;
            List<ItemStack> back = new ArrayList<>();
            // The refund is split into stacks of at most 64: total 150 with given 20 leaves 130,
            // returned as 64, 64 and 2. These stacks are plain items, which matches the only kind
            // fill takes.
            for (int rest = total - given; rest > 0; rest -= 64) back.add(new ItemStack(item, Math.min(64, rest)));
            if (!back.isEmpty()) give(player, back); // rend ce que la commande n'a pas pris
            sendState(player, Central.msg(json), Central.ok(json), false);
        });
    }

    // --- Ouverture et mises à jour ---------------------------------------

    public static void openFor(ServerPlayer player) {
        if (!Central.enabled()) {
            player.m_213846_(Component.m_237113_("§cLe marché n'est pas disponible sur ce serveur (boutique non configurée)."));
            return;
        }
        // Same request as a refresh, but with open set, so MarketNet.send receives true.
        sendState(player, "", true, true);
    }

    /** Rafraîchit le panneau ouvert sur la vue mémorisée (hors action). */
    static void refresh(ServerPlayer player) {
        sendState(player, "", true, false);
    }

    /**
     * Demande l'état du marché pour la vue mémorisée du joueur et l'envoie
     * au client en NBT.
     */
    private static void sendState(ServerPlayer player, String msg, boolean ok, boolean open) {
        // Every call rebuilds the full view from the stored state; callers only add a message, an
        // ok flag and the open flag.
        Query q = QUERIES.getOrDefault(player.m_20148_(), Query.DEFAULT);
        JsonObject body = Central.who(player);
        JsonObject query = new JsonObject();
        query.addProperty("text", q.text());
        JsonArray ids = new JsonArray();
        q.ids().forEach(ids::add);
        query.add("ids", ids);
        query.addProperty("page", q.page());
        query.addProperty("category", q.category());
        query.addProperty("sort", q.sort());
        body.add("query", query);
        // The stats key stays set across refreshes until another STATS action replaces it or the
        // player logs out.
        String statsKey = STATS_OF.get(player.m_20148_());
        if (statsKey != null) body.addProperty("stats", statsKey);

        Central.call(player.f_8924_, "state", body, json -> {
            if (!Central.ok(json)) {
                // On failure the panel is not updated; the caller's message takes precedence over
                // the service's message.
                player.m_213846_(Component.m_237113_("§c" + (msg.isEmpty() ? Central.msg(json) : msg)));
                return;
            }
            // The wallet values from the reply are stored through Central.remember before
            // Central.pushWallets is called, so the push follows the balance this reply just
            // reported.
            Central.remember(player.m_20148_(), json.get("balance").getAsLong(), json.get("points").getAsInt());
            Central.pushWallets(player.f_8924_);
            MarketNet.send(player, toTag(player, json, msg, ok), open);
        });
    }

    /** Convertit la réponse d'état en NBT pour l'interface. */
    private static CompoundTag toTag(ServerPlayer player, JsonObject json, String msg, boolean ok) {
        CompoundTag out = new CompoundTag();
        out.m_128356_("balance", json.get("balance").getAsLong());
        out.m_128405_("points", json.get("points").getAsInt());
        // Always true here.
        out.m_128379_("pointsOn", true);
        // Tax and limits come from the server config and are sent for display alongside the
        // service's data.
        out.m_128405_("tax", ServerConfig.MARKET_TAX.get());
        out.m_128405_("maxListings", ServerConfig.MARKET_MAX_LISTINGS.get());
        out.m_128405_("maxOrders", ServerConfig.MARKET_MAX_ORDERS.get());
        out.m_128379_("admin", player.m_20310_(2));
        out.m_128359_("msg", msg);
        out.m_128379_("ok", ok);
        out.m_128405_("page", json.get("page").getAsInt());
        out.m_128405_("pages", json.get("pages").getAsInt());
        out.m_128405_("found", json.get("found").getAsInt());

        // Both arrays use the listing shape handled by listings.
        out.m_128365_("listings", listings(json.getAsJsonArray("listings")));
        out.m_128365_("mine", listings(json.getAsJsonArray("mine")));

        ListTag orders = new ListTag();
        for (JsonElement element : json.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("id", order.get("id").getAsLong());
            tag.m_128359_("buyer", order.get("buyer").getAsString());
            tag.m_128379_("mine", order.get("mine").getAsBoolean());
            tag.m_128359_("item", order.get("item").getAsString());
            tag.m_128405_("wanted", order.get("wanted").getAsInt());
            tag.m_128405_("filled", order.get("filled").getAsInt());
            tag.m_128356_("unit", order.get("unit").getAsLong());
            orders.add(tag);
        }
        out.m_128365_("orders", orders);

        // Boîte aux lettres : objets qui n'avaient pas de place à la livraison.
        ListTag mailbox = new ListTag();
        for (JsonElement element : json.getAsJsonArray("mailbox")) {
            ItemStack stack = stack(element.getAsJsonObject().get("item").getAsString(), element.getAsJsonObject().get("count").getAsInt());
            // Entries that cannot be parsed are left out of the display only; the service's
            // mailbox is unchanged.
            if (!stack.m_41619_()) mailbox.add(stack.m_41739_(new CompoundTag()));
        }
        out.m_128365_("mailbox", mailbox);

        ListTag history = new ListTag(); // lignes de texte déjà formatées
        json.getAsJsonArray("history").forEach(e -> history.add(StringTag.m_129297_(e.getAsString())));
        out.m_128365_("history", history);

        if (json.has("stats")) {
            JsonObject s = json.getAsJsonObject("stats");
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("item", s.get("item").getAsString());
            // Groups of four values per sale, so two sales give a flat array of 8 longs.
            JsonArray raw = s.getAsJsonArray("sales"); // [ts, prix, qté, pts] à plat
            long[] flat = new long[raw.size()];
            for (int i = 0; i < flat.length; i++) flat[i] = raw.get(i).getAsLong();
            // Sans ventes réelles, ventes fictives si -Dmainmenu.fakesales=true.
            if (flat.length == 0 && Boolean.getBoolean("mainmenu.fakesales")) flat = fakeSales(s.get("item").getAsString());
            tag.m_128388_("sales", flat);
            tag.m_128405_("listed", s.get("listed").getAsInt());
            tag.m_128356_("low", s.get("low").getAsLong());
            tag.m_128356_("lowPts", s.get("lowPts").getAsLong());
            tag.m_128405_("wanted", s.get("wanted").getAsInt());
            tag.m_128356_("bestOrder", s.get("bestOrder").getAsLong());
            out.m_128365_("stats", tag);
        }
        return out;
    }

    /**
     * Entries whose item cannot be parsed are skipped, so the list can be shorter than the array.
     */
    private static ListTag listings(JsonArray array) {
        ListTag out = new ListTag();
        for (JsonElement element : array) {
            JsonObject listing = element.getAsJsonObject();
            ItemStack stack = stack(listing.get("item").getAsString(), listing.get("count").getAsInt());
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("id", listing.get("id").getAsLong());
            tag.m_128359_("seller", listing.get("seller").getAsString());
            tag.m_128365_("item", stack.m_41739_(new CompoundTag()));
            tag.m_128356_("price", listing.get("price").getAsLong());
            tag.m_128379_("pts", listing.get("pts").getAsBoolean());
            tag.m_128356_("left", listing.get("left").getAsLong());
            out.add(tag);
        }
        return out;
    }

    /** Ventes fictives sur 14 jours pour un article qui n'en a pas
     *  (données de test), déterminées par la clé de l'article. */
    private static long[] fakeSales(String itemKey) {
        // Seeded by the key's hashCode, so the same item always gives the same quantities and
        // prices, while timestamps follow the current clock.
        Random rng = new Random(itemKey.hashCode());
        List<Long> out = new ArrayList<>();
        // Walks from 13 days ago to today; each day has a 1 in 4 chance of being skipped.
        for (int day = 13; day >= 0; day--) {
            if (rng.nextInt(4) == 0) continue; // jour sans vente
            int qty = 1 + rng.nextInt(16);
            // The quantity is 1..16 and the second value is quantity × (300..499 − 8·day); on day
            // 13 the unit part is 196..395. The last value, 0, marks the sale as not paid in
            // points.
            out.addAll(List.of(System.currentTimeMillis() - day * 86_400_000L, (long) qty * (300 + rng.nextInt(200) - day * 8), (long) qty, 0L));
        }
        return out.stream().mapToLong(Long::longValue).toArray();
    }

    // --- Commandes -------------------------------------------------------

    public static final class Events {
        @SubscribeEvent
        public void onCommands(RegisterCommandsEvent event) {
            // All five aliases are registered with the same handler.
            for (String alias : new String[]{"market", "marche", "marcher", "hdv", "ah"}) {
                event.getDispatcher().register(Commands.m_82127_(alias).executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // The check on the player's mod comes before the service check, so a player
                    // without the mod gets that message even when the market is disabled.
                    if (!MarketNet.hasMod(player)) {
                        context.getSource().m_81352_(Component.m_237113_("Le marché s'ouvre avec le mod Ardoise (ardoise.example)."));
                        return 0;
                    }
                    if (!Central.enabled()) {
                        context.getSource().m_81352_(Component.m_237113_("Le marché n'est pas disponible sur ce serveur (boutique non configurée)."));
                        return 0;
                    }
                    // Opens the panel like openFor, but errors are reported through the command
                    // source and the return value tells success (1) from refusal (0).
                    sendState(player, "", true, true);
                    return 1;
                }));
            }
        }

        @SubscribeEvent
        public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            // Drops the stored view and stats key so the maps hold only players who are still
            // online.
            QUERIES.remove(event.getEntity().m_20148_());
            STATS_OF.remove(event.getEntity().m_20148_());
        }
    }
}

/*
 * Shows the player-to-player market and keeps a client-side copy of its state. receive() turns
 * each server tag into static fields and lists, then either refreshes an open MarketScreen through
 * onData() or opens a new one. Each frame draws a fixed canvas under a scale factor, then draws
 * the body of the current tab, which returns its tooltip. Clicks are turned into canvas
 * coordinates and sent to per-tab handlers that reuse the drawing geometry. Every action that
 * changes server state goes through a Confirm overlay whose Runnable calls MarketNet.action, and
 * hover, tooltips, scrolling and most keys are blocked while it is open. Static state such as the
 * tab, filters and the last received data lasts across openings, while the selected slot, the
 * detail view and the pick list belong to one screen instance.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.net.CosmeticNetwork;
import com.talmelix.mainmenu.net.Economy;
import com.talmelix.mainmenu.net.Market;
import com.talmelix.mainmenu.net.MarketNet;
import com.mojang.blaze3d.platform.Window;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Hôtel des ventes entre joueurs, en onglets :
 *
 *   ACHETER     catégories à gauche, liste paginée, fiche avec graphique 14 jours
 *   VENDRE      inventaire, prix du marché affiché, taxe + rendu net,
 *               Argent/Points séparés
 *   MES VENTES  liste avec temps restant, retrait d'un clic
 *   DEMANDES    demandes d'achat : l'argent est bloqué, annuler le rend
 *   BOÎTE       objets à récupérer + historique avec le temps écoulé
 *
 * Le contenu est dessiné à taille fixe (W x H) puis réduit pour tenir dans
 * la fenêtre. Les tooltips n'apparaissent JAMAIS pendant une confirmation.
 */
public class MarketScreen extends Screen {

    /**
     * Logical canvas size. Every position below is an offset from left/top inside this box, and
     * the whole box is drawn under the scale computed in init, so these numbers never depend on
     * the window size.
     */
    private static final int W = 390, H = 222;
    /**
     * Opaque ARGB colours. renderToast masks the top byte off with & 0xFFFFFF before putting in
     * its own fading alpha, so any colour passed there must keep its RGB in the low 24 bits.
     */
    private static final int FRAME = 0xFF3A3C45, PANEL = 0xFF1C1D22, STRIP = 0xFF101114;
    private static final int TAB_H = 26;
    private static final int CELL = 0xFF15161A, CELL_LINE = 0xFF26272E;
    private static final int CARD = 0xFF15161A, CARD_LINE = 0xFF26272E;
    private static final int WELL = 0xFF22232A, SEP = 0xFF2A2B32;
    private static final int BLUE = 0xFF3B45D0, BLUE_TOP = 0xFF5B66EA, BLUE_BOTTOM = 0xFF262E96, BLUE_TEXT = 0xFF6F79F0, BLUE_BG = 0xFF23264A;
    private static final int WHITE = 0xFFFFFFFF, SOFT = 0xFFB4B7C4, DIM = 0xFF7C7F8C;
    private static final int GREEN = 0xFF5BD68A, RED = 0xFFF06A6A, GOLD = 0xFF6BE38F, PTS = 0xFF7CC4FF;

    /**
     * Tab labels indexed by the five constants on the next line. badge(), tabWidth(), the header
     * drawing loop and the click loop all walk this array in the same order, so hit-testing lines
     * up with what is drawn.
     */
    private static final String[] TABS = {"ACHETER", "VENDRE", "MES VENTES", "DEMANDES", "BOÎTE"};
    private static final int BUY = 0, SELL = 1, MINE = 2, ORDERS = 3, BOX = 4;
    /**
     * Labels for the sort index that query() sends to the server. clickBuy cycles the index modulo
     * this length, so adding a label adds a step to the cycle.
     */
    private static final String[] SORTS = {"Récents", "Prix ↑", "Prix ↓"};
    /**
     * Card grid geometry used by both cards() and cardAt(). For the 282 by 120 buy area: columns =
     * (282 - 4 + 4) / (90 + 4) = 3 and rows = (120 + 4) / (26 + 4) = 4, so twelve cards are
     * visible at once.
     */
    private static final int CW = 90, CH = 26, GAP = 4, CONTENT = 56;
    /**
     * Left edge of the list area after the category column, and left edge of the right-hand form
     * panel, both relative to left.
     */
    private static final int AREA_X = 98, RIGHT_X = 194;
    /**
     * Number of daily buckets in chart(). The x step divides by DAYS - 1, so this must stay above
     * 1.
     */
    private static final int DAYS = 14;

    /**
     * One sale offer as the server sends it. price is the total for the whole stack. unit()
     * divides it by the stack count, with Math.max guarding against a zero count, and truncates: a
     * 100 price on 3 items gives 33.
     */
    private record Listing(long id, String seller, ItemStack stack, long price, long left, boolean points) {
        long unit() { return price / Math.max(1, stack.m_41613_()); } // prix total stocké
    }

    /**
     * A buy request. remaining() can be used as a quantity without a zero check only while filled
     * never exceeds wanted, which is up to the server. The icon count is capped at 64 and the sell
     * quantity at remaining().
     */
    private record Order(long id, String buyer, boolean mine, Item item, int wanted, int filled, long unit) {
        int remaining() { return wanted - filled; }
    }

    /**
     * Price statistics for one item, cached until a different item is requested. Each entry in
     * sales is a long[4] rebuilt in receive(): [0] is the sale time in ms, [1] a summed price, [2]
     * a quantity, and [3] equals 1 for sales paid in points.
     */
    private record Stats(String item, List<long[]> sales, int listed, long low, long lowPts,
                 int wanted, long bestOrder) {
        /**
         * Returns a quantity-weighted unit price: total price over total quantity inside the
         * window, filtered by currency. Sales (300, 3) and (100, 1) give 400 / 4 = 100. Returns -1
         * when nothing sold, which callers test with > 0.
         */
        long average(boolean pts, int days) {
            // The long literal makes the product long, so days * one day cannot overflow int.
            long since = System.currentTimeMillis() - days * 86_400_000L;
            long sum = 0, n = 0;
            for (long[] s : sales) if (s[0] >= since && (s[3] == 1) == pts) { sum += s[1]; n += s[2]; }
            return n == 0 ? -1 : sum / n;
        }

        /**
         * Adds up quantities rather than counting entries, so one sale of 5 items counts as 5
         * "vendus".
         */
        int count(boolean pts, int days) {
            long since = System.currentTimeMillis() - days * 86_400_000L;
            int n = 0;
            for (long[] s : sales) if (s[0] >= since && (s[3] == 1) == pts) n += s[2];
            return n;
        }
    }

    /**
     * points stays at -1 when the tag carries no "points" key. Display then shows "… pts", and
     * affordability checks treat -1 as "unknown, allow".
     */
    private static long balance; private static int points = -1; private static int tax, maxListings, maxOrders;
    /**
     * loaded stays false until the first receive(). Until then the body only shows the loading
     * text and clicks go to widgets only.
     */
    private static int page, pages = 1, found; private static boolean admin, loaded, pointsOn;
    /**
     * The four lists and the history list below are cleared and refilled on every receive(). Hover
     * and click indices into them are only valid until the next packet arrives.
     */
    private static final List<Listing> LISTINGS = new ArrayList<>();
    private static final List<Listing> MINE_LIST = new ArrayList<>();
    private static final List<Order> ORDER_LIST = new ArrayList<>();
    private static final List<ItemStack> MAILBOX = new ArrayList<>();
    private static final List<String> HISTORY = new ArrayList<>();
    /**
     * Stats for a single item. Readers compare stats.item() with the key of the item they show
     * before using it.
     */
    private static Stats stats;
    /**
     * Message shown under the frame. renderToast reads toastAt to fade it out after 4 s, and both
     * receive() and clickOrders set all three fields together.
     */
    private static String toast = ""; private static boolean toastOk; private static long toastAt;

    // ===== État persistant entre les ouvertures (client) =====
    private static int tab = BUY, category, sort;
    /**
     * Static so the query text survives reopening; the search box is seeded from it in init and
     * query() reads it.
     */
    private static String search = "";

    /**
     * Counts the player's own listings from the last packet, not a live server figure.
     */
    public static int myListings() { return MINE_LIST.size(); }

    // ===== MODE TUTO =====
    // Quand tutoCakePrice > 0 : la vente d'un gâteau est figée à 1 exemplaire
    // au prix imposé, le reste fonctionne normalement.
    public static long tutoCakePrice = -1;

    /**
     * True only while the tutorial price is set and the stack is of the tutorial item. renderSell
     * and clickSell both call it, so the form and the click handling stay locked together.
     */
    private boolean tutoLocked(ItemStack s) {
        return tutoCakePrice > 0 && s.m_150930_(Items.f_42502_);
    }

    /**
     * Tests the cached own listings against an item, so the answer reflects the last receive().
     */
    public static boolean selling(Item item) { return MINE_LIST.stream().anyMatch(l -> l.stack().m_150930_(item)); }

    public static void receive(boolean open, CompoundTag tag) {
        // A null tag is ignored and every field keeps its previous value.
        if (tag == null) return;
        balance = tag.m_128454_("balance");
        // "points" is optional in the tag; when it is missing -1 is stored instead of 0 so the UI
        // can tell "unknown" from "zero".
        points = tag.m_128441_("points") ? tag.m_128451_("points") : -1;
        pointsOn = tag.m_128471_("pointsOn");
        tax = tag.m_128451_("tax");
        maxListings = tag.m_128451_("maxListings");
        maxOrders = tag.m_128451_("maxOrders");
        admin = tag.m_128471_("admin");
        page = tag.m_128451_("page");
        // Forced to at least 1 so the "page / pages" label and the page < pages - 1 test work even
        // if the server sends 0.
        pages = Math.max(1, tag.m_128451_("pages"));
        found = tag.m_128451_("found");
        // NBT list type 10 is compound. readListings clears the target first, so a missing key
        // empties the list.
        readListings(tag.m_128437_("listings", 10), LISTINGS);
        readListings(tag.m_128437_("mine", 10), MINE_LIST);
        // Orders whose item key does not resolve through item() are dropped rather than stored
        // with a null item, which the drawing code would otherwise receive.
        ORDER_LIST.clear();
        ListTag os = tag.m_128437_("orders", 10);
        for (int i = 0; i < os.size(); i++) {
            CompoundTag c = os.m_128728_(i);
            Item item = item(c.m_128461_("item"));
            if (item != null) ORDER_LIST.add(new Order(c.m_128454_("id"), c.m_128461_("buyer"), c.m_128471_("mine"),
                    item, c.m_128451_("wanted"), c.m_128451_("filled"), c.m_128454_("unit")));
        }
        // Mailbox stacks that read back empty are skipped, so the badge count and the grid only
        // show real items.
        MAILBOX.clear();
        ListTag mb = tag.m_128437_("mailbox", 10);
        for (int i = 0; i < mb.size(); i++) {
            ItemStack s = ItemStack.m_41712_(mb.m_128728_(i));
            if (!s.m_41619_()) MAILBOX.add(s);
        }
        HISTORY.clear();
        // Type 8 is the NBT string type; each entry is copied out as its string form, which
        // renderBox later splits on '|'.
        tag.m_128437_("history", 8).forEach(s -> HISTORY.add(s.m_7916_()));
        // Stats are only replaced when the tag carries them. Otherwise the cached stats for the
        // last requested item stay in place.
        if (tag.m_128441_("stats")) {
            CompoundTag c = tag.m_128469_("stats");
            long[] flat = c.m_128467_("sales");
            List<long[]> sales = new ArrayList<>();
            // The flat array is read four values at a time and any incomplete tail is ignored: a
            // length of 10 yields two entries and drops the last two values.
            for (int i = 0; i + 3 < flat.length; i += 4) sales.add(new long[]{flat[i], flat[i + 1], flat[i + 2], flat[i + 3]});
            stats = new Stats(c.m_128461_("item"), sales, c.m_128451_("listed"), c.m_128454_("low"),
                    c.m_128454_("lowPts"), c.m_128451_("wanted"), c.m_128454_("bestOrder"));
        }
        String msg = tag.m_128461_("msg");
        // A non-empty message starts a new toast, restarting its 4 s timer, and plays one of two
        // sounds chosen by the "ok" flag.
        if (!msg.isEmpty()) {
            toast = msg; toastOk = tag.m_128471_("ok"); toastAt = System.currentTimeMillis();
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(SimpleSoundInstance.m_119752_(
                            toastOk ? SoundEvents.f_11871_ : SoundEvents.f_12507_, 1.0F));
        }
        // If a MarketScreen is already showing it only re-checks its selection. Otherwise a screen
        // is opened only when the caller asked for it, built with false so its init does not query
        // the server again.
        loaded = true;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof MarketScreen s) s.onData();
        else if (open) mc.m_91152_(new MarketScreen(false));
    }

    /**
     * Parses a registry key. An unparsable key, an unknown item or the Items.f_41852_ entry all
     * come back as null, so callers only need one check.
     */
    private static Item item(String key) {
        ResourceLocation k = ResourceLocation.m_135820_(key);
        Item item = k == null ? null : ForgeRegistries.ITEMS.getValue(k);
        return item != null && item != Items.f_41852_ ? item : null;
    }

    /**
     * Registry key as text, or an empty string when the item has none. requestStats sends it and
     * the stats cache compares it.
     */
    private static String key(Item item) {
        ResourceLocation k = ForgeRegistries.ITEMS.getKey(item);
        return k == null ? "" : k.toString();
    }

    /**
     * Replaces the contents of out with the listings in list, skipping any whose stack reads back
     * empty.
     */
    private static void readListings(ListTag list, List<Listing> out) {
        out.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            ItemStack s = ItemStack.m_41712_(c.m_128469_("item"));
            if (!s.m_41619_()) out.add(new Listing(c.m_128454_("id"), c.m_128461_("seller"), s,
                    c.m_128454_("price"), c.m_128454_("left"), c.m_128471_("pts")));
        }
    }

    public static boolean open() {
        // Returns false without opening anything when there is no connection or
        // CosmeticNetwork.present rejects it. Otherwise it opens a screen that queries on init.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() == null || !CosmeticNetwork.present(mc.m_91403_().m_104910_())) return false;
        mc.m_91152_(new MarketScreen(true));
        return true;
    }

    // ===== Fenêtre =====
    private float scale = 1;
    /**
     * Top-left corner of the canvas in scaled units, recomputed on every init so the box stays
     * centred.
     */
    private int left, top;
    /**
     * Rebuilt on every init. The current qty, price and pick text is carried over first so that a
     * resize keeps what was typed.
     */
    private EditBox searchBox, qtyBox, priceBox, pickBox, confirmQty;
    /**
     * Time of the last search edit, or 0 when no query is pending. The tick handler uses it to
     * wait 350 ms before sending.
     */
    private long searchChanged;
    /**
     * Row offset shared by every card grid. cards() clamps it each frame and tab or filter changes
     * reset it to 0.
     */
    private int scroll;

    // Vente
    private int sellSlot = -1;
    /**
     * Static, so the chosen currency carries over between openings. renderSell forces it to false
     * whenever points are off.
     */
    private static boolean sellPoints;

    // Création de demande
    private boolean creating;
    private Item picked;
    private final List<Item> pickList = new ArrayList<>();
    private int pickScroll;

    // Fiche d'annonce
    private Listing detail;

    // Confirmation / demande de quantité
    private record Confirm(String title, List<String> lines, ItemStack icon,
                           String button, Runnable action, boolean qty, int max) {}
    /**
     * Open modal, or null. Almost every hover test ANDs with confirm == null, and the input
     * handlers route everything to it first.
     */
    private Confirm confirm;

    /**
     * True when the screen was opened by open() rather than by receive(), and only then does init
     * send a query.
     */
    private final boolean requestOnOpen;

    public MarketScreen(boolean requestOnOpen) {
        super(Component.m_237113_("Marché"));
        this.requestOnOpen = requestOnOpen;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // Réduit l'échelle tant que la fenêtre (avec une marge) ne tient pas à l'écran.
        Window win = f_96541_.m_91268_();
        // Steps the GUI scale down until the window holds the canvas plus margins. At scale 3 in a
        // 1000 × 700 window, 1000 / 3 = 333 < 406, so it drops to 2 (500 and 350 both fit) and
        // scale becomes 2/3.
        double guiScale = win.m_85449_();
        int effective = (int) Math.round(guiScale);
        while (effective > 1 && (win.m_85441_() / effective < W + 16 || win.m_85442_() / effective < H + 36))
            effective--;
        scale = (float) Math.min(1.0, effective / guiScale);
        // Screen size divided by scale gives the space in canvas units. Centring in it keeps the
        // canvas centred after the pose is scaled.
        int vw = (int) (f_96543_ / scale), vh = (int) (f_96544_ / scale);
        left = (vw - W) / 2;
        // Raised by 6 units; renderToast draws its box starting 9 units below the bottom edge,
        // inside the extra vertical margin kept above.
        top = (vh - H) / 2 - 6;

        String old = qtyBox == null ? "" : qtyBox.m_94155_();
        String oldPrice = priceBox == null ? "" : priceBox.m_94155_();
        String oldPick = pickBox == null ? "" : pickBox.m_94155_();
        // The search box is seeded from the static search so its text survives reopening.
        searchBox = field(left + AREA_X + 6, top + 56 + 4, 198, 40, s -> true, search);
        searchBox.m_257771_(Component.m_237113_("Rechercher…").m_130940_(ChatFormatting.DARK_GRAY));
        // Only records the text and the time; the tick handler sends the query, so typing quickly
        // gives a single request.
        searchBox.m_94151_(s -> { search = s; searchChanged = System.currentTimeMillis(); });
        // The qty, price and confirm boxes accept digits only (up to 5, 13 and 5 characters).
        // num() therefore never sees a sign, and 13 digits always fit a long.
        qtyBox = field(0, 0, 44, 5, s -> s.matches("\\d*"), old);
        priceBox = field(0, 0, CW - 10, 13, s -> s.matches("\\d*"), oldPrice);
        pickBox = field(left + AREA_X - 64, top + 56 + 4, 144, 40, s -> true, oldPick);
        pickBox.m_257771_(Component.m_237113_("Chercher l'objet…").m_130940_(ChatFormatting.DARK_GRAY));
        // Every edit of the pick box rebuilds the pick list and resets its scroll.
        pickBox.m_94151_(s -> refreshPickList());
        confirmQty = field(0, 0, 40, 5, s -> s.matches("\\d*"), "");
        refreshPickList();
        // Visibility depends on the static tab state, so it is set before the first frame.
        updateVisibility();
        // On reopen with data already loaded the current page is asked for again; on the first
        // opening page 0.
        if (requestOnOpen) query(loaded ? page : 0, true);
    }

    /**
     * Creates a borderless 10-high text box with a length limit and a character filter, and
     * registers it through m_142416_ so the base screen draws it and feeds it input.
     */
    private EditBox field(int x, int y, int fw, int max, Predicate<String> filter, String value) {
        EditBox b = new EditBox(f_96547_, x, y, fw, 10, Component.m_237119_());
        b.m_94182_(false); b.m_94199_(max); b.m_94153_(filter); b.m_94144_(value);
        b.m_94202_(0xFFFFFFFF);
        return m_142416_(b);
    }

    private void updateVisibility() {
        // Derives every box's visibility from tab, detail, creating, sellSlot, picked and confirm.
        // Any code that changes one of these must call this afterwards, or stale fields stay
        // clickable.
        boolean free = confirm == null;
        searchBox.f_93624_ = ((tab == BUY && detail == null) || (tab == ORDERS && !creating)) && free;
        boolean sellForm = tab == SELL && sellSlot >= 0;
        boolean orderForm = tab == ORDERS && creating && picked != null;
        qtyBox.f_93624_ = (sellForm || orderForm) && free;
        priceBox.f_93624_ = qtyBox.f_93624_;
        qtyBox.m_264152_(left + RIGHT_X + 4, top + 124);
        priceBox.m_264152_(left + RIGHT_X + 4, top + 156);
        // In the order form the qty and price boxes sit 20 units higher than in the sell form,
        // matching the labels drawn by renderCreate.
        if (orderForm) { qtyBox.m_264152_(left + RIGHT_X + 4, top + 104); priceBox.m_264152_(left + RIGHT_X + 4, top + 136); }
        pickBox.f_93624_ = tab == ORDERS && creating && free;
        confirmQty.f_93624_ = confirm != null && confirm.qty();
        // Hidden boxes lose focus so keystrokes can no longer reach a field that is off screen.
        for (EditBox b : new EditBox[]{searchBox, qtyBox, priceBox, pickBox, confirmQty})
            if (!b.f_93624_) b.m_93692_(false);
    }

    private void onData() {
        // After new data the sell selection is dropped if its slot is now empty, and the detail
        // view if its listing is no longer in LISTINGS.
        if (sellSlot >= 0 && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_150109_().m_8020_(sellSlot).m_41619_()) sellSlot = -1;
        if (detail != null && LISTINGS.stream().noneMatch(l -> l.id() == detail.id())) detail = null;
        updateVisibility();
    }

    private void query(int pageIndex, boolean opening) {
        // The name filter runs on the client: every registered item whose lowercase display name
        // contains the query is added by key, at most 512, and sent with the raw query. An empty
        // query sends no keys.
        List<String> ids = new ArrayList<>();
        String q = search.trim().toLowerCase(Locale.ROOT);
        if (!q.isEmpty())
            for (Item item : ForgeRegistries.ITEMS) {
                if (ids.size() >= 512) break;
                if (new ItemStack(item).m_41786_().getString().toLowerCase(Locale.ROOT).contains(q))
                    ids.add(key(item));
            }
        // The page index is clamped to 0 or more, and opening is sent as 1 or 0 alongside the sort
        // and category.
        MarketNet.action(0, sort, Math.max(0, pageIndex), category, opening ? 1 : 0, q, ids);
    }

    private static void requestStats(Item item) {
        String k = key(item);
        // Cached stats for another item are dropped right away, so views show "Chargement…" rather
        // than another item's numbers until the answer arrives.
        if (stats == null || !stats.item().equals(k)) stats = null;
        MarketNet.action(8, 0, 0, 0, 0, k, null);
    }

    private void refreshPickList() {
        // Rebuilds the order-pick list from the whole item registry, matching the lowercase query
        // against the display name or the registry key. An empty query lists everything except
        // Items.f_41852_.
        pickList.clear();
        pickScroll = 0;
        String q = pickBox == null ? "" : pickBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        for (Item item : ForgeRegistries.ITEMS) {
            if (item == Items.f_41852_) continue;
            if (q.isEmpty() || new ItemStack(item).m_41786_().getString().toLowerCase(Locale.ROOT).contains(q)
                    || key(item).contains(q)) pickList.add(item);
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Fires once 350 ms have passed since the last search edit. It resets the timer and grid
        // scroll and asks for page 0 so results start at the top.
        if (searchChanged > 0 && System.currentTimeMillis() - searchChanged > 350) {
            searchChanged = 0;
            scroll = 0;
            query(0, false);
        }
    }

    // =========================================================================
    // Dessin
    // =========================================================================

    @Override
    public void m_88315_(GuiGraphics g, int realX, int realY, float partial) {
        // The background is drawn before the pose is scaled; everything after it until the
        // matching pop is in canvas units.
        m_280273_(g);                        // fond de l'écran
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1);
        // Mouse coordinates are converted to canvas units once here and passed down, so every
        // hover test uses the same units as the layout constants.
        int mx = (int) (realX / scale), my = (int) (realY / scale);
        int x = left, y = top;

        // Cadre, liserés, fond
        g.m_280509_(x - 4, y + TAB_H - 4, x + W + 4, y + H + 4, FRAME);
        g.m_280509_(x, y + TAB_H, x + W, y + H, PANEL);
        g.m_280509_(x - 4, y, x + W + 4, y + TAB_H, STRIP);

        // ===== Onglets à gauche =====
        int tx = x;
        // Tabs are laid out left to right with tabWidth(); the click handler repeats this same
        // accumulation to find the tab that was clicked.
        for (int i = 0; i < TABS.length; i++) {
            int tw = tabWidth(i);
            int count = badge(i);
            boolean hover = in(mx, my, tx, y, tw, TAB_H) && confirm == null;
            if (i == tab) {
                g.m_280509_(tx, y, tx + tw, y + TAB_H, BLUE);
                g.m_280509_(tx, y, tx + tw, y + 2, BLUE_TOP);
            } else if (hover) {
                g.m_280509_(tx, y, tx + tw, y + TAB_H, 0xFF24252B);
            }
            g.m_280614_(f_96547_, Component.m_237113_(TABS[i]).m_130940_(ChatFormatting.BOLD),
                    tx + 6, y + 9, i == tab || hover ? WHITE : 0xFFD9DBE2, false);
            // The count badge sits inside the right end of the tab, whose width already includes
            // room for it.
            if (count > 0) {
                String c = String.valueOf(count);
                int cx = tx + tw - f_96547_.m_92895_(c) - 7;
                g.m_280509_(cx - 2, y + 3, cx + f_96547_.m_92895_(c) + 2, y + 12,
                        i == BOX ? 0xFFE0443A : i == tab ? BLUE_BOTTOM : BLUE);
                g.m_280056_(f_96547_, c, cx, y + 4, WHITE, false);
            }
            tx += tw;
        }

        // Bouton X
        int cx = x + W - 30;
        // Hit box matches the close test in the click handler: 34 units wide, reaching past the
        // right edge into the 4-unit frame.
        boolean hc = in(mx, my, cx, y, 34, TAB_H) && confirm == null;
        g.m_280509_(cx, y, x + W + 4, y + TAB_H, hc ? 0xFF4A4C57 : 0xFF33353D);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx + 12, y + 8, 0);
        g.m_280168_().m_85841_(1.25f, 1.25f, 1);
        g.m_280614_(f_96547_, Component.m_237113_("X").m_130940_(ChatFormatting.BOLD), 0, 0, WHITE, false);
        g.m_280168_().m_85849_();

        // En-tête : logo + points/argent
        Component mt = Component.m_237113_("MARCHÉ").m_130940_(ChatFormatting.BOLD);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 10, y + TAB_H + 7, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1);
        g.m_280614_(f_96547_, mt, 0, 0, WHITE, false);
        g.m_280168_().m_85849_();
        // The title is drawn at 1.5× scale, so its width is multiplied by 1.5 to place the
        // subtitle after it.
        g.m_280056_(f_96547_, "· " + TABS[tab], x + 16 + (int) (f_96547_.m_92852_(mt) * 1.5f), y + TAB_H + 11, SOFT, false);

        int right = x + W - 8;
        // Wallets are placed right to left: wallet() returns its width, and the next one ends 4
        // units to the left of it.
        right -= wallet(g, right, y + TAB_H + 4, false, Economy.format(balance), GOLD) + 4;
        if (pointsOn)
            wallet(g, right, y + TAB_H + 4, true, points >= 0 ? Market.formatPoints(points) : "… pts", PTS);

        g.m_280509_(x + 8, y + TAB_H + 25, x + W - 8, y + TAB_H + 26, SEP);

        // ===== Corps =====
        List<Component> tip = null;
        // Until the first packet only a loading line is shown and no tab body runs, so nothing
        // reads the empty lists.
        if (!loaded) {
            g.m_280137_(f_96547_, "Chargement du marché…", x + W / 2, y + TAB_H + 85, SOFT);
        } else {
            // Each tab body draws itself and returns the tooltip for whatever is hovered, or null.
            tip = switch (tab) {
                case BUY -> detail != null ? renderDetail(g, mx, my) : renderBuy(g, mx, my);
                case SELL -> renderSell(g, mx, my);
                case MINE -> renderMine(g, mx, my);
                case ORDERS -> creating ? renderCreate(g, mx, my) : renderOrders(g, mx, my);
                default -> renderBox(g, mx, my);
            };
        }

        // Widgets (champs de texte)
        super.m_88315_(g, mx, my, partial);

        // Confirmation par-dessus tout, modale
        if (confirm != null) renderConfirm(g, mx, my);

        renderToast(g);
        g.m_280168_().m_85849_();
        // Tooltip au GUI scale natif
        if (confirm == null && tip != null)
            g.m_280677_(f_96547_, tip, Optional.empty(), realX, realY);
    }

    /** Icône + valeur d'une monnaie (fond, filet de la couleur de la monnaie). */
    private int wallet(GuiGraphics g, int right, int y, boolean pts, String text, int color) {
        // Width is the bold text width plus 27: a 2-unit colour stripe, the 16-unit icon and
        // padding. The width is returned for layout.
        Component c = Component.m_237113_(text).m_130940_(ChatFormatting.BOLD);
        int w = f_96547_.m_92852_(c) + 27, x = right - w;
        g.m_280509_(x, y, x + w, y + 18, CARD_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 17, CARD);
        g.m_280509_(x + 1, y + 1, x + 3, y + 17, color);
        WalletHud.icon(g, pts, x + 4, y + 1, 16);
        g.m_280614_(f_96547_, c, x + 22, y + 5, color, false);
        return w;
    }

    private static void currency(GuiGraphics g, int x, int y, boolean pts) {
        // Draws the 9-unit currency icon used next to prices; pts picks the points variant.
        WalletHud.icon(g, pts, x, y, 9);
    }

    private static String price(long amount, boolean pts) {
        // Formats an amount with the formatter that matches its currency.
        return pts ? Market.formatPoints(amount) : Economy.format(amount);
    }

    /** Notification sous la fenêtre, qui s'efface après 4 s. */
    private void renderToast(GuiGraphics g) {
        // Visible for 4 s. The last 500 ms fade linearly: at age 3750 alpha is 255 × 250 / 500 =
        // 127, and below 10 nothing is drawn.
        long age = System.currentTimeMillis() - toastAt;
        if (toast.isEmpty() || age > 4000) return;
        int alpha = age > 3500 ? (int) (255 * (4000 - age) / 500f) : 255;
        if (alpha < 10) return;
        int color = toastOk ? GREEN : RED;
        int tw = f_96547_.m_92895_(toast) + 20;
        int ttx = left + (W - tw) / 2, tty = top + H + 9;
        // The background alpha is capped at 235 so it stays slightly translucent even at full
        // opacity.
        g.m_280509_(ttx, tty, ttx + tw, tty + 16, (Math.min(235, alpha) << 24) | 0x16171B);
        g.m_280509_(ttx, tty, ttx + 2, tty + 16, (alpha << 24) | (color & 0xFFFFFF));
        g.m_280056_(f_96547_, toast, ttx + 11, tty + 4, (alpha << 24) | (color & 0xFFFFFF), false);
    }

    private int tabWidth(int i) {
        // Label width plus 12 padding, plus the badge text width and 7 when the count is above 0.
        // Widths change as counts change, so tab positions are always recomputed rather than
        // stored.
        int count = badge(i);
        return f_96547_.m_92852_(Component.m_237113_(TABS[i]).m_130940_(ChatFormatting.BOLD))
                + 12 + (count > 0 ? f_96547_.m_92895_(String.valueOf(count)) + 7 : 0);
    }

    /** Mes annonces / à récupérer : comptés dans l'onglet. */
    private static int badge(int i) {
        // Only the mailbox and own-listings tabs carry counts; the others return 0 and get no
        // badge.
        return i == BOX ? MAILBOX.size() : i == MINE ? MINE_LIST.size() : 0;
    }

    private void fieldBg(GuiGraphics g, EditBox b) {
        // Draws the sunken frame behind a text box only while it is visible, and a blue underline
        // while it is focused.
        if (!b.f_93624_) return;
        inset(g, b.m_252754_() - 5, b.m_252907_() - 4, b.m_5711_() + 8, b.m_93694_() + 6);
        if (b.m_93696_())  // accent : filet sous le champ
            g.m_280509_(b.m_252754_() - 4, b.m_252907_() + b.m_93694_() + 1, b.m_252754_() + b.m_5711_() + 2, b.m_252907_() + b.m_93694_() + 2, BLUE_TOP);
    }

    private void label(GuiGraphics g, String s, int x, int y) {
        // Bold section heading in the soft colour.
        g.m_280614_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), x, y, SOFT, false);
    }

    // ===== Acheter : catégories + liste + fiche =====

    private List<Component> renderBuy(GuiGraphics g, int mx, int my) {
        // Colonne catégories
        renderCategories(g, mx, my);
        // The sort button's tooltip takes priority: the card tooltip below is only built when tip
        // is still null.
        fieldBg(g, searchBox);
        List<Component> tip = sortButton(g, mx, my);
        int ax = left + AREA_X, aw = 282, gy = top + 56 + 20, gh = 120;
        // The empty message depends on whether a filter is active: no search and category 0 means
        // the market itself is empty.
        if (LISTINGS.isEmpty())
            g.m_280137_(f_96547_,
                    search.isBlank() && category == 0
                            ? "Rien en vente pour l'instant." : "Aucun objet trouvé.",
                    ax + aw / 2, gy + 34, DIM);
        if (search.isBlank() && category == 0 && LISTINGS.isEmpty())
            g.m_280137_(f_96547_, "Vends le premier objet (onglet VENDRE) !", ax + aw / 2, gy + 46, DIM);
        // Cards are built in LISTINGS order, so the hover index returned by cards() can index
        // LISTINGS directly.
        List<Card> cards = new ArrayList<>();
        for (Listing l : LISTINGS)
            cards.add(new Card(l.stack(), price(l.price(), l.points()), l.seller(),
                    l.points() ? PTS : GOLD, false, l.points() ? 1 : 0));
        int hover = cards(g, cards, ax, gy, aw, gh, mx, my);
        pager(g, mx, my, ax, top + H - 22, aw);
        if (hover >= 0 && tip == null) {
            Listing l = LISTINGS.get(hover);
            tip = itemTip(l.stack());
            tip.add(Component.m_237119_());
            tip.add(line("Prix : ", price(l.price(), l.points()), l.points() ? PTS : GOLD));
            // The unit price line only appears for stacks of more than one item.
            if (l.stack().m_41613_() > 1)
                tip.add(line("À l'unité : ", price(l.unit(), l.points()), SOFT));
            tip.add(line("Vendeur : ", l.seller(), WHITE));
            tip.add(Component.m_237113_("Clic : voir la fiche et acheter").m_130940_(ChatFormatting.BLUE));
        }
        return tip;
    }

    private void renderCategories(GuiGraphics g, int mx, int my) {
        // Rows are 19 units apart (18 high plus a 1-unit gap). clickCategories uses the same
        // geometry, so any change must be made in both places.
        int cx = left + 8, cy = top + 56;
        for (int i = 0; i < Market.CATEGORIES.length; i++) {
            int ry = cy + i * 19;
            boolean active = i == category;
            boolean hover = in(mx, my, cx, ry, 84, 18) && confirm == null;
            if (active) {
                g.m_280509_(cx, ry, cx + 84, ry + 18, BLUE_BG);
                g.m_280509_(cx, ry, cx + 2, ry + 18, BLUE_TOP);
            } else if (hover) {
                g.m_280509_(cx, ry, cx + 84, ry + 18, SEP);
            }
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx + 5, ry + 3, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1);
            // Category icons are drawn at 0.75 scale inside a translated pose so they fit the
            // 18-unit row.
            g.m_280480_(categoryIcon(i), 0, 0);
            g.m_280168_().m_85849_();
            g.m_280056_(f_96547_, Market.CATEGORIES[i], cx + 21, ry + 5, active ? WHITE : hover ? WHITE : SOFT, false);
        }
        // Séparation
        g.m_280509_(left + AREA_X - 5, top + 56, left + AREA_X - 4, top + H - 8, SEP);
    }

    private static ItemStack categoryIcon(int i) {
        // Category 0 and any index with no case here share the default icon.
        return new ItemStack(switch (i) {
            case 1 -> Items.f_42276_;
            case 2 -> Items.f_42388_;
            case 3 -> Items.f_42473_;
            case 4 -> Items.f_42436_;
            case 5 -> Items.f_42589_;
            case 6 -> Items.f_42584_;
            default -> Items.f_42009_;
        });
    }

    private int topButtonX() {
        // Shared position of the sort button on the buy tab and the new-request button on the
        // requests tab; both click handlers test the same spot.
        return left + W - 10 - 72;
    }

    private List<Component> sortButton(GuiGraphics g, int mx, int my) {
        int sx = topButtonX(), sy = top + 56;
        boolean hover = in(mx, my, sx, sy, 72, 16) && confirm == null;
        button(g, sx, sy, 72, 16, false, hover);
        g.m_280137_(f_96547_, SORTS[sort], sx + 36, sy + 4, WHITE);
        // Hover returns its own tooltip so the caller can skip card tooltips beneath it.
        return hover ? List.of(Component.m_237113_("Trier : récents, prix à l'unité ↑ ou ↓")) : null;
    }

    /** Pied de page : pagination, ou le nombre total sur une seule page. */
    private void pager(GuiGraphics g, int mx, int my, int ax, int py, int aw) {
        // With a single page only the total count is shown: 0 and 1 read "objet", more read
        // "objets".
        if (pages <= 1) {
            g.m_280137_(f_96547_, found + (found > 1 ? " objets" : " objet"), ax + aw / 2, py + 4, DIM);
            return;
        }
        String label = (page + 1) + " / " + pages;
        int cx = ax + aw / 2, half = f_96547_.m_92895_(label) / 2 + 8;
        g.m_280137_(f_96547_, label, cx, py + 4, SOFT);
        // The arrows sit on both sides of the label, at a distance set by the label width.
        // clickPager rebuilds the same label to find them, and disabled arrows never count as
        // hovered.
        arrow(g, mx, my, cx - half - 14, py, page > 0, "<");
        arrow(g, mx, my, cx + half, py, page < pages - 1, ">");
    }

    private void arrow(GuiGraphics g, int mx, int my, int ax, int ay, boolean enabled, String s) {
        boolean hover = enabled && in(mx, my, ax, ay, 14, 14) && confirm == null;
        button(g, ax, ay, 14, 14, enabled, hover);
        g.m_280137_(f_96547_, s, ax + 7, ay + 3, enabled ? WHITE : DIM);
    }

    // ===== Fiche d'annonce =====

    private List<Component> renderDetail(GuiGraphics g, int mx, int my) {
        // Uses the detail snapshot, not the live list, so the view stays stable until onData drops
        // it.
        Listing l = detail;
        int lx = left + 10, y0 = top + 56;
        List<Component> tip = null;
        // Retour à la liste
        smallButton(g, mx, my, lx, y0, 16, "<");
        if (in(mx, my, lx, y0, 16, 16)) tip = List.of(Component.m_237113_("Retour à la liste"));

        // Grande case d'objet + nom/vendeur à droite
        inset(g, lx + 22, y0, 30, 30);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(lx + 25, y0 + 3, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1);
        g.m_280480_(l.stack(), 0, 0);
        g.m_280370_(f_96547_, l.stack(), 0, 0);
        g.m_280168_().m_85849_();
        if (in(mx, my, lx + 22, y0, 30, 30)) tip = itemTip(l.stack());

        // The name is trimmed to 110 units so it fits between the icon and the divider.
        String name = f_96547_.m_92834_(l.stack().m_41786_().getString(), 110);
        g.m_280614_(f_96547_, Component.m_237113_(name).m_130940_(ChatFormatting.BOLD), lx + 58, y0 + 5, WHITE, false);
        g.m_280056_(f_96547_, "par " + l.seller(), lx + 58, y0 + 17, DIM, false);

        // Prix gros
        int iy = y0 + 40;
        label(g, "PRIX", lx, iy);
        currency(g, lx, iy + 12, l.points());
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(lx + 12, iy + 11, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1);
        g.m_280614_(f_96547_, Component.m_237113_(price(l.price(), l.points())).m_130940_(ChatFormatting.BOLD), 0, 0,
                l.points() ? PTS : GOLD, false);
        g.m_280168_().m_85849_();

        int ry = iy + 30;
        g.m_280614_(f_96547_, line("À l'unité : ", price(l.unit(), l.points()), SOFT), lx, ry, SOFT, false);
        g.m_280614_(f_96547_, line("Expire dans : ", duration(l.left()), SOFT), lx, ry + 11, SOFT, false);
        // Stats are only used when their key matches this listing's item; otherwise the chart area
        // shows the loading text.
        Stats st = stats != null && stats.item().equals(key(l.stack().m_41720_())) ? stats : null;
        if (st != null) {
            long avg = st.average(l.points(), 7);
            if (avg > 0) {
                // Relative difference to the 7-day average in whole percent. Unit 80 against
                // average 100 gives -20, shown in green as 20 % below. Anything between -9 and 9
                // counts as average.
                long diff = (l.unit() - avg) * 100 / avg;
                String verdict = diff <= -10 ? "Bonne affaire : " + (-diff) + " % sous la moyenne"
                        : diff >= 10 ? diff + " % au-dessus de la moyenne"
                        : "Prix dans la moyenne";
                g.m_280056_(f_96547_, verdict, lx, ry + 24,
                        diff <= -10 ? GREEN : diff >= 10 ? 0xFFF0A860 : SOFT, false);
            }
        }

        // Gros bouton d'action sous la fiche
        boolean mine = MINE_LIST.stream().anyMatch(m -> m.id() == l.id());
        boolean afford = l.points() ? points < 0 || points >= l.price() : balance >= l.price();
        String button = mine ? "RETIRER" : afford ? "ACHETER" : "PAS ASSEZ";
        // The button is enabled when the listing is the player's own, affordable, or the player is
        // admin; clickDetail decides which action runs.
        bigButton(g, mx, my, lx, top + H - 30, 164, button, mine || afford || admin);

        // ===== Courbe 14 jours =====
        int cx = left + RIGHT_X, cw = 186;
        g.m_280509_(cx - 8, y0, cx - 7, top + H - 8, SEP);
        label(g, "PRIX À L'UNITÉ · " + DAYS + " JOURS", cx, y0);
        int chartY = y0 + 12, chartH = 78;
        if (st == null) {
            inset(g, cx, chartY, cw, chartH);
            g.m_280137_(f_96547_, "Chargement…", cx + cw / 2, chartY + chartH / 2 - 4, DIM);
        } else {
            List<Component> t = chart(g, st, l.points(), cx, chartY, cw, chartH, mx, my);
            if (t != null) tip = t;
            // Trois cases de chiffres sous la courbe
            int by = chartY + chartH + 6, bw = (cw - 8) / 3;
            long avg = st.average(l.points(), 7);
            int sold = st.count(l.points(), 7);
            statBox(g, cx, by, bw, "Moy. 7 j", avg > 0 ? price(avg, l.points()) : "—",
                    sold + (sold > 1 ? " vendus" : " vendu"));
            // The lowest asking price is taken for the listing's own currency; 0 or less shows a
            // dash.
            long low = l.points() ? st.lowPts() : st.low();
            statBox(g, cx + bw + 4, by, bw, "En vente", String.valueOf(st.listed()),
                    low > 0 ? "dès " + price(low, l.points()) : "—");
            statBox(g, cx + 2 * (bw + 4), by, bw, "Demandés", String.valueOf(st.wanted()),
                    st.bestOrder() > 0 ? "à " + Economy.format(st.bestOrder()) : "—");
        }
        return tip;
    }

    private void statBox(GuiGraphics g, int x, int y, int w, String title, String value, String sub) {
        // Title, bold value and subline, with value and subline trimmed to w - 6 so long prices
        // cannot spill into the next box.
        g.m_280509_(x, y, x + w, y + 38, CARD_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 37, CARD);
        g.m_280056_(f_96547_, title, x + 4, y + 5, DIM, false);
        g.m_280614_(f_96547_, Component.m_237113_(f_96547_.m_92834_(value, w - 6))
                .m_130940_(ChatFormatting.BOLD), x + 4, y + 16, WHITE, false);
        g.m_280056_(f_96547_, f_96547_.m_92834_(sub, w - 6), x + 4, y + 27, SOFT, false);
    }

    /** Graphique quotidien : grille, aire, points, survol. Renvoie le survol. */
    private List<Component> chart(GuiGraphics g, Stats st, boolean pts, int x, int y, int w, int h, int mx, int my) {
        inset(g, x, y, w, h);
        long dayMs = 86_400_000L;
        // Day numbers are counted from the epoch in whole UTC days, so all sales of one UTC day
        // land in the same bucket.
        long today = Math.floorDiv(System.currentTimeMillis(), dayMs);
        long[] total = new long[DAYS], count = new long[DAYS];
        for (long[] s : st.sales()) {
            // d is how many days ago the sale happened; bucket DAYS - 1 - d puts today at index
            // 13. A sale two days ago fills bucket 11, and older or future sales are skipped.
            int d = (int) (today - Math.floorDiv(s[0], dayMs));
            if (d >= 0 && d < DAYS && (s[3] == 1) == pts) {
                total[DAYS - 1 - d] += s[1];
                count[DAYS - 1 - d] += s[2];
            }
        }
        // Min and max of the daily average unit price. max stays 0 when no bucket has sales, which
        // triggers the placeholder text.
        long min = Long.MAX_VALUE, max = 0;
        for (int i = 0; i < DAYS; i++) if (count[i] > 0) {
            long v = total[i] / count[i];
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        int px0 = x + 6, px1 = x + w - 6, py0 = y + 14, py1 = y + h - 14;
        // Grille horizontale
        for (int i = 0; i <= 2; i++) {
            // Three dashed lines at the top, middle and bottom of the plot area.
            int gy = py0 + (py1 - py0) * i / 2;
            for (int gx = px0; gx < px1; gx += 4) g.m_280509_(gx, gy, gx + 2, gy + 1, 0xFF2C2E36);
        }
        g.m_280056_(f_96547_, "-" + DAYS + " j", px0, y + h - 11, DIM, false);
        g.m_280056_(f_96547_, "auj.", px1 - f_96547_.m_92895_("auj."), y + h - 11, DIM, false);
        if (max == 0) {
            g.m_280137_(f_96547_, "Pas encore de vente", x + w / 2, y + h / 2 - 8, SOFT);
            g.m_280137_(f_96547_, "la courbe apparaîtra ici", x + w / 2, y + h / 2 + 3, DIM);
            return null;
        }
        // Pads the range by a fifth of its size (at least 1) and never goes below 0. For min 80
        // and max 130: padding 10, lo 70, hi 140. hi always ends above lo, so the division below
        // cannot be by zero.
        long lo = Math.max(0, min - Math.max(1, (max - min) / 5));
        long hi = max + Math.max(1, (max - min) / 5);
        // Libellé de la valeur haute
        String top = price(hi, pts);
        g.m_280056_(f_96547_, top, px1 - f_96547_.m_92895_(top), y + 3, DIM, false);
        // Each day with sales becomes an [x, y, bucket] point. X spreads the 14 buckets evenly and
        // y is flipped so higher prices are drawn higher.
        List<float[]> pts2 = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) if (count[i] > 0) {
            float fx = px0 + (px1 - px0) * i / (float) (DAYS - 1);
            float fy = py1 - (float) ((py1 - py0) * (total[i] / count[i] - lo)) / (hi - lo);
            pts2.add(new float[]{fx, fy, i});
        }
        int line = pts ? PTS : BLUE_TOP, area = pts ? 0x557EE08A : 0x665B66EA;
        int clear = area & 0x00FFFFFF;
        // Consecutive points are joined even across empty days, with a filled area down to the
        // baseline and a 2-unit line on top.
        for (int i = 0; i + 1 < pts2.size(); i++) {
            float[] a = pts2.get(i), b = pts2.get(i + 1);
            Ui.poly(g, a[0], a[1], a[0], py1, b[0], py1, b[0], b[1], area, clear, clear, area);
            Ui.poly(g, a[0], a[1] - 1, a[0], a[1] + 1, b[0], b[1] + 1, b[0], b[1] - 1, line, line, line, line);
        }
        // A single point cannot form a segment, so a faint horizontal line through it stands in
        // for the curve.
        if (pts2.size() == 1) {
            float[] a = pts2.get(0);
            Ui.rect(g, px0, a[1] - 0.5f, px1, a[1] + 0.5f, (line & 0x00FFFFFF) | 0x66000000);
        }
        List<Component> tip = null;
        for (float[] p : pts2) {
            // The hover band is half of one day's spacing on each side: the width is split into 13
            // intervals, so /26 is half of one.
            boolean hover = Math.abs(mx - p[0]) <= (px1 - px0) / 26f && my >= y && my < y + h && confirm == null;
            if (hover) {
                g.m_280509_((int) p[0], py0 - 4, (int) p[0] + 1, py1, 0x66FFFFFF);
                int d = (int) p[2];
                // Rebuilds the bucket's start time from its index and formats it in the system
                // time zone with French month names.
                long day = (today - (DAYS - 1 - d)) * dayMs;
                String date = DateTimeFormatter.ofPattern("d MMM", Locale.FRENCH)
                        .format(Instant.ofEpochMilli(day).atZone(ZoneId.systemDefault()));
                tip = List.of(Component.m_237113_(date).m_130940_(ChatFormatting.WHITE),
                        line("Prix moyen : ", price(total[d] / count[d], pts) + " /u", pts ? PTS : GOLD),
                        line("Vendus : ", String.valueOf(count[d]), SOFT));
            }
            // Point markers are drawn last so they sit on top of the curve; the hovered one is
            // drawn with its colours swapped.
            Ui.rect(g, p[0] - 2, p[1] - 2, p[0] + 2, p[1] + 2, hover ? WHITE : line);
            Ui.rect(g, p[0] - 1, p[1] - 1, p[0] + 1, p[1] + 1, hover ? line : CARD);
        }
        return tip;
    }

    // ===== Vendre : inventaire + prix du marché =====

    private List<Component> renderSell(GuiGraphics g, int mx, int my) {
        label(g, "TON INVENTAIRE", left + 10, top + 56);
        List<Component> tip = null;
        // The inventory is read each frame, so counts and emptied slots are shown live.
        Inventory inv = f_96541_.f_91074_.m_150109_();
        for (int i = 0; i < 36; i++) {
            int[] p = invPos(i);
            ItemStack s = inv.m_8020_(i);
            boolean hover = in(mx, my, p[0], p[1], 18, 18) && confirm == null;
            // Empty slots never show the hover outline, though the selected slot is still marked.
            slot(g, p[0], p[1], i == sellSlot, hover && !s.m_41619_());
            if (!s.m_41619_()) {
                g.m_280480_(s, p[0] + 1, p[1] + 1);
                g.m_280370_(f_96547_, s, p[0] + 1, p[1] + 1);
                if (hover) {
                    tip = itemTip(s);
                    tip.add(Component.m_237113_("Clic : vendre cet objet").m_130940_(ChatFormatting.BLUE));
                }
            }
        }
        g.m_280056_(f_96547_, "En vente : " + MINE_LIST.size() + " / " + maxListings
                + "   ·   taxe " + tax + " %", left + 10, top + H - 16, DIM, false);

        // Panneau de vente
        int rx = left + RIGHT_X, rw = 186;
        g.m_280509_(rx - 8, top + 56, rx - 7, top + H - 8, SEP);
        // No form while nothing is selected or the selected slot has since emptied.
        if (sellSlot < 0 || inv.m_8020_(sellSlot).m_41619_()) {
            g.m_280137_(f_96547_, "Clique sur un objet", rx + rw / 2, top + 120, SOFT);
            g.m_280137_(f_96547_, "de ton inventaire.", rx + rw / 2, top + 131, SOFT);
            return tip;
        }
        ItemStack s = inv.m_8020_(sellSlot);
        itemHeader(g, s, rx, "Tu en as " + s.m_41613_());

        boolean locked = tutoLocked(s);              // mode tuto : prix imposé
        // In tutorial mode both boxes are made read-only and overwritten every frame with quantity
        // 1 and the set price, and the currency is forced to money.
        priceBox.m_94186_(!locked);
        qtyBox.m_94186_(!locked);

        if (locked) {                                // forcé : 1 gâteau, prix du tuto, en argent
            sellPoints = false;
            qtyBox.m_94144_("1");
            priceBox.m_94144_(String.valueOf(tutoCakePrice));
        }

        Stats st = stats != null && stats.item().equals(key(s.m_41720_())) ? stats : null;
        // The market block sits under the inventory grid on the left, at top + 156.
        int sy = top + 56 + 100;
        label(g, "PRIX DU MARCHÉ", left + 10, sy);
        if (st == null) {
            g.m_280056_(f_96547_, "Chargement…", left + 10, sy + 12, DIM, false);
        } else {
            long avg = st.average(sellPoints, 7), low = sellPoints ? st.lowPts() : st.low();
            g.m_280614_(f_96547_, line("Moyenne 7 j : ", avg > 0 ? price(avg, sellPoints) + " /u" : "aucune vente", SOFT),
                    left + 10, sy + 12, SOFT, false);
            g.m_280614_(f_96547_, line("Moins cher en vente : ", low > 0 ? price(low, sellPoints) + " /u" : "—", SOFT),
                    left + 10, sy + 23, SOFT, false);
            // The suggestion is a unit price, multiplied by the current quantity (clamped to 1 up
            // to the stack count) to give the total for the box.
            long suggest = suggested(st, s);
            if (suggest > 0) {
                int qty = clamp(parse(qtyBox.m_94155_(), 1), 1, s.m_41613_());
                String sg = "Prix conseillé : " + price(suggest * qty, sellPoints);
                // Hover and the click test in clickSell use the same rectangle (top + 189, text
                // width + 8 wide, 13 high).
                boolean hover = in(mx, my, left + 10, sy + 33, f_96547_.m_92895_(sg) + 8, 13) && confirm == null;
                // Style champ de texte : fond et filet bleu dessous
                g.m_280509_(left + 10, sy + 33, left + 18 + f_96547_.m_92895_(sg), sy + 46, hover ? BLUE_BG : CARD);
                g.m_280509_(left + 10, sy + 45, left + 18 + f_96547_.m_92895_(sg), sy + 46, BLUE_TOP);
                g.m_280056_(f_96547_, sg, left + 14, sy + 36, hover ? WHITE : BLUE_TEXT, false);
                if (hover) tip = List.of(Component.m_237113_("Clic : utiliser ce prix"));
            }
        }

        // Devise (forcée sur Argent quand les points sont désactivés)
        int cy = top + 92;
        // Without points the currency toggle is hidden and sellPoints is reset every frame.
        if (pointsOn) {
            toggle(g, mx, my, rx, cy, rw / 2 - 2, "Argent", false, !sellPoints);
            toggle(g, mx, my, rx + rw / 2 + 2, cy, rw / 2 - 2, "Points", true, sellPoints);
        } else {
            sellPoints = false;
        }

        label(g, "QUANTITÉ", rx, top + 112);
        fieldBg(g, qtyBox);
        smallButton(g, mx, my, rx + 54, top + 120, 16, "-");
        smallButton(g, mx, my, rx + 72, top + 120, 16, "+");
        smallButton(g, mx, my, rx + 90, top + 120, 30, "Tout");

        label(g, sellPoints ? "PRIX TOTAL (POINTS)" : "PRIX TOTAL ($)", rx, top + 144);
        fieldBg(g, priceBox);
        currency(g, rx + 92, top + 156, sellPoints);

        // qty falls back to 1 and is clamped to the stack count; price falls back to 0, which
        // disables the list button.
        int qty = clamp(parse(qtyBox.m_94155_(), 1), 1, s.m_41613_());
        long price = num(priceBox.m_94155_(), 0);
        if (locked) {
            g.m_280614_(f_96547_, Component.m_237113_("Prix fixé par le tuto").m_130940_(ChatFormatting.BOLD),
                    rx, top + 176, BLUE_TEXT, false);
        } else if (price > 0) {
            // The tax share is rounded down by integer division, so the seller keeps the
            // remainder: price 1000 at 5 % keeps 50 back and shows 950.
            long keep = sellPoints ? price * tax / 100 : price * tax / 100;
            g.m_280614_(f_96547_, Component.m_237113_("Tu recevras " + price(price - keep, sellPoints))
                    .m_130940_(ChatFormatting.BOLD), rx, top + 176, GREEN, false);
        } else {
            g.m_280056_(f_96547_, "Prix pour les " + qty + " objets.", rx, top + 176, DIM, false);
        }
        // Enabled only for a positive price. clickSell repeats the check before opening the
        // confirm.
        bigButton(g, mx, my, rx, top + H - 30, rw, "METTRE EN VENTE", price > 0);
        return tip;
    }

    private static long suggested(Stats st, ItemStack s) {
        // Takes the cheaper of the lowest asking price and the 7-day average, with a floor of 1.
        // Low 120 and average 100 give 100. With no listing the average is returned as is,
        // possibly -1, which callers treat as nothing.
        long low = sellPoints ? st.lowPts() : st.low(), avg = st.average(sellPoints, 7);
        if (low > 0) return Math.max(1, avg > 0 ? Math.min(low, avg) : low);
        return avg;
    }

    private void toggle(GuiGraphics g, int mx, int my, int x, int y, int w, String s, boolean pts, boolean on) {
        // Currency toggle: outline and fill show the on state, and the icon plus label are centred
        // as a group.
        boolean hover = in(mx, my, x, y, w, 16) && confirm == null;
        g.m_280509_(x, y, x + w, y + 16, on ? BLUE_TOP : hover ? 0xFF55586A : CARD_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 15, on ? BLUE_BG : CARD);
        int tw = f_96547_.m_92895_(s) + 12;
        WalletHud.icon(g, pts, x + (w - tw) / 2f, y + 3, 9);
        g.m_280056_(f_96547_, s, x + (w - tw) / 2 + 12, y + 4, on ? WHITE : hover ? WHITE : SOFT, false);
    }

    private void itemHeader(GuiGraphics g, ItemStack s, int rx, String info) {
        // Large icon and trimmed name at the top of the right panel, used by the sell and request
        // forms.
        int y = top + 56;
        inset(g, rx, y, 30, 30);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(rx + 3, y + 3, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1);
        g.m_280480_(s, 0, 0);
        g.m_280168_().m_85849_();
        String name = f_96547_.m_92834_(s.m_41786_().getString(), 146);
        g.m_280614_(f_96547_, Component.m_237113_(name).m_130940_(ChatFormatting.BOLD), rx + 36, y + 6, WHITE, false);
        g.m_280056_(f_96547_, info, rx + 36, y + 18, DIM, false);
    }

    private int[] invPos(int i) {
        // Indices 9–35 form three rows of nine, and 0–8 a fourth row drawn 4 units lower. Slot 9
        // lands at row 0 column 0 and slot 35 at row 2 column 8. clickSell hit-tests with these
        // same positions.
        int ix = left + 10, iy = top + 56 + 12;
        return i < 9 ? new int[]{ix + i * 19, iy + 57 + 4} : new int[]{ix + (i - 9) % 9 * 19, iy + (i - 9) / 9 * 19};
    }

    private static void slot(GuiGraphics g, int x, int y, boolean selected, boolean hover) {
        // The selected state wins over hover.
        g.m_280509_(x, y, x + 18, y + 18, selected ? BLUE_TOP : hover ? 0xFFD7D9E2 : CARD_LINE);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, selected ? BLUE_BG : CARD);
    }

    // ===== Mes ventes : une case, prix, temps, retrait =====

    private List<Component> renderMine(GuiGraphics g, int mx, int my) {
        // Grid area is 370 × 142, which gives 3 columns and 4 rows. clickMine passes the same
        // numbers to cardAt().
        int ax = left + 10, aw = W - 20, gy = top + 56 + 14;
        label(g, "MES OBJETS EN VENTE  " + MINE_LIST.size() + " / " + maxListings, ax, top + 56);
        if (MINE_LIST.isEmpty()) {
            g.m_280137_(f_96547_, "Tu n'as rien en vente.", ax + aw / 2, gy + 40, DIM);
            return null;
        }
        List<Card> cards = new ArrayList<>();
        for (Listing l : MINE_LIST)
            cards.add(new Card(l.stack(), price(l.price(), l.points()), "encore " + duration(l.left()),
                    l.points() ? PTS : GOLD, false, l.points() ? 1 : 0));
        int hover = cards(g, cards, ax, gy, aw, 142, mx, my);
        // Own listings always open a withdraw confirm, so the tooltip just says so.
        if (hover < 0) return null;
        Listing l = MINE_LIST.get(hover);
        List<Component> tip = itemTip(l.stack());
        tip.add(Component.m_237119_());
        tip.add(line("Prix : ", price(l.price(), l.points()), l.points() ? PTS : GOLD));
        tip.add(line("Expire dans : ", duration(l.left()), SOFT));
        tip.add(Component.m_237113_("Clic : retirer de la vente").m_130940_(ChatFormatting.BLUE));
        return tip;
    }

    // ===== Demandes d'achat =====

    private List<Component> renderOrders(GuiGraphics g, int mx, int my) {
        // Shares the category column and search box with the buy tab. Clicking a category resends
        // the same query, which also refreshes ORDER_LIST.
        renderCategories(g, mx, my);
        fieldBg(g, searchBox);
        int ax = left + AREA_X, aw = 282, gy = top + 56 + 20;
        int bx = topButtonX(), by = top + 56;
        boolean hoverNew = in(mx, my, bx, by, 72, 16) && confirm == null;
        button(g, bx, by, 72, 16, true, hoverNew);
        g.m_280653_(f_96547_, Component.m_237113_("+ DEMANDER").m_130940_(ChatFormatting.BOLD), bx + 36, by + 4, WHITE);
        if (ORDER_LIST.isEmpty()) {
            g.m_280137_(f_96547_, "Aucune demande d'achat.", ax + aw / 2, gy + 34, DIM);
            g.m_280137_(f_96547_, "Demande un objet, on te le vendra.", ax + aw / 2, gy + 46, DIM);
        }
        List<Card> cards = new ArrayList<>();
        for (Order o : ORDER_LIST) {
            // Icons show the remaining quantity capped at 64. The player's own orders are outlined
            // and show "Toi" instead of the buyer name.
            cards.add(new Card(new ItemStack(o.item(), Math.min(64, o.remaining())),
                    Economy.format(o.unit()) + "/u",
                    (o.mine() ? "Toi" : o.buyer()) + " " + o.filled() + "/" + o.wanted(),
                    GOLD, o.mine(), 0));
        }
        int hover = cards(g, cards, ax, gy, aw, 138, mx, my);
        // The new-request button's tooltip takes priority over any card under it.
        if (hoverNew) return List.of(
                Component.m_237113_("Demande un objet à un prix : l'argent est bloqué"),
                Component.m_237113_("jusqu'à ce que des joueurs te le vendent.").m_130940_(ChatFormatting.GRAY));
        if (hover < 0) return null;
        Order o = ORDER_LIST.get(hover);
        List<Component> tip = new ArrayList<>();
        tip.add(new ItemStack(o.item()).m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE));
        tip.add(line("Demandé par : ", o.buyer(), WHITE));
        tip.add(line("Reçus : ", o.filled() + " / " + o.wanted(), SOFT));
        tip.add(line("Prix à l'unité : ", Economy.format(o.unit()), GOLD));
        tip.add(line("Tu en as : ", String.valueOf(have(o.item())), SOFT));
        // The click hint follows the same order of cases as clickOrders: own order, then admin,
        // then selling.
        tip.add(Component.m_237113_(o.mine() ? "Clic : annuler (argent rendu)"
                : admin ? "Clic : annuler (modo)" : "Clic : lui vendre").m_130940_(ChatFormatting.BLUE));
        return tip;
    }

    private int have(Item item) {
        // Counts matching items in the 36 main slots. Stacks for which m_41782_ is true are not
        // counted, matching the "sans enchantement ni nom" rule the toast states.
        int n = 0;
        Inventory inv = f_96541_.f_91074_.m_150109_();
        for (int i = 0; i < 36; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41720_() == item && !s.m_41782_()) n += s.m_41613_();
        }
        return n;
    }

    private int pickRows() {
        // The pick grid always shows seven rows; renderCreate and clickCreate both read the count
        // here.
        return Math.max(1, 7);
    }

    private List<Component> renderCreate(GuiGraphics g, int mx, int my) {
        // Left: a scrolling 9-column grid of every item matching the pick box. Right: the quantity
        // and unit price form for the picked item.
        int lx = left + 10;
        smallButton(g, mx, my, lx, top + 56, 16, "<");
        fieldBg(g, pickBox);
        int gy = top + 56 + 20, cols = 9, rows = pickRows();
        List<Component> tip = in(mx, my, lx, top + 56, 16, 16) ? List.of(Component.m_237113_("Retour aux demandes")) : null;
        // Scroll range in rows: 100 items make 12 rows, and with 7 visible the maximum is 5. The
        // value is clamped here because the wheel handler does not bound it.
        int maxScroll = Math.max(0, (pickList.size() + cols - 1) / cols - rows);
        pickScroll = clamp(pickScroll, 0, maxScroll);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int idx = (r + pickScroll) * cols + c, px = lx + c * 19, py = gy + r * 19;
                if (idx < pickList.size()) {
                    Item item = pickList.get(idx);
                    boolean hover = in(mx, my, px, py, 18, 18) && confirm == null;
                    slot(g, px, py, item == picked, hover);
                    g.m_280480_(new ItemStack(item), px + 1, py + 1);
                    if (hover) tip = List.of(new ItemStack(item).m_41786_(),
                            Component.m_237113_("Clic : choisir").m_130940_(ChatFormatting.BLUE));
                }
            }
        scrollBar(g, lx + cols * 19 + 1, gy, rows * 19 - 1, rows, maxScroll, pickScroll);
        int rx = left + RIGHT_X, rw = 186;
        g.m_280509_(rx - 8, top + 56, rx - 7, top + H - 8, SEP);
        if (picked == null) {
            g.m_280137_(f_96547_, "Choisis l'objet", rx + rw / 2, top + 120, SOFT);
            g.m_280137_(f_96547_, "que tu veux acheter.", rx + rw / 2, top + 131, SOFT);
            return tip;
        }
        // Orders are drawn with a fresh stack of the picked item, so the header shows it without
        // any extra data.
        itemHeader(g, new ItemStack(picked), rx, "Sans enchantement ni nom");
        label(g, "QUANTITÉ VOULUE", rx, top + 92);
        fieldBg(g, qtyBox);
        label(g, "PRIX À L'UNITÉ ($)", rx, top + 124);
        fieldBg(g, priceBox);
        Stats st = stats != null && stats.item().equals(key(picked)) ? stats : null;
        if (st != null) {
            long avg = st.average(false, 7);
            g.m_280614_(f_96547_, line("Moyenne 7 j : ", avg > 0 ? Economy.format(avg) + " /u" : "aucune vente", SOFT),
                    rx, top + 150, SOFT, false);
        }
        // Quantity is clamped to 0–2304 (36 stacks of 64) and the total is computed in long, so a
        // 13-digit unit price cannot overflow int.
        int qty = clamp(parse(qtyBox.m_94155_(), 0), 0, 64 * 36);
        long unit = num(priceBox.m_94155_(), 0), total = qty * unit;
        if (total > 0) {
            g.m_280614_(f_96547_, Component.m_237113_("Bloqué : " + Economy.format(total)).m_130940_(ChatFormatting.BOLD),
                    rx, top + 163, total <= balance ? GOLD : RED, false);
            g.m_280056_(f_96547_, "Rendu si tu annules.", rx, top + 174, DIM, false);
        }
        bigButton(g, mx, my, rx, top + H - 30, rw, "CRÉER LA DEMANDE", total > 0 && total <= balance);
        return tip;
    }

    // ===== Boîte : livraisons + historique =====

    private List<Component> renderBox(GuiGraphics g, int mx, int my) {
        int lx = left + 10;
        label(g, "À RÉCUPÉRER", lx, top + 56);
        List<Component> tip = null;
        // Enough rows for the mailbox, rounded up, but between 3 and 6: 20 items give 3 rows, 60
        // items would give 7 and are cut to 6, so only the first 54 are drawn.
        int rows = Math.max(3, Math.min(6, (MAILBOX.size() + 8) / 9));
        for (int i = 0; i < rows * 9; i++) {
            int px = lx + i % 9 * 19, py = top + 56 + 14 + i / 9 * 19;
            slot(g, px, py, false, false);
            if (i < MAILBOX.size()) {
                ItemStack s = MAILBOX.get(i);
                g.m_280480_(s, px + 1, py + 1);
                g.m_280370_(f_96547_, s, px + 1, py + 1);
                if (in(mx, my, px, py, 18, 18) && confirm == null) tip = itemTip(s);
            }
        }
        // The button is disabled on an empty mailbox; clickBox checks the same condition.
        bigButton(g, mx, my, lx, top + H - 30, 170, "TOUT RÉCUPÉRER", !MAILBOX.isEmpty());

        // Historique à droite
        int rx = left + RIGHT_X, rw = 186;
        g.m_280509_(rx - 8, top + 56, rx - 7, top + H - 8, SEP);
        label(g, "HISTORIQUE", rx, top + 56);
        int ly = top + 56 + 14;
        if (HISTORY.isEmpty()) g.m_280056_(f_96547_, "Rien pour l'instant.", rx, ly, DIM, false);
        for (String entry : HISTORY) {
            // Entrée "horodatage|texte"
            int bar = entry.indexOf('|');
            long when = bar > 0 ? num(entry.substring(0, bar), 0) : 0;
            String text = bar > 0 ? entry.substring(bar + 1) : entry;
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(text), rw);
            // Entries are wrapped to the panel width, and drawing stops at the first one that
            // would overflow the bottom edge. Later entries are not shown.
            if (ly + 10 + lines.size() * 10 > top + H - 8) break;
            g.m_280056_(f_96547_, "il y a " + duration(System.currentTimeMillis() - when), rx, ly, BLUE_TEXT, false);
            ly += 10;
            for (FormattedCharSequence l : lines) {
                g.m_280649_(f_96547_, l, rx, ly, SOFT, false);
                ly += 10;
            }
            ly += 4;
        }
        return tip;
    }

    // ===== Composants partagés =====

    private record Card(ItemStack stack, String main, String sub, int mainColor,
                        boolean highlight, int icon) {}

    /** Grille d'annonces défilante ; renvoie l'index sous la souris. */
    private int cards(GuiGraphics g, List<Card> cards, int ax, int ay, int aw, int ah,
                      int mx, int my) {
        // Re-derives the grid from the area size and clamps the shared scroll, so an out-of-range
        // wheel value is pulled back on the next frame.
        int cols = Math.max(1, (aw - GAP + 4) / (CW + 4));
        int rows = Math.max(1, (ah + GAP) / (CH + GAP));
        int maxScroll = Math.max(0, (cards.size() + cols - 1) / cols - rows);
        scroll = clamp(scroll, 0, maxScroll);
        int hover = -1;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int i = (r + scroll) * cols + c;
                // Stops the row at the first missing card; any later rows stop at once too, since
                // their indices are even higher.
                if (i >= cards.size()) break;
                Card card = cards.get(i);
                int cx = ax + c * (CW + 4), cy = ay + r * (CH + GAP);
                boolean hov = in(mx, my, cx, cy, CW, CH) && confirm == null;
                if (hov) hover = i;
                g.m_280509_(cx, cy, cx + CW, cy + CH,
                        hov ? BLUE_TOP : card.highlight() ? BLUE : CARD_LINE);
                g.m_280509_(cx + 1, cy + 1, cx + CW - 1, cy + CH - 1, hov ? BLUE_BG : CARD);
                g.m_280509_(cx + 4, cy + 4, cx + 22, cy + 22, hov ? 0xFF2E3260 : WELL);
                g.m_280480_(card.stack(), cx + 5, cy + 5);
                g.m_280370_(f_96547_, card.stack(), cx + 5, cy + 5);
                // Ligne 1 : icône monnaie + prix fort ; ligne 2 : infos
                g.m_280168_().m_85836_();
                // Text is pushed forward by 200 on z so it draws above the item icons rendered
                // just before it.
                g.m_280168_().m_252880_(0, 0, 200);
                currency(g, cx + 26, cy + 4, card.icon() == 1);
                g.m_280614_(f_96547_, Component.m_237113_(f_96547_.m_92834_(card.main(), 48))
                        .m_130940_(ChatFormatting.BOLD), cx + 37, cy + 5, card.mainColor(), false);
                g.m_280056_(f_96547_, f_96547_.m_92834_(card.sub(), 60), cx + 27, cy + 15, DIM, false);
                g.m_280168_().m_85849_();
            }
        scrollBar(g, ax + aw - 2, ay, rows * (CH + GAP) - GAP, rows, maxScroll, scroll);
        return hover;
    }

    /**
     * Skipped when everything fits. The thumb size is proportional to the visible share with a
     * minimum of 10: height 116, 4 rows and maxScroll 4 give 58, and it moves across the remaining
     * height as value goes from 0 to maxScroll.
     */
    private static void scrollBar(GuiGraphics g, int x, int y, int h, int rows, int maxScroll, int value) {
        if (maxScroll <= 0) return;
        int bar = Math.max(10, h * rows / (rows + maxScroll));
        int sy = y + (h - bar) * value / maxScroll;
        g.m_280509_(x, y, x + 2, y + h, WELL);
        g.m_280509_(x, sy, x + 2, sy + bar, BLUE_TOP);
    }

    /**
     * Hit test mirroring cards() with the same geometry and the current scroll. It relies on the
     * last frame having clamped scroll, and callers must pass the same area they drew.
     */
    private int cardAt(int count, int ax, int ay, int aw, int ah, double mx, double my) {
        int cols = Math.max(1, (aw - GAP + 4) / (CW + 4));
        int rows = Math.max(1, (ah + GAP) / (CH + GAP));
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int i = (r + scroll) * cols + c;
                if (i < count && in(mx, my, ax + c * (CW + 4), ay + r * (CH + GAP), CW, CH))
                    return i;
            }
        return -1;
    }

    // ===== Confirmation / demande de quantité (calques) =====

    private int[] confirmBox() {
        // Height grows with the message lines and with the quantity field: two lines and no field
        // give 96 + 20 = 116. The box is centred on the canvas, and confirmClick uses the same
        // rectangle.
        int cw = 200, ch = 96 + confirm.lines().size() * 10 + (confirm.qty() ? 18 : 0);
        return new int[]{left + (W - cw) / 2, top + (H - ch) / 2, cw, ch};
    }

    private void renderConfirm(GuiGraphics g, int mx, int my) {
        g.m_280168_().m_85836_();
        // Pushed to z 400, above the cards' 200, then the whole canvas is dimmed so the overlay
        // reads as modal.
        g.m_280168_().m_252880_(0, 0, 400);
        g.m_280509_(left, top, left + W, top + H, 0xB0000000);
        int[] b = confirmBox();
        int cx = b[0], cy = b[1], cw = b[2], ch = b[3];
        g.m_280509_(cx - 3, cy - 3, cx + cw + 3, cy + ch + 3, STRIP);
        g.m_280509_(cx - 1, cy - 1, cx + cw + 1, cy + ch + 1, FRAME);
        g.m_280509_(cx, cy, cx + cw, cy + ch, PANEL);
        g.m_280509_(cx, cy, cx + cw, cy + 2, BLUE_TOP);
        g.m_280653_(f_96547_, Component.m_237113_(confirm.title()).m_130940_(ChatFormatting.BOLD),
                cx + cw / 2, cy + 10, WHITE);
        inset(g, cx + cw / 2 - 11, cy + 24, 22, 22);
        g.m_280480_(confirm.icon(), cx + cw / 2 - 8, cy + 27);
        g.m_280370_(f_96547_, confirm.icon(), cx + cw / 2 - 8, cy + 27);
        int ly = cy + 54;
        for (String l : confirm.lines()) {
            g.m_280137_(f_96547_, l, cx + cw / 2, ly, SOFT);
            ly += 10;
        }
        if (confirm.qty()) {
            // The quantity box is moved into the dialog and drawn again here, because the base
            // screen drew it earlier, underneath the dimming layer.
            confirmQty.m_264152_(cx + cw / 2 - 16, ly + 5);
            g.m_280056_(f_96547_, "Quantité", cx + cw / 2 - 66, ly + 5, SOFT, false);
            fieldBg(g, confirmQty);
            confirmQty.m_88315_(g, mx, my, 0);
            g.m_280056_(f_96547_, "/ " + confirm.max(), cx + cw / 2 + 30, ly + 5, DIM, false);
        }
        int by = cy + ch - 26;
        // Hover here ignores the confirm == null rule used elsewhere, since these are the only
        // live buttons.
        boolean hy = in(mx, my, cx + 10, by, 86, 18), hn = in(mx, my, cx + cw - 96, by, 86, 18);
        button(g, cx + 10, by, 86, 18, true, hy);
        g.m_280653_(f_96547_, Component.m_237113_(confirm.button()).m_130940_(ChatFormatting.BOLD),
                cx + 10 + 43, by + 5, WHITE);
        button(g, cx + cw - 96, by, 86, 18, false, hn);
        g.m_280653_(f_96547_, Component.m_237113_("ANNULER").m_130940_(ChatFormatting.BOLD),
                cx + cw - 96 + 43, by + 5, hn ? WHITE : SOFT);
        g.m_280168_().m_85849_();
    }

    private boolean confirmClick(double mx, double my) {
        // Every click is consumed. The left button runs the action and closes. The right button or
        // any click outside the box only closes. Inside the box, only the quantity field reacts.
        int[] b = confirmBox();
        int cx = b[0], cy = b[1], cw = b[2], ch = b[3];
        int by = cy + ch - 26;
        if (in(mx, my, cx + 10, by, 86, 18)) {
            // The action is read before closeConfirm, which sets confirm to null.
            Runnable r = confirm.action();
            click();
            r.run();
            closeConfirm();
        } else if (in(mx, my, cx + cw - 96, by, 86, 18)) {
            click();
            closeConfirm();
        } else if (in(mx, my, cx, cy, cw, ch)) {
            if (confirm.qty()) { confirmQty.m_6375_(mx, my, 0); confirmQty.m_93692_(true); }
        } else {
            click();
            closeConfirm();
        }
        return true;
    }

    private void openConfirm(Confirm c) {
        // The overlay is set before updateVisibility so the form boxes hide. A quantity prompt is
        // pre-filled with its maximum and focused.
        confirm = c;
        updateVisibility();
        if (c.qty()) {
            confirmQty.m_94144_(String.valueOf(c.max()));
            m_7522_(confirmQty);
            confirmQty.m_93692_(true);
        }
    }

    private void closeConfirm() {
        // Clearing confirm and refreshing visibility brings back the form boxes that were hidden
        // while the dialog was open.
        confirm = null;
        updateVisibility();
    }

    // =========================================================================
    // Entrées
    // =========================================================================

    @Override
    public boolean m_6375_(double rx, double ry, int button) {
        // Clicks are converted to canvas units like the mouse in drawing. An open confirm takes
        // every click, and before the first packet only widgets get clicks.
        double mx = rx / scale, my = ry / scale;
        if (confirm != null) return confirmClick(mx, my);
        if (!loaded) return super.m_6375_(mx, my, button);

        // Bouton X
        if (in(mx, my, left + W - 30, top, 34, TAB_H)) {
            click();
            m_7379_();
            return true;
        }
        // Onglets
        int tx = left;
        // Walks the tabs with the same widths as drawing. Clicking another tab, or the current one
        // while in the detail view or request form, resets scroll, creating, detail and both form
        // boxes.
        for (int i = 0; i < TABS.length; i++) {
            int tw = tabWidth(i);
            if (in(mx, my, tx, top, tw, TAB_H)) {
                if (tab != i || detail != null || creating) {
                    click();
                    tab = i;
                    scroll = 0;
                    creating = false;
                    detail = null;
                    qtyBox.m_94144_("");
                    priceBox.m_94144_("");
                    updateVisibility();
                }
                return true;
            }
            tx += tw;
        }
        // Widgets get the click first. If none takes it, null is passed to m_7522_, the call used
        // elsewhere to focus a box, before the tab handler runs.
        if (super.m_6375_(mx, my, button)) return true;
        m_7522_(null);

        switch (tab) {
            case BUY -> {
                if (detail != null) clickDetail(mx, my);
                else clickBuy(mx, my, button);
            }
            case SELL -> clickSell(mx, my);
            case MINE -> clickMine(mx, my);
            case ORDERS -> {
                if (creating) clickCreate(mx, my);
                else clickOrders(mx, my);
            }
            default -> clickBox(mx, my);
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Release events are scaled like clicks so text boxes see canvas coordinates.
        return super.m_6348_(mx / scale, my / scale, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Drag deltas are scaled as well as positions, keeping text selection in step with the
        // mouse.
        return super.m_7979_(mx / scale, my / scale, button, dx / scale, dy / scale);
    }

    private boolean clickCategories(double mx, double my) {
        // Same rows as renderCategories. Choosing a category resets the scroll and asks for page
        // 0.
        for (int i = 0; i < Market.CATEGORIES.length; i++)
            if (in(mx, my, left + 8, top + 56 + i * 19, 84, 18)) {
                click();
                category = i;
                scroll = 0;
                query(0, false);
                return true;
            }
        return false;
    }

    private void clickBuy(double mx, double my, int button) {
        // Checked in drawing order: categories, sort, pager, then cards, so overlapping regions
        // resolve the same way each time.
        if (clickCategories(mx, my)) return;
        if (in(mx, my, topButtonX(), top + 56, 72, 16)) {
            click();
            // Cycles through the sort labels (0 → 1 → 2 → 0) and reloads from page 0.
            sort = (sort + 1) % SORTS.length;
            query(0, false);
            return;
        }
        if (clickPager(mx, my)) return;
        // The area must match renderBuy (282 × 120 from AREA_X), or the clicked card differs from
        // the highlighted one.
        int i = cardAt(LISTINGS.size(), left + AREA_X, top + 56 + 20, 282, 120, mx, my);
        if (i < 0) return;
        click();
        // Opening the detail view takes a snapshot of the listing and requests stats for its item.
        detail = LISTINGS.get(i);
        requestStats(detail.stack().m_41720_());
        updateVisibility();
    }

    private void clickDetail(double mx, double my) {
        Listing l = detail;
        if (in(mx, my, left + 10, top + 56, 16, 16)) {
            click();
            detail = null;
            updateVisibility();
            return;
        }
        // Only the big action button below acts; clicks elsewhere on the detail view do nothing.
        if (!in(mx, my, left + 10, top + H - 30, 164, 20)) return;
        boolean mine = MINE_LIST.stream().anyMatch(m -> m.id() == l.id());
        click();
        // Retrait : sa propre vente, ou modération quand l'admin n'a pas de quoi acheter
        if (mine || (admin && !mine && (l.points() ? points >= 0 && points < l.price() : balance < l.price()))) {
            openConfirm(new Confirm("RETIRER CETTE VENTE ?",
                    List.of(l.stack().m_41613_() + " x " + l.stack().m_41786_().getString(),
                            mine ? "L'objet revient dans ton inventaire."
                                    : "Vente de " + l.seller() + " (modération)"),
                    l.stack(), "RETIRER", () -> MarketNet.action(3, l.id(), 0, 0, 0, "", null),
                    false, 0));
            return;
        }
        // The third line depends on currency and balance: what would be left, what is missing, or
        // a note for an unknown points balance.
        openConfirm(new Confirm("ACHETER ?",
                List.of(l.stack().m_41613_() + " x " + l.stack().m_41786_().getString(),
                        "de " + l.seller() + " pour " + price(l.price(), l.points()),
                        l.points()
                                ? (points >= 0 ? "Il te restera " + Market.formatPoints(Math.max(0, points - l.price())) : "Payé avec tes points boutique")
                                : (balance >= l.price() ? "Il te restera " + Economy.format(balance - l.price())
                                : "Il te manque " + Economy.format(l.price() - balance))),
                l.stack(), "ACHETER", () -> MarketNet.action(1, l.id(), 0, 0, 0, "", null),
                false, 0));
    }

    private boolean clickPager(double mx, double my) {
        // Rebuilds the label exactly as pager() does so the arrows are found at the same
        // positions. Disabled arrows cannot be clicked.
        if (pages <= 1) return false;
        String label = (page + 1) + " / " + pages;
        int cx = left + AREA_X + 282 / 2, half = f_96547_.m_92895_(label) / 2 + 8;
        int py = top + H - 22;
        if (page > 0 && in(mx, my, cx - half - 14, py, 14, 14)) {
            click();
            scroll = 0;
            query(page - 1, false);
            return true;
        }
        if (page < pages - 1 && in(mx, my, cx + half, py, 14, 14)) {
            click();
            scroll = 0;
            query(page + 1, false);
            return true;
        }
        return false;
    }

    private void clickSell(double mx, double my) {
        // Clicking a filled slot selects it, fills quantity with the whole stack, clears the
        // price, requests stats and focuses the price box.
        Inventory inv = f_96541_.f_91074_.m_150109_();
        for (int i = 0; i < 36; i++) {
            int[] p = invPos(i);
            if (in(mx, my, p[0], p[1], 18, 18) && !inv.m_8020_(i).m_41619_()) {
                click();
                sellSlot = i;
                qtyBox.m_94144_(String.valueOf(inv.m_8020_(i).m_41613_()));
                priceBox.m_94144_("");
                requestStats(inv.m_8020_(i).m_41720_());
                updateVisibility();
                m_7522_(priceBox);
                priceBox.m_93692_(true);
                return;
            }
        }
        // The form actions below need a valid selected stack, which onData may have cleared.
        if (sellSlot < 0 || inv.m_8020_(sellSlot).m_41619_()) return;
        ItemStack s = inv.m_8020_(sellSlot);
        int rx = left + RIGHT_X, rw = 186;

        // Mode tuto : seul le bouton METTRE EN VENTE fonctionne (prix imposé)
        if (tutoLocked(s)) {
            if (in(mx, my, rx, top + H - 30, rw, 20)) {
                click();
                int slot = sellSlot;
                long price = tutoCakePrice;
                openConfirm(new Confirm("METTRE EN VENTE ?",
                        List.of("1 x " + s.m_41786_().getString(),
                                "pour " + price(price, false),
                                "Le guide te l'achète tout de suite !"),
                        s.m_255036_(1), "VENDRE",
                        () -> MarketNet.action(2, 0, slot, 1, price, "", null),
                        false, 0));
            }
            return;
        }

        // Same clamping as renderSell, so the confirm shows the quantity that was on screen.
        int qty = clamp(parse(qtyBox.m_94155_(), 1), 1, s.m_41613_());
        // Prix conseillé
        Stats st = stats != null && stats.item().equals(key(s.m_41720_())) ? stats : null;
        // Same rectangle as the drawn suggestion (top + 189). Clicking fills the price box with
        // the suggested total for the current quantity.
        if (st != null && suggested(st, s) > 0) {
            String sg = "Prix conseillé : " + price(suggested(st, s) * qty, sellPoints);
            if (in(mx, my, left + 10, top + 56 + 133, f_96547_.m_92895_(sg) + 8, 13)) {
                click();
                priceBox.m_94144_(String.valueOf(suggested(st, s) * qty));
                return;
            }
        }
        // Currency toggles only react when points are on, matching their drawing.
        if (pointsOn && in(mx, my, rx, top + 92, rw / 2 - 2, 16)) {
            click();
            sellPoints = false;
        } else if (pointsOn && in(mx, my, rx + rw / 2 + 2, top + 92, rw / 2 - 2, 16)) {
            click();
            sellPoints = true;
        } else if (in(mx, my, rx + 54, top + 120, 16, 16)) {
            click();
            // Minus stops at 1 and plus at the stack count, so the box never goes out of range
            // through these buttons.
            qtyBox.m_94144_(String.valueOf(Math.max(1, qty - 1)));
        } else if (in(mx, my, rx + 72, top + 120, 16, 16)) {
            click();
            qtyBox.m_94144_(String.valueOf(Math.min(s.m_41613_(), qty + 1)));
        } else if (in(mx, my, rx + 90, top + 120, 30, 16)) {
            click();
            qtyBox.m_94144_(String.valueOf(s.m_41613_()));
        } else if (in(mx, my, rx, top + H - 30, rw, 20)) {
            // A blank or zero price does nothing, the same rule that disables the button.
            long price = num(priceBox.m_94155_(), 0);
            if (price <= 0) return;
            click();
            // Slot, currency, quantity and price are captured now, so later edits cannot change
            // what the pending confirm sends.
            int slot = sellSlot;
            boolean pts = sellPoints;
            openConfirm(new Confirm("METTRE EN VENTE ?",
                    List.of(qty + " x " + s.m_41786_().getString(),
                            "pour " + price(price, pts),
                            "Tu recevras " + price(price - price * tax / 100, pts)),
                    s.m_255036_(qty), "VENDRE",
                    () -> {
                        MarketNet.action(2, pts ? 1 : 0, slot, qty, price, "", null);
                        // The price box is cleared once the listing is sent.
                        priceBox.m_94144_("");
                    }, false, 0));
        }
    }

    private void clickMine(double mx, double my) {
        // Same area as renderMine (370 × 142), so the clicked index matches the highlighted card.
        int i = cardAt(MINE_LIST.size(), left + 10, top + 56 + 14, W - 20, 142, mx, my);
        if (i < 0) return;
        Listing l = MINE_LIST.get(i);
        click();
        openConfirm(new Confirm("RETIRER DE LA VENTE ?",
                List.of(l.stack().m_41613_() + " x " + l.stack().m_41786_().getString(),
                        "L'objet revient dans ton inventaire."), l.stack(), "RETIRER",
                () -> MarketNet.action(3, l.id(), 0, 0, 0, "", null), false, 0));
    }

    private void clickOrders(double mx, double my) {
        if (clickCategories(mx, my)) return;
        // Opens the request form with empty fields and no picked item, rebuilds the full pick list
        // and focuses the pick box.
        if (in(mx, my, topButtonX(), top + 56, 72, 16)) {
            click();
            creating = true;
            picked = null;
            qtyBox.m_94144_("");
            priceBox.m_94144_("");
            pickBox.m_94144_("");
            refreshPickList();
            updateVisibility();
            m_7522_(pickBox);
            pickBox.m_93692_(true);
            return;
        }
        // Same area as renderOrders (282 × 138).
        int i = cardAt(ORDER_LIST.size(), left + AREA_X, top + 56 + 20, 282, 138, mx, my);
        if (i < 0) return;
        Order o = ORDER_LIST.get(i);
        ItemStack icon = new ItemStack(o.item(), Math.min(64, o.remaining()));
        click();
        // Own orders and admins get a cancel confirm. The refund shown is unit × remaining, with
        // the recipient named.
        if (o.mine() || admin) {
            openConfirm(new Confirm("ANNULER LA DEMANDE ?",
                    List.of(o.remaining() + " x " + icon.m_41786_().getString() + " restants",
                            Economy.format(o.unit() * o.remaining()) + " rendus à " + (o.mine() ? "toi" : o.buyer())),
                    icon, "OUI", () -> MarketNet.action(7, o.id(), 0, 0, 0, "", null),
                    false, 0));
            return;
        }
        // Vente à la demande : quantité choisie dans la confirmation.
        int have = have(o.item());
        // Without a matching plain item the toast is set directly, so no sound plays and nothing
        // is sent.
        if (have == 0) {
            toast = "Tu n'as pas cet objet (sans enchantement ni nom).";
            toastOk = false;
            toastAt = System.currentTimeMillis();
            return;
        }
        // The dialog offers up to min(have, remaining). The action reads the typed quantity only
        // when confirmed: empty falls back to the maximum and values are clamped to 1..max, so
        // with have 20 and remaining 50 a typed 30 sends 20.
        int max = Math.min(have, o.remaining());
        openConfirm(new Confirm("VENDRE À " + o.buyer().toUpperCase(Locale.ROOT) + " ?",
                List.of(icon.m_41786_().getString() + " à " + Economy.format(o.unit()) + " l'unité",
                        "Il en veut " + o.remaining() + ", tu en as " + have),
                icon, "VENDRE", () -> MarketNet.action(6, o.id(), 0,
                clamp(parse(confirmQty.m_94155_(), max), 1, max), 0, key(o.item()), null), true, max));
    }

    private void clickCreate(double mx, double my) {
        int lx = left + 10;
        // The back button leaves the form but keeps picked and the typed values until the form is
        // opened again.
        if (in(mx, my, lx, top + 56, 16, 16)) {
            click();
            creating = false;
            updateVisibility();
            return;
        }
        int gy = top + 56 + 20, cols = 9, rows = pickRows();
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int idx = (r + pickScroll) * cols + c;
                // Same grid and scroll as renderCreate. Picking fills the quantity with the item's
                // stack size only when the box is empty, then focuses the price box.
                if (idx < pickList.size() && in(mx, my, lx + c * 19, gy + r * 19, 18, 18)) {
                    click();
                    picked = pickList.get(idx);
                    requestStats(picked);
                    if (qtyBox.m_94155_().isEmpty())
                        qtyBox.m_94144_(String.valueOf(new ItemStack(picked).m_41741_()));
                    updateVisibility();
                    m_7522_(priceBox);
                    priceBox.m_93692_(true);
                    return;
                }
            }
        int rx = left + RIGHT_X, rw = 186;
        if (picked != null && in(mx, my, rx, top + H - 30, rw, 20)) {
            int qty = clamp(parse(qtyBox.m_94155_(), 0), 0, 64 * 36);
            long unit = num(priceBox.m_94155_(), 0);
            // The same checks that enable the button are repeated here, so a disabled button never
            // opens the confirm.
            if (qty <= 0 || unit <= 0 || qty * unit > balance) return;
            click();
            Item item = picked;
            openConfirm(new Confirm("CRÉER LA DEMANDE ?",
                    List.of(qty + " x " + new ItemStack(item).m_41786_().getString(),
                            "à " + Economy.format(unit) + " l'unité",
                            Economy.format(qty * unit) + " seront bloqués"),
                    new ItemStack(item, Math.min(64, qty)), "CRÉER", () -> {
                MarketNet.action(5, 0, 0, qty, unit, key(item), null);
                // The form closes only once the creation is actually confirmed; cancelling leaves
                // it open.
                creating = false;
            }, false, 0));
        }
    }

    private void clickBox(double mx, double my) {
        // Sends one collect-all request; the mailbox updates when the server replies.
        if (!MAILBOX.isEmpty() && in(mx, my, left + 10, top + H - 30, 170, 20)) {
            click();
            MarketNet.action(4, 0, 0, 0, 0, "", null);
        }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Wheel input is ignored under a confirm. Otherwise each event moves one row whatever its
        // size, and the value is clamped when the grid is next drawn.
        if (confirm != null) return true;
        if (tab == ORDERS && creating) pickScroll -= (int) Math.signum(delta);
        else scroll -= (int) Math.signum(delta);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Under a confirm, Escape cancels and Enter runs the action (without the click sound).
        // Other keys only reach the quantity field when it is shown.
        if (confirm != null) {
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                closeConfirm();
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                Runnable r = confirm.action();
                r.run();
                closeConfirm();
                return true;
            }
            return confirmQty.f_93624_ && confirmQty.m_7933_(key, scan, mods);
        }
        // Escape in the detail view returns to the list instead of closing the screen.
        if (key == GLFW.GLFW_KEY_ESCAPE && detail != null) {
            detail = null;
            updateVisibility();
            return true;
        }
        // The key bound at f_92092_ closes the screen, except while a visible focused text box is
        // being typed in.
        boolean typing = m_7222_() instanceof EditBox eb && eb.m_93696_() && eb.f_93624_;
        if (f_96541_.f_91066_.f_92092_.m_90832_(key, scan) && !typing) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Typed characters only reach the quantity field while a confirm is open.
        if (confirm != null) return confirmQty.f_93624_ && confirmQty.m_5534_(c, mods);
        return super.m_5534_(c, mods);
    }

    /** Mode test : ouvre directement un onglet pré-rempli. */
    public void testTab(int t, boolean extra) {
        // Forces a tab with optional pre-filled state. extra opens the request form with a preset
        // item, the first listing's detail, or the first non-empty inventory slot for selling.
        tab = t;
        scroll = 0;
        detail = null;
        creating = extra && t == ORDERS;
        if (creating) {
            picked = Items.f_42415_;
            qtyBox.m_94144_("64");
            priceBox.m_94144_("12");
        }
        if (extra && t == BUY && !LISTINGS.isEmpty()) {
            detail = LISTINGS.get(0);
            requestStats(detail.stack().m_41720_());
        }
        if (extra && t == SELL) {
            // Only the first non-empty slot is used; the loop stops right after filling the form.
            for (int i = 0; i < 36; i++) if (!f_96541_.f_91074_.m_150109_().m_8020_(i).m_41619_()) {
                sellSlot = i;
                qtyBox.m_94144_(String.valueOf(f_96541_.f_91074_.m_150109_().m_8020_(i).m_41613_()));
                priceBox.m_94144_("1500");
                requestStats(f_96541_.f_91074_.m_150109_().m_8020_(i).m_41720_());
                break;
            }
        }
        updateVisibility();
    }

    // ===== Peinture =====

    /** Petit bouton gris. */
    private void smallButton(GuiGraphics g, int mx, int my, int x, int y, int bw, String s) {
        // Grey bevelled button, 16 high, with centred text. Hover is dropped while a confirm is
        // open.
        boolean hover = in(mx, my, x, y, bw, 16) && confirm == null;
        button(g, x, y, bw, 16, false, hover);
        g.m_280137_(f_96547_, s, x + bw / 2, y + 4, WHITE);
    }

    private void bigButton(GuiGraphics g, int mx, int my, int x, int y, int bw, String s, boolean enabled) {
        // Disabled buttons are drawn as a sunken frame with dim text and never show hover.
        boolean hover = enabled && in(mx, my, x, y, bw, 20) && confirm == null;
        if (enabled) button(g, x, y, bw, 20, true, hover);
        else inset(g, x, y, bw, 20);
        g.m_280653_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD),
                x + bw / 2, y + 6, enabled ? WHITE : DIM);
    }

    /** Bouton bleu plat avec filet clair en haut. */
    private static void accent(GuiGraphics g, int x, int y, int bw, int bh, boolean hover) {
        // Flat blue fill with a 1-unit highlight on top and a 2-unit dark band at the bottom.
        g.m_280509_(x, y, x + bw, y + bh, hover ? BLUE_TOP : BLUE);
        g.m_280509_(x, y, x + bw, y + 1, hover ? 0xFF7C86F2 : BLUE_TOP);
        g.m_280509_(x, y + bh - 2, x + bw, y + bh, BLUE_BOTTOM);
    }

    /** Bouton à biseau, bleu ou gris. */
    private static void button(GuiGraphics g, int x, int y, int w, int h, boolean blue, boolean hover) {
        // Bevel made of a fill, a 2-unit light top and a 3-unit dark bottom. Blue keeps the same
        // light edge when hovered, and grey lightens.
        int base = blue ? (hover ? BLUE_TOP : BLUE) : (hover ? 0xFF4A4C57 : 0xFF33353D);
        int light = blue ? BLUE_TOP : (hover ? 0xFF5E606B : 0xFF454751);
        int dark = blue ? BLUE_BOTTOM : 0xFF24252B;
        g.m_280509_(x, y, x + w, y + h, base);
        g.m_280509_(x, y, x + w, y + 2, light);
        g.m_280509_(x, y + h - 3, x + w, y + h, dark);
    }

    /** Case enfoncée (champs, cases d'objet). */
    private static void inset(GuiGraphics g, int x, int y, int w, int h) {
        // Sunken look: a 1-unit outline around a darker fill.
        g.m_280509_(x, y, x + w, y + h, CARD_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, CARD);
    }

    private List<Component> itemTip(ItemStack s) {
        // Copies the item tooltip into a new ArrayList so callers can append price and seller
        // lines.
        return new ArrayList<>(m_280152_(f_96541_, s));
    }

    private static Component line(String label, String value, int color) {
        // Grey label followed by the value in the given colour. The alpha byte is stripped because
        // text colours take RGB only.
        return Component.m_237113_(label).m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(value).m_130938_(st -> st.m_178520_(color & 0x00FFFFFF)));
    }

    private static String duration(long ms) {
        // Whole minutes, truncated. 59 999 ms gives "quelques secondes", 90 min "1 h", 47 h "47
        // h", and 50 h "2 j". From 48 h on, whole days are shown.
        long min = ms / 60_000;
        if (min < 1) return "quelques secondes";
        if (min < 60) return min + " min";
        long hours = min / 60;
        return hours < 48 ? hours + " h" : hours / 24 + " j";
    }

    private static long num(String s, long fallback) {
        // Blank input or text that is not a valid long returns the fallback, as does a value too
        // large for a long.
        try { return s == null || s.isBlank() ? fallback : Long.parseLong(s.trim()); }
        catch (NumberFormatException e) { return fallback; }
    }

    private static int parse(String s, int fallback) {
        // Clamps to the int range before the cast, so a huge typed quantity becomes
        // Integer.MAX_VALUE rather than wrapping round.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, num(s, fallback)));
    }

    private static int clamp(int v, int min, int max) {
        // If min exceeds max the result is min, which keeps quantities at least 1 even for a
        // zero-count stack.
        return Math.max(min, Math.min(max, v));
    }

    private void click() {
        // UI click sound played by every handler that accepts a click.
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        // Half-open rectangle test: the right and bottom edges are outside, so two boxes that
        // touch never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}

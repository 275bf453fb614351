/*
 * Shows shop gifts one at a time as a paged popup. queue() adds gifts to a static deque, and the
 * client tick opens the next one only when a player exists and no other screen is shown, so a gift
 * waits behind any open menu. Init wraps the gift's text into pages and makes sure the last page
 * leaves room for the product picture and the claim button. Every way out claims the gift once
 * through CosmeticNetwork.claim, guarded by the claimed flag: Escape, a click on the product, or
 * removal while a connection exists.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.data.RemoteImages;
import com.talmelix.mainmenu.net.CosmeticNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Popup « cadeau de la boutique » : s'ouvre dès qu'aucun autre écran n'est affiché.
 *  Le texte est réparti en pages ; la dernière page montre le produit et le
 *  bouton pour le récupérer. */
public class GiftScreen extends Screen {
    /**
     * The panel is 250×214. HEADER and FOOTER reserve the top and bottom bands, the text is PAD
     * from the sides, and IMG with the BTN sizes fix the product block of the last page.
     */
    private static final int W = 250;
    private static final int H = 214;
    private static final int PAD = 16;
    private static final int HEADER = 40;
    private static final int FOOTER = 26;
    private static final int IMG = 56;
    private static final int BTN_W = 120;
    private static final int BTN_H = 18;

    private static final int PANEL = 0xFF212228;
    private static final int PANEL_DARK = 0xFF19191E;
    private static final int EDGE = 0xFFA0A2AA;
    private static final int EDGE_DARK = 0xFF111216;
    private static final int BLUE = 0xFF3B45D0;
    private static final int BLUE_LIGHT = 0xFF6F7CFF;
    private static final int BLUE_DARK = 0xFF262E96;
    private static final int TEXT = 0xFFE9EAF2;
    private static final int MUTED = 0xFF8E92A8;

    /** Cadeaux en attente : un seul écran à la fois, les suivants attendent. */
    private static final Deque<CosmeticNetwork.OpenGift> PENDING = new ArrayDeque<>();

    public static void queue(CosmeticNetwork.OpenGift gift) {
        // Duplicates are not filtered, so each queued entry opens its own screen.
        PENDING.add(gift);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // At most one gift opens per tick, and only at the END phase while f_91080_ is null.
        if (event.phase == TickEvent.Phase.END && !PENDING.isEmpty()
                && mc.f_91074_ != null && mc.f_91080_ == null) {
            mc.m_91152_(new GiftScreen(PENDING.poll()));
        }
    }

    private final CosmeticNetwork.OpenGift gift;
    /**
     * One list of wrapped lines per page. An empty list is a page that holds only the product.
     */
    private final List<List<FormattedCharSequence>> pages = new ArrayList<>();
    private final ItemStack icon;
    private int page;
    /**
     * Set before the first claim, so closing and then removal never claim the same gift twice.
     */
    private boolean claimed;

    private GiftScreen(CosmeticNetwork.OpenGift gift) {
        super(Component.m_237113_(gift.product()));
        this.gift = gift;
        Item item = null;
        // An invalid id makes the ResourceLocation constructor throw, which leaves item null and
        // the icon empty.
        try {
            item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(gift.item()));
        } catch (Exception ignored) {
        }
        // An unresolved item or Items.f_41852_ gives an empty icon. The stack count is at least 1,
        // even when the gift count is zero or negative.
        this.icon = item == null || item == Items.f_41852_
                ? ItemStack.f_41583_ : new ItemStack(item, Math.max(1, gift.count()));
    }

    @Override
    protected void m_7856_() {
        // Init runs again on each resize, so the pages are rebuilt from scratch rather than
        // appended.
        pages.clear();
        // Les « \n » littéraux deviennent des retours à la ligne ; les codes couleur
        // trop sombres pour le fond sont éclaircis.
        for (String p : gift.pages()) {
            // Only the two-character sequence backslash-n is turned into a real line break.
            String readable = p.replace("\\n", "\n").replace("§0", "§f").replace("§8", "§7");
            // Each page is wrapped to the inner width W - 2 × PAD = 218 px.
            pages.add(this.f_96547_.m_92923_(Component.m_237113_(readable), W - PAD * 2));
        }
        // Si la dernière page de texte ne laisse pas la place au produit,
        // le produit passe sur une page à part.
        if (pages.isEmpty() || pages.get(pages.size() - 1).size() > textLines(true)) {
            pages.add(List.of());
        }
        // Keeps the current page valid after a rebuild. pages is never empty at this point, so the
        // index is at least 0.
        page = Math.min(page, pages.size() - 1);
    }

    private int left() {
        return (this.f_96543_ - W) / 2;
    }

    private int top() {
        // The panel is kept at least 4 px from the top in windows shorter than the panel.
        return Math.max(4, (this.f_96544_ - H) / 2);
    }

    private int textLines(boolean withButtonPage) {
        int area = H - HEADER - FOOTER - 12 - (withButtonPage ? 104 : 0);
        // Lines are 10 px apart: 13 lines fit on a text page and 3 on the product page, with at
        // least 1 either way.
        return Math.max(1, area / 10);
    }

    private boolean lastPage() {
        return page == pages.size() - 1;
    }

    private int imgX() { return left() + (W - IMG) / 2; }
    /**
     * Works out to top + 94 for the thumbnail and, through btnY, top + 158 for the button. Both
     * sit below the three text lines, which start at top + 50.
     */
    private int imgY() { return top() + H - FOOTER - BTN_H - IMG - 20; }
    private int btnX() { return left() + (W - BTN_W) / 2; }
    private int btnY() { return imgY() + IMG + 8; }

    /**
     * The thumbnail and the button both count as the claim target, and only on the last page.
     */
    private boolean overClaim(double mx, double my) {
        return lastPage() && (
                (mx >= imgX() && mx < imgX() + IMG && my >= imgY() && my < imgY() + IMG)
                || (mx >= btnX() && mx < btnX() + BTN_W && my >= btnY() && my < btnY() + BTN_H));
    }

    private boolean overArrow(double mx, double my, boolean next) {
        int y = top() + H - FOOTER + 5;
        int x = next ? left() + W - PAD - 16 : left() + PAD;
        // An arrow only responds when there is a page in its direction, which matches when arrow()
        // draws it.
        return (next ? page < pages.size() - 1 : page > 0)
                && mx >= x && mx < x + 16 && my >= y && my < y + 16;
    }

    // ---------- Rendu ----------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g); // simple voile sombre, sans le fond de menu
        int x = left();
        int y = top();

        g.m_280509_(x - 4, y - 4, x + W + 4, y + H + 4, EDGE_DARK);
        g.m_280509_(x - 2, y - 2, x + W + 2, y + H + 2, EDGE);
        g.m_280509_(x, y, x + W, y + H, PANEL);

        // En-tête, puis le nom du produit en titre.
        g.m_280614_(this.f_96547_, Component.m_237113_("CADEAU DE LA BOUTIQUE")
                .m_130940_(ChatFormatting.BOLD), x + PAD, y + 8, 0xFFFFFFFF, false);
        Component name = Component.m_237113_(gift.product().toUpperCase(Locale.ROOT)).m_130940_(ChatFormatting.BOLD);
        // Le nom est agrandi jusqu'à ×2, ou réduit pour tenir dans la largeur.
        float scale = Math.min(2.0f, (W - PAD * 2) / (float) Math.max(1, this.f_96547_.m_92852_(name)));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + PAD, y + 20, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280614_(this.f_96547_, name, 1, 1, 0xFF1A1F66, false);  // ombre
        g.m_280614_(this.f_96547_, name, 0, 0, BLUE, false);        // nom en bleu
        g.m_280168_().m_85849_();

        // Lignes de la page courante, limitées à la place disponible.
        List<FormattedCharSequence> lines = pages.get(page);
        // Lines beyond the limit for this page are not drawn.
        int max = textLines(lastPage());
        for (int i = 0; i < Math.min(lines.size(), max); i++) {
            g.m_280649_(this.f_96547_, lines.get(i),
                    x + PAD, y + HEADER + 10 + i * 10, TEXT, false);
        }

        if (lastPage()) renderProduct(g, overClaim(mouseX, mouseY));
        renderFooter(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private void renderProduct(GuiGraphics g, boolean hover) {
        int ix = imgX();
        int iy = imgY();
        // Vignette du produit, bordure éclairée au survol.
        g.m_280509_(ix - 2, iy - 2, ix + IMG + 2, iy + IMG + 2, hover ? BLUE_LIGHT : EDGE);
        g.m_280509_(ix, iy, ix + IMG, iy + IMG, hover ? 0xFF22264A : PANEL_DARK);
        RemoteImages.Image img = RemoteImages.get(gift.image());
        if (img != null && img.ready() && img.width > 0 && img.height > 0) {
            // L'image distante est ajustée dans la vignette en gardant ses proportions.
            float s = Math.min((IMG - 6) / (float) img.width, (IMG - 6) / (float) img.height);
            int w = Math.round(img.width * s);
            int h = Math.round(img.height * s);
            g.m_280411_(img.location, ix + (IMG - w) / 2, iy + (IMG - h) / 2,
                    w, h, 0, 0, img.width, img.height, img.width, img.height);
        } else if (!icon.m_41619_()) {
            // En attente du téléchargement (ou image absente) : l'icône de repli.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(ix + 4, iy + 4, 0);
            // At scale 3 the 16 px item is 48 px and sits 4 px inside the 56 px thumbnail.
            g.m_280168_().m_85841_(3, 3, 1);
            g.m_280480_(icon, 0, 0);
            g.m_280168_().m_85849_();
        }

        int bx = btnX();
        int by = btnY();
        g.m_280509_(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_H + 1, EDGE_DARK);
        g.m_280509_(bx, by, bx + BTN_W, by + BTN_H, hover ? BLUE_LIGHT : BLUE);
        // A light top strip and a darker 3 px bottom strip give the button a raised look.
        g.m_280509_(bx, by, bx + BTN_W, by + 1, 0x55FFFFFF);
        g.m_280509_(bx, by + BTN_H - 3, bx + BTN_W, by + BTN_H, hover ? BLUE : BLUE_DARK);
        Component label = Component.m_237113_("RÉCUPÉRER").m_130940_(ChatFormatting.BOLD);
        g.m_280614_(this.f_96547_, label,
                bx + (BTN_W - this.f_96547_.m_92852_(label)) / 2, by + 5, 0xFFFFFFFF, false);
    }

    private void renderFooter(GuiGraphics g, int mx, int my) {
        int x = left();
        int y = top() + H - FOOTER;
        g.m_280509_(x, y, x + W, y + 1, 0xFF34363F);
        // The last page swaps the page counter for the Escape hint, because closing claims the
        // gift.
        Component mid = lastPage()
                ? Component.m_237113_("Échap : récupérer et fermer")
                : Component.m_237113_((page + 1) + " / " + pages.size());
        g.m_280614_(this.f_96547_, mid,
                x + (W - this.f_96547_.m_92852_(mid)) / 2, y + 9,
                lastPage() ? 0xFF5E6278 : MUTED, false);

        arrow(g, x + PAD, y + 5, false, overArrow(mx, my, false), page > 0);
        arrow(g, x + W - PAD - 16, y + 5, true, overArrow(mx, my, true), page < pages.size() - 1);
    }

    private void arrow(GuiGraphics g, int x, int y, boolean next, boolean hover, boolean visible) {
        if (!visible) return;
        g.m_280509_(x, y, x + 16, y + 16, hover ? BLUE_LIGHT : EDGE);
        g.m_280509_(x + 1, y + 1, x + 15, y + 15, hover ? BLUE : PANEL_DARK);
        Component c = Component.m_237113_(next ? "›" : "‹").m_130940_(ChatFormatting.BOLD);
        g.m_280614_(this.f_96547_, c, x + (16 - this.f_96547_.m_92852_(c)) / 2 + 1, y + 4, 0xFFFFFFFF, false);
    }

    // ---------- Interactions ----------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            if (overClaim(mx, my)) {
                click();
                // Closing is what sends the claim, through m_7379_.
                m_7379_();
                return true;
            }
            if (overArrow(mx, my, true)) { click(); turn(1); return true; }
            if (overArrow(mx, my, false)) { click(); turn(-1); return true; }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 262 || key == 267) { turn(1); return true; }   // → ou page suivante
        if (key == 263 || key == 266) { turn(-1); return true; }  // ← ou page précédente
        return super.m_7933_(key, scan, mods);
    }

    private void turn(int d) {
        // Clamped, so pressing past the first or last page does nothing, though the key or click
        // is still consumed.
        page = Math.max(0, Math.min(pages.size() - 1, page + d));
    }

    private void click() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    /** Fermer l'écran compte comme récupérer le cadeau. */
    @Override
    public void m_7379_() {
        if (!claimed) {
            // The flag is set before the claim is sent, so a re-entrant close cannot claim twice.
            claimed = true;
            CosmeticNetwork.claim(gift.id());
        }
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        // Écran retiré sans fermeture : réclame le cadeau si la connexion existe encore.
        Minecraft mc = Minecraft.m_91087_();
        // Without a connection there is nothing to send through, and the gift stays unclaimed.
        if (!claimed && mc.m_91403_() != null) {
            claimed = true;
            CosmeticNetwork.claim(gift.id());
        }
        super.m_7861_();
    }

    /** Parcours headless : page suivante comme si l'on avait cliqué la flèche. */
    void turnForTest() { turn(1); }

    /** Parcours headless : récupère et ferme, comme un clic sur le produit. */
    void clickProductForTest() { m_7379_(); }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game from pausing while the popup is open.
        return false;
    }
}

/*
 * Shows a server picker opened by right-clicking the menu book: three fixed server cards, a total
 * player count and a paged list of the players on the current connection. m_7856_ looks up each
 * card's address by name in ServerMapScreen.serverList(). Live counts come from
 * ServerMapScreen.playersOn on every frame. Layout is plain arithmetic on the screen size, so
 * drawing (m_88315_, renderCard) and clicking (m_6375_) recompute the same rectangles through
 * cardX, cardY and joinButton. The static helpers at the end draw with only a GuiGraphics and
 * Font, and other classes in the package can use them.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.net.AccountLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerListScreen extends Screen {

    static final int BG = 0xFF1C1D22, FRAME = 0xFF3A3C45, BOX = 0xFF15161A, BOX_LINE = 0xFF26272E,
            STRIP = 0xFF101114;
    static final int BLUE = 0xFF3B45D0, BLUE_DARK = 0xFF262E96, BLUE_LIGHT = 0xFF5B66EA, WHITE = 0xFFFFFFFF,
            SOFT = 0xFFB4B7C4, DIM = 0xFF7C7F8C, GREEN = 0xFF3DDC6E;
    static final int BTN = 0xFF9EA1AB, BTN_TOP = 0xFFC7C9D0, BTN_DARK = 0xFF63666F;
    /**
     * Height of the top tab strip. window, overClose and the card offsets all measure from it.
     */
    static final int TAB_H = 26;

    private static final int COLS = 3, CARD_H = 92, NAMES_PER_PAGE = 18;

    private record Card(String name, String ip, int color, String icon) {
    }

    /**
     * Each row holds a display name, a header color and an icon name resolved as "server/" + icon.
     * The address is not stored here; m_7856_ fills it in.
     */
    private static final Object[][] SERVERS = {
            { "World For Craft", 0xFF8A3CF0, "wfc" },
            { "World SMP", 0xFF2EBD5A, "smp" },
            { "World Cup", 0xFFF0C020, "cup" },
    };

    private final List<Card> cards = new ArrayList<>();
    /**
     * Zero-based page of the player list. It is clamped in m_88315_ and in the pager click,
     * because the number of names can shrink between frames.
     */
    private int page;
    /**
     * Names shown per page, capped at NAMES_PER_PAGE and set in m_88315_ from the rows that fit.
     */
    private int perPage = NAMES_PER_PAGE;

    public ServerListScreen() {
        super(Component.m_237113_("Serveurs"));
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps the list at exactly three cards when m_7856_ runs again.
        cards.clear();
        List<String[]> known = ServerMapScreen.serverList();
        for (Object[] s : SERVERS) {
            String name = (String) s[0];
            // The name is matched case-insensitively against the first field of each known server.
            // With no match the address is "", which marks the card as coming soon and disables
            // its join button.
            String ip = known.stream().filter(f -> f[0].equalsIgnoreCase(name)).map(f -> f[1]).findFirst().orElse("");
            cards.add(new Card(name, ip, (int) s[1], (String) s[2]));
        }
    }

    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        // Only proceeds when event.getLevel().f_46443_ is true and the held stack is the menu
        // book, so every other item keeps its normal use.
        if (!event.getLevel().f_46443_ || !AccountLink.isMenuBook(event.getItemStack()))
            return;
        Minecraft.m_91087_().m_91152_(new ServerListScreen());
        // Cancelling stops any further handling of this right-click.
        event.setCanceled(true);
    }

    // ---------------- Geometry ----------------

    private int pw() {
        // The panel is at most 470 wide and keeps a 12 px margin on each side. For example, a
        // width of 400 gives 376.
        return Math.min(this.f_96543_ - 24, 470);
    }

    private int ph() {
        return Math.min(this.f_96544_ - 16, 232);
    }

    private int left() {
        return (this.f_96543_ - pw()) / 2;
    }

    private int top() {
        // The extra 2 px leaves room for the frame and tab that window draws 4 px above the panel.
        return (this.f_96544_ - ph()) / 2 + 2;
    }

    private int cardW() {
        // This removes the 12 px inner margins and two 8 px gaps and splits the rest into three
        // columns. For example, pw 470 gives (470 - 40) / 3 = 143.
        return (pw() - 24 - 16) / 3;
    }

    private int cardX(int i) {
        return left() + 12 + (i % 3) * (cardW() + 8);
    }

    private int cardY(int i) {
        // Rows are 100 apart, which is CARD_H 92 plus an 8 px gap. Card i sits in row i / 3 and
        // column i % 3.
        return top() + TAB_H + 22 + (i / 3) * 100;
    }

    private int[] joinButton(int i) {
        // Returns {x, y, width, height}: inset 10 px from the card sides, ending 8 px above the
        // card bottom, 20 px tall.
        return new int[] { cardX(i) + 10, cardY(i) + CARD_H - 28, cardW() - 20, 20 };
    }

    private boolean here(Card c) {
        // A card with no address never counts as the current server. Otherwise its address is
        // compared case-insensitively with ServerMapScreen.current(), loopback written as localhost
        // on both sides.
        return !c.ip().isEmpty() && ServerMapScreen.loopback(c.ip()).equalsIgnoreCase(ServerMapScreen.current());
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // When m_91403_() returns null, the list stays empty and the count reads 0.
        if (this.f_96541_.m_91403_() != null) {
            for (PlayerInfo p : this.f_96541_.m_91403_().m_105142_())
                out.add(p.m_105312_().getName());
        }
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    private int pages() {
        // This is ceiling division with a floor of one page. For example, with 18 per page, 19
        // names give (19 + 17) / 18 = 2 pages, and 0 names still give 1.
        return Math.max(1, (names().size() + perPage - 1) / perPage);
    }

    // ---------------- Rendering ----------------

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        int x = left(), y = top(), w = pw(), h = ph();
        window(g, this.f_96547_, x, y, w, h, "SERVEURS", mx, my);

        // Local names are only added when the player is on none of the card servers. When they
        // are, that server's playersOn count already includes them. Negative playersOn values
        // (offline or unknown) add nothing.
        int total = cards.stream().anyMatch(this::here) ? 0 : names().size();
        for (Card c : cards)
            total += Math.max(0, ServerMapScreen.playersOn(c.ip()));
        String count = total + " JOUEUR" + (total > 1 ? "S" : "") + " EN LIGNE AU TOTAL";
        cap(g, count, x + (w - Ui.width(count, 9f, true)) / 2f, y + TAB_H + 7);

        for (int i = 0; i < cards.size(); i++)
            renderCard(g, i, mx, my);

        // Panel of the server where the player currently is.
        List<String> names = names();
        // With no matching card, the panel is labelled as the hub.
        String where = cards.stream().filter(this::here).map(Card::name).findFirst().orElse("World Hub");
        int ly = cardY(0) + CARD_H + 10;
        cap(g, ("SUR " + where + " (" + names.size() + ")").toUpperCase(Locale.ROOT), x + 13, ly);
        // The list box fills from below the caption down to 20 px above the panel bottom. The
        // pager line goes in that bottom strip.
        int bx = x + 12, by = ly + 11, bw = w - 24, bh = (y + h - 20) - by;
        // On very short windows the box, names and pager are skipped entirely.
        if (bh >= 20) {
            box(g, bx, by, bw, bh);
            // Rows are 11 px tall. For example, bh 50 gives 4 rows, so a page holds 12 names
            // instead of 18.
            int rowsFit = Math.max(1, (bh - 6) / 11);
            perPage = Math.min(NAMES_PER_PAGE, rowsFit * 3);
            page = Math.min(page, pages() - 1);
            for (int i = 0; i < perPage; i++) {
                int idx = page * perPage + i;
                // Slot i goes in row i / 3 and column i % 3, each column a third of the box width.
                if (idx >= names.size() || i / 3 >= rowsFit)
                    break;
                g.m_280056_(this.f_96547_, names.get(idx), bx + 8 + (i % 3) * (bw / 3), by + 5 + (i / 3) * 11,
                        0xFFE8E8EE, false);
            }
            // Arrows appear only when an earlier or later page exists. Spaces stand in for a
            // missing arrow so the label stays centered.
            String pg = (page > 0 ? "<  " : "   ") + (page + 1) + " / " + pages()
                    + (page < pages() - 1 ? "  >" : "   ");
            px(g, this.f_96547_, pg, x + (w - pxW(this.f_96547_, pg, 0.75f)) / 2f, y + h - 13, 0.75f, DIM);
        }
        super.m_88315_(g, mx, my, partial);
    }

    /**
     * Draws a card from top to bottom: a colored 27 px header with a lighter top edge, a darker
     * bottom edge and an icon square, then the name, the status line and the button.
     */
    private void renderCard(GuiGraphics g, int i, int mx, int my) {
        Card c = cards.get(i);
        int x = cardX(i), y = cardY(i), w = cardW();
        box(g, x, y, w, CARD_H);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 28, c.color());
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, mix(c.color(), 0xFFFFFFFF, 0.35f));
        g.m_280509_(x + 1, y + 25, x + w - 1, y + 28, mix(c.color(), 0xFF000000, 0.4f));
        g.m_280509_(x + 5, y + 4, x + 25, y + 24, mix(c.color(), 0xFF000000, 0.3f));
        Ui.image(g, Ui.tex("server/" + c.icon()), x + 7, y + 6, 16, 16, 0xFFFFFFFF);

        String name = c.name().toUpperCase(Locale.ROOT);
        // Shrinks the name to fit the space right of the icon, and never enlarges it. For example,
        // w 143 and a text width of 130 give k = 107 / 130, about 0.82. Math.max guards against a
        // zero width.
        float k = Math.min(1f, (w - 36f) / Math.max(1f, pxW(this.f_96547_, name, 1f)));
        px(g, this.f_96547_, name, x + 30, y + 10, k, WHITE);

        int n = ServerMapScreen.playersOn(c.ip());
        boolean soon = c.ip().isEmpty();
        // An empty address means coming soon. n >= 0 is a player count, pluralised above 1. -1 is
        // offline, and any other negative shows an ellipsis.
        String status = soon ? "BIENTÔT DISPONIBLE" : n >= 0 ? (n + " JOUEUR" + (n > 1 ? "S" : "")) : (n == -1 ? "HORS LIGNE" : "…");
        int dotColor = soon ? DIM : n >= 0 ? GREEN : (n == -1 ? 0xFFE0443A : DIM);
        float sw = Ui.width(status, 10f, true);
        // The 6 px dot sits 11 px left of the centered status text.
        Ui.roundRect(g, x + (w - sw) / 2f - 11, y + 39, 6, 6, 3, dotColor);
        Ui.text(g, status, x + (w - sw) / 2f, y + 38, 10f, soon ? DIM : WHITE, true);

        int[] b = joinButton(i);
        // Only the last branch draws a clickable button. m_6375_ tests the same two conditions
        // before switching.
        if (here(c)) {
            box(g, b[0], b[1], b[2], b[3]);
            px(g, this.f_96547_, "TU ES ICI", b[0] + (b[2] - pxW(this.f_96547_, "TU ES ICI", 0.75f)) / 2f, b[1] + 6, 0.75f, mix(c.color(), 0xFFFFFFFF, 0.4f));
        } else if (soon) {
            box(g, b[0], b[1], b[2], b[3]);
            px(g, this.f_96547_, "BIENTÔT", b[0] + (b[2] - pxW(this.f_96547_, "BIENTÔT", 0.75f)) / 2f, b[1] + 6, 0.75f, DIM);
        } else {
            button(g, this.f_96547_, b[0], b[1], b[2], b[3], "REJOINDRE", c.color(), in(mx, my, b[0], b[1], b[2], b[3]));
        }
    }

    // ---------------- Input ----------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Clicks are checked in order: the close tab, then the join buttons, then the pager strip.
        // Each match consumes the click.
        int x = left(), y = top(), w = pw(), h = ph();
        if (overClose(x, y, w, mx, my)) {
            click();
            this.m_7379_();
            return true;
        }
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            int[] b = joinButton(i);
            if (!here(c) && !c.ip().isEmpty() && in(mx, my, b[0], b[1], b[2], b[3])) {
                click();
                // The switch is only attempted for a card that has an address and is not the
                // current server.
                ServerMapScreen.switchServer(c.name(), c.ip());
                return true;
            }
        }
        // This strip is the pager line. Clicking its left half goes back a page and its right half
        // goes forward, clamped to the valid pages.
        if (my >= y + h - 16 && my < y + h - 2) {
            page = Math.max(0, Math.min(pages() - 1, page + (mx < x + w / 2.0 ? -1 : 1)));
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    static void click() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ---------------- Shared drawing helpers ----------------

    static void window(GuiGraphics g, Font font, int x, int y, int w, int h, String tab, int mx, int my) {
        // The frame extends 4 px beyond the panel. The dark strip covers the tab height, and the
        // blue tab is as wide as the label plus 16 px.
        g.m_280509_(x - 4, y - 4, x + w + 4, y + h + 4, FRAME);
        g.m_280509_(x, y, x + w, y + h, BG);
        g.m_280509_(x - 4, y - 4, x + w + 4, y + TAB_H, STRIP);
        int tw = (int) pxW(font, tab, 1f) + 16;
        g.m_280509_(x, y - 4, x + tw, y + TAB_H, BLUE);
        g.m_280509_(x, y - 4, x + tw, y - 2, BLUE_LIGHT);
        px(g, font, tab, x + 8, y + 7, 1f, WHITE);
        boolean hc = overClose(x, y, w, mx, my);
        // The close area is 34 px wide and uses the same bounds as overClose, so the highlight and
        // the click test match.
        g.m_280509_(x + w - 30, y - 4, x + w + 4, y + TAB_H, hc ? 0xFF4A4C57 : 0xFF33353D);
        px(g, font, "X", x + w - 17, y + 6, 1.25f, WHITE);
    }

    static boolean overClose(int x, int y, int w, double mx, double my) {
        // If the close area drawn in window changes, this rectangle must change with it.
        return mx >= x + w - 30 && mx < x + w + 4 && my >= y - 4 && my < y + TAB_H;
    }

    static void box(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, BOX_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BOX);
    }

    static void button(GuiGraphics g, Font font, int x, int y, int w, int h, String s, int color, boolean hover) {
        // A color of 0 selects the fixed grey palette. Any other color derives a lighter top and a
        // darker bottom edge from itself.
        int base = color == 0 ? BTN : color;
        int top = color == 0 ? BTN_TOP : mix(color, 0xFFFFFFFF, 0.30f);
        int dark = color == 0 ? BTN_DARK : mix(color, 0xFF000000, 0.40f);
        g.m_280509_(x, y, x + w, y + h, hover ? top : base);
        g.m_280509_(x, y, x + w, y + 2, top);
        g.m_280509_(x, y + h - 3, x + w, y + h, dark);
        float k = 0.75f;
        // The label is centered in the area above the 3 px dark bottom edge, drawn dark on grey
        // buttons and white on colored ones.
        px(g, font, s, x + (w - pxW(font, s, k)) / 2f, y + (h - 3) / 2f - 3, k, color == 0 ? 0xFF2A2B31 : WHITE);
    }

    static void px(GuiGraphics g, Font font, String s, float x, float y, float k, int color) {
        // The push and pop must stay paired, or the translation and scale would leak into later
        // drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(k, k, 1f);
        g.m_280614_(font, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    static float pxW(Font font, String s, float k) {
        // Measures the bold text at scale k, so it matches what px draws when centering.
        return font.m_92852_(Component.m_237113_(s).m_130940_(ChatFormatting.BOLD)) * k;
    }

    static void cap(GuiGraphics g, String s, float x, float y) {
        Ui.text(g, s, x, y, 9f, SOFT, true);
    }

    static int mix(int from, int to, float t) {
        // Each channel blends linearly and alpha is forced opaque. For example, the red 138 mixed
        // with white at 0.35 gives 138 * 0.65 + 255 * 0.35 = 178.95, truncated to 178.
        int r = (int) (((from >> 16) & 255) * (1 - t) + ((to >> 16) & 255) * t);
        int gr = (int) (((from >> 8) & 255) * (1 - t) + ((to >> 8) & 255) * t);
        int bl = (int) ((from & 255) * (1 - t) + (to & 255) * t);
        return 0xFF000000 | (r << 16) | (gr << 8) | bl;
    }

    static boolean in(double mx, double my, int x, int y, int w, int h) {
        // The rectangle is half-open, so a point on the right or bottom edge is outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}

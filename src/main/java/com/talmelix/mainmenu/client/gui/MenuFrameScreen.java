/*
 * Draws a full-screen menu frame in a virtual coordinate space sized from a fixed design height,
 * and leaves the central content to subclasses through drawContent. Each frame computes the scale
 * and virtual mouse position, clears the click hotspots, then draws in order: background, optional
 * server panel, content, Christmas snow, and the pinned NavOverlay on top. While drawing, helpers
 * such as card and click register hit rectangles. The mouse handler checks them later, after
 * offering the click to the nav first. Hotspots therefore always describe the most recently drawn
 * frame.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.client.Actions;
import com.talmelix.mainmenu.data.MenuData;
import com.talmelix.mainmenu.data.RemoteMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class MenuFrameScreen extends Screen {

    /**
     * Virtual design size. Only DESIGN_H drives the scale and vertical centring; DESIGN_W only
     * seeds vw before the first frame.
     */
    protected static final float DESIGN_W = 1920f, DESIGN_H = 1005f;
    /** Facteur d'agrandissement de la nav latérale. */
    private static final float NAV_K = 1.3862069f;

    /** Largeur de la nav latérale agrandie (W × NAV_K). */
    protected static final float SIDEBAR_W = 97.03448f;
    protected static final float PANEL_W = 493f;
    protected static final float CONTENT_W = 1077f;
    protected static final int BG = 0xFF0E0D12;
    protected static final int SIDEBAR = 0xFF121116;
    protected static final int LINE = 0xFF1F1E25;
    protected static final int PANEL_L = 0xFF121116;
    protected static final int PANEL_R = 0xFF18171D;
    protected static final int CARD = 0xFF1C1B21;
    protected static final int CARD_BORDER = 0xFF393840;
    protected static final int LABEL = 0xFFE4E4E8;
    protected static final int ICON = 0xFFBDBDC3;
    protected static final int WHITE = 0xFFFFFFFF;

    /**
     * Clickable rectangle in virtual (scaled) coordinates, paired with the action to run.
     */
    private record Hotspot(float x, float y, float w, float h, Runnable action) {}

    /**
     * Rebuilt from scratch every frame by click() calls made during drawing, and read by the mouse
     * handler, so it only ever holds the last frame's targets.
     */
    private final List<Hotspot> hotspots = new ArrayList<>();
    /**
     * Created lazily on the first draw, so activeIcon() is read once and the nav's 400 ms click
     * guard starts from that first frame.
     */
    private NavOverlay nav;

    /** Échelle courante et tailles virtuelles. */
    protected float scale = 1f, vw = DESIGN_W, vh = DESIGN_H;
    /**
     * Mouse position divided by scale, in the same virtual units as the drawing code and the
     * hotspots.
     */
    protected float mouseX, mouseY;

    protected MenuFrameScreen(Component title) { super(title); }

    /**
     * The ox/oy origin places a CONTENT_W-wide block centred in the region between the nav and the
     * server panel. With the height as the limiting factor, oy is 0.
     */
    protected abstract void drawContent(GuiGraphics g, MenuData m, float ox, float oy);

    /** Icône de la nav latérale qui est mise en évidence (null = aucune). */
    protected abstract String activeIcon();

    /** Liste de serveurs affichée à droite ? Défaut : lue depuis le remote. */
    protected boolean showServers() { return RemoteMenu.menu().showServers; }

    /** Époque de Noël ? Gérée à distance. */
    protected static boolean christmas() { return RemoteMenu.menu().christmas(); }

    /** Largeur de la zone centrale = tout sauf le module gauche et le panneau serveurs. */
    protected float regionWidth() { return vw - (showServers() ? PANEL_W : 0f) - 98.03448f; }

    /** Rafraîchit le menu distant à chaque tick. */
    @Override
    public void m_86600_() {
        com.talmelix.mainmenu.data.RemoteMenu.refresh(false);
    }

    // Ne pas mettre le jeu en pause (utile pour le menu de pause in-game).
    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // L'échelle est calculée avant de dessiner, pour que la souris soit convertie en coordonnées virtuelles.
        float minW = 1255.0344f + (showServers() ? PANEL_W : 0f);
        // minW is the nav edge 98.03448 plus CONTENT_W 1077 plus 80, plus the panel if shown.
        // Example with the panel: 1600×800 gives min(800/1005, 1600/1748.03) ≈ 0.796, so vh
        // becomes 1005 and vw about 2010.
        scale = Math.min(f_96544_ / DESIGN_H, f_96543_ / minW);
        vw = f_96543_ / scale;
        vh = f_96544_ / scale;
        mouseX = mx / scale;
        mouseY = my / scale;
        // Cleared before any drawing so that the click() calls below register only this frame's
        // targets.
        hotspots.clear();

        MenuData m = com.talmelix.mainmenu.data.RemoteMenu.menu();
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        Ui.rect(g, 0, 0, vw, vh, BG);

        if (showServers()) drawServers(g, m);

        // La région centrale commence après la nav et est centrée entre la nav et le panneau serveurs.
        float regionX = 98.03448f;
        float regionW = regionWidth();
        // Example: vw 1920 with the panel gives regionW = 1920 − 493 − 98.03 ≈ 1328.97, so ox ≈
        // 98.03 + 125.98 ≈ 224.
        float ox = regionX + (regionW - CONTENT_W) / 2f;
        // Non-zero only when the width limits the scale, which makes vh taller than DESIGN_H and
        // centres the design height vertically.
        float oy = (vh - DESIGN_H) / 2f;
        drawContent(g, m, ox, oy);

        // Époque de Noël : flocons animés au-dessus du fond (panneau serveurs inclus), sous la nav.
        if (m.christmas()) drawSnow(g);

        // Nav latérale pinnée, agrandie de NAV_K : render utilise des coords à l'échelle de la nav,
        // donc on divise la hauteur/souris par le facteur puis on scale la matrice.
        if (nav == null) nav = new NavOverlay(this, activeIcon(), true);
        // This inner pair of calls multiplies NAV_K on top of the screen scale, so the nav draws
        // in its own units. 70 nav units times NAV_K give SIDEBAR_W, and the content region starts
        // one unit past that.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(NAV_K, NAV_K, 1f);
        nav.render(g, vh / NAV_K, mouseX / NAV_K, mouseY / NAV_K);
        g.m_280168_().m_85849_();

        g.m_280168_().m_85849_();
    }

    // ---------- helpers ----------

    protected boolean hover(float x, float y, float w, float h) {
        return Ui.in(mouseX, mouseY, x, y, w, h);
    }

    /**
     * Must be called during drawing, because the list is emptied at the start of every frame.
     * Later registrations take priority on overlap.
     */
    protected void click(float x, float y, float w, float h, Runnable action) {
        hotspots.add(new Hotspot(x, y, w, h, action));
    }

    /** Carte standard (fond + bordure), ou carte bonbons à l'époque de Noël. */
    protected void card(GuiGraphics g, float x, float y, float w, float h, boolean hov) {
        // Reads the remote flag on every call, so cards switch style as soon as the remote menu
        // changes.
        if (christmas()) { candyCard(g, x, y, w, h, hov); return; }
        Ui.rect(g, x, y, x + w, y + h, hov ? 0xFF222128 : CARD);
        Ui.border(g, x, y, w, h, 1.5f, hov ? 0xFF55545C : CARD_BORDER);
    }

    /** Carte Noël : fond bonbons tuilé + dégradé rouge limité à l'intérieur (bord bonbon visible). */
    protected void candyCard(GuiGraphics g, float x, float y, float w, float h, boolean hov) {
        // Example: a 50-high card gets a 5-unit candy rim and a 100-high card gets 8. The gradient
        // is inset by this amount so the tiled candy stays visible as a frame.
        float th = h < 60f ? 5f : 8f; // épaisseur du bord bonbon (cartes compactes un peu plus fines)
        Ui.tiled(g, Ui.tex("candy"), x, y, w, h, 24f);
        float iX1 = x + th, iY1 = y + th, iX2 = x + w - th, iY2 = y + h - th;
        Ui.gradient(g, iX1, iY1, iX2, iY2,
                hov ? 0xFF9E1420 : 0xFF86101B, hov ? 0xFF8A111C : 0xFF730E17,
                hov ? 0xFF6A0C14 : 0xFF560A11, hov ? 0xFF7C0F19 : 0xFF680C15);
        Ui.border(g, iX1, iY1, iX2 - iX1, iY2 - iY1, 1.5f, 0x55000000);
    }

    // ---------- neige de Noël ----------

    /** Nombre de flocons. */
    private static final int SNOWFLAKES = 140;

    /**
     * Flocons de neige animés selon le temps global. Chaque flocon a une position de départ,
     * une vitesse, une taille et une opacité propres, dérivées d'un hash déterministe de son index.
     */
    private void drawSnow(GuiGraphics g) {
        // Seconds taken from the millisecond clock modulo 10,000 s, which keeps the double small.
        // The animation jumps once at each wrap.
        double t = (Util.m_137550_() % 10_000_000L) / 1000.0;
        for (int i = 0; i < SNOWFLAKES; i++) {
            // Three independent values per flake, from the distinct inputs 3i+1, 3i+2 and 3i+3.
            // Flakes stay stable from frame to frame because only t changes.
            double r1 = hash(i * 3 + 1), r2 = hash(i * 3 + 2), r3 = hash(i * 3 + 3);
            // r3 drives size, speed and opacity together, so bigger flakes fall faster and are
            // more opaque. For example, r3 = 0.5 gives size 4, speed 38 and alpha 150.
            float size = (float) (2.0 + r3 * 4.0);
            double speed = 18.0 + r3 * 40.0;
            // Descend en boucle, de juste au-dessus de l'écran à juste en dessous.
            float fall = (float) ((r2 * (vh + 20f) + t * speed) % (vh + 20f)) - 10f;
            // Adding vw before the modulo keeps the result non-negative: Java's % keeps the sign,
            // and the sway term can go down to −18.
            float x = (float) ((r1 * vw + Math.sin(t * 0.6 + i) * 18.0 + vw) % vw);
            int a = (int) (90 + r3 * 120);
            Ui.rect(g, x, fall, x + size, fall + size, (a << 24) | 0xFFFFFF);
        }
    }

    /** Hash déterministe → double de [0,1[. */
    private static double hash(int n) {
        // Multiplies, then applies xor-shift and multiply mixing. The top 53 bits divided by 2^53
        // give a double in [0, 1).
        long z = (n * 0x9E3779B97F4A7C15L);
        z ^= z >>> 31; z *= 0xBF58476D1CE4E5B9L; z ^= z >>> 29;
        return (z >>> 11) / (double) (1L << 53);
    }

    /** Retour à l'écran d'accueil. */
    protected void openHome() {
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new MainMenuScreen());
    }

    // ---------- panneau serveurs (droite) ----------

    private void drawServers(GuiGraphics g, MenuData m) {
        float px = vw - PANEL_W;
        Ui.gradient(g, px, 0, vw, vh, PANEL_L, PANEL_R, PANEL_R, PANEL_L);
        Ui.rect(g, px - 1, 0, px, vh, LINE);
        float x = px + 53, top = 108;
        float tile;              // côté du carré de serveur
        float step;
        Ui.text(g, m.serversTitle, x - 1, 59, 20, LABEL, false);

        int n = m.servers.size();
        // Beyond one server the rows shrink to fit. Example with vh 1005: avail is 857, so 5
        // servers keep step 79.7 and tile 54, while 20 servers get step 42.85 and tile 34.85.
        if (n <= 1) { tile = 54; step = 80; }
        else {
            float avail = vh - top - 40;
            step = Math.min(79.7f, avail / n);
            tile = Math.min(54, step - 8);
        }
        for (int i = 0; i < n; i++) {
            MenuData.Server s = m.servers.get(i);
            float y = top + i * step;
            // Width of the icon plus the name plus padding. The hover and click boxes are at least
            // 200 wide, so short names still have a wide target.
            float rw = 60 + Ui.width(s.name, 27, true) + 12;
            boolean hov = hover(x, y, Math.max(rw, 200), tile);
            int c = s.argb();
            if (hov) c = Ui.brighten(c, 0.15f);
            // Checked after brightening, so a dark colour may lose its light outline while
            // hovered.
            if (isDark(c)) { // couleur très sombre : bordure claire pour ne pas disparaître
                Ui.roundRect(g, x, y, tile, tile, 6, 0xFF2E2D34);
                Ui.roundRect(g, x + 1, y + 1, tile - 2, tile - 2, 5, c);
            } else {
                Ui.roundRect(g, x, y, tile, tile, 6, c);
            }
            float s2 = tile * 0.42f;
            Ui.image(g, Ui.tex("play"), x + (tile - s2) / 2f + 2, y + (tile - s2) / 2f, s2, s2, WHITE);
            Ui.textMid(g, s.name, x + tile + 9, y + tile / 2f, 27, hov ? WHITE : 0xFFF2F2F4, true);
            // Uses the same rectangle as the hover test, so highlighting and clicking always
            // agree.
            click(x, y, Math.max(rw, 200), tile, () -> Actions.connect(this, s.name, s.ip));
        }
    }

    /** Couleur jugée trop sombre pour être distinguée du fond (on borde alors la tuile). */
    private static boolean isDark(int c) {
        int r = (c >> 16) & 0xFF, gr = (c >> 8) & 0xFF, b = c & 0xFF;
        // The sum of R, G and B, ignoring alpha. For example, 0xFF202020 sums to 96 and counts as
        // dark.
        return r + gr + b < 120;
    }

    // ---------- clic ----------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            double x = mx / scale, y = my / scale;
            // Nav latérale (coordonnées à son échelle).
            if (nav != null && nav.click(x / NAV_K, y / NAV_K)) return true;
            // Runs from last to first, so the rectangle registered last in the draw order wins
            // where targets overlap. Only the first match runs.
            for (int i = hotspots.size() - 1; i >= 0; i--) {
                Hotspot h = hotspots.get(i);
                if (Ui.in(x, y, h.x(), h.y(), h.w(), h.h())) {
                    playClick();
                    h.action().run();
                    return true;
                }
            }
        }
        // Reached for non-left buttons or when no target matched.
        return super.m_6375_(mx, my, button);
    }

    /**
     * Static so NavOverlay can play the same click sound without a screen instance.
     */
    protected static void playClick() {
        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(
                        net.minecraft.sounds.SoundEvents.f_12490_, 1.0f));
    }
}

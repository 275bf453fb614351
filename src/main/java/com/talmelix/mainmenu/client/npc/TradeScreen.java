/*
 * Draws a two-column trade window: the local player's offer on the left with money buttons, the
 * other player's on the right, a central ready/cancel button with countdown, and the player's
 * inventory below. Each background frame first calls watch(), which compares the other side's
 * money, slots 9 to 17 and both ready flags with the previous frame and records timestamps. glow()
 * then turns those timestamps into fading outlines, and sounds fire on the same edges. Clicks are
 * tested against the same rectangles that m_7286_ and panel draw. press() forwards a button id, so
 * drawing and hit tests must change together.
 */
package com.talmelix.mainmenu.client.npc;

import com.talmelix.mainmenu.net.Economy;
import com.talmelix.mainmenu.npc.TradeMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Écran d'échange : deux offres, boutons d'argent, prêt, compte à rebours, X. */
public class TradeScreen extends AbstractContainerScreen<TradeMenu> {

    /**
     * The hit tests in m_6375_ and m_7467_ rebuild button rectangles from these same constants, so
     * changing one here means checking both drawing and clicks.
     */
    private static final int W = 300;
    private static final int H = 228;
    private static final int HEAD = 20;
    private static final int PANEL_Y = HEAD + 4;
    private static final int PANEL_H = 80;
    private static final int LEFT_X = 8;
    /**
     * Right panel starts at 8 + 136 + 12, so it ends at 292 and leaves the same 8 px margin as the
     * left one.
     */
    private static final int RIGHT_X = 156;
    private static final int PANEL_W = 136;

    private static final int BG = 0xFF1C1D22;
    private static final int FRAME = 0xFF3A3C45;
    private static final int BOX = 0xFF15161A;
    private static final int BOX_LINE = 0xFF26272E;
    private static final int STRIP = 0xFF101114;
    private static final int CELL = 0xFF19191E;
    private static final int CELL_LINE = 0xFF3A3C45;
    private static final int BLUE = 0xFF3B45D0;
    private static final int BLUE_LIGHT = 0xFF5B66EA;
    private static final int BLUE_DARK = 0xFF262E96;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SOFT = 0xFFB4B7C4;
    private static final int DIM = 0xFF7C7F8C;
    private static final int GREEN = 0xFF3DDC6E;
    private static final int GOLD = 0xFF6BE38F;
    /**
     * These are only labels; press() sends the index plus one, so +10 is id 1 and +10k is id 4.
     */
    private static final String[] STEPS = {"+10", "+100", "+1k", "+10k"};

    /**
     * Whole second last announced with a tick; -1 means no countdown is running, so a new
     * countdown always sounds its first second.
     */
    private int lastCountdown = -1;
    /**
     * Wall-clock start for now() and the opening fade, so animation speed does not depend on frame
     * rate.
     */
    private final long opened = System.currentTimeMillis();

    /** Secondes écoulées depuis l'ouverture, pour les animations. */
    private float now() {
        return (System.currentTimeMillis() - opened) / 1000f;
    }
    /**
     * Empty until the first watch() call, which keeps the flash from firing when the screen opens.
     */
    private String theirSig = "";
    /**
     * Milliseconds; the default 0 for theirFlash means no change seen, and glow() draws no flash
     * for 0.
     */
    private long theirFlash;
    private long readyFlashMine;
    private long readyFlashTheirs;
    /**
     * Previous frame's ready flags, so watch() reacts only to a false-to-true edge.
     */
    private boolean wasReadyMine;
    private boolean wasReadyTheirs;

    /** Détecte les changements distants (argent / inventaire de l'autre). */
    private void watch() {
        // Money plus item and count of slots 9 to 17, so any change in amount, item or stack size
        // yields a different string.
        StringBuilder sb = new StringBuilder().append(f_97732_.moneyTheirs());
        for (int i = 9; i < 18; i++) {
            var st = f_97732_.m_38853_(i).m_7993_();
            sb.append('|').append(st.m_41720_()).append('x').append(st.m_41613_());
        }
        String sig = sb.toString();
        // After the first call, any difference restarts the 700 ms flash in glow() and plays a
        // sound.
        if (!theirSig.isEmpty() && !sig.equals(theirSig)) {
            theirFlash = System.currentTimeMillis();
            f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12216_.m_203334_(), 1.6F, 0.5F));
        }
        theirSig = sig;

        // The local edge only stamps the time for the pop in glow(); it plays no sound.
        if (f_97732_.readyMine() && !wasReadyMine) readyFlashMine = System.currentTimeMillis();
        // L'autre vient de valider : flash élargi + petit son
        if (f_97732_.readyTheirs() && !wasReadyTheirs) {
            readyFlashTheirs = System.currentTimeMillis();
            f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, 1.2F, 0.6F));
        }
        // Stored after both checks so the next frame compares against this one.
        wasReadyMine = f_97732_.readyMine();
        wasReadyTheirs = f_97732_.readyTheirs();
    }

    public TradeScreen(TradeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // m_7467_ reads these back for the outside test, so they must stay equal to W and H.
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    /**
     * Uses the listed player's skin when a connection exists and the name is found, otherwise the
     * default skin, so a face is always drawn.
     */
    private ResourceLocation skin(String name) {
        if (f_96541_.m_91403_() != null) {
            PlayerInfo info = f_96541_.m_91403_().m_104938_(name);
            if (info != null) return info.m_105337_();
        }
        return DefaultPlayerSkin.m_118626_();
    }

    /**
     * Draws the whole window, text included, since m_280003_ is empty; watch() runs first so
     * timestamps and sounds reflect this frame before glow() uses them.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        int x = f_97735_;
        int y = f_97736_;
        watch();

        // ombre portée
        g.m_280509_(x - 2, y + 4, x + W + 6, y + H + 8, 0x60000000);

        // cadre + fond
        g.m_280509_(x - 4, y - 4, x + W + 4, y + H + 4, FRAME);
        g.m_280509_(x, y, x + W, y + H, BG);

        // ── en-tête : bandeau foncé + onglet ÉCHANGE ──
        g.m_280509_(x - 4, y - 4, x + W + 4, y + HEAD, STRIP);
        Component tab = Component.m_237113_("ÉCHANGE").m_130940_(ChatFormatting.BOLD);
        // Bold title width plus 8 px padding per side; the "avec" label starts 4 px past the tab.
        int tw = f_96547_.m_92852_(tab) + 16;
        g.m_280509_(x - 4, y - 4, x - 4 + tw, y + HEAD, BLUE);
        g.m_280509_(x - 4, y - 4, x - 4 + tw, y - 2, BLUE_LIGHT); // liseré haut
        g.m_280614_(f_96547_, tab, x + 4, y + 4, WHITE, false);

        g.m_280056_(f_96547_, "avec " + f_97732_.otherName, x + tw + 4, y + 4, SOFT, false);

        // bouton X (ferme l'écran)
        boolean hc = in(mx, my, x + W - 22, y - 4, 26, HEAD + 4);
        // Same 26 by 24 box as the X test in m_6375_, overlapping the frame by 4 px on top and
        // right.
        g.m_280509_(x + W - 22, y - 4, x + W + 4, y + HEAD, hc ? 0xFF4A4C57 : 0xFF33353D);
        g.m_280614_(f_96547_, Component.m_237113_("X").m_130940_(ChatFormatting.BOLD), x + W - 12, y + 4, WHITE, false);

        // ── colonnes ──
        panel(g, x + LEFT_X, y + PANEL_Y, f_96541_.f_91074_.m_36316_().getName(), "TON OFFRE",
                f_97732_.readyMine(), true, mx, my);
        panel(g, x + RIGHT_X, y + PANEL_Y, f_97732_.otherName, "SON OFFRE",
                f_97732_.readyTheirs(), false, mx, my);
        // Drawn after both panels so outlines sit on top; the left side passes 0 as changedAt, so
        // only the right panel gets the remote-change flash.
        glow(g, x + LEFT_X, y + PANEL_Y, f_97732_.readyMine(), readyFlashMine, 0);
        glow(g, x + RIGHT_X, y + PANEL_Y, f_97732_.readyTheirs(), readyFlashTheirs, theirFlash);

        // ── centre : icône ou compte à rebours + bouton d'action ──
        int midX = x + W / 2;
        int cdNow = f_97732_.countdown();
        if (cdNow >= 0) {
            // Ceiling division by 20: 41 gives 3, 40 gives 2, 1 gives 1, so 0 shows only when
            // countdown() is 0; k is the share left of a 60-step run.
            int sec = (cdNow + 19) / 20;
            float k = cdNow / 60f;
            // Scale rises from 1 toward about 1.24 within each 20-step second, then snaps back; cd
            // 50 gives 50 % 20 = 10, so 1.125.
            float pulse = 1f + 0.25f * ((cdNow % 20) / 20f);
            // anneau du compte à rebours (se vide en 3 s)
            int cy = y + PANEL_Y + 40;
            // 24 dots on a radius-9 circle, starting at the top and going clockwise on screen; cd
            // 30 gives k 0.5, so ceil(12) lights the first 12.
            for (int i = 0; i < 24; i++) {
                double a = -Math.PI / 2 + (Math.PI * 2 * i) / 24;
                boolean on = i < Math.ceil(k * 24);
                int px = midX + (int) Math.round(Math.cos(a) * 9);
                int py = cy + (int) Math.round(Math.sin(a) * 9);
                g.m_280509_(px - 1, py - 1, px + 1, py + 1, on ? GREEN : 0xFF2A2B32);
            }
            // Translating to the ring centre before scaling makes the digit pulse about its own
            // centre; the negative half-width offset centres it.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(midX, cy, 0);
            g.m_280168_().m_85841_(pulse, pulse, 1f);
            String n = String.valueOf(sec);
            g.m_280614_(f_96547_, Component.m_237113_(n).m_130940_(ChatFormatting.BOLD), -f_96547_.m_92895_(n) / 2, -4, GREEN, true);
            g.m_280168_().m_85849_();
        } else {
            // Horizontal bob of ±2 px, one cycle about every 2.1 s.
            float off = (float) Math.sin(now() * 3f) * 2f; // léger flottement
            g.m_280653_(f_96547_, Component.m_237113_("⇄").m_130940_(ChatFormatting.BOLD), midX + (int) off, y + PANEL_Y + 36, SOFT);
        }

        // The box is 120 by 18 and centred; m_6375_ tests the same box and sends id 0 whether it
        // reads ANNULER or JE SUIS PRÊT.
        int bw = 120, bhh = 18;
        int bx = midX - bw / 2;
        int by = y + PANEL_Y + PANEL_H + 4;
        boolean bh = in(mx, my, bx, by, bw, bhh);
        if (f_97732_.readyMine()) {
            g.m_280509_(bx, by, bx + bw, by + bhh, bh ? 0xFF4A4C57 : 0xFF33353D);
            g.m_280509_(bx, by, bx + bw, by + 2, 0xFF5E606B); // liseré clair
            g.m_280653_(f_96547_, Component.m_237113_("ANNULER").m_130940_(ChatFormatting.BOLD), midX, by + 5, WHITE);
        } else {
            g.m_280509_(bx, by, bx + bw, by + bhh, bh ? BLUE_LIGHT : BLUE);
            g.m_280509_(bx, by, bx + bw, by + 2, BLUE_LIGHT);
            g.m_280509_(bx, by + bhh - 3, bx + bw, by + bhh, BLUE_DARK);
            g.m_280653_(f_96547_, Component.m_237113_("JE SUIS PRÊT").m_130940_(ChatFormatting.BOLD), midX, by + 5, WHITE);
        }

        // statut sous le bouton
        int cd = f_97732_.countdown();
        int ty = by + bhh + 4;
        if (cd >= 0) {
            int sec = (cd + 19) / 20;
            float k = cd / 60f;
            g.m_280509_(x + 20, ty + 9, x + W - 20, ty + 11, 0xFF2A2B32);
            // The track spans W minus 40 = 260 px, so the green part is 260·k; cd 30 fills 130 px.
            g.m_280509_(x + 20, ty + 9, x + 20 + (int) (260 * k), ty + 11, GREEN);
            g.m_280653_(f_96547_, Component.m_237113_("Échange dans " + sec + "…").m_130940_(ChatFormatting.BOLD), midX, ty, GREEN);
            // One tick per displayed second rather than one per frame.
            if (sec != lastCountdown) {
                lastCountdown = sec;
                f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        SoundEvents.f_12215_.m_203334_(), 1.2F, 0.6F));
            }
        } else {
            // Reset so a restarted countdown plays its first tick.
            lastCountdown = -1;
            g.m_280137_(f_96547_, "Posez vos objets, puis cliquez tous les deux sur PRÊT", midX, ty, DIM);
        }

        // ── inventaire joueur en bas ──
        g.m_280614_(f_96547_, Component.m_237113_("TON INVENTAIRE").m_130940_(ChatFormatting.BOLD), x + 69, y + 150 - 11, SOFT, false);
        // Only slots with index 18 and up get a frame here, at each slot's own offsets; the two
        // 3×3 grids come from panel().
        for (Slot s : f_97732_.f_38839_) {
            if (s.f_40225_ >= 18) cell(g, x + s.f_40220_, y + s.f_40221_, CELL_LINE, CELL);
        }
    }

    /** Halo de l'étape « prêt » : lueur qui clignote + pop à la validation + flash de changement distant. */
    private void glow(GuiGraphics g, int px, int py, boolean ready, long readySince, long changedAt) {
        long t = System.currentTimeMillis();
        // The remote flash fades linearly over 700 ms from alpha 200; 350 ms after a change, flash
        // is 0.5 and alpha is 100.
        float flash = changedAt == 0 ? 0
                : Math.max(0f, 1f - (t - changedAt) / 700f); // changement distant
        if (flash > 0) {
            int a = (int) (flash * 200);
            // Alpha packed into the top byte over RGB F2C94C.
            outline(g, px - 2, py - 2, PANEL_W + 4, PANEL_H + 4, 2, (a << 24) | 0xF2C94C);
        }
        if (ready) {
            // pop falls from 1 to 0 over 500 ms; alpha swings 20 to 160 from the sine plus up to
            // 90 from pop, capped at 255. The outline starts 4 px wider per side and shrinks back.
            float pop = Math.max(0f, 1f - (t - readySince) / 500f); // pop de validation
            int a = (int) (90 + 70 * Math.sin(now() * 4.0f) + pop * 90);
            int grow = (int) (pop * 4);
            outline(g, px - 2 - grow, py - 2 - grow, PANEL_W + 4 + grow * 2, PANEL_H + 4 + grow * 2, 2,
                    (Math.min(255, a) << 24) | 0x3DDC6E);
        }
    }

    /**
     * Four bars of thickness t; the side bars skip the top and bottom t rows, so translucent
     * corners are not painted twice.
     */
    private static void outline(GuiGraphics g, int x, int y, int w, int h, int t, int color) {
        g.m_280509_(x, y, x + w, y + t, color);             // haut
        g.m_280509_(x, y + h - t, x + w, y + h, color);     // bas
        g.m_280509_(x, y + t, x + t, y + h - t, color);     // gauche
        g.m_280509_(x + w - t, y + t, x + w, y + h - t, color); // droite
    }

    /**
     * Draws one column: with mine, the grid is on the left, the money on the right and the step
     * buttons are drawn; otherwise the layout is mirrored with no buttons. The money position must
     * match the ax computed in m_6375_.
     */
    private void panel(GuiGraphics g, int px, int py, String name, String title, boolean ready,
                       boolean mine, int mx, int my) {
        // cadre de la colonne
        int edge = ready ? 0xFF3DDC6E : BOX_LINE;
        g.m_280509_(px, py, px + PANEL_W, py + PANEL_H, edge);
        g.m_280509_(px + 1, py + 1, px + PANEL_W - 1, py + PANEL_H - 1, BOX);

        // bandeau : surbrillance verte si prêt
        if (ready) {
            g.m_280024_(px + 1, py + 1, px + PANEL_W - 1, py + HEAD, 0x403DDC6E, 0x003DDC6E);
        }

        // ── en-tête joueur ──
        Component st = Component.m_237113_(ready ? "PRÊT ✔" : "EN ATTENTE").m_130940_(ChatFormatting.BOLD);
        // Uses 0.75 of the text width because the badge text is drawn at 0.75 scale, plus 8 px
        // padding.
        int sw = (int) (f_96547_.m_92852_(st) * 0.75f) + 8; // pastille auto‑dimensionnée

        PlayerFaceRenderer.m_280354_(g, skin(name), px + 5, py + 4, 11);
        Component nm = Component.m_237113_(name).m_130940_(ChatFormatting.BOLD);
        // Name space shrinks as the badge grows; a wider name is cut to maxName minus 6 px so the
        // added ellipsis still fits.
        int maxName = PANEL_W - 26 - sw - 8;
        g.m_280614_(f_96547_,
                f_96547_.m_92852_(nm) > maxName ? Component.m_237113_(f_96547_.m_92834_(name, maxName - 6) + "…").m_130940_(ChatFormatting.BOLD) : nm,
                px + 20, py + 6, WHITE, false);

        // Badge right edge sits 5 px inside the panel; the text origin is 4 px inside the badge's
        // left edge.
        g.m_280509_(px + PANEL_W - 5 - sw, py + 4, px + PANEL_W - 5, py + 15, ready ? 0xFF2FA35A : 0xFF33353D);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(px + PANEL_W - 1 - sw, py + 7, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f); // texte de la pastille réduit
        g.m_280614_(f_96547_, st, 0, 0, WHITE, false);
        g.m_280168_().m_85849_();

        g.m_280509_(px + 5, py + HEAD - 3, px + PANEL_W - 5, py + HEAD - 2, BOX_LINE);

        // ── grille 3×3 ──
        int slotsX = mine ? px + 9 : px + PANEL_W - 9 - 54;
        for (int i = 0; i < 9; i++) {
            int cx = slotsX + (i % 3) * 18;
            int cyy = py + HEAD + (i / 3) * 18;
            cell(g, cx, cyy, ready ? 0xFF2FA35A : CELL_LINE, mine ? CELL : 0xFF141418);
        }

        // ── argent ──
        int ax = mine ? px + 72 : px + 8;
        g.m_280614_(f_96547_, Component.m_237113_("ARGENT").m_130940_(ChatFormatting.BOLD), ax, py + 22, DIM, false);
        Component money = Component.m_237113_(Economy.format(mine ? f_97732_.moneyMine() : f_97732_.moneyTheirs())).m_130940_(ChatFormatting.BOLD);
        g.m_280614_(f_96547_, money, ax, py + 32, GOLD, false);

        if (mine) {
            for (int i = 0; i < STEPS.length; i++) {
                // 2 by 2 grid: i % 2 picks a column 29 px apart and i / 2 a row 14 px apart, so i
                // = 3 (+10k) sits at ax + 29, py + 57; m_6375_ repeats this formula.
                int bx = ax + (i % 2) * 29;
                int by = py + 43 + (i / 2) * 14;
                boolean h = in(mx, my, bx, by, 27, 13);
                g.m_280509_(bx, by, bx + 27, by + 13, h ? 0xFF4A4C57 : 0xFF33353D);
                g.m_280509_(bx, by, bx + 27, by + 1, 0xFF5E606B);
                g.m_280137_(f_96547_, STEPS[i], bx + 14, by + 3, WHITE);
            }
            // The 56 by 9 box must match the id 5 test in m_6375_.
            boolean h = in(mx, my, ax, py + 69, 56, 9);
            g.m_280056_(f_96547_, "Remettre à 0", ax, py + 70, h ? WHITE : DIM, false);
        } else {
            g.m_280056_(f_96547_, "Son offre", ax, py + 50, DIM, false);
        }
    }

    /**
     * A 16 px fill inside a 1 px border makes 18 px, matching the 18 px grid step.
     */
    private static void cell(GuiGraphics g, int x, int y, int line, int fill) {
        g.m_280509_(x - 1, y - 1, x + 17, y + 17, line);
        g.m_280509_(x, y, x + 16, y + 16, fill);
    }

    /**
     * Left empty so the default labels do not draw over this layout.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) { /* géré au-dessus */ }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my);
        // transition d'ouverture : fondu depuis le noir
        float fade = 1f - Math.min(1f, now() / 0.25f);
        if (fade > 0) {
            g.m_280168_().m_85836_();
            // Pushed to z 600 so the veil covers items and tooltips drawn before it.
            g.m_280168_().m_252880_(0, 0, 600);
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, ((int) (fade * 255) << 24) | 0x101114);
            g.m_280168_().m_85849_();
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int x = f_97735_;
        int y = f_97736_;
        // Only the left button is handled here; unmatched clicks fall through to super, so slot
        // clicks keep working.
        if (button == 0) {
            if (in(mx, my, x + W - 22, y - 4, 26, HEAD + 4)) { this.m_7379_(); return true; } // X
            // Recomputes panel()'s money column for the local side: x + LEFT_X is that panel's px,
            // plus 72.
            int ax = x + LEFT_X + 72;
            int py = y + PANEL_Y;
            for (int i = 0; i < STEPS.length; i++) {
                if (in(mx, my, ax + (i % 2) * 29, py + 43 + (i / 2) * 14, 27, 13)) { press(i + 1); return true; }
            }
            if (in(mx, my, ax, py + 69, 56, 9)) { press(5); return true; }
            if (in(mx, my, x + W / 2 - 60, y + PANEL_Y + PANEL_H + 4, 120, 18)) { press(0); return true; }
        }
        return super.m_6375_(mx, my, button);
    }

    /**
     * Plays a click sound, then passes id with f_38840_ to f_91072_.m_105208_; ids are 0 action, 1
     * to 4 steps and 5 reset.
     */
    private void press(int id) {
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    /**
     * Half-open box: width 27 starting at 100 covers 100 up to but not including 127.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    protected boolean m_7467_(double mx, double my, int left, int top, int button) {
        // True only past the 4 px frame, so clicks on the frame border count as inside.
        return mx < left - 4 || my < top - 4 || mx >= left + f_97726_ + 4 || my >= top + f_97727_ + 4;
    }
}

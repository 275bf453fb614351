/*
 * Lists the other players on the connection, sorted by name, in a centred panel that shows up to
 * eight rows and scrolls by one row per wheel step. Clicking a row plays a click sound, sends the
 * chat command "echange" followed by that player's name, and closes the screen. The list is
 * rebuilt in `m_7856_`, and both drawing and click handling use the same `x()`, `y()` and row
 * geometry, so they must change together.
 */
package com.talmelix.mainmenu.client.npc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Who do you want to trade with? Lists the other connected players; a
 * click sends the echange command for that player and closes the screen.
 */
public class TradePickScreen extends Screen {

    private static final int W = 260;
    private static final int ROW = 24;
    private static final int OUTER = 0xFF18191D;
    private static final int LINE = 0xFF8F929B;
    private static final int PANEL = 0xFF222328;
    private static final int STRIP = 0xFF101114;
    private static final int BLUE = 0xFF3B45D0;
    private static final int BLUE_TOP = 0xFF5B66EA;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SOFT = 0xFFB4B7C4;
    private static final int DIM = 0xFF7C7F8C;

    /**
     * Filled in `m_7856_`; `scroll` is the index of the first visible row.
     */
    private final List<PlayerInfo> players = new ArrayList<>();
    private int scroll;

    public TradePickScreen() {
        super(Component.m_237113_("Échanges"));
    }

    @Override
    protected void m_7856_() {
        // Rebuilt on each init so joins and leaves are picked up; the local player is left out by
        // comparing profile ids.
        players.clear();
        if (this.f_96541_.m_91403_() != null && this.f_96541_.f_91074_ != null) {
            for (PlayerInfo p : this.f_96541_.m_91403_().m_105142_()) {
                if (!p.m_105312_().getId().equals(this.f_96541_.f_91074_.m_20148_())) {
                    players.add(p);
                }
            }
        }
        // Sorts by lower-cased name, so the order ignores case.
        players.sort(Comparator.comparing(p -> p.m_105312_().getName().toLowerCase()));
    }

    private int rows() {
        // One to eight rows; an empty list still gets one row of height for the "nobody connected"
        // text.
        return Math.min(8, Math.max(1, players.size()));
    }

    private int x() {
        return (this.f_96543_ - W) / 2;
    }

    private int y() {
        // Centres the whole panel vertically; its height is 60 pixels of header and footer plus 24
        // per row, for example 252 with eight rows.
        return (this.f_96544_ - (60 + rows() * ROW)) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        int x = x();
        int y = y();
        int h = 60 + rows() * ROW;
        g.m_280509_(x - 4, y - 4, x + W + 4, y + h + 4, OUTER);
        g.m_280509_(x - 1, y - 1, x + W + 1, y + h + 1, LINE);
        g.m_280509_(x, y, x + W, y + h, PANEL);
        g.m_280509_(x, y, x + W, y + 22, STRIP);
        g.m_280509_(x, y, x + 84, y + 22, BLUE);
        g.m_280509_(x, y, x + 84, y + 2, BLUE_TOP);
        g.m_280614_(this.f_96547_, Component.m_237113_("ÉCHANGES").m_130940_(ChatFormatting.BOLD), x + 8, y + 7, WHITE, false);
        g.m_280056_(this.f_96547_, "Avec qui veux-tu échanger ?", x + 10, y + 30, SOFT, false);

        if (players.isEmpty()) {
            // Drawn at x + 130, the horizontal centre of the 260-wide panel.
            g.m_280137_(this.f_96547_, "Personne d'autre n'est connecté.", x + 130, y + 52, DIM);
        }
        // The bound on i + scroll stops at the end of the list even if `scroll` points past what
        // the current list can fill.
        for (int i = 0; i < rows() && i + scroll < players.size(); i++) {
            PlayerInfo p = players.get(i + scroll);
            int ry = y + 44 + i * ROW;
            // The hover rectangle is the same one `m_6375_` tests, so the highlighted row is the
            // one a click acts on.
            boolean hover = in(mx, my, x + 8, ry, W - 16, ROW - 2);
            g.m_280509_(x + 8, ry, x + W - 8, ry + ROW - 2, hover ? 0xFF2E3260 : 0xFF1B1C21);
            PlayerFaceRenderer.m_280354_(
                    g, p.m_105337_(), x + 12, ry + 3, 16);
            g.m_280056_(this.f_96547_, p.m_105312_().getName(), x + 34, ry + 7, WHITE, false);
            g.m_280056_(this.f_96547_, hover ? "Demander ▸" : "", x + W - 70, ry + 7, 0xFF8D96F5, false);
        }
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int x = x();
        int y = y();
        for (int i = 0; i < rows() && i + scroll < players.size(); i++) {
            // First row under the pointer wins; the command uses the name as listed, then the
            // screen closes and the click is consumed.
            if (in(mx, my, x + 8, y + 44 + i * ROW, W - 16, ROW - 2)) {
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                this.f_96541_.f_91074_.f_108617_.m_246623_(
                        "echange " + players.get(i + scroll).m_105312_().getName());
                m_7379_();
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each wheel step moves one row against the sign of delta and is clamped to 0 to size −
        // rows; with 12 players and 8 rows the range is 0 to 4.
        scroll = Math.max(0, Math.min(Math.max(0, players.size() - rows()), scroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}

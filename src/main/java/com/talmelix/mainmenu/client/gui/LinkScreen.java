/*
 * Shows the account-linking dialog: while the AccountLink.Open state is unlinked it draws the
 * code, two lines of instructions, a clickable site link and three buttons, and once linked a
 * confirmation with a single close button. open() either swaps the state of a LinkScreen already
 * held in mc.f_91080_ or parks the message in the static pending field for a client-tick listener
 * to open later. Drawing and click handling both take their geometry from left(), top() and btn(),
 * so the hit areas always match what is drawn.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.net.AccountLink;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Écran de liaison du compte du site : code + URL cliquable, puis
 * « COMPTE LIÉ ! » une fois le compte lié.
 */
public class LinkScreen extends Screen {

    /**
     * Fixed panel size in GUI pixels; every position below is an offset from the corner of the
     * centred panel.
     */
    private static final int W = 300, H = 186;
    /**
     * Message waiting to be shown. A second open() before the tick fires overwrites it, so only
     * the newest message is displayed.
     */
    private static AccountLink.Open pending;
    /**
     * Keeps the tick listener registered only once, since the code never removes it.
     */
    private static boolean listening;

    private AccountLink.Open state;

    /** met à jour l'écran s'il est déjà ouvert, sinon l'ouvre au prochain tick en jeu sans écran */
    public static void open(AccountLink.Open msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Replacing the state in place makes the next frame redraw the new code or the linked view
        // without rebuilding the screen.
        if (mc.f_91080_ instanceof LinkScreen s) {
            s.state = msg;
            return;
        }
        pending = msg;
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
                // Opens only at END phase, with a non-null f_91074_ and no other screen; clearing
                // pending afterwards makes it fire once per message.
                if (e.phase == TickEvent.Phase.END && pending != null
                        && mc.f_91074_ != null && mc.f_91080_ == null) {
                    mc.m_91152_(new LinkScreen(pending));
                    pending = null;
                }
            });
        }
    }

    private LinkScreen(AccountLink.Open state) {
        super(Component.m_237113_("Lier ton compte"));
        this.state = state;
    }

    /**
     * Centres the panel; with a width of 400 the left edge is (400 - 300) / 2 = 50. top() sits 2
     * px lower than exact centre.
     */
    private int left() { return (this.f_96543_ - W) / 2; }
    private int top() { return (this.f_96544_ - H) / 2 + 2; }

    /**
     * Returns {x, y, width, height}. When linked, every index gives one full-width button.
     * Otherwise w = 272 and bw = 86, giving widths 106, 76 and 78 at x, x+112 and x+194, with 6 px
     * gaps and the last ending at x+272.
     */
    private int[] btn(int i) {
        int x = left() + 14, y = top() + H - 30, w = W - 28;
        if (state.linked()) return new int[]{x, y, w, 20};
        int bw = (w - 12) / 3;
        return switch (i) {
            case 0 -> new int[]{x, y, bw + 20, 20};                // OUVRIR LE SITE
            case 1 -> new int[]{x + bw + 26, y, bw - 10, 20};      // ACTUALISER
            default -> new int[]{x + 2 * bw + 22, y, w - (2 * bw + 22), 20}; // FERMER
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        int x = left(), y = top(), cx = x + W / 2;
        ServerListScreen.window(g, this.f_96547_, x, y, W, H, "LIER TON COMPTE", mx, my);

        if (state.linked()) {
            ServerListScreen.box(g, x + 14, y + 26 + 14, W - 28, 60);
            big(g, "COMPTE LIÉ !", cx, y + 26 + 28, 0xff3ddc6e);
            String m = "TON COMPTE DU SITE EST LIÉ À CE PSEUDO";
            ServerListScreen.cap(g, m, cx - Ui.width(m, 9, true) / 2f, y + 26 + 40 + 48);
            int[] b = btn(0);
            ServerListScreen.button(g, this.f_96547_, b[0], b[1], b[2], b[3],
                    "FERMER", 0, ServerListScreen.in(mx, my, b[0], b[1], b[2], b[3]));
        } else {
            ServerListScreen.cap(g, "TON CODE", x + 15, y + 26 + 10);
            int bx = x + 14, by = y + 26 + 21, bw = W - 28;
            ServerListScreen.box(g, bx, by, bw, 44);
            g.m_280509_(bx + 1, by + 1, bx + 4, by + 43, 0xff3b45d0); // accent
            // Drawn at triple scale, centred on cx.
            big(g, state.code(), cx, by + 10, 0xffb08aff);

            Ui.text(g, "Va sur le site, entre ton pseudo et ce code,", x + 15, by + 54, 10, 0xffb4b7c4, false);
            Ui.text(g, "puis choisis ton mot de passe.", x + 15, by + 66, 10, 0xffb4b7c4, false);
            // Drops everything from the first '?' for display only; clicks still open the full
            // URL.
            String site = state.url().replaceFirst("\\?.*", "");
            boolean hl = linkHover(mx, my);
            g.m_280614_(this.f_96547_, Component.m_237113_(site).m_130940_(ChatFormatting.UNDERLINE),
                    x + 15, by + 79, hl ? 0xff9aebff : 0xff55ddff, false);

            String[] labels = {"OUVRIR LE SITE", "ACTUALISER", "FERMER"};
            for (int i = 0; i < 3; i++) {
                int[] b = btn(i);
                ServerListScreen.button(g, this.f_96547_, b[0], b[1], b[2], b[3],
                        labels[i], i == 0 ? 0xff3b45d0 : 0,
                        ServerListScreen.in(mx, my, b[0], b[1], b[2], b[3]));
            }
        }
        // Lets Screen draw its own renderables after the panel.
        super.m_88315_(g, mx, my, partial);
    }

    private boolean linkHover(double mx, double my) {
        // Same y as the link text in the render method (top + 26 + 21 + 79). The hit band runs
        // from y-1 to y+9, is as wide as the shown text, and never matches once linked.
        int y = top() + 26 + 21 + 79;
        return !state.linked() && my >= y - 1 && my < y + 10 && mx >= left() + 15
                && mx < left() + 15 + this.f_96547_.m_92895_(state.url().replaceFirst("\\?.*", ""));
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Checked first, so the close control wins over any area it overlaps.
        if (ServerListScreen.overClose(left(), top(), W, mx, my)) {
            ServerListScreen.click();
            m_7379_();
            return true;
        }
        if (linkHover(mx, my)) {
            Util.m_137581_().m_137646_(state.url());
            return true;
        }
        // The loop count matches the buttons drawn for the current state.
        for (int i = 0; i < (state.linked() ? 1 : 3); i++) {
            int[] b = btn(i);
            if (ServerListScreen.in(mx, my, b[0], b[1], b[2], b[3])) {
                ServerListScreen.click();
                // When linked the only button closes. Otherwise index 2 closes, 0 opens the URL,
                // and 1 (ACTUALISER) sends "lier" through f_108617_.
                if (state.linked() || i == 2) m_7379_();
                else if (i == 0) Util.m_137581_().m_137646_(state.url());
                else f_96541_.f_91074_.f_108617_.m_246623_("lier"); // ACTUALISER
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    /** texte en échelle 3x, centré, avec ombre */
    private void big(GuiGraphics g, String s, int cx, int y, int color) {
        Component c = Component.m_237113_(s).m_130940_(ChatFormatting.BOLD);
        g.m_280168_().m_85836_();
        // Half of the 3x-scaled width is width × 1.5, so text 40 px wide is shifted 60 px left of
        // cx.
        g.m_280168_().m_252880_(cx - this.f_96547_.m_92852_(c) * 1.5f, y, 0);
        g.m_280168_().m_85841_(3, 3, 1);
        // The shadow offset of 1,1 is applied before the 3x scale, so it lands 3 px off on screen.
        g.m_280614_(this.f_96547_, c, 1, 1, 0xff2a1a55, false);
        g.m_280614_(this.f_96547_, c, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_7043_() { return false; }
}

/*
 * Restyles a fixed set of vanilla connection and message screens. isStyled picks the screens to
 * change. drawBackground paints a dark backdrop with a glow at the top, a logo with a drop shadow
 * and, on waiting screens, an animated row of squares. restyleButtons swaps each plain Button for
 * a StyledButton once the screen has been built. The Christmas flag from RemoteMenu.menu() is read
 * on every draw, so the palette follows it without rebuilding the screen.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.data.RemoteMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Restyles the vanilla screens around joining a world (server connection,
 * "receiving level", disconnect, ...): replaces the background and the buttons.
 */
public final class StyledScreens {

    private StyledScreens() {}

    /** Screens to restyle. */
    public static boolean isStyled(Screen s) {
        return s instanceof ConnectScreen
                || s instanceof DisconnectedScreen
                || s instanceof ReceivingLevelScreen
                || s instanceof GenericDirtMessageScreen
                || s instanceof ProgressScreen
                || s instanceof AlertScreen
                || s instanceof DirectJoinServerScreen;
    }

    /** Screens that show the waiting indicator. */
    private static boolean isWaiting(Screen s) {
        // Only some of the screens in isStyled are listed: disconnect, alert and direct-join
        // screens get the backdrop but no moving squares.
        return s instanceof ConnectScreen
                || s instanceof ReceivingLevelScreen
                || s instanceof GenericDirtMessageScreen
                || s instanceof ProgressScreen;
    }

    public static void drawBackground(GuiGraphics g, Screen screen) {
        int w = screen.f_96543_;
        int h = screen.f_96544_;
        boolean xmas = RemoteMenu.menu().christmas();

        // Dark fill + subtle top glow.
        g.m_280509_(0, 0, w, h, 0xFF0E0D12);
        g.m_280024_(0, 0, w, h / 2, xmas ? 0x40B3121C : 0x403B45D0, 0x000E0D12);

        long now = Util.m_137550_();
        int accent = xmas ? 0xE0202C : 0x6470F0;

        // Logo with drop shadow in the upper half, except on the direct-join screen.
        if (!(screen instanceof DirectJoinServerScreen)) {
            // Worked for h = 240: space = 70, logo = clamp(70 - 26, 20, 40) = 40 and ly = max(6,
            // (70 - 40) / 2 - 2) = 13. On short screens the logo never shrinks below 20 and its
            // top never rises above 6.
            float space = h / 2f - 50f;
            float logo = Math.max(20f, Math.min(40f, space - 26f));
            float lx = w / 2f - logo / 2f;
            float ly = Math.max(6f, (space - logo) / 2f - 2f);    // sat in the upper half
            // The shadow copy is drawn first, offset by (2, 3) with a translucent tint, so the
            // opaque logo drawn next hides all of it except the lower right edge.
            Ui.image(g, Ui.tex("logo"), lx + 2f, ly + 3f, logo, logo, 0x70000000);
            Ui.image(g, Ui.tex("logo"), lx, ly, logo, logo, 0xFFFFFFFF);
        }

        if (isWaiting(screen)) {
            // Waiting indicator: a lit square travelling across five squares, its neighbours half lit.
            int n = 5;
            int size = 8;
            int gap = 6;
            int total = n * size + (n - 1) * gap;
            int x0 = w / 2 - total / 2;
            int y0 = h / 2 - 22;
            // lit cycles through -1..5, one step per 110 of now. At -1 and 5 no square is fully
            // lit and only the edge square is half lit, which gives a pause as the light enters
            // and leaves the row of 64 px, centred by x0.
            int lit = (int) ((now / 110) % (n + 2)) - 1;
            for (int i = 0; i < n; i++) {
                int dist = Math.abs(lit - i);
                int alpha = dist == 0 ? 0xFF : dist == 1 ? 0x96 : 0x37;
                int up = dist == 0 ? 3 : dist == 1 ? 1 : 0;
                int sx = x0 + i * (size + gap);
                int sy = y0 - up;
                // accent has no alpha byte, so OR-ing the shifted alpha gives the square's colour.
                // The one-pixel strip drawn next is a white highlight at half that alpha.
                g.m_280509_(sx, sy, sx + size, sy + size, (alpha << 24) | accent);
                g.m_280509_(sx, sy, sx + size, sy + 1, ((alpha / 2) << 24) | 0xFFFFFF);
            }
        }

        g.m_280262_();
    }

    /** Replaces all the vanilla screen's buttons by {@link StyledButton}. */
    public static void restyleButtons(ScreenEvent.Init.Post event) {
        // Buttons are collected first and replaced in a second loop, so the listener list is not
        // changed while it is being walked.
        List<Button> old = new ArrayList<>();
        for (GuiEventListener l : event.getListenersList()) {
            // This is an exact class match, so subclasses are skipped, StyledButton included.
            // Running this again on a restyled screen wraps nothing twice.
            if (l.getClass() == Button.class) {
                old.add((Button) l);
            }
        }
        for (Button b : old) {
            Component label = b.m_6035_();
            // On the disconnect screen every replaced button gets this same fixed label.
            if (event.getScreen() instanceof DisconnectedScreen) {
                label = Component.m_237113_("Retour au menu");
            }
            event.removeListener(b);
            event.addListener(new StyledButton(b.m_252754_(), b.m_252907_(), b.m_5711_(), b.m_93694_(), label, b));
        }
    }

    /** Styled button that delegates its click to the original Button. */
    public static class StyledButton extends Button {
        private final Button original;

        StyledButton(int x, int y, int w, int h, Component label, Button original) {
            // The press handler ignores its own argument and calls m_5691_ on the original, so the
            // vanilla button's press behaviour is kept.
            super(x, y, w, h, label, b -> original.m_5691_(), f_252438_);
            this.original = original;
            this.f_93623_ = original.f_93623_; // active
            this.f_93624_ = original.f_93624_; // visible
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // active is re-read from the original every frame, so later changes to it show in both
            // colour and hover. visible is copied only once, in the constructor.
            this.f_93623_ = original.f_93623_;
            boolean xmas = RemoteMenu.menu().christmas();
            boolean hov = m_198029_() && f_93623_;
            int x = m_252754_();
            int y = m_252907_();
            int w = m_5711_();
            int h = m_93694_();
            // Worked for h = 20 when hovered: lift = 1, the side layer spans y + 1 to y + 20 and
            // the face spans y - 1 to y + 17. The face therefore rises a pixel and shows two
            // pixels of side below it.
            int lift = hov ? 1 : 0;

            int left = xmas ? 0xFFB3121C : 0xFF3B45D0;
            int right = xmas ? 0xFFD42A2A : 0xFF6A45E0;
            int side = xmas ? 0xFF5A0A10 : 0xFF1E2470;
            if (!f_93623_) {
                left = right = 0xFF3A3940;
                side = 0xFF201F24;
            }

            // 3D look: side layer, gradient face, glint on top.
            g.m_280509_(x, y + 2 - lift, x + w, y + h, side);
            int top = y - lift;
            int bottom = y + h - 2 - lift;
            fillHorizontal(g, x, top, x + w, bottom, hov ? Ui.brighten(left, 0.12f) : left,
                    hov ? Ui.brighten(right, 0.12f) : right);
            g.m_280509_(x, top, x + w, top + 1, 0x60FFFFFF);
            g.m_280509_(x, top + 1, x + 1, bottom, 0x30FFFFFF);
            g.m_280509_(x + w - 1, top + 1, x + w, bottom, 0x30000000);

            Font font = Minecraft.m_91087_().f_91062_;
            int color = f_93623_ ? 0xFFFFFFFF : 0xFF8A8A90;
            // The face is h - 2 tall, so the label sits at top + (h - 10) / 2 + 1, for example top
            // + 6 when h = 20.
            g.m_280653_(font, m_6035_(), x + w / 2, top + (bottom - top - 8) / 2 + 1, color);
        }

        private static void fillHorizontal(GuiGraphics g, int x0, int y0, int x1, int y1, int c0, int c1) {
            // There is one strip per 4 px, and at least one. The strip edges come from integer
            // division of the full span, so they tile the width without gaps even when the width
            // is not a multiple of 4.
            int steps = Math.max(1, (x1 - x0) / 4);
            for (int i = 0; i < steps; i++) {
                int a = x0 + (x1 - x0) * i / steps;
                int b = x0 + (x1 - x0) * (i + 1) / steps;
                // t is i / (steps - 1), so the first strip is exactly c0 and the last exactly c1.
                // A 200 px face gets 50 strips with t stepping by 1/49. With a single strip t is 0
                // and only c0 shows.
                g.m_280509_(a, y0, b, y1, Ui.lerp(c0, c1, i / (float) Math.max(1, steps - 1)));
            }
        }
    }
}

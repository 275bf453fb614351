/*
 * Keeps the client's copy of the player's money and points and draws them as a right-aligned panel
 * after the GUI renders. set() fills the values, and onLogout() resets both to -1, which means not
 * yet synced. While money is below 0 the whole panel is hidden, and while points is below 0 the
 * points cell is left out. Each frame, onHud() moves shownMoney toward money and panel() draws the
 * frames, icons and the last change that set() recorded. All state is static, so every caller on
 * the client shares it.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.client.ClientEvents;
import com.talmelix.mainmenu.config.MenuConfig;
import com.talmelix.mainmenu.net.Economy;
import com.talmelix.mainmenu.net.Market;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;

/** Porte-monnaie du joueur affiché dans le HUD en jeu. Les montants sont des longs. */
public final class WalletHud {

    public static final ResourceLocation GEM = Ui.tex("gem");

    private static final ItemStack EMERALD = new ItemStack(Items.f_42616_);
    private static final ItemStack DIAMOND = new ItemStack(Items.f_42415_);

    /** -1 : pas encore synchronisé → éléments masqués. */
    private static long money = -1;
    /**
     * Amount actually drawn, moved toward money a step per frame; it starts at 0, so the first
     * sync counts up from zero.
     */
    private static long shownMoney;
    private static int points = -1;

    /**
     * Last change in money and the millisecond time it happened, read by panel() to show a fading
     * "+x" or "-x" badge.
     */
    private static long lastDelta;
    private static long deltaAt;

    private WalletHud() {}

    public static void set(long newMoney, int newPoints) {
        // No delta is recorded on the first sync (money still -1) or for an unchanged amount, so
        // logging in never shows the whole balance as a gain; 100 then 130 records +30.
        if (money >= 0 && newMoney != money) {
            lastDelta = newMoney - money;
            deltaAt = System.currentTimeMillis();
        }
        money = newMoney;
        points = newPoints;
    }

    /** Montant courant (-1 si pas encore synchronisé). */
    public static long money() {
        return money;
    }

    /** Points courants (-1 si pas encore synchronisés). */
    public static int points() {
        return points;
    }

    /**
     * Only money and points are reset; shownMoney and lastDelta keep their values, and the panel
     * stays hidden until the next set().
     */
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        money = -1;
        points = -1;
    }

    public static void onHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // The panel is skipped when unsynced, when f_92062_ is set, with no player, while any
        // screen is open, when the config disables it, or inside the donjon.
        if (money < 0 || mc.f_91066_.f_92062_ || mc.f_91074_ == null
                || mc.f_91080_ != null || !MenuConfig.showWallet() || ClientEvents.inDonjon()) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        // Catch-up step: a gap under 8 in size moves by 1, otherwise by a sixth (integer division
        // toward zero); a gap of 60 moves 10, then 50 moves 8, and the last few steps are 1 each
        // until equal.
        long diff = money - shownMoney;
        // Le montant affiché rattrape progressivement le montant réel.
        shownMoney += diff == 0 ? 0
                : Math.abs(diff) < 8 ? Long.signum(diff) : diff / 6;
        // Right edge 4 pixels in from the GUI width; panel() lays out leftward from here.
        int x = g.m_280182_() - 4, y = 4;
        boolean effects = mc.f_91074_.m_21220_().stream()
                .anyMatch(MobEffectInstance::m_19575_);
        // Moves the panel down so it does not overlap effect icons: 26 pixels, or 52 when any
        // effect's m_19544_() has m_19486_() false.
        if (effects) {
            boolean big = mc.f_91074_.m_21220_().stream()
                    .anyMatch(e -> !e.m_19544_().m_19486_());
            y += big ? 52 : 26;
        }
        panel(g, mc.f_91062_, x, y);
    }

    /** Porte-monnaie : un cadre par valeur, aligné à droite. */
    private static void panel(GuiGraphics g, Font font, int right, int y) {
        // Parallel arrays indexed per cell; with points synced, index 0 is the points cell and
        // index 1 the money cell.
        String[] labels = points >= 0
                ? new String[]{"POINTS", "ARGENT"} : new String[]{"ARGENT"};
        String[] values = points >= 0
                ? new String[]{Market.formatPoints(points), Economy.format(shownMoney)}
                : new String[]{Economy.format(shownMoney)};
        boolean[] pts = points >= 0 ? new boolean[]{true, false} : new boolean[]{false};
        int[] colors = points >= 0 ? new int[]{-8600321, -9706609} : new int[]{-9706609};
        int[] widths = new int[labels.length];
        int total = 6;
        for (int i = 0; i < labels.length; i++) {
            var v = Component.m_237113_(values[i]).m_130940_(ChatFormatting.BOLD);
            // Cell width is the wider of the bold value and the label at 0.75 scale, plus 34 for
            // the 24-pixel icon square and its spacing; a value 40 wide with a label 40 wide gives
            // max(40, 30) + 34 = 74.
            widths[i] = Math.max(font.m_92852_(v),
                    (int) (font.m_92895_(labels[i]) * 0.75f)) + 34;
            // Total is 6 of padding plus every cell and 5 between cells; x = right - total makes
            // the panel grow leftward as amounts lengthen.
            total += widths[i] + (i > 0 ? 5 : 0);
        }
        int x = right - total;
        int head = 12;
        int h = head + 30;
        // Drawn back to front: translucent shadow, border, body, then header strip.
        g.m_280509_(x - 1, y + 1, right + 3, y + h + 3, 0x50000000);
        g.m_280509_(x - 2, y - 2, right + 2, y + h + 2, -12960699);
        g.m_280509_(x, y, right, y + h, -233038558);
        g.m_280509_(x, y, right, y + head, -15724268);
        var title = Component.m_237113_("PORTE-MONNAIE").m_130940_(ChatFormatting.BOLD);
        int tw = (int) (font.m_92852_(title) * 0.75f) + 10;
        g.m_280509_(x, y, x + tw, y + head, -12892720);
        g.m_280509_(x, y, x + tw, y + 1, -10787094);
        // The push/pop pair keeps the 0.75 scale and offset limited to the title; without the pop,
        // later drawing would stay scaled.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 5, y + 3, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1);
        g.m_280614_(font, title, 0, 0, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();

        int cx = x + 3, cy = y + head + 3;
        for (int i = 0; i < labels.length; i++) {
            int w = widths[i];
            if (i > 0) {
                g.m_280509_(cx - 3, cy + 2, cx - 2, cy + 22, -14013646);
            }
            g.m_280509_(cx, cy, cx + 24, cy + 24, -14276818);
            g.m_280509_(cx + 1, cy + 1, cx + 23, cy + 23, -15395302);
            g.m_280509_(cx + 1, cy + 21, cx + 23, cy + 23, colors[i]);
            // The icon sits 4 pixels into the 24-pixel square at its natural 16-pixel size.
            icon(g, pts[i], cx + 4, cy + 3, 16f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx + 29, cy + 3, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1);
            g.m_280614_(font, Component.m_237113_(labels[i]).m_130940_(ChatFormatting.BOLD),
                    0, 0, -4933692, false);
            g.m_280168_().m_85849_();
            g.m_280614_(font, Component.m_237113_(values[i]).m_130940_(ChatFormatting.BOLD),
                    cx + 29, cy + 13, colors[i], true);
            cx += w + 5;
        }

        // Dernière variation du montant, qui descend puis s'efface.
        long age = System.currentTimeMillis() - deltaAt;
        // The badge lasts 2500 ms: full opacity until 2000 ms, then fading over the last 500; at
        // 2250 ms the alpha is 255 * 250 / 500 = 127. Below 10 it is not drawn.
        if (lastDelta != 0 && age < 2500) {
            String d = (lastDelta > 0 ? "+" : "") + Economy.format(lastDelta);
            int a = age > 2000 ? (int) (255 * (2500 - age) / 500f) : 255;
            if (a > 10) {
                int col = lastDelta > 0 ? 3122010 : 14042437;
                int dw = font.m_92895_(d) + 10;
                int dx = right - dw;
                // Slides down one pixel every 300 ms below the panel.
                int dy = y + h + 5 + (int) (age / 300);
                // Background alpha is capped at 230 so the box stays slightly see-through while
                // the text is opaque.
                g.m_280509_(dx, dy, dx + dw, dy + 13, (Math.min(a, 230) << 24) | col);
                g.m_280056_(font, d, dx + 5, dy + 3, (a << 24) | 0xFFFFFF, false);
            }
        }
    }

    /** Icône diamant (points) ou émeraude (argent), à la taille donnée. */
    public static void icon(GuiGraphics g, boolean pts, float x, float y, float size) {
        // Scales the 16-pixel item render by size / 16 around (x, y); a size of 24 gives 1.5.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(size / 16f, size / 16f, 1);
        g.m_280480_(pts ? DIAMOND : EMERALD, 0, 0);
        g.m_280168_().m_85849_();
    }
}

/*
 * Draws and drives a client-side faction panel: a fixed 590×318 layout that is scaled down to fit
 * the window, with a row of tabs across the top and one page per tab. All faction state arrives as
 * a CompoundTag through the static receive method, which stores it in static fields that outlive
 * any one screen instance. The render methods read that tag directly every frame. Each page has a
 * click method that repeats its render method's geometry, so a hit test lands on the same
 * rectangle that was drawn. User actions leave through FactionNet.action, and destructive ones
 * first pass through a Confirm dialog that takes over all input until it is closed.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.faction.FactionNet;
import com.talmelix.mainmenu.faction.Factions;
import com.talmelix.mainmenu.net.Economy;
import com.mojang.blaze3d.platform.Window;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerPattern;

/**
 * Works in an unscaled coordinate space of W by H. The render and mouse methods divide real
 * coordinates by scale and then use left and top as the panel's origin. Any change to a page's
 * layout must be made in both its render method and its click method, or clicks will miss what is
 * drawn.
 */
public class FactionScreen extends Screen {

    /**
     * Panel size in layout units before scaling; m_7856_ lowers the scale whenever the window
     * cannot hold W+16 by H+30 at the current step.
     */
    private static final int W = 590;
    private static final int H = 318;
    /**
     * Height of the tab strip; by() adds it to top to get the first row of page content.
     */
    private static final int TAB_H = 26;

    private static final int BG = 0xFF1C1D22;
    private static final int FRAME = 0xFF3A3C45;
    private static final int BOX = 0xFF15161A;
    private static final int BOX_LINE = 0xFF26272E;
    private static final int STRIP = 0xFF101114;
    /**
     * These constants are ARGB ints with full alpha. Fills that need transparency (the confirm
     * dim, the toast, the reward overlay) use literal values instead.
     */
    private static final int RED = 0xFF3B45D0;
    private static final int RED_DARK = 0xFF262E96;
    private static final int RED_LIGHT = 0xFF5B66EA;
    private static final int ORANGE = 0xFFEF7A2C;
    private static final int CLOSED = 0xFFE0443A;
    private static final int GOLD = 0xFFF2B33D;
    private static final int GOLD_DARK = 0xFFA8661A;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SOFT = 0xFFB4B7C4;
    private static final int DIM = 0xFF7C7F8C;
    private static final int GREEN = 0xFF3DDC6E;
    private static final int BTN = 0xFF9EA1AB;
    private static final int BTN_TOP = 0xFFC7C9D0;
    private static final int BTN_DARK = 0xFF63666F;

    /**
     * Tab labels shown when the player has no faction. Index 2 is the directory, and
     * isDirectoryTab relies on that position.
     */
    private static final String[] TABS_NONE = {"CRÉER", "REJOINDRE", "FACTIONS"};
    /**
     * Tab labels shown once the player is in a faction. The render switch and the click switch
     * both map indices 0 to 9 onto these entries, so reordering them means editing both switches,
     * isDirectoryTab, and the tab-5 banner checks.
     */
    private static final String[] TABS = {
            "FACTION", "MEMBRES", "NIVEAU", "QUÊTES", "BOUTIQUE",
            "BANNIÈRE", "BANQUE", "TERRITOIRE", "RESTAURANT", "FACTIONS"
    };

    /**
     * Last payload from receive. It is static so that a reopened screen shows the latest state at
     * once, before any new packet arrives.
     */
    private static CompoundTag data = new CompoundTag();
    /**
     * Toast text, its colour flag and its start time; renderToast fades the toast out using
     * toastAt.
     */
    private static String toast = "";
    private static boolean toastOk;
    private static long toastAt;
    /**
     * Current tab index. It is static, so reopening the panel returns to the same tab; receive
     * resets it when the faction status flips.
     */
    private static int tab;
    /**
     * Compound of another faction opened from the directory. While it is set, the directory tab
     * renders it through renderHome in place of the list.
     */
    private static CompoundTag view;
    /**
     * While set, receive keeps the current tab and view even when the "has" flag changes, so a
     * guided tour is not thrown back to the first tab.
     */
    public static boolean tourLock;

    /**
     * Handles every payload. A "view" entry replaces the viewed faction. The whole tag then
     * becomes data, and a change in "has" resets tab and view, because the two tab arrays give the
     * same index different pages. A non-empty "msg" starts a toast and plays one of two sounds,
     * pitched 1.4 on success and 1.0 otherwise. Last, the open FactionScreen is refreshed, or a
     * new one is opened when open is true.
     */
    public static void receive(boolean open, CompoundTag tag) {
        if (tag == null) return;
        if (tag.m_128441_("view")) view = tag.m_128469_("view");
        // "has" is read before data is replaced; after the assignment the old value would be lost
        // and the change could not be detected.
        boolean had = data.m_128471_("has");
        data = tag;
        if (had != tag.m_128471_("has") && !tourLock) {
            tab = 0;
            view = null;
        }
        String msg = tag.m_128461_("msg");
        if (!msg.isEmpty()) {
            toast = msg;
            toastOk = tag.m_128471_("ok");
            toastAt = System.currentTimeMillis();
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                    toastOk ? SoundEvents.f_12275_ : SoundEvents.f_12507_,
                    toastOk ? 1.4F : 1.0F));
        }
        Minecraft mc = Minecraft.m_91087_();
        // A live screen only needs onData to update its edit boxes, because rendering reads the
        // static data each frame.
        if (mc.f_91080_ instanceof FactionScreen s) s.onData();
        else if (open) mc.m_91152_(new FactionScreen());
    }

    public static boolean isDemo() {
        return data.m_128471_("demo");
    }

    private static boolean has() {
        return data.m_128471_("has");
    }

    /**
     * Every read of the own faction goes through this. The compound is fetched again each call, so
     * values always come from the latest payload.
     */
    private static CompoundTag fac() {
        return data.m_128469_("faction");
    }

    /**
     * Role index as used throughout the page methods: 2 is the one chief-only checks test for, and
     * 1 or more unlocks officer actions such as inviting, withdrawing, claiming and editing.
     */
    private static int myRole() {
        return fac().m_128451_("myRole");
    }

    /**
     * Factor between layout units and real screen units, at most 1. Set in m_7856_ and used for
     * drawing, mouse input and tourRect.
     */
    private float scale = 1.0F;
    private int left;
    private int top;
    /**
     * One scroll offset shared by the member list and the directory list. It is reset on tab
     * change and clamped each frame by whichever list is drawn.
     */
    private int scroll;
    private EditBox nameBox;
    private EditBox inviteBox;
    private EditBox descBox;
    private EditBox depositBox;
    private EditBox withdrawBox;
    /**
     * True while the home page's description area is replaced by descBox. Enter or Escape in
     * m_7933_, or a tab change, ends it.
     */
    private boolean editingDesc;

    /**
     * Pending confirmation: the title, centred body lines, an icon, the label of the confirm
     * button, and the action run on confirm. While one is set, hover effects and edit boxes are
     * off and m_6375_ only handles the dialog.
     */
    private record Confirm(String title, List<String> lines, ItemStack icon, String button, Runnable action) {
    }

    private Confirm confirm;

    /**
     * Banner editor state. bannerBase is a dye id, and -1 means the saved banner has not been
     * loaded yet. patternColor is the dye used for newly added layers, and patternScroll is the
     * row offset of the pattern grid.
     */
    private int bannerBase = -1;
    private int patternColor = DyeColor.BLACK.m_41060_();
    private int patternScroll;
    /**
     * Working copy of the banner's layers as {pattern id, dye id} string pairs. It stays local
     * until the save button serialises it, and resetBanner reloads it from the faction data.
     */
    private final List<String[]> layers = new ArrayList<>();
    /**
     * Sorted pattern registry keys offered in the editor, rebuilt on every m_7856_.
     */
    private final List<ResourceLocation> patterns = new ArrayList<>();

    public FactionScreen() {
        super(Component.m_237113_("Faction"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Y of the first content row, just under the tab strip.
     */
    private int by() {
        return top + TAB_H;
    }

    @Override
    protected void m_7856_() {
        // Si la fenêtre est trop petite, baisser l'échelle d'un cran de vrai GUI scale
        // pour que tout rentre.
        Window win = f_96541_.m_91268_();
        // Worked example: k = 3, and the window is 1600 wide and 900 tall. Then 900/3 = 300 is
        // below H+30 = 348, so eff drops to 2. At 2, 800 ≥ 606 and 450 ≥ 348 both fit, so scale =
        // 2/3, and the panel is drawn at two thirds of its size in GUI units.
        double k = win.m_85449_();
        int eff = (int) Math.round(k);
        while (eff > 1 && (win.m_85441_() / eff < W + 16 || win.m_85442_() / eff < H + 30)) eff--;
        // Capped at 1.0, so the panel can only shrink, never grow past the GUI scale.
        scale = (float) Math.min(1.0, eff / k);
        // Centres the panel in the screen expressed in layout units. For example, a width of 533
        // at scale 2/3 becomes 800, and (800 − 590) / 2 gives left = 105.
        left = ((int) (f_96543_ / scale) - W) / 2;
        top = ((int) (f_96544_ / scale) - H) / 2 - 6;

        // This method rebuilds every edit box when it runs again, so the text already typed is
        // read from the old boxes first and passed into the new ones.
        String oldName = nameBox == null ? "" : nameBox.m_94155_();
        String oldInvite = inviteBox == null ? "" : inviteBox.m_94155_();
        nameBox = field(left + 28, by() + 206, 224, 16, oldName);
        // The filter accepts only letters, digits, underscore and hyphen in faction names; the
        // last argument to field, 16, is the value passed as max.
        nameBox.m_94153_(s -> s.matches("[A-Za-z0-9_\\-]*"));
        nameBox.m_257771_(Component.m_237113_("Nom de la faction").m_130940_(ChatFormatting.DARK_GRAY));

        inviteBox = field(left + 28, by() + 22, 150, 16, oldInvite);
        inviteBox.m_94153_(s -> s.matches("[A-Za-z0-9_]*"));
        inviteBox.m_257771_(Component.m_237113_("Pseudo à inviter").m_130940_(ChatFormatting.DARK_GRAY));

        // The description box is 340 wide with 200 as its max; the deposit and withdraw boxes
        // accept digits only, with 12 as max.
        descBox = field(left + 28, by() + 244, 340, 200, descBox == null ? "" : descBox.m_94155_());
        descBox.m_257771_(Component.m_237113_("Écris la description, puis Entrée").m_130940_(ChatFormatting.DARK_GRAY));
        depositBox = field(left + 28, by() + 152, 150, 12, depositBox == null ? "" : depositBox.m_94155_());
        depositBox.m_94153_(v -> v.matches("\\d*"));
        depositBox.m_257771_(Component.m_237113_("Montant").m_130940_(ChatFormatting.DARK_GRAY));
        withdrawBox = field(left + 28, by() + 202, 150, 12, withdrawBox == null ? "" : withdrawBox.m_94155_());
        withdrawBox.m_94153_(v -> v.matches("\\d*"));
        withdrawBox.m_257771_(Component.m_237113_("Montant").m_130940_(ChatFormatting.DARK_GRAY));

        // Every banner pattern key except the one whose path is "base", in sorted order, so the
        // grid order is stable between openings.
        patterns.clear();
        BuiltInRegistries.f_256878_.m_6566_().stream()
                .filter(r -> !r.m_135815_().equals("base"))
                .sorted()
                .forEach(patterns::add);

        // Applies the current tab and role to the freshly built boxes. Without this call all five
        // would keep their default state until the next payload.
        onData();
    }

    /**
     * Builds an edit box at layout coordinates with a fixed height of 10, white text and the given
     * max and initial value, and registers it through m_142416_. The boxes are drawn by the
     * superclass render pass, which runs inside the scaled pose.
     */
    private EditBox field(int x, int y, int w, int max, String value) {
        EditBox b = new EditBox(f_96547_, x, y, w, 10, Component.m_237119_());
        b.m_94182_(false);
        b.m_94199_(max);
        b.m_94144_(value);
        b.m_94202_(WHITE);
        return (EditBox) m_142416_(b);
    }

    /**
     * Sets each edit box's f_93624_ flag from faction status, tab, role and whether a dialog is
     * open. Any box whose flag ends up false gets m_93692_(false). It is called after data
     * arrives, on tab changes, and when a dialog opens or closes.
     */
    private void onData() {
        // Loads the saved banner the first time faction data is seen; after that, the editor copy
        // is only replaced by a tab switch or the cancel button.
        if (has() && bannerBase < 0) resetBanner();
        nameBox.f_93624_ = !has() && tab == 0 && confirm == null;
        inviteBox.f_93624_ = has() && tab == 1 && myRole() >= 1 && confirm == null;
        descBox.f_93624_ = has() && tab == 0 && editingDesc && confirm == null;
        depositBox.f_93624_ = has() && tab == 6 && confirm == null;
        withdrawBox.f_93624_ = has() && tab == 6 && myRole() >= 1 && confirm == null;
        for (EditBox b : new EditBox[]{nameBox, inviteBox, descBox, depositBox, withdrawBox}) {
            if (!b.f_93624_) b.m_93692_(false);
        }
    }

    private void resetBanner() {
        // Copies the saved base dye and every layer's "p" and "c" values into the editor's working
        // list. Unsaved edits are discarded.
        bannerBase = fac().m_128451_("base");
        layers.clear();
        ListTag ls = fac().m_128437_("layers", 10);
        for (int i = 0; i < ls.size(); i++)
            layers.add(new String[]{ls.m_128728_(i).m_128461_("p"), String.valueOf(ls.m_128728_(i).m_128451_("c"))});
    }

    /**
     * Draws bold text at a fractional position and size by translating and scaling the pose stack
     * around a draw at 0,0; the stack is popped again so later draws are unaffected.
     */
    private void px(GuiGraphics g, String s, float x, float y, float k, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(k, k, 1);
        g.m_280614_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Bold text width multiplied by k, matching what px draws at the same factor.
     */
    private float pxW(String s, float k) {
        return f_96547_.m_92852_(Component.m_237113_(s).m_130940_(ChatFormatting.BOLD)) * k;
    }

    private static void tt(GuiGraphics g, String s, float x, float y, float size, int color, boolean bold) {
        Ui.text(g, s, x, y, size, color, bold);
    }

    private static float ttW(String s, float size, boolean bold) {
        return Ui.width(s, size, bold);
    }

    private static void cap(GuiGraphics g, String s, float x, float y) {
        tt(g, s, x, y, 9, SOFT, true);
    }

    @Override
    public void m_88315_(GuiGraphics g, int realX, int realY, float partial) {
        // The background is drawn before the scale push, so it covers the whole real screen.
        m_280273_(g);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1);
        // Mouse coordinates are converted into layout units so that every hit test below can
        // compare them directly with left and top.
        int mx = (int) (realX / scale);
        int my = (int) (realY / scale);
        int x = left;
        int y = top;

        // FRAME is drawn 4 units wider on each side and 6 lower, and starts under the tabs, so it
        // forms the border around the body.
        g.m_280509_(x - 4, by() - 4, x + W + 4, y + H + 6, FRAME);
        g.m_280509_(x, by(), x + W, y + H, BG);

        tabs(g, mx, my);

        if (isDemo()) {
            String d = "FACTION D'EXEMPLE";
            float dw = (float) pxW(d, 0.75F) + 12;
            float dx = x + W + 4 - dw;
            // The demo badge sits above the panel when there are at least 20 units above it, and
            // otherwise below it.
            int dy = y >= 20 ? y - 18 : y + H + 6;
            g.m_280509_((int) dx, dy, (int) (dx + dw), dy + 14, ORANGE);
            g.m_280509_((int) dx, dy + 12, (int) (dx + dw), dy + 14, 0xFFB8561A);
            px(g, d, dx + 6, dy + 3, 0.75F, WHITE);
        }

        List<Component> tip;
        // The page is chosen in this order: a viewed faction first, then the directory list, then
        // the two pages for players without a faction, then the nine faction pages. Each returns
        // the tooltip for the hovered element, or null.
        if (isDirectoryTab() && view != null) tip = renderHome(g, mx, my, view, false);
        else if (isDirectoryTab()) tip = renderDirectory(g, mx, my);
        else if (!has()) tip = tab == 0 ? renderCreate(g, mx, my) : renderJoin(g, mx, my);
        else {
            tip = switch (tab) {
                case 0 -> renderHome(g, mx, my, fac(), true);
                case 1 -> renderMembers(g, mx, my);
                case 2 -> renderLevel(g, mx, my);
                case 3 -> renderQuests(g, mx, my);
                case 4 -> renderRewards(g, mx, my);
                case 5 -> renderBanner(g, mx, my);
                case 6 -> renderBank(g, mx, my);
                case 7 -> renderTerritory(g, mx, my);
                default -> renderRestaurant(g, mx, my);
            };
        }

        // Edit boxes are drawn here, after the page and inside the scale, and are given scaled
        // mouse coordinates.
        super.m_88315_(g, mx, my, partial);
        // The dialog and the toast come after the widgets so they cover everything drawn before.
        if (confirm != null) renderConfirm(g, mx, my);
        renderToast(g);
        g.m_280168_().m_85849_();
        // The tooltip is drawn after the pose is popped, at real coordinates, so its text is not
        // shrunk by scale; it is not shown while a dialog is open.
        if (confirm == null && tip != null) g.m_280677_(f_96547_, tip, Optional.empty(), realX, realY);
    }

    private void tabs(GuiGraphics g, int mx, int my) {
        // Tabs are laid out left to right with the widths from tabW, using the same loop that
        // m_6375_ walks for clicks.
        String[] tabs = has() ? TABS : TABS_NONE;
        int x = left;
        int y = top;
        g.m_280509_(x - 4, y, x + W + 4, y + TAB_H, STRIP);
        int tx = x;
        for (int i = 0; i < tabs.length; i++) {
            int tw = tabW(tabs, i);
            boolean hover = in(mx, my, tx, y, tw, TAB_H) && confirm == null;
            if (i == tab) {
                g.m_280509_(tx, y, tx + tw, y + TAB_H, RED);
                g.m_280509_(tx, y, tx + tw, y + 2, RED_LIGHT);
            } else if (hover) {
                g.m_280509_(tx, y, tx + tw, y + TAB_H, 0xFF24252B);
            }
            float tk = tabK(tabs);
            px(g, tabs[i], tx + 6 * tk, y + 13 - 4 * tk, tk, i == tab || hover ? WHITE : 0xFFD9DBE2);
            // The red count badge appears only on tab 1 of the no-faction row, showing how many
            // invite names are in data.
            int badge = !has() && i == 1 ? data.m_128437_("invites", 8).size() : 0;
            if (badge > 0) {
                g.m_280509_(tx + tw - 10, y + 3, tx + tw - 2, y + 12, RED);
                g.m_280137_(f_96547_, String.valueOf(badge), tx + tw - 6, y + 4, WHITE);
            }
            tx += tw;
        }
        // The close button starts 30 units left of the right edge and reaches 4 past it into the
        // frame; m_6375_ tests the same 34-wide rectangle.
        int cx = x + W - 5 * 6;
        boolean hc = in(mx, my, cx, y, 34, TAB_H);
        g.m_280509_(cx, y, x + W + 4, y + TAB_H, hc ? 0xFF4A4C57 : 0xFF33353D);
        px(g, "X", cx + 12, y + 8, 1.25F, WHITE);
    }

    /**
     * Facteur d'échelle des onglets : si les libellés sont trop longs pour la largeur
     * disponible, ils rétrécissent jusqu'à tout faire tenir.
     */
    private float tabK(String[] tabs) {
        float sum = 0;
        // Each label is measured at factor 1 plus 12 units of padding. The 34 subtracted from W
        // leaves room for the close button. If the labels total 695 units, k = 556 / 695 = 0.8,
        // and every label and padding shrinks by that factor.
        for (String t : tabs) sum += pxW(t, 1) + 12;
        return Math.min(1, (W - 34) / sum);
    }

    private int tabW(String[] tabs, int i) {
        float k = tabK(tabs);
        // A tab's width scales its label and padding by the shared factor, so all tabs together
        // never exceed W − 34.
        return (int) (pxW(tabs[i], k) + 12 * k);
    }

    /**
     * One-unit BOX_LINE border around a BOX fill. Most panels, input areas and disabled buttons
     * use it.
     */
    private static void box(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, BOX_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BOX);
    }

    /**
     * A label captioned above a 24-high box with an optional item icon; with an icon, the value
     * text moves right from x+8 to x+25 to make room.
     */
    private void stat(GuiGraphics g, int x, int y, int w, String label, String value, int color, Item icon) {
        cap(g, label, x + 1, y);
        box(g, x, y + 11, w, 24);
        float vx = x + 8;
        if (icon != null) {
            g.m_280480_(new ItemStack(icon), x + 5, y + 15);
            vx = x + 25;
        }
        tt(g, value, vx, y + 18, 15, color, true);
    }

    /**
     * Draws a pill and returns its width so callers can place the next one; the width is the label
     * at 0.75 plus 10 units of padding.
     */
    private float tag(GuiGraphics g, float x, float y, String s, int color) {
        float w = (float) pxW(s, 0.75F) + 10;
        g.m_280509_((int) x, (int) y, (int) (x + w), (int) y + 13, color);
        // Halves each RGB channel for the bottom shade. Masking with 0xFEFEFE first clears each
        // channel's low bit so the shift cannot carry one channel into the next. For example,
        // 0xEF7A2C becomes 0x773D16, and alpha is restored to full.
        g.m_280509_((int) x, (int) y + 11, (int) (x + w), (int) y + 13, (color & 0xFEFEFE) >> 1 | 0xFF000000);
        px(g, s, x + 5, y + 3, 0.75F, WHITE);
        return w;
    }

    /**
     * A button with a lighter top edge and a darker bottom edge; its hover colour is off while a
     * dialog is open. The label is centred at 0.75 scale within the height minus the 3-unit bottom
     * edge.
     */
    private void grayButton(GuiGraphics g, int mx, int my, int x, int y, int w, int h, String s) {
        boolean hover = in(mx, my, x, y, w, h) && confirm == null;
        g.m_280509_(x, y, x + w, y + h, hover ? BTN_TOP : BTN);
        g.m_280509_(x, y, x + w, y + 2, BTN_TOP);
        g.m_280509_(x, y + h - 3, x + w, y + h, BTN_DARK);
        float k = 0.75F;
        px(g, s, x + (w - pxW(s, k)) / 2, y + (h - 3) / 2f - 3, k, 0xFF2A2B31);
    }

    /**
     * When disabled it is drawn as a plain box with dim text and never shows hover; the click
     * methods repeat the enabled condition themselves.
     */
    private void redButton(GuiGraphics g, int mx, int my, int x, int y, int w, int h, String s, boolean enabled) {
        boolean hover = enabled && in(mx, my, x, y, w, h) && confirm == null;
        if (enabled) {
            g.m_280509_(x, y, x + w, y + h, hover ? RED_LIGHT : RED);
            g.m_280509_(x, y, x + w, y + 2, RED_LIGHT);
            g.m_280509_(x, y + h - 3, x + w, y + h, RED_DARK);
        } else {
            box(g, x, y, w, h);
        }
        px(g, s, x + (w - pxW(s, 1)) / 2, y + (h - 3) / 2f - 3, 1, enabled ? WHITE : DIM);
    }

    /**
     * The fill fraction t is clamped to 0..1, so a progress value above its target shows a full
     * bar and a negative one shows an empty bar.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, int h, float t, int color) {
        g.m_280509_(x, y, x + w, y + h, 0xFF2A2B32);
        g.m_280509_(x, y, x + (int) (w * Math.max(0, Math.min(1, t))), y + h, color);
    }

    private static void dot(GuiGraphics g, float x, float y, int color) {
        Ui.roundRect(g, x, y, 7, 7, 3.5F, color);
    }

    /**
     * Bandeau vertical à fond dégradé terminé par une pointe, avec la bannière
     * dans un cadre doré.
     */
    private void ribbon(GuiGraphics g, int x, int y, int w, int h, ItemStack banner) {
        int notch = 22;
        Ui.gradient(g, x, y, x + w, y + h - notch, 0xFF5260EC, 0xFF3440C8, 0xFF2A34A8, 0xFF3A46D0);
        // b is the line where the body ends and the 22-unit point begins. The two polygons run
        // from each side down to the centre at the bottom, forming the point.
        float b = y + h - notch - 0.5F;
        float cx = x + w / 2f;
        Ui.poly(g, x, b, x, y + h, cx, b, cx, b, 0xFF3A46D0, 0xFF3A46D0, 0xFF323CBC, 0xFF323CBC);
        Ui.poly(g, cx, b, x + w, y + h, x + w, b, x + w, b, 0xFF323CBC, 0xFF2A34A8, 0xFF2A34A8, 0xFF2A34A8);
        g.m_280509_(x, y, x + 5, y + h - notch, 0x33000000);
        g.m_280509_(x + w - 5, y, x + w, y + h - notch, 0x22FFFFFF);

        // Square frame centred in the ribbon, 26 units narrower than it. With w = 112 it is 86
        // wide, starting at x+13 and 44 units below the top.
        int fw = w - 26;
        int fx = x + 13;
        int fy = y + 44;
        g.m_280509_(fx - 3, fy - 3, fx + fw + 3, fy + fw + 3, GOLD_DARK);
        g.m_280509_(fx - 1, fy - 1, fx + fw + 1, fy + fw + 1, GOLD);
        g.m_280509_(fx + 2, fy + 2, fx + fw - 2, fy + fw - 2, 0xFF4E5AE8);
        for (int[] c : new int[][]{{fx - 3, fy - 3}, {fx + fw - 2, fy - 3},
                {fx - 3, fy + fw - 2}, {fx + fw - 2, fy + fw - 2}}) {
            g.m_280509_(c[0], c[1], c[0] + 5, c[1] + 5, 0xFFFFD27A);
        }
        // Scales the 16-unit item to fill the frame minus 6 units per side. For fw = 86, s = 74/16
        // = 4.625.
        float s = (fw - 12) / 16F;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(fx + 6, fy + 6, 0);
        g.m_280168_().m_85841_(s, s, 1);
        g.m_280480_(banner, 0, 0);
        g.m_280168_().m_85849_();
    }

    /**
     * The directory is the last tab in both arrays: index 9 with a faction and 2 without.
     */
    private boolean isDirectoryTab() {
        return has() ? tab == 9 : tab == 2;
    }

    /**
     * Draws a faction's home page from compound c, either the player's own (own true, role-aware
     * buttons, editable description) or one viewed from the directory (join and back buttons). The
     * hovered goal, or the description hint, is returned as the tooltip.
     */
    private List<Component> renderHome(GuiGraphics g, int mx, int my, CompoundTag c, boolean own) {
        // -1 for a viewed faction keeps every role check below false.
        int myR = own ? myRole() : -1;
        int x = left;
        int y0 = by();

        ribbon(g, x + 20, y0, 112, 200, ItemStack.m_41712_(c.m_128469_("banner")));

        List<Component> tip = null;
        int ix = x + 150;
        int iw = 226;

        float tx = ix;
        tx += tag(g, tx, y0 + 12, "NIVEAU " + c.m_128451_("level"), ORANGE) + 4;
        tag(g, tx, y0 + 12, c.m_128471_("open") ? "RECRUTE" : "SUR INVITATION",
                c.m_128471_("open") ? 0xFF2FA35A : RED);
        tt(g, c.m_128461_("name").toUpperCase(), ix, y0 + 32, 26, WHITE, true);

        dot(g, ix, y0 + 62, GREEN);
        tt(g, c.m_128451_("online") + (c.m_128451_("online") > 1 ? " membres en ligne" : " membre en ligne"),
                ix + 12, y0 + 61, 10, SOFT, false);
        // The creation time is read as epoch milliseconds and formatted in the system time zone as
        // day/month/year.
        String date = DateTimeFormatter.ofPattern("dd/MM/yyyy").format(
                Instant.ofEpochMilli(c.m_128454_("created")).atZone(ZoneId.systemDefault()));
        tt(g, "FACTION CRÉÉE LE " + date, ix, y0 + 76, 9, DIM, false);

        int sw = (iw - 12) / 3;
        stat(g, ix, y0 + 94, sw, "NIVEAU", c.m_128451_("level") + " / " + c.m_128451_("maxLevel"), GOLD, Items.f_42612_);
        long bank = c.m_128469_("bank").m_128454_("balance");
        stat(g, ix + sw + 6, y0 + 94, sw, "BANQUE", shortMoney(bank), 0xFF6BE38F, Items.f_42616_);
        stat(g, ix + 2 * (sw + 6), y0 + 94, sw, "POINTS", String.valueOf(c.m_128454_("coins")), GOLD, Items.f_42686_);

        cap(g, c.m_128451_("level") >= c.m_128451_("maxLevel") ? "NIVEAU MAXIMUM"
                : "PROGRESSION VERS LE NIVEAU " + (c.m_128451_("level") + 1), ix + 1, y0 + 136);
        box(g, ix, y0 + 147, iw, 26);
        ListTag goals = c.m_128437_("goals", 10);
        // The goal strip is split evenly. With iw = 226 and three goals, each gets (226 − 8) / 3 =
        // 72 units. An empty list skips the loop, so the iw fallback is never divided.
        int gw = goals.isEmpty() ? iw : (iw - 8) / goals.size();
        for (int i = 0; i < goals.size(); i++) {
            CompoundTag q = goals.m_128728_(i);
            int gx = ix + 4 + i * gw;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(gx, y0 + 152, 0);
            g.m_280168_().m_85841_(0.9F, 0.9F, 1);
            // The goal's "icon" string is looked up as a registry id to build the item shown.
            g.m_280480_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(q.m_128461_("icon")))), 0, 0);
            g.m_280168_().m_85849_();
            long p = q.m_128454_("progress");
            // The target is at least 1, so the bar's ratio never divides by zero. A goal with
            // progress at or above the target turns green.
            int a = Math.max(1, q.m_128451_("amount"));
            tt(g, p + "/" + a, gx + 18, y0 + 152, 8, p >= a ? GREEN : WHITE, true);
            bar(g, gx + 18, y0 + 163, gw - 24, 3, (float) p / a, p >= a ? GREEN : GOLD);
            if (in(mx, my, gx, y0 + 148, gw, 24))
                tip = List.of(Component.m_237113_(q.m_128461_("label")),
                        Component.m_237113_(p + " / " + a).m_130940_(ChatFormatting.GRAY));
        }

        int hw = (iw - 8) / 2;
        cap(g, "QUÊTES DE LA SEMAINE", ix + 1, y0 + 180);
        box(g, ix, y0 + 191, hw, 24);
        String qd = c.m_128451_("questsDone") + " / 3";
        tt(g, qd, ix + 8, y0 + 198, 15, WHITE, true);
        tt(g, "terminées", ix + 12 + ttW(qd, 15, true), y0 + 201, 9, DIM, false);

        cap(g, "ÉTAT DU RECRUTEMENT", ix + hw + 9, y0 + 180);
        box(g, ix + hw + 8, y0 + 191, hw, 24);
        boolean open = c.m_128471_("open");
        tt(g, open ? "OUVERT" : "FERMÉ", ix + hw + 16, y0 + 198, 15, open ? GREEN : CLOSED, true);
        dot(g, ix + 2 * hw + 8 - 14, y0 + 199.5F, open ? GREEN : CLOSED);

        int dy = y0 + 222;
        int dw = 356;
        // dy is top+248, so the description box height is 318 − 262 − 12 = 44. clickHome uses the
        // same expression for its hit area.
        int dh = H - (dy + 14 - top) - 12;
        px(g, "DESCRIPTION", x + 20, dy, 1.1F, WHITE);
        box(g, x + 20, dy + 14, dw, dh);
        // Only the player's own faction with role 1 or above can start editing; that is the same
        // condition clickHome checks.
        boolean canEdit = own && myR >= 1;
        if (!own || !editingDesc) {
            String d = c.m_128461_("desc");
            boolean empty = d.isEmpty();
            if (empty) d = canEdit ? "Aucune description. Clique ici pour en écrire une." : "Aucune description.";
            int ly = dy + 21;
            // The description is wrapped to the box width, and lines stop once the next one would
            // pass 22 units above the panel bottom.
            for (FormattedCharSequence l : f_96547_.m_92923_(Component.m_237113_(d), dw - 16)) {
                if (ly > top + H - 22) break;
                g.m_280649_(f_96547_, l, x + 28, ly, empty ? DIM : SOFT, false);
                ly += 11;
            }
            if (canEdit && in(mx, my, x + 20, dy + 14, dw, dh))
                tip = List.of(Component.m_237113_("Clic : modifier la description"));
        } else {
            tt(g, "Entrée : enregistrer  ·  Échap : annuler", x + 28, top + H - 24, 8, DIM, false);
        }

        int rx = x + W - 200;
        int rw = 184;
        if (own) {
            grayButton(g, mx, my, rx, y0 + 12, rw, 20, "RECEVOIR LA BANNIÈRE");
            boolean chief = myR == 2;
            grayButton(g, mx, my, rx, y0 + 36, rw, 20, chief ? "DISSOUDRE LA FACTION" : "QUITTER LA FACTION");
        } else {
            // A viewed faction shows the join button only to players without a faction. In that
            // case the return button moves down to the second slot, and clickView uses the same
            // positions.
            if (!has())
                grayButton(g, mx, my, rx, y0 + 12, rw, 20,
                        c.m_128471_("open") ? "REJOINDRE LA FACTION" : "DEMANDER À REJOINDRE");
            grayButton(g, mx, my, rx, has() ? y0 + 12 : y0 + 36, rw, 20, "RETOUR À LA LISTE");
        }

        box(g, rx, y0 + 66, rw, 24);
        px(g, "LISTE DES MEMBRES", rx + 8, y0 + 74, 1, WHITE);
        String count = "[" + c.m_128451_("members") + "/" + c.m_128451_("maxMembers") + "]";
        tt(g, count, rx + rw - 8 - ttW(count, 9, true), y0 + 75, 9, WHITE, true);
        int ly = y0 + 96;
        box(g, rx, ly, rw, top + H - 12 - ly);
        ListTag ms = c.m_128437_("memberList", 10);
        int ry = ly + 8;
        // Members are grouped from role 2 down to 0, and heads is indexed by role. A group is
        // skipped when it has nobody or when the list has already reached 30 units above the
        // bottom.
        for (int role = 2; role >= 0; role--) {
            boolean any = false;
            for (int i = 0; i < ms.size(); i++) any |= ms.m_128728_(i).m_128451_("role") == role;
            if (!any || ry > top + H - 30) continue;
            String[] heads = {"MEMBRES", "OFFICIERS", "LEADER"};
            tt(g, heads[role], rx + 8, ry, 8, SOFT, true);
            ry += 11;
            // Rows stop at the same bottom limit, so a long list is cut off rather than scrolled
            // on this page.
            for (int i = 0; i < ms.size() && ry < top + H - 30; i++) {
                CompoundTag m = ms.m_128728_(i);
                if (m.m_128451_("role") != role) continue;
                g.m_280509_(rx + 6, ry, rx + rw - 6, ry + 17, 0xFF1E1F25);
                String n = m.m_128461_("name").toUpperCase();
                tt(g, n, rx + 12, ry + 5, 10, WHITE, true);
                dot(g, rx + 16 + (float) ttW(n, 10, true), ry + 5, m.m_128471_("online") ? GREEN : 0xFF55575F);
                if (role == 2) {
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(rx + rw - 20, ry + 2, 0);
                    g.m_280168_().m_85841_(0.8F, 0.8F, 1);
                    g.m_280480_(new ItemStack(Items.f_42476_), 0, 0);
                    g.m_280168_().m_85849_();
                }
                ry += 20;
            }
            ry += 4;
        }
        return tip;
    }

    /**
     * Requirements page for founding a faction. Each condition compares a current value from data
     * with its target, and the found button needs all three met plus a name of at least 3
     * characters.
     */
    private List<Component> renderCreate(GuiGraphics g, int mx, int my) {
        int x = left;
        int y0 = by();
        px(g, "FONDER UNE FACTION", x + 20, y0 + 14, 1.4F, WHITE);
        tt(g, "Rassemble tes amis, monte de niveau et débloque des récompenses.", x + 20, y0 + 32, 10, SOFT, false);

        int min = data.m_128451_("minutes");
        int needMin = data.m_128451_("needMinutes");
        int logs = data.m_128451_("logs");
        int needLogs = data.m_128451_("needLogs");
        boolean okMin = min >= needMin;
        boolean okLogs = logs >= needLogs;

        cap(g, "CONDITIONS", x + 21, y0 + 49);
        // A target of 0 counts as fully met and shows a full bar instead of dividing by zero.
        requirement(g, x + 20, y0 + 60, Items.f_42524_, "Temps de jeu",
                hours(min) + " / " + hours(needMin), okMin, needMin == 0 ? 1 : (float) min / needMin);
        requirement(g, x + 20, y0 + 97, Items.f_41837_, "Bûches (2 stacks)",
                logs + " / " + needLogs, okLogs, needLogs == 0 ? 1 : (float) logs / needLogs);
        long money = data.m_128454_("money");
        long needMoney = data.m_128454_("needMoney");
        boolean okMoney = money >= needMoney;
        // A negative money value is shown as "?" and treated as 0 for the bar, so it never counts
        // as met unless the target is 0 or below.
        requirement(g, x + 20, y0 + 134, Items.f_42616_, "Argent",
                (money < 0 ? "?" : Economy.format(money)) + " / " + Economy.format(needMoney), okMoney,
                needMoney <= 0 ? 1 : (float) Math.max(0, money) / needMoney);

        cap(g, "NOM DE LA FACTION", x + 21, y0 + 186);
        box(g, x + 20, y0 + 197, 240, 26);
        boolean nameOk = nameBox.m_94155_().length() >= 3;
        redButton(g, mx, my, x + 20, y0 + 232, 240, 26, "FONDER LA FACTION",
                okMin && okLogs && okMoney && nameOk);
        tt(g, "Les bûches et l'argent sont retirés à la création.", x + 20, y0 + 266, 8, DIM, false);

        int rx = x + 290;
        int rw = 280;
        box(g, rx, y0 + 14, rw, 264);
        px(g, "UNE FACTION, C'EST…", rx + 12, y0 + 26, 1.1F, WHITE);
        Object[][] perks = {
                {Items.f_42660_, "Ta bannière", "créée directement dans le menu"},
                {Items.f_42680_, "Tes alliés", "invités ou recrutés, avec des rôles"},
                {Items.f_42612_, "7 niveaux", "objectifs à remplir ensemble"},
                {Items.f_42614_, "3 quêtes par semaine", "qui rapportent des points"},
                {Items.f_42390_, "Récompenses", "pioches enchantées et spawners"},
                {Items.f_42740_, "Protection", "pas de dégâts entre membres"}
        };
        int py = y0 + 46;
        for (Object[] p : perks) {
            g.m_280480_(new ItemStack((Item) p[0]), rx + 12, py + 2);
            tt(g, (String) p[1], rx + 34, py, 11, WHITE, true);
            tt(g, (String) p[2], rx + 34, py + 12, 9, DIM, false);
            py += 38;
        }
        return null;
    }

    /**
     * A 240-wide row with a left strip that is green when ok and red otherwise, the icon, the
     * label, a progress bar, and the value and status text right-aligned at x+232.
     */
    private void requirement(GuiGraphics g, int x, int y, Item icon, String label, String value, boolean ok, float t) {
        box(g, x, y, 240, 28);
        g.m_280509_(x, y, x + 3, y + 28, ok ? GREEN : CLOSED);
        g.m_280480_(new ItemStack(icon), x + 9, y + 6);
        tt(g, label, x + 32, y + 5, 10, WHITE, true);
        bar(g, x + 32, y + 18, 140, 4, t, ok ? GREEN : ORANGE);
        tt(g, value, x + 232 - ttW(value, 10, true), y + 5, 10, ok ? GREEN : SOFT, true);
        String st = ok ? "OK" : "manque";
        tt(g, st, x + 232 - ttW(st, 8, false), y + 17, 8, ok ? GREEN : CLOSED, false);
    }

    /**
     * Formats minutes as hours and leftover minutes: 135 becomes "2 h 15", 120 becomes "2 h", and
     * 45 becomes "45 min".
     */
    private static String hours(int minutes) {
        return minutes >= 60 ? minutes / 60 + " h" + (minutes % 60 > 0 ? " " + (minutes % 60) : "") : minutes + " min";
    }

    /**
     * No-faction join page: pending invites with accept and refuse buttons, then the factions
     * listed under "open". clickJoin walks the same offsets: 16 after a heading, 30 per invite, 8
     * after the invites, and 36 per open faction.
     */
    private List<Component> renderJoin(GuiGraphics g, int mx, int my) {
        int x = left + 20;
        int y = by() + 14;
        int w = W - 40;

        ListTag inv = data.m_128437_("invites", 8);
        if (!inv.isEmpty()) {
            px(g, "INVITATIONS", x, y, 1.1F, WHITE);
            y += 16;
            for (int i = 0; i < inv.size(); i++) {
                String n = inv.m_128778_(i).toUpperCase();
                box(g, x, y, w, 26);
                g.m_280509_(x, y, x + 3, y + 26, GOLD);
                tt(g, n, x + 12, y + 8, 12, GOLD, true);
                tt(g, "t'invite à rejoindre sa faction", x + 18 + ttW(n, 12, true), y + 10, 9, SOFT, false);
                redButton(g, mx, my, x + w - 190, y + 4, 90, 18, "ACCEPTER", true);
                grayButton(g, mx, my, x + w - 94, y + 4, 90, 18, "REFUSER");
                y += 30;
            }
            y += 8;
        }

        px(g, "RECRUTEMENT OUVERT", x, y, 1.1F, WHITE);
        y += 16;
        ListTag open = data.m_128437_("open", 10);
        if (open.isEmpty()) tt(g, "Aucune faction ne recrute pour l'instant. Demande une invitation à un chef, ou fonde la tienne !",
                x, y + 4, 10, DIM, false);
        // Rows stop when the next one would pass 8 units above the bottom, and clickJoin uses the
        // same limit, so hidden factions cannot be clicked.
        for (int i = 0; i < open.size() && y + 34 < top + H - 8; i++, y += 36) {
            CompoundTag c = open.m_128728_(i);
            boolean hover = in(mx, my, x, y, w, 32) && confirm == null;
            box(g, x, y, w, 32);
            if (hover) g.m_280509_(x + 1, y + 1, x + w - 1, y + 31, 0xFF22232A);
            g.m_280509_(x, y, x + 3, y + 32, RED);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + 9, y + 4, 0);
            g.m_280168_().m_85841_(1.5F, 1.5F, 1);
            g.m_280480_(ItemStack.m_41712_(c.m_128469_("banner")), 0, 0);
            g.m_280168_().m_85849_();
            tt(g, c.m_128461_("name").toUpperCase(), x + 40, y + 6, 13, WHITE, true);
            tt(g, "Niveau " + c.m_128451_("level") + "  ·  " + c.m_128451_("members") + "/" + c.m_128451_("maxMembers")
                    + " membres  ·  chef : " + c.m_128461_("chief"), x + 40, y + 20, 9, DIM, false);
            redButton(g, mx, my, x + w - 104, y + 7, 96, 18, "REJOINDRE", true);
        }
        return null;
    }

    /**
     * Member list with per-row management buttons. Officers and above also get the invite field,
     * the invite button and the recruitment toggle, which push the list down by 34.
     */
    private List<Component> renderMembers(GuiGraphics g, int mx, int my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        List<Component> tip = null;

        int listY = y0;
        if (myRole() >= 1) {
            box(g, x, y0, 170, 24);
            redButton(g, mx, my, x + 176, y0 + 2, 80, 20, "INVITER", !inviteBox.m_94155_().isBlank());
            boolean open = fac().m_128471_("open");
            grayButton(g, mx, my, x + w - 200, y0 + 2, 200, 20,
                    open ? "RECRUTEMENT : OUVERT" : "RECRUTEMENT : FERMÉ");
            listY += 34;
        }

        CompoundTag c = fac();
        px(g, "LISTE DES MEMBRES", x, listY, 1.1F, WHITE);
        String count = "[" + c.m_128451_("members") + "/" + c.m_128451_("maxMembers") + "]";
        tt(g, count, x + w - ttW(count, 10, true), listY + 1, 10, WHITE, true);
        listY += 16;

        ListTag ms = c.m_128437_("memberList", 10);
        // As many 25-unit rows as fit before 12 units above the bottom. scroll is clamped here so
        // the last page stays full; it never goes below 0 when the list is shorter than the space.
        int rows = (top + H - 12 - listY) / 25;
        scroll = Math.max(0, Math.min(scroll, ms.size() - rows));
        for (int i = scroll; i < ms.size() && i < scroll + rows; i++) {
            CompoundTag m = ms.m_128728_(i);
            int ry = listY + (i - scroll) * 25;
            boolean hover = in(mx, my, x, ry, w, 22) && confirm == null;
            box(g, x, ry, w, 22);
            if (hover) g.m_280509_(x + 1, ry + 1, x + w - 1, ry + 21, 0xFF22232A);
            UUID id = m.m_128342_("id");
            // The skin comes from the connection's player entry when one is found; otherwise it
            // falls back to the default skin chosen from the member's UUID.
            PlayerInfo info = f_96541_.m_91403_() == null ? null
                    : f_96541_.m_91403_().m_104949_(id);
            ResourceLocation skin = info != null ? info.m_105337_()
                    : DefaultPlayerSkin.m_118627_(id);
            PlayerFaceRenderer.m_280354_(g, skin, x + 5, ry + 3, 16);

            int role = m.m_128451_("role");
            String n = m.m_128461_("name").toUpperCase();
            tt(g, n, x + 28, ry + 7, 11, WHITE, true);
            dot(g, x + 34 + (float) ttW(n, 11, true), ry + 7.5F, m.m_128471_("online") ? GREEN : 0xFF55575F);
            // Out-of-range role values are clamped to 0..2 before indexing Factions.ROLES.
            String r = Factions.ROLES[Math.max(0, Math.min(2, role))].toUpperCase();
            tag(g, x + 230, ry + 5, r, role == 2 ? ORANGE : role == 1 ? 0xFF3B6FD0 : 0xFF4A4C55);

            // Buttons appear only on the hovered row and never on the player's own row. They are
            // placed right to left, 20 units apart: "+" and "-" for role 2 only, then "X" for
            // anyone whose role is above the target's. clickMembers shifts bx in the same order.
            if (hover && !id.equals(f_96541_.f_91074_.m_20148_())) {
                int bx = x + w - 4;
                if (myRole() == 2) {
                    bx -= 20;
                    iconButton(g, mx, my, bx, ry + 3, "+");
                    if (in(mx, my, bx, ry + 3, 18, 16))
                        tip = List.of(Component.m_237113_(role == 1 ? "Nommer chef (tu deviens officier)" : "Promouvoir officier"));
                    bx -= 20;
                    iconButton(g, mx, my, bx, ry + 3, "-");
                    if (in(mx, my, bx, ry + 3, 18, 16)) tip = List.of(Component.m_237113_("Rétrograder"));
                }
                if (myRole() > role && myRole() >= 1) {
                    bx -= 20;
                    iconButton(g, mx, my, bx, ry + 3, "X");
                    if (in(mx, my, bx, ry + 3, 18, 16)) tip = List.of(Component.m_237113_("Exclure de la faction"));
                }
            }
        }
        return tip;
    }

    private void iconButton(GuiGraphics g, int mx, int my, int x, int y, String s) {
        boolean hover = in(mx, my, x, y, 18, 16);
        g.m_280509_(x, y, x + 18, y + 16, hover ? BTN_TOP : BTN);
        g.m_280509_(x, y + 13, x + 18, y + 16, BTN_DARK);
        g.m_280653_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), x + 9, y + 4, 0xFF2A2B31);
    }

    /**
     * Level track with one rounded square per level, then either the max-level message or the next
     * level's goals, the level-up button, and a column of what the next level brings.
     */
    private List<Component> renderLevel(GuiGraphics g, int mx, int my) {
        CompoundTag c = fac();
        int level = c.m_128451_("level");
        int max = c.m_128451_("maxLevel");
        int x = left + 20;
        int y0 = by() + 14;
        int fw = W - 40;
        // Each level gets an equal slice. With fw = 550 and maxLevel 7, step is 78, and level l is
        // centred at x + (l−1)·78 + 39.
        int step = fw / max;
        for (int l = 1; l <= max; l++) {
            int cx = x + (l - 1) * step + step / 2;
            // Connectors are drawn in a first pass so the squares drawn in the second pass sit on
            // top of them. The segment leaving level l is gold only when l is below the current
            // level.
            if (l < max) g.m_280509_(cx, y0 + 13, cx + step, y0 + 16, l < level ? GOLD : 0xFF2A2B32);
        }
        for (int l = 1; l <= max; l++) {
            int cx = x + (l - 1) * step + step / 2;
            boolean done = l <= level;
            Ui.roundRect(g, cx - 12, y0 + 3, 24, 24, 5, l == level ? RED : done ? GOLD_DARK : BOX_LINE);
            px(g, String.valueOf(l), cx - pxW(String.valueOf(l), 1.2F) / 2 + 1, y0 + 11, 1.2F, done ? WHITE : DIM);
        }

        if (level >= max) {
            String t = "NIVEAU MAXIMUM ATTEINT !";
            px(g, t, left + (W - pxW(t, 1.4F)) / 2, top + 150, 1.4F, GOLD);
            String s = "Toutes les récompenses sont débloquées.";
            tt(g, s, left + (W - ttW(s, 11, false)) / 2, top + 172, 11, SOFT, false);
            return null;
        }

        px(g, "POUR PASSER AU NIVEAU " + (level + 1), x, y0 + 40, 1.1F, WHITE);
        ListTag goals = c.m_128437_("goals", 10);
        boolean all = true;
        int gy = y0 + 56;
        for (int i = 0; i < goals.size(); i++) {
            CompoundTag q = goals.m_128728_(i);
            // all stays true only if every goal's progress reaches its amount. The level-up button
            // needs that and role 1 or above.
            boolean ok = q.m_128454_("progress") >= q.m_128451_("amount");
            all &= ok;
            goalRow(g, x, gy, 320, q, ok);
            gy += 40;
        }

        boolean can = all && myRole() >= 1;
        String cur = c.m_128461_("craftBonus");
        tt(g, cur.isEmpty() ? "Tes outils fabriqués seront enchantés dès le niveau 2."
                        : "Épées, pioches et pelles fabriquées : " + cur,
                x, top + H - 56, 9, 0xFFB78CFF, false);
        redButton(g, mx, my, x, top + H - 40, 320, 26,
                all ? "PASSER AU NIVEAU " + (level + 1) : "OBJECTIFS EN COURS", can);

        int rx = x + 340;
        int rw = 210;
        box(g, rx, y0 + 40, rw, top + H - 14 - (y0 + 40));
        px(g, "AU NIVEAU " + (level + 1), rx + 10, y0 + 50, 1.1F, GOLD);
        int ry = y0 + 68;
        List<Component> tip = null;
        g.m_280480_(new ItemStack(Items.f_42680_), rx + 10, ry);
        tt(g, "+3 places de membre", rx + 32, ry + 4, 10, SOFT, false);
        ry += 22;
        g.m_280480_(new ItemStack(Items.f_42686_), rx + 10, ry);
        // Shown as 150 times the next level; at level 2 it reads "+450".
        tt(g, "+" + (150 * (level + 1)) + " points de faction", rx + 32, ry + 4, 10, SOFT, false);
        ry += 22;
        // Bonus d'outils du prochain niveau, s'il y en a un.
        String next = c.m_128461_("nextCraftBonus");
        if (!next.isEmpty()) {
            g.m_280480_(new ItemStack(Items.f_42690_), rx + 10, ry);
            tt(g, "Outils fabriqués :", rx + 32, ry, 9, SOFT, false);
            tt(g, next, rx + 32, ry + 10, 8, 0xFFB78CFF, true);
            ry += 26;
        }
        // Only rewards tied to the next level are listed, stopping 30 units above the bottom. The
        // hovered one shows the item's own tooltip lines.
        for (Tag t : c.m_128437_("rewards", 10)) {
            CompoundTag r = (CompoundTag) t;
            if (r.m_128451_("level") != level + 1 || ry >= top + H - 30) continue;
            ItemStack s = ItemStack.m_41712_(r.m_128469_("item"));
            g.m_280480_(s, rx + 10, ry);
            tt(g, r.m_128461_("label"), rx + 32, ry + 4, 10, WHITE, true);
            if (in(mx, my, rx + 6, ry - 2, rw - 12, 20)) tip = new ArrayList<>(m_280152_(f_96541_, s));
            ry += 22;
        }
        return tip;
    }

    /**
     * Shared goal row used by the level and quest pages: the strip is green when ok and orange
     * otherwise, with icon, label, a bar 110 narrower than the row, and "progress / amount" on the
     * right.
     */
    private void goalRow(GuiGraphics g, int x, int y, int w, CompoundTag q, boolean ok) {
        box(g, x, y, w, 34);
        g.m_280509_(x, y, x + 3, y + 34, ok ? GREEN : ORANGE);
        g.m_280480_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(q.m_128461_("icon")))), x + 10, y + 9);
        tt(g, q.m_128461_("label"), x + 34, y + 7, 11, ok ? GREEN : WHITE, true);
        long p = q.m_128454_("progress");
        int a = Math.max(1, q.m_128451_("amount"));
        bar(g, x + 34, y + 22, w - 110, 5, (float) p / a, ok ? GREEN : GOLD);
        String v = p + " / " + a;
        tt(g, v, x + w - 10 - ttW(v, 10, true), y + 19, 10, ok ? GREEN : SOFT, true);
    }

    private List<Component> renderQuests(GuiGraphics g, int mx, int my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        px(g, "QUÊTES DE LA SEMAINE", x, y0, 1.3F, WHITE);
        // weekEnds is passed to duration unchanged, so it is shown as a span of milliseconds.
        String ends = "Nouvelles quêtes dans " + duration(fac().m_128454_("weekEnds"));
        tt(g, ends, x + w - ttW(ends, 10, false), y0 + 2, 10, DIM, false);

        ListTag qs = fac().m_128437_("quests", 10);
        int y = y0 + 24;
        for (int i = 0; i < qs.size(); i++) {
            CompoundTag q = qs.m_128728_(i);
            boolean done = q.m_128471_("done");
            goalRow(g, x, y, w - 110, q, done);
            int rx = x + w - 104;
            box(g, rx, y, 104, 34);
            g.m_280480_(new ItemStack(Items.f_42686_), rx + 8, y + 9);
            tt(g, "+" + q.m_128451_("reward"), rx + 30, y + 7, 13, done ? GREEN : GOLD, true);
            tt(g, done ? "reçus" : "points", rx + 30, y + 21, 9, DIM, false);
            y += 42;
        }
        box(g, x, y + 6, w, 40);
        tt(g, "Tous les membres font avancer les quêtes : chaque monstre tué, bloc miné ou poisson pêché compte.",
                x + 10, y + 14, 10, SOFT, false);
        tt(g, "Les points servent à acheter les pioches et spawners de l'onglet RÉCOMPENSES.",
                x + 10, y + 28, 10, DIM, false);
        return null;
    }

    /**
     * Reward shop grid, three columns, each 179 wide for w = 550. The strip is grey when the
     * reward is locked, gold when it is unlocked but too expensive, and green when it is
     * affordable.
     */
    private List<Component> renderRewards(GuiGraphics g, int mx, int my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        int level = fac().m_128451_("level");
        long coins = fac().m_128454_("coins");
        px(g, "RÉCOMPENSES DE FACTION", x, y0, 1.3F, WHITE);
        String hint = myRole() >= 1 ? "Clic : acheter avec les points" : "Achat : chef et officiers";
        tt(g, hint, x + w - ttW(hint, 10, false), y0 + 2, 10, DIM, false);

        ListTag rs = fac().m_128437_("rewards", 10);
        int cols = 3;
        int cw = (w - (cols - 1) * 6) / cols;
        int ch = 42;
        List<Component> tip = null;
        for (int i = 0; i < rs.size(); i++) {
            CompoundTag r = rs.m_128728_(i);
            int cx = x + (i % cols) * (cw + 6);
            int cy = y0 + 20 + (i / cols) * (ch + 5);
            // The loop stops at the first card that would pass 4 units above the bottom; later
            // rewards are not drawn and clickRewards uses the same limit.
            if (cy + ch > top + H - 4) break;
            boolean unlocked = level >= r.m_128451_("level");
            boolean afford = coins >= r.m_128451_("cost");
            boolean hover = in(mx, my, cx, cy, cw, ch) && confirm == null;
            box(g, cx, cy, cw, ch);
            if (hover) g.m_280509_(cx + 1, cy + 1, cx + cw - 1, cy + ch - 1, 0xFF24252C);
            g.m_280509_(cx, cy, cx + 3, cy + ch, unlocked ? afford ? GREEN : GOLD : FRAME);

            ItemStack s = ItemStack.m_41712_(r.m_128469_("item"));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx + 9, cy + 9, 0);
            g.m_280168_().m_85841_(1.6F, 1.6F, 1);
            g.m_280480_(s, 0, 0);
            g.m_280168_().m_85849_();
            g.m_280168_().m_85836_();
            // Raised in depth so the dimming fill and the text draw in front of the item just
            // rendered.
            g.m_280168_().m_252880_(0, 0, 250);
            if (!unlocked) g.m_280509_(cx + 1, cy + 1, cx + cw - 1, cy + ch - 1, 0xA0101114);
            tt(g, r.m_128461_("label"), cx + 42, cy + 9, 10, unlocked ? WHITE : DIM, true);
            tt(g, unlocked ? r.m_128451_("cost") + " points" : "Niveau " + r.m_128451_("level"),
                    cx + 42, cy + 25, 10, !unlocked ? DIM : afford ? GOLD : CLOSED, false);
            g.m_280168_().m_85849_();

            if (hover) {
                tip = new ArrayList<>(m_280152_(f_96541_, s));
                tip.add(Component.m_237119_());
                tip.add(Component.m_237113_(unlocked ? "Prix : " + r.m_128451_("cost") + " points de faction"
                        : "Débloqué au niveau " + r.m_128451_("level"))
                        .m_130940_(unlocked ? ChatFormatting.GOLD : ChatFormatting.GRAY));
            }
        }
        return tip;
    }

    /**
     * Shortens large amounts: 12,345,678 becomes "12 M $", 250,000 becomes "250 k $", and anything
     * under 100,000 uses Economy.format.
     */
    private static String shortMoney(long v) {
        return v >= 10_000_000 ? v / 1_000_000 + " M $" : v >= 100_000 ? v / 1_000 + " k $" : Economy.format(v);
    }

    /**
     * Bank page: balance with its change against the oldest history entry, the player's own money,
     * deposit and withdraw inputs, a history chart and the recent log.
     */
    private List<Component> renderBank(GuiGraphics g, int mx, int my) {
        CompoundTag b = fac().m_128469_("bank");
        int x = left + 20;
        int y0 = by() + 14;
        long balance = b.m_128454_("balance");
        long[] hist = b.m_128467_("history");

        px(g, "BANQUE DE FACTION", x, y0, 1.3F, WHITE);
        tt(g, "Commune à tous les serveurs · visible sur le menu principal du jeu", x, y0 + 16, 9, DIM, false);

        box(g, x, y0 + 32, 262, 62);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 10, y0 + 43, 0);
        g.m_280168_().m_85841_(2.5F, 2.5F, 1);
        g.m_280480_(new ItemStack(Items.f_42616_), 0, 0);
        g.m_280168_().m_85849_();
        cap(g, "SOLDE", x + 60, y0 + 42);
        tt(g, Economy.format(balance), x + 60, y0 + 56, 22, 0xFF6BE38F, true);
        if (hist.length > 0 && hist[0] > 0) {
            // Integer percentage against hist[0]. From 1000 to 1250 gives 25 and shows "▲ +25"; to
            // 800 gives −20 and shows "▼ -20". It is skipped when hist[0] is 0 or below, to avoid
            // dividing by zero.
            long d = (balance - hist[0]) * 100 / hist[0];
            tt(g, (d >= 0 ? "▲ +" : "▼ ") + d + " % sur 7 jours", x + 60, y0 + 80, 9,
                    d >= 0 ? GREEN : CLOSED, true);
        } else {
            tt(g, "sur 7 jours", x + 60, y0 + 80, 9, DIM, false);
        }

        // A negative value from WalletHud.money is shown as a dash.
        long mine = WalletHud.money();
        tt(g, "Ton argent : " + (mine >= 0 ? Economy.format(mine) : "—"), x, y0 + 102, 10, SOFT, false);

        cap(g, "DÉPOSER DANS LA BANQUE", x + 1, y0 + 120);
        box(g, x, y0 + 131, 164, 22);
        redButton(g, mx, my, x + 170, y0 + 131, 92, 22, "DÉPOSER", !depositBox.m_94155_().isBlank());

        if (myRole() >= 1) {
            cap(g, "RETIRER (CHEF ET OFFICIERS)", x + 1, y0 + 170);
            box(g, x, y0 + 181, 164, 22);
            grayButton(g, mx, my, x + 170, y0 + 181, 92, 22, "RETIRER");
        } else {
            tt(g, "Seuls le chef et les officiers peuvent retirer.", x, y0 + 176, 9, DIM, false);
        }

        tt(g, "Le staff peut aussi donner de l'argent à la banque depuis Discord.", x, y0 + 216, 8, DIM, false);

        // À droite : l'évolution sur 7 jours et les derniers mouvements.
        int rx = x + 282;
        int rw = 268;

        cap(g, "ÉVOLUTION · 7 JOURS", rx + 1, y0 + 32);
        box(g, rx, y0 + 43, rw, 96);
        if (hist.length > 1) {
            long lo = Long.MAX_VALUE;
            long hi = Long.MIN_VALUE;
            for (long v : hist) {
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
            // A flat history would make hi − lo zero; widening it by 1 keeps the divisions defined
            // and puts every point on the bottom line.
            if (hi == lo) hi = lo + 1;
            float px0 = rx + 10;
            float px1 = rx + rw - 10;
            float py0 = y0 + 53;
            float py1 = y0 + 129;
            for (int i = 0; i + 1 < hist.length; i++) {
                // Points are spaced evenly across the box by index, so with 8 entries each step is
                // a seventh of the width. y is scaled so lo sits at py1 and hi at py0.
                float ax = px0 + (px1 - px0) * i / (hist.length - 1);
                float bx = px0 + (px1 - px0) * (i + 1) / (hist.length - 1);
                float ay = py1 - (py1 - py0) * (hist[i] - lo) / (hi - lo);
                float byy = py1 - (py1 - py0) * (hist[i + 1] - lo) / (hi - lo);
                // A translucent fill under each segment, then a 2-unit-thick line along it. The
                // white dots are drawn in a separate loop so they cover the segment ends.
                Ui.poly(g, ax, ay, ax, py1, bx, py1, bx, byy, 0x553B45D0, 0x003B45D0, 0x003B45D0, 0x553B45D0);
                Ui.poly(g, ax, ay - 1, ax, ay + 1, bx, byy + 1, bx, byy - 1,
                        RED_LIGHT, RED_LIGHT, RED_LIGHT, RED_LIGHT);
            }
            for (int i = 0; i < hist.length; i++) {
                float ax = px0 + (px1 - px0) * i / (hist.length - 1);
                float ay = py1 - (py1 - py0) * (hist[i] - lo) / (hi - lo);
                Ui.rect(g, ax - 2, ay - 2, ax + 2, ay + 2, WHITE);
            }
        }

        cap(g, "DERNIERS MOUVEMENTS", rx + 1, y0 + 146);
        box(g, rx, y0 + 157, rw, top + H - 12 - (y0 + 157));
        ListTag log = b.m_128437_("log", 10);
        int ly = y0 + 163;
        if (log.isEmpty()) tt(g, "Aucun mouvement pour l'instant.", rx + 8, ly + 2, 9, DIM, false);
        // Log rows are 24 apart and stop 26 units above the bottom; the age shown is now minus
        // each entry's "time", which is in seconds.
        for (int i = 0; i < log.size() && ly < top + H - 26; i++, ly += 24) {
            CompoundTag l = log.m_128728_(i);
            long amt = l.m_128454_("amount");
            tt(g, l.m_128461_("who"), rx + 8, ly + 2, 9, WHITE, true);
            tt(g, l.m_128461_("reason") + " · il y a "
                    + duration(System.currentTimeMillis() - l.m_128454_("time") * 1000), rx + 8, ly + 12, 8, DIM, false);
            String v = (amt >= 0 ? "+" : "") + Economy.format(amt);
            tt(g, v, rx + rw - 8 - ttW(v, 10, true), ly + 6, 10, amt >= 0 ? GREEN : CLOSED, true);
        }
        return null;
    }

    /**
     * Mirrors renderBank's rectangles. A deposit is sent at once; a withdrawal goes through a
     * dialog and the typed value is captured first, because the box is cleared right away. A click
     * on either input area sends m_7522_ and m_93692_(true) to that box.
     */
    private void clickBank(double mx, double my) {
        int x = left + 20;
        int y0 = by() + 14;
        if (in(mx, my, x + 170, y0 + 131, 92, 22) && !depositBox.m_94155_().isBlank()) {
            click();
            FactionNet.action(17, 0, depositBox.m_94155_());
            depositBox.m_94144_("");
        } else if (myRole() >= 1 && in(mx, my, x + 170, y0 + 181, 92, 22) && !withdrawBox.m_94155_().isBlank()) {
            click();
            String v = withdrawBox.m_94155_();
            ask("RETIRER " + v + " $ ?", List.of("L'argent va dans ton inventaire d'argent."),
                    new ItemStack(Items.f_42616_), "RETIRER", () -> FactionNet.action(18, 0, v));
            withdrawBox.m_94144_("");
        } else if (in(mx, my, x, y0 + 131, 164, 22)) {
            m_7522_(depositBox);
            depositBox.m_93692_(true);
        } else if (in(mx, my, x, y0 + 181, 164, 22) && withdrawBox.f_93624_) {
            m_7522_(withdrawBox);
            withdrawBox.m_93692_(true);
        }
    }

    /**
     * Lists every faction in the order sent, with the first three highlighted in gold, plus a
     * "VOIR" button per row. Clicking anywhere on a row asks for that faction's details.
     */
    private List<Component> renderDirectory(GuiGraphics g, int mx, int my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        ListTag all = data.m_128437_("all", 10);
        px(g, "TOUTES LES FACTIONS", x, y0, 1.3F, WHITE);
        String n = all.size() + (all.size() > 1 ? " factions" : " faction");
        tt(g, n, x + w - ttW(n, 10, false), y0 + 2, 10, DIM, false);

        int listY = y0 + 22;
        int rows = (top + H - 8 - listY) / 36;
        // Same clamp as the member list: scroll never exceeds size − rows and never goes below 0.
        scroll = Math.max(0, Math.min(scroll, all.size() - rows));
        if (all.isEmpty()) tt(g, "Aucune faction pour l'instant.", x, listY + 6, 10, DIM, false);
        for (int i = scroll; i < all.size() && i < scroll + rows; i++) {
            CompoundTag c = all.m_128728_(i);
            int ry = listY + (i - scroll) * 36;
            boolean hover = in(mx, my, x, ry, w, 32) && confirm == null;
            box(g, x, ry, w, 32);
            if (hover) g.m_280509_(x + 1, ry + 1, x + w - 1, ry + 31, 0xFF22232A);
            g.m_280509_(x, ry, x + 3, ry + 32, i < 3 ? GOLD : RED);
            tt(g, "#" + (i + 1), x + 10, ry + 12, 10, i < 3 ? GOLD : DIM, true);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + 36, ry + 4, 0);
            g.m_280168_().m_85841_(1.5F, 1.5F, 1);
            g.m_280480_(ItemStack.m_41712_(c.m_128469_("banner")), 0, 0);
            g.m_280168_().m_85849_();
            tt(g, c.m_128461_("name").toUpperCase(), x + 66, ry + 6, 13, WHITE, true);
            tt(g, c.m_128451_("members") + "/" + c.m_128451_("maxMembers") + " membres  ·  chef : "
                    + c.m_128461_("chief"), x + 66, ry + 20, 9, DIM, false);
            float tx = x + w - 200;
            tx += tag(g, tx, ry + 10, "NIVEAU " + c.m_128451_("level"), ORANGE) + 4;
            tag(g, tx, ry + 10, c.m_128471_("open") ? "RECRUTE" : "SUR INVITATION",
                    c.m_128471_("open") ? 0xFF2FA35A : 0xFF4A4C55);
            grayButton(g, mx, my, x + w - 58, ry + 7, 50, 18, "VOIR");
        }
        return null;
    }

    /**
     * Repeats renderDirectory's row geometry. A hit clears view and sends the faction name; the
     * reply's "view" entry is what opens it, through receive.
     */
    private void clickDirectory(double mx, double my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        ListTag all = data.m_128437_("all", 10);
        int listY = y0 + 22;
        int rows = (top + H - 8 - listY) / 36;
        for (int i = scroll; i < all.size() && i < scroll + rows; i++) {
            if (in(mx, my, x, listY + (i - scroll) * 36, w, 32)) {
                click();
                view = null;
                FactionNet.action(19, 0, all.m_128728_(i).m_128461_("name"));
                return;
            }
        }
    }

    /** Couleur d'une faction sur la carte, déduite de son nom. */
    private static int factionColor(String name) {
        // The hash's low byte gives a blend factor from 0 to 1 between two reds, so the same name
        // always gets the same map colour.
        return Ui.lerp(0xFFB03030, 0xFFE07A30, (name.hashCode() & 0xFF) / 255f) | 0xFF000000;
    }

    /**
     * 15×15 chunk map centred on the cx/cz in "terr". Cells come as a row-major list of owner
     * names, where "#spawn" and the empty string are special. Beside the map are the chunk and
     * raid stats, the rooms, and a command list.
     */
    private List<Component> renderTerritory(GuiGraphics g, int mx, int my) {
        CompoundTag t = data.m_128469_("terr");
        int x = left + 16;
        int y0 = by() + 14;
        int r = 7;
        // r = 7 gives n = 15 cells per side, each 15 units, so the map is 225 square.
        int n = r * 2 + 1;
        int cell = 15;
        int mapW = n * cell;

        cap(g, "CARTE DES CHUNKS", x + 1, y0);
        box(g, x, y0 + 11, mapW + 4, mapW + 4);
        ListTag cells = t.m_128437_("cells", 8);
        String mine = fac().m_128461_("name");
        List<Component> tip = null;
        for (int i = 0; i < cells.size() && i < n * n; i++) {
            int cx = x + 2 + (i % n) * cell;
            int cy = y0 + 13 + (i / n) * cell;
            String o = cells.m_128778_(i);
            int col = o.equals("#spawn") ? 0xFF2E8A4A : o.isEmpty() ? 0xFF24252B
                    : o.equals(mine) ? RED : factionColor(o);
            boolean hover = in(mx, my, cx, cy, cell, cell) && confirm == null;
            g.m_280509_(cx, cy, cx + cell - 1, cy + cell - 1, hover ? Ui.brighten(col, 0.25F) : col);
            // Index n*n/2 = 112 is row 7, column 7, the centre cell, marked gold as the legend's
            // "Toi".
            if (i == n * n / 2) g.m_280509_(cx + 4, cy + 4, cx + cell - 5, cy + cell - 5, GOLD);
            if (hover) {
                // A cell's chunk coordinates are the centre plus its column or row minus r, so the
                // top-left cell is cx−7, cz−7.
                int chx = t.m_128451_("cx") + (i % n) - r;
                int chz = t.m_128451_("cz") + (i / n) - r;
                String who = o.equals("#spawn") ? "Spawn (protégé)" : o.isEmpty() ? "Libre" : o;
                tip = new ArrayList<>(List.of(
                        Component.m_237113_("Chunk " + chx + ", " + chz).m_130940_(ChatFormatting.BOLD),
                        Component.m_237113_(who)));
                if (myRole() >= 1 && o.isEmpty())
                    tip.add(Component.m_237113_("Clic : claim ce chunk").m_130940_(ChatFormatting.BLUE));
                else if (myRole() >= 1 && o.equals(mine))
                    tip.add(Component.m_237113_("Clic : rendre ce chunk").m_130940_(ChatFormatting.GRAY));
            }
        }
        int ly = y0 + 20 + mapW;
        dot(g, x, ly, RED); tt(g, "Ta faction", x + 10, ly, 9, SOFT, false);
        dot(g, x + 70, ly, 0xFFC85030); tt(g, "Autres", x + 80, ly, 9, SOFT, false);
        dot(g, x + 122, ly, 0xFF2E8A4A); tt(g, "Spawn", x + 132, ly, 9, SOFT, false);
        dot(g, x + 170, ly, GOLD); tt(g, "Toi", x + 180, ly, 9, SOFT, false);

        int rx = x + mapW + 22;
        int rw = left + W - 16 - rx;
        int half = (rw - 8) / 2;
        stat(g, rx, y0, half, "CHUNKS", t.m_128451_("count") + " / " + t.m_128451_("max"), WHITE, Items.f_42276_);
        boolean raid = t.m_128471_("raid");
        stat(g, rx + half + 8, y0, half, "RAID 20H-23H", raid ? "OUVERT" : "FERMÉ",
                raid ? CLOSED : GREEN, Items.f_41996_);

        cap(g, "SALLES", rx + 1, y0 + 44);
        ListTag rooms = t.m_128437_("rooms", 10);
        int ry = y0 + 55;
        if (rooms.isEmpty()) {
            box(g, rx, ry, rw, 24);
            tt(g, "Aucune salle : toute la base est commune.", rx + 8, ry + 8, 9, DIM, false);
            ry += 30;
        }
        // At most four rooms are listed, 30 units apart. The delete X appears for role 1 and
        // above, and clickTerritory uses the same offsets.
        for (int i = 0; i < rooms.size() && i < 4; i++, ry += 30) {
            CompoundTag rm = rooms.m_128728_(i);
            boolean common = rm.m_128471_("common");
            box(g, rx, ry, rw, 26);
            tt(g, rm.m_128461_("name"), rx + 8, ry + 4, 10, WHITE, true);
            tt(g, common ? rm.m_128461_("size") + " · toute la faction"
                    : rm.m_128461_("size") + " · " + rm.m_128461_("members"), rx + 8, ry + 15, 8, SOFT, false);
            tag(g, rx + rw - 82, ry + 6, common ? "COMMUNE" : "PRIVÉE",
                    common ? 0xFF2E8A4A : RED);
            if (myRole() >= 1)
                px(g, "X", rx + rw - 15, ry + 9, 0.8F, in(mx, my, rx + rw - 18, ry + 6, 12, 13) ? CLOSED : DIM);
        }

        cap(g, "COMMANDES", rx + 1, ry + 2);
        String[][] cmds = {
                {"/f claim", "claim le chunk où tu es"},
                {"/f unclaim", "rendre ce chunk"},
                {"/f map", "carte dans le chat"},
                {"/f salle pos1 / pos2", "coins de la salle"},
                {"/f salle creer <nom> [commune]", "créer la salle"},
                {"/f salle ajouter <nom> <joueur>", "donner l'accès"},
                {"/f salle retirer <nom> <joueur>", "retirer l'accès"}
        };
        int cy = ry + 13;
        int bottom = top + H - 10;
        box(g, rx, cy, rw, bottom - cy);
        // Command lines stop once the next one would pass the bottom of the box.
        for (int i = 0; i < cmds.length && cy + 16 + i * 12 < bottom; i++) {
            tt(g, cmds[i][0], rx + 8, cy + 6 + i * 12, 9, RED_LIGHT, true);
            tt(g, cmds[i][1], rx + rw - 8 - ttW(cmds[i][1], 8, false), cy + 7 + i * 12, 8, DIM, false);
        }
        return tip;
    }

    /**
     * Chunk clicks need role 1 or above. A free chunk is claimed at once, the player's own chunk
     * needs confirmation to give up, and other owners' or spawn chunks do nothing. Any hit on a
     * cell returns before room handling.
     */
    private void clickTerritory(double mx, double my) {
        CompoundTag t = data.m_128469_("terr");
        int r = 7;
        int x = left + 16;
        int y0 = by() + 14;
        int n = r * 2 + 1;
        int cell = 15;
        int mapW = n * cell;
        ListTag cells = t.m_128437_("cells", 8);
        String mine = fac().m_128461_("name");
        for (int i = 0; i < cells.size() && i < n * n; i++) {
            int cx = x + 2 + (i % n) * cell;
            int cy = y0 + 13 + (i / n) * cell;
            if (!in(mx, my, cx, cy, cell, cell) || myRole() < 1) continue;
            String o = cells.m_128778_(i);
            // Coordinates are sent as "x,z" text, built the same way renderTerritory builds its
            // tooltip.
            String xz = (t.m_128451_("cx") + (i % n) - r) + "," + (t.m_128451_("cz") + (i / n) - r);
            if (o.isEmpty()) {
                click();
                FactionNet.action(22, 0, xz);
            } else if (o.equals(mine)) {
                click();
                ask("RENDRE CE CHUNK ?", List.of("Chunk " + xz.replace(",", ", "),
                                "Il ne sera plus protégé."),
                        new ItemStack(Items.f_42276_), "RENDRE", () -> FactionNet.action(23, 0, xz));
            }
            return;
        }
        int rx = x + mapW + 22;
        int rw = left + W - 16 - rx;
        int ry = y0 + 55;
        ListTag rooms = t.m_128437_("rooms", 10);
        for (int i = 0; i < rooms.size() && i < 4; i++, ry += 30) {
            if (myRole() >= 1 && in(mx, my, rx + rw - 18, ry + 6, 12, 13)) {
                String name = rooms.m_128728_(i).m_128461_("name");
                click();
                ask("SUPPRIMER « " + name + " » ?", List.of("La place redevient commune."),
                        new ItemStack(Items.f_42127_), "SUPPRIMER", () -> FactionNet.action(24, 0, name));
                return;
            }
        }
    }

    /**
     * Static preview page: an icon, a title, a "COMING SOON" badge and four dimmed dish cards with
     * a lock image; hovering a card only shows a tooltip.
     */
    private List<Component> renderRestaurant(GuiGraphics g, int mx, int my) {
        int x = left;
        int y0 = by();
        int cx = left + 295;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx - 24, y0 + 22, 0);
        g.m_280168_().m_85841_(3, 3, 1);
        g.m_280480_(new ItemStack(Items.f_42502_), 0, 0);
        g.m_280168_().m_85849_();

        String title = "RESTAURANT DE FACTION";
        px(g, title, cx - pxW(title, 1.6F) / 2, y0 + 80, 1.6F, WHITE);

        String soon = "COMING SOON";
        float tw = pxW(soon, 1.2F) + 24;
        g.m_280509_((int) (cx - tw / 2), y0 + 102, (int) (cx + tw / 2), y0 + 124, RED);
        g.m_280509_((int) (cx - tw / 2), y0 + 102, (int) (cx + tw / 2), y0 + 104, RED_LIGHT);
        g.m_280509_((int) (cx - tw / 2), y0 + 121, (int) (cx + tw / 2), y0 + 124, RED_DARK);
        px(g, soon, cx - pxW(soon, 1.2F) / 2, y0 + 109, 1.2F, WHITE);

        String l1 = "Bientôt : cuisinez ensemble des plats qui donnent des bonus à toute la faction.";
        String l2 = "Force, vitesse, régénération… plus le restaurant monte de niveau, plus les plats sont puissants.";
        tt(g, l1, cx - ttW(l1, 10, false) / 2, y0 + 136, 10, SOFT, false);
        tt(g, l2, cx - ttW(l2, 10, false) / 2, y0 + 150, 10, DIM, false);

        Object[][] dishes = {
                {Items.f_42699_, "Ragoût du guerrier", "Force I · 5 min"},
                {Items.f_42687_, "Tarte de l'éclaireur", "Vitesse I · 5 min"},
                {Items.f_42677_, "Festin royal", "Régénération · 3 min"},
                {Items.f_42787_, "Élixir de mineur", "Célérité II · 5 min"}
        };
        int cw = 118;
        int gap = 8;
        // Four 118-wide cards with 8-unit gaps give 496 units, centred on cx.
        int total = dishes.length * cw + (dishes.length - 1) * gap;
        int dx = cx - total / 2;
        int dy = y0 + 172;
        List<Component> tip = null;
        for (Object[] d : dishes) {
            box(g, dx, dy, cw, 70);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(dx + cw / 2f - 16, dy + 8, 0);
            g.m_280168_().m_85841_(2, 2, 1);
            g.m_280480_(new ItemStack((Item) d[0]), 0, 0);
            g.m_280168_().m_85849_();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 250);
            g.m_280509_(dx + 1, dy + 1, dx + cw - 1, dy + 69, 0x88101114);
            tt(g, (String) d[1], dx + (cw - ttW((String) d[1], 9, true)) / 2, dy + 46, 9, WHITE, true);
            tt(g, (String) d[2], dx + (cw - ttW((String) d[2], 8, false)) / 2, dy + 58, 8, DIM, false);
            Ui.image(g, Ui.tex("lock"), dx + cw - 16, dy + 5, 10, 10, 0xFFD7D9E2);
            g.m_280168_().m_85849_();
            if (in(mx, my, dx, dy, cw, 70))
                tip = List.of(Component.m_237113_((String) d[1]),
                        Component.m_237113_("Bientôt disponible").m_130940_(ChatFormatting.GRAY));
            dx += cw + gap;
        }
        return tip;
    }

    /**
     * Builds a banner item of the base dye with each layer as a Pattern/Color entry under
     * "BlockEntityTag". Ids the registry does not resolve are skipped, and nothing is written when
     * no layer is left.
     */
    private ItemStack bannerOf(int base, List<String[]> ls) {
        ItemStack s = new ItemStack(BannerBlock.m_49014_(DyeColor.m_41053_(base)).m_5456_());
        ListTag list = new ListTag();
        for (String[] l : ls) {
            BannerPattern p = BuiltInRegistries.f_256878_.m_7745_(ResourceLocation.m_135820_(l[0]));
            if (p == null) continue;
            CompoundTag c = new CompoundTag();
            c.m_128359_("Pattern", p.m_58579_());
            c.m_128405_("Color", Integer.parseInt(l[1]));
            list.add(c);
        }
        if (!list.isEmpty()) s.m_41698_("BlockEntityTag").m_128365_("Patterns", list);
        return s;
    }

    private int bannerEditorX() {
        return left + 160;
    }

    /**
     * Preview on the left from the unsaved editor state, and the editor on the right for role 1
     * and above: two 16-swatch palettes, a scrollable 18×3 pattern grid, six layer slots, cancel
     * and save.
     */
    private List<Component> renderBanner(GuiGraphics g, int mx, int my) {
        int x = left;
        int y0 = by();

        ribbon(g, x + 20, y0, 112, 200, bannerOf(bannerBase, layers));
        grayButton(g, mx, my, x + 20, y0 + 210, 112, 20, "RECEVOIR");
        List<Component> tip = in(mx, my, x + 20, y0 + 210, 112, 20)
                ? List.of(Component.m_237113_("Recevoir la bannière enregistrée")) : null;

        int ex = bannerEditorX();
        int ey = y0 + 14;
        if (myRole() < 1) {
            tt(g, "Seuls le chef et les officiers peuvent modifier la bannière.", ex, ey + 40, 11, SOFT, false);
            return tip;
        }

        px(g, "FOND", ex, ey, 1.1F, WHITE);
        palette(g, mx, my, ex, ey + 13, bannerBase);
        px(g, "COULEUR DU MOTIF", ex, ey + 38, 1.1F, WHITE);
        palette(g, mx, my, ex, ey + 51, patternColor);

        px(g, "MOTIFS", ex, ey + 76, 1.1F, WHITE);
        tt(g, "clic : ajouter  ·  molette : défiler", ex + 60, ey + 77, 9, DIM, false);
        int cols = 18;
        int rows = 3;
        int gy = ey + 90;
        // Rows beyond the three shown. For example, 60 patterns fill 4 rows, so maxScroll is 1.
        // patternScroll is clamped here, because m_6050_ changes it without bounds.
        int maxScroll = Math.max(0, (patterns.size() + cols - 1) / cols - rows);
        patternScroll = Math.max(0, Math.min(patternScroll, maxScroll));
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Each cell's index offsets the row by patternScroll, so scrolling moves the grid
                // one full row of 18.
                int i = (r + patternScroll) * cols + c;
                if (i >= patterns.size()) continue;
                int px = ex + c * 21;
                int py = gy + r * 21;
                boolean hover = in(mx, my, px, py, 20, 20) && confirm == null;
                g.m_280509_(px, py, px + 20, py + 20, hover ? RED : BOX_LINE);
                g.m_280509_(px + 1, py + 1, px + 19, py + 19, BOX);
                // Each cell shows its pattern over a light grey base in the currently chosen
                // pattern colour.
                g.m_280480_(bannerOf(DyeColor.LIGHT_GRAY.m_41060_(),
                        List.<String[]>of(new String[]{patterns.get(i).toString(), String.valueOf(patternColor)})), px + 2, py + 2);
                if (hover)
                    tip = List.of(
                            Component.m_237115_("block.minecraft.banner." + patterns.get(i).m_135815_() + "." + DyeColor.m_41053_(patternColor).m_41065_()),
                            Component.m_237113_("Clic : ajouter ce motif").m_130940_(ChatFormatting.GRAY));
            }
        }
        if (maxScroll > 0) {
            int sx = ex + cols * 21 + 2;
            g.m_280509_(sx, gy, sx + 3, gy + rows * 21, BOX_LINE);
            // The thumb length is the shown share of all rows. With 3 shown and maxScroll 1, bh =
            // 63·3/4 = 47, and it moves through the remaining 16 units as patternScroll goes from
            // 0 to 1.
            int bh = rows * 21 * rows / (rows + maxScroll);
            int bb = gy + (rows * 21 - bh) * patternScroll / maxScroll;
            g.m_280509_(sx, bb, sx + 3, bb + bh, RED);
        }

        px(g, "COUCHES " + layers.size() + " / 6", ex, ey + 160, 1.1F, WHITE);
        tt(g, "clic : retirer", ex + 116, ey + 161, 9, DIM, false);
        // Always six slots, but only filled ones get hover and a preview; clickBanner refuses
        // adding past six.
        for (int i = 0; i < 6; i++) {
            int px = ex + i * 25;
            int py = ey + 173;
            boolean hover = i < layers.size() && in(mx, my, px, py, 22, 22) && confirm == null;
            g.m_280509_(px, py, px + 22, py + 22, hover ? RED : BOX_LINE);
            g.m_280509_(px + 1, py + 1, px + 21, py + 21, BOX);
            if (i < layers.size())
                g.m_280480_(bannerOf(DyeColor.LIGHT_GRAY.m_41060_(), List.<String[]>of(layers.get(i))), px + 3, py + 3);
        }
        grayButton(g, mx, my, ex + 160, ey + 174, 100, 20, "ANNULER");
        redButton(g, mx, my, ex, top + H - 40, 380, 26, "ENREGISTRER LA BANNIÈRE", true);
        return tip;
    }

    /**
     * Sixteen swatches indexed by dye id, 22 apart; the selected one gets a white border.
     * clickBanner tests the same rectangles at the two palette rows.
     */
    private void palette(GuiGraphics g, int mx, int my, int x, int y, int selected) {
        for (int i = 0; i < 16; i++) {
            int px = x + i * 22;
            int rgb = DyeColor.m_41053_(i).m_41070_();
            boolean hover = in(mx, my, px, y, 19, 16) && confirm == null;
            g.m_280509_(px, y, px + 19, y + 16, i == selected ? WHITE : hover ? SOFT : 0xFF0F1013);
            g.m_280509_(px + 2, y + 2, px + 17, y + 14, 0xFF000000 | rgb);
        }
    }

    private void renderToast(GuiGraphics g) {
        long age = System.currentTimeMillis() - toastAt;
        if (toast.isEmpty() || age > 4000) return;
        // The toast lasts 4000 ms and fades over the last 500. At 3750 ms alpha is 127, and below
        // 10 it is not drawn.
        int a = age > 3500 ? (int) (255 * (4000 - age) / 500f) : 255;
        if (a < 10) return;
        int color = toastOk ? GREEN : CLOSED;
        int tw = f_96547_.m_92895_(toast) + 20;
        int ttx = left + (W - tw) / 2;
        int tty = top + H + 10;
        // Background alpha is capped at 235 so it never becomes fully opaque, while the strip and
        // text use the full fade alpha.
        g.m_280509_(ttx, tty, ttx + tw, tty + 16, Math.min(235, a) << 24 | 0x16171B);
        g.m_280509_(ttx, tty, ttx + 2, tty + 16, a << 24 | color & 0xFFFFFF);
        g.m_280056_(f_96547_, toast, ttx + 11, tty + 4, a << 24 | color & 0xFFFFFF, false);
    }

    /**
     * Dialog rectangle as {x, y, width, height}: 240 wide and 100 + 11 per line high, centred in
     * the panel. The render and click code both use it so the buttons line up.
     */
    private int[] confirmBox() {
        int cw = 240;
        int ch = 100 + confirm.lines().size() * 11;
        return new int[]{left + (W - cw) / 2, top + (H - ch) / 2, cw, ch};
    }

    private void renderConfirm(GuiGraphics g, int mx, int my) {
        g.m_280168_().m_85836_();
        // Raised to depth 400 so the dim layer and dialog cover items and text that the pages draw
        // at raised depth.
        g.m_280168_().m_252880_(0, 0, 400);
        g.m_280509_(left - 4, top, left + W + 4, top + H + 6, 0xB0000000);
        int[] b = confirmBox();
        int cx = b[0], cy = b[1], cw = b[2], ch = b[3];
        g.m_280509_(cx - 3, cy - 3, cx + cw + 3, cy + ch + 3, FRAME);
        g.m_280509_(cx, cy, cx + cw, cy + ch, BG);
        g.m_280509_(cx, cy, cx + cw, cy + 3, RED);
        px(g, confirm.title(), cx + (cw - pxW(confirm.title(), 1.1F)) / 2, cy + 12, 1.1F, WHITE);
        box(g, cx + cw / 2 - 12, cy + 28, 24, 24);
        g.m_280480_(confirm.icon(), cx + cw / 2 - 8, cy + 32);
        int ly = cy + 60;
        for (String l : confirm.lines()) {
            tt(g, l, cx + (cw - ttW(l, 10, false)) / 2, ly, 10, SOFT, false);
            ly += 11;
        }
        int by = cy + ch - 30;
        redButton(g, mx, my, cx + 12, by, 104, 20, confirm.button(), true);
        grayButton(g, mx, my, cx + cw - 116, by, 104, 20, "ANNULER");
        g.m_280168_().m_85849_();
    }

    /**
     * Opening a dialog runs onData so every edit box's flag is cleared while it is shown.
     */
    private void ask(String title, List<String> lines, ItemStack icon, String button, Runnable action) {
        confirm = new Confirm(title, lines, icon, button, action);
        onData();
    }

    @Override
    public boolean m_6375_(double rx, double ry, int button) {
        // Converted to layout units like the render mouse, and passed on to the superclass in
        // those units.
        double mx = rx / scale;
        double my = ry / scale;

        // A dialog takes every click. The confirm button clears it before running the action, so
        // anything the action changes sees no dialog set. Cancel or a click outside dismisses it,
        // and other clicks inside are swallowed.
        if (confirm != null) {
            int[] b = confirmBox();
            int by = b[1] + b[3] - 30;
            if (in(mx, my, b[0] + 12, by, 104, 20)) {
                click();
                Runnable r = confirm.action();
                confirm = null;
                r.run();
            } else if (in(mx, my, b[0] + b[2] - 116, by, 104, 20)
                    || !in(mx, my, b[0], b[1], b[2], b[3])) {
                click();
                confirm = null;
            }
            onData();
            return true;
        }

        if (in(mx, my, left + W - 5 * 6, top, 34, TAB_H)) {
            click();
            m_7379_();
            return true;
        }
        String[] tabs = has() ? TABS : TABS_NONE;
        int tx = left;
        for (int i = 0; i < tabs.length; i++) {
            int tw = tabW(tabs, i);
            if (in(mx, my, tx, top, tw, TAB_H)) {
                // Clicking the current tab does nothing unless a directory view is open, in which
                // case it returns to the list. Entering the banner tab reloads the saved banner,
                // discarding unsaved edits.
                if (tab != i || view != null) {
                    click();
                    tab = i;
                    scroll = 0;
                    view = null;
                    editingDesc = false;
                    if (has() && tab == 5) resetBanner();
                    onData();
                }
                return true;
            }
            tx += tw;
        }

        // Edit boxes get the click first. If none takes it, m_7522_(null) runs before page
        // handling, and the page's click method may then pass its own box to m_7522_.
        if (super.m_6375_(mx, my, button)) return true;
        m_7522_(null);

        if (isDirectoryTab()) {
            if (view != null) clickView(mx, my);
            else clickDirectory(mx, my);
        } else if (!has()) {
            if (tab == 0) clickCreate(mx, my);
            else clickJoin(mx, my);
        } else {
            // Tabs 3 and 8 have nothing clickable, and the directory tab is handled above, so the
            // default case does nothing.
            switch (tab) {
                case 0 -> clickHome(mx, my);
                case 1 -> clickMembers(mx, my);
                case 2 -> clickLevel(mx, my);
                case 4 -> clickRewards(mx, my);
                case 5 -> clickBanner(mx, my);
                case 6 -> clickBank(mx, my);
                case 7 -> clickTerritory(mx, my);
                default -> {
                }
            }
        }
        return true;
    }

    /**
     * The found button asks for confirmation showing the log and money costs from data. A click on
     * the name area passes nameBox to m_7522_.
     */
    private void clickCreate(double mx, double my) {
        if (in(mx, my, left + 20, by() + 232, 240, 26) && nameBox.m_94155_().length() >= 3) {
            click();
            String name = nameBox.m_94155_();
            ask("FONDER « " + name + " » ?",
                    List.of(data.m_128451_("needLogs") + " bûches et " + Economy.format(data.m_128454_("needMoney")),
                            "seront retirés à la création."),
                    new ItemStack(Items.f_42660_), "FONDER",
                    () -> FactionNet.action(1, 0, name));
        } else if (in(mx, my, left + 20, by() + 197, 240, 26)) {
            m_7522_(nameBox);
            nameBox.m_93692_(true);
        }
    }

    /**
     * Must track renderJoin's layout exactly: the invite rows exist only when the list is not
     * empty, and the open list starts 16 below its heading.
     */
    private void clickJoin(double mx, double my) {
        int x = left + 20;
        int y = by() + 14;
        int w = W - 40;

        ListTag inv = data.m_128437_("invites", 8);
        if (!inv.isEmpty()) {
            y += 16;
            for (int i = 0; i < inv.size(); i++) {
                String n = inv.m_128778_(i);
                if (in(mx, my, x + w - 190, y + 4, 90, 18)) {
                    click();
                    FactionNet.action(3, 0, n);
                    return;
                }
                if (in(mx, my, x + w - 94, y + 4, 90, 18)) {
                    click();
                    FactionNet.action(4, 0, n);
                    return;
                }
                y += 30;
            }
            y += 8;
        }
        y += 16;
        ListTag open = data.m_128437_("open", 10);
        for (int i = 0; i < open.size() && y + 34 < top + H - 8; i++, y += 36) {
            // The whole row is the hit area, not only the drawn join button, and it opens a
            // confirmation.
            if (in(mx, my, x, y, w, 32)) {
                click();
                CompoundTag c = open.m_128728_(i);
                String n = c.m_128461_("name");
                ask("REJOINDRE " + n.toUpperCase() + " ?",
                        List.of("Niveau " + c.m_128451_("level") + ", chef : " + c.m_128461_("chief")),
                        ItemStack.m_41712_(c.m_128469_("banner")), "REJOINDRE",
                        () -> FactionNet.action(5, 0, n));
                return;
            }
        }
    }

    /**
     * Handles the viewed faction's buttons. Players without a faction get join, which needs
     * confirmation when recruitment is open and otherwise sends a request at once. Return clears
     * view; its position depends on has(), as in renderHome.
     */
    private void clickView(double mx, double my) {
        int y0 = by();
        int rx = left + W - 200;
        if (!has() && in(mx, my, rx, y0 + 12, 184, 20)) {
            click();
            String n = view.m_128461_("name");
            if (view.m_128471_("open"))
                ask("REJOINDRE " + n.toUpperCase() + " ?",
                        List.of("Niveau " + view.m_128451_("level") + ", chef : " + view.m_128461_("chief")),
                        ItemStack.m_41712_(view.m_128469_("banner")), "REJOINDRE",
                        () -> FactionNet.action(5, 0, n));
            else FactionNet.action(20, 0, n);
            return;
        }
        if (in(mx, my, rx, has() ? y0 + 12 : y0 + 36, 184, 20)) {
            click();
            view = null;
        }
    }

    /**
     * Own home page: the banner button, leave or dissolve depending on whether the role is 2, and
     * a click on the description box to start editing in place.
     */
    private void clickHome(double mx, double my) {
        int x = left;
        int y0 = by();
        int rx = x + W - 200;
        if (in(mx, my, rx, y0 + 12, 184, 20)) {
            click();
            FactionNet.action(14, 0, "");
            return;
        }
        if (in(mx, my, rx, y0 + 36, 184, 20)) {
            click();
            if (myRole() == 2)
                ask("DISSOUDRE LA FACTION ?", List.of("Tous les membres seront libres,", "les points et niveaux perdus."),
                        new ItemStack(Items.f_41996_), "DISSOUDRE", () -> FactionNet.action(15, 0, ""));
            else ask("QUITTER LA FACTION ?", List.of("Tu pourras en rejoindre une autre."),
                    new ItemStack(Items.f_42342_), "QUITTER", () -> FactionNet.action(6, 0, ""));
            return;
        }

        // Clic sur la description pour l'éditer directement dans la page.
        int dy = y0 + 222;
        if (myRole() >= 1 && !editingDesc && in(mx, my, x + 20, dy + 14, 356, H - (dy + 14 - top) - 12)) {
            click();
            // The flag is set before onData, because onData uses editingDesc to decide descBox's
            // flag, and the box then gets m_7522_ and m_93692_(true).
            editingDesc = true;
            descBox.m_94144_(fac().m_128461_("desc"));
            onData();
            m_7522_(descBox);
            descBox.m_93692_(true);
        }
    }

    /**
     * Repeats renderMembers' layout: the officer row, then the list 16 below its heading. Row
     * buttons are found with the same right-to-left bx steps and skip the player's own row.
     */
    private void clickMembers(double mx, double my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        int listY = y0;
        if (myRole() >= 1) {
            if (in(mx, my, x + 176, y0 + 2, 80, 20) && !inviteBox.m_94155_().isBlank()) {
                click();
                FactionNet.action(2, 0, inviteBox.m_94155_());
                inviteBox.m_94144_("");
                return;
            }
            if (in(mx, my, x + w - 200, y0 + 2, 200, 20)) {
                click();
                FactionNet.action(10, 0, "");
                return;
            }
            if (in(mx, my, x, y0, 170, 24)) {
                m_7522_(inviteBox);
                inviteBox.m_93692_(true);
                return;
            }
            listY += 34;
        }
        listY += 16;
        ListTag ms = fac().m_128437_("memberList", 10);
        int rows = (top + H - 12 - listY) / 25;
        for (int i = scroll; i < ms.size() && i < scroll + rows; i++) {
            CompoundTag m = ms.m_128728_(i);
            int ry = listY + (i - scroll) * 25;
            UUID id = m.m_128342_("id");
            if (!in(mx, my, x, ry, w, 22) || id.equals(f_96541_.f_91074_.m_20148_())) continue;
            int role = m.m_128451_("role");
            String name = m.m_128461_("name");
            int bx = x + w - 4;
            if (myRole() == 2) {
                bx -= 20;
                if (in(mx, my, bx, ry + 3, 18, 16)) {
                    click();
                    // Promoting an officer (role 1) hands over the chief position, so it alone
                    // asks for confirmation; other promotions are sent at once.
                    if (role == 1)
                        ask("NOMMER " + name.toUpperCase() + " CHEF ?", List.of("Tu deviendras officier."),
                                new ItemStack(Items.f_42476_), "NOMMER", () -> FactionNet.action(8, 0, id.toString()));
                    else FactionNet.action(8, 0, id.toString());
                    return;
                }
                bx -= 20;
                if (in(mx, my, bx, ry + 3, 18, 16)) {
                    click();
                    FactionNet.action(9, 0, id.toString());
                    return;
                }
            }
            if (myRole() > role && myRole() >= 1) {
                bx -= 20;
                if (in(mx, my, bx, ry + 3, 18, 16)) {
                    click();
                    ask("EXCLURE " + name.toUpperCase() + " ?", List.of("Il quittera la faction."),
                            new ItemStack(Items.f_42127_), "EXCLURE", () -> FactionNet.action(7, 0, id.toString()));
                    return;
                }
            }
        }
    }

    /**
     * Sends the level-up action on a hit for role 1 and above, once every goal is met.
     */
    private void clickLevel(double mx, double my) {
        boolean all = true;
        for (Tag t : fac().m_128437_("goals", 10))
            all &= ((CompoundTag) t).m_128454_("progress") >= ((CompoundTag) t).m_128451_("amount");
        if (in(mx, my, left + 20, top + H - 40, 320, 26) && myRole() >= 1 && all) {
            click();
            FactionNet.action(11, 0, "");
        }
    }

    /**
     * Locked rewards and roles below 1 still get the click sound but no dialog. The dialog's
     * remaining-points figure is floored at 0.
     */
    private void clickRewards(double mx, double my) {
        int x = left + 20;
        int y0 = by() + 14;
        int w = W - 40;
        ListTag rs = fac().m_128437_("rewards", 10);
        int cols = 3;
        int cw = (w - (cols - 1) * 6) / cols;
        int ch = 42;
        for (int i = 0; i < rs.size(); i++) {
            int cx = x + (i % cols) * (cw + 6);
            int cy = y0 + 20 + (i / cols) * (ch + 5);
            if (cy + ch > top + H - 4) break;
            if (!in(mx, my, cx, cy, cw, ch)) continue;
            CompoundTag r = rs.m_128728_(i);
            click();
            if (fac().m_128451_("level") >= r.m_128451_("level") && myRole() >= 1) {
                String id = r.m_128461_("id");
                ask("ACHETER ?", List.of(r.m_128461_("label"),
                        r.m_128451_("cost") + " points de faction (il en restera "
                                + Math.max(0, fac().m_128454_("coins") - r.m_128451_("cost")) + ")"),
                        ItemStack.m_41712_(r.m_128469_("item")), "ACHETER",
                        () -> FactionNet.action(12, 0, id));
            }
            return;
        }
    }

    /**
     * Hit tests in this order: receive banner (open to all roles), the role check, the palettes,
     * the pattern grid, layer slots, cancel, save. Each hit returns, so only one applies per
     * click.
     */
    private void clickBanner(double mx, double my) {
        int x = left;
        int y0 = by();
        int ex = bannerEditorX();
        int ey = y0 + 14;
        if (in(mx, my, x + 20, y0 + 210, 112, 20)) {
            click();
            FactionNet.action(14, 0, "");
            return;
        }
        if (myRole() < 1) return;
        for (int i = 0; i < 16; i++) {
            if (in(mx, my, ex + i * 22, ey + 13, 19, 16)) {
                click();
                bannerBase = i;
                return;
            }
            if (in(mx, my, ex + i * 22, ey + 51, 19, 16)) {
                click();
                patternColor = i;
                return;
            }
        }
        int cols = 18;
        int rows = 3;
        int gy = ey + 90;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int i = (r + patternScroll) * cols + c;
                // Adding is refused once six layers exist, and the click then falls through to the
                // later checks.
                if (i < patterns.size() && in(mx, my, ex + c * 21, gy + r * 21, 20, 20) && layers.size() < 6) {
                    click();
                    layers.add(new String[]{patterns.get(i).toString(), String.valueOf(patternColor)});
                    return;
                }
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            if (in(mx, my, ex + i * 25, ey + 173, 22, 22)) {
                click();
                layers.remove(i);
                return;
            }
        }
        if (in(mx, my, ex + 160, ey + 174, 100, 20)) {
            click();
            resetBanner();
            return;
        }
        if (in(mx, my, ex, top + H - 40, 380, 26)) {
            click();
            StringBuilder sb = new StringBuilder();
            // Layers are joined as "pattern=dye" pairs separated by ';', and the base dye goes in
            // the numeric argument. Two layers give "p1=c1;p2=c2".
            for (String[] l : layers) sb.append(sb.length() > 0 ? ";" : "").append(l[0]).append('=').append(l[1]);
            FactionNet.action(13, bannerBase, sb.toString());
        }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Moves one step per event whatever the delta size. The banner tab scrolls the pattern
        // grid and every other tab scrolls the shared list offset, and both are clamped when next
        // drawn.
        if (has() && tab == 5) patternScroll -= (int) Math.signum(delta);
        else scroll -= (int) Math.signum(delta);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Key 256 is checked first, so it closes a dialog before it can affect the description
        // editor or the screen.
        if (confirm != null && key == 256) {
            confirm = null;
            onData();
            return true;
        }
        if (editingDesc && descBox.m_93696_()) {
            if (key == 256) {
                editingDesc = false;
                onData();
                return true;
            }
            // The description is sent on either of these two keys and editing ends; a reply
            // refreshes the shown text through receive.
            if (key == 257 || key == 335) {
                FactionNet.action(16, 0, descBox.m_94155_());
                editingDesc = false;
                onData();
                return true;
            }
        }
        // The f_92092_ key only closes the screen when no focused box with its flag set is being
        // typed in, so typing that letter into a field does not close the panel.
        boolean typing = m_7222_() instanceof EditBox eb && eb.m_93696_() && eb.f_93624_;
        if (f_96541_.f_91066_.f_92092_.m_90832_(key, scan) && !typing) {
            m_7379_();
            return true;
        }
        // Enter in the deposit box sends at once, with no dialog, and clears the box.
        if ((key == 257 || key == 335) && depositBox.m_93696_() && !depositBox.m_94155_().isBlank()) {
            FactionNet.action(17, 0, depositBox.m_94155_());
            depositBox.m_94144_("");
            return true;
        }
        if ((key == 257 || key == 335) && inviteBox.m_93696_() && !inviteBox.m_94155_().isBlank()) {
            FactionNet.action(2, 0, inviteBox.m_94155_());
            inviteBox.m_94144_("");
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Release and drag are scaled like clicks so the edit boxes get consistent coordinates.
        return super.m_6348_(mx / scale, my / scale, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return super.m_7979_(mx / scale, my / scale, button, dx / scale, dy / scale);
    }

    public static boolean hasFaction() {
        return has();
    }

    /** Sélectionne un onglet depuis le guidage (tutoriel). */
    public void tourTab(int t) {
        tab = t;
        view = null;
        scroll = 0;
        editingDesc = false;
        onData();
    }

    /** Zone d'un élément montré par le guidage, en pixels écran mis à l'échelle. */
    public float[] tourRect(String key) {
        float[] r;
        // "tab:N" is placed by summing the preceding tab widths from tabW. An index
        // outside the array gives a zero-width rectangle at left; unknown keys get most of the
        // body.
        if (key.equals("tabs")) r = new float[]{left, top, W, TAB_H};
        else if (key.startsWith("tab:")) {
            int want = Integer.parseInt(key.substring(4));
            String[] tabs = has() ? TABS : TABS_NONE;
            int tx = left;
            r = new float[]{left, top, 0, TAB_H};
            for (int i = 0; i < tabs.length; i++) {
                int tw = tabW(tabs, i);
                if (i == want) r = new float[]{tx, top, tw, TAB_H};
                tx += tw;
            }
        } else if (key.equals("create")) r = new float[]{left + 16, by() + 45, 248, 138};
        else if (key.equals("name")) r = new float[]{left + 16, by() + 182, 248, 80};
        else r = new float[]{left + 12, by() + 8, W - 24, H - 42};
        // Multiplied by scale so the caller gets a rectangle in the same units as the real mouse
        // position.
        return new float[]{r[0] * scale, r[1] * scale, r[2] * scale, r[3] * scale};
    }

    /** Sélection directe d'un onglet ; une bannière vide reçoit des couches d'exemple. */
    public void testTab(int t) {
        tab = t;
        editingDesc = false;
        if (has() && t == 5) {
            resetBanner();
            if (layers.isEmpty()) {
                // Sample layers are only added when the saved banner has none, so a real banner is
                // shown unchanged.
                layers.add(new String[]{"minecraft:stripe_bottom", String.valueOf(DyeColor.YELLOW.m_41060_())});
                layers.add(new String[]{"minecraft:cross", String.valueOf(DyeColor.WHITE.m_41060_())});
            }
        }
        onData();
    }

    private static String duration(long ms) {
        long h = ms / 3_600_000;
        // Whole hours, then days past 24: 90,000,000 ms is 25 h and shows "1 j 1 h"; 5,400,000 ms
        // shows "1 h 30 min".
        return h >= 24 ? h / 24 + " j " + (h % 24) + " h" : h + " h " + (ms / 60_000 % 60) + " min";
    }

    private void click() {
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1));
    }

    /**
     * The right and bottom edges are exclusive, so neighbouring rectangles that share an edge
     * never both match.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}

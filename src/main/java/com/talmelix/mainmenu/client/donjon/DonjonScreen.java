/*
 * Shows a fixed-size dungeon panel and turns clicks on it into numbered Donjons.action calls.
 * Server messages feed it through the static receive and loot methods, which replace the shared
 * state and lootData tags that every instance reads. Drawing is done at scale f, which m_7856_
 * works out from the window, and mouse coordinates are divided by f. The render methods and
 * m_6375_ compute the same rectangles independently, so a layout change in one must be mirrored in
 * the other. When showLoot is set, a results overlay replaces the three tabs.
 */
package com.talmelix.mainmenu.client.donjon;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.gui.Ui;
import com.talmelix.mainmenu.donjon.DonjonDefs;
import com.talmelix.mainmenu.donjon.Donjons;
import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Fenêtre "Donjon", structurée en onglets : DONJON (présentation + bloc de lancement),
 * LABYRINTHE, GROUPE (membres et invitations). Les données viennent de
 * {@link DonjonDefs#THEMES} et de l'état serveur ({@link #state}).
 */
public class DonjonScreen extends Screen {
    /**
     * Panel size in layout units before scaling by f; the tab strip is TAB_H tall, and content
     * starts at by() = top + TAB_H.
     */
    private static final int W = 590, H = 318, TAB_H = 26;
    /**
     * Colours are packed ints passed directly to the fill and text calls; tag() derives a darker
     * band from its colour by halving each channel.
     */
    private static final int BG = -14934750, FRAME = -12960699, BOX = -15395302, BOX_LINE = -14276818;
    private static final int STRIP = -15724268, BLUE = -2516458, BLUE_DARK = -7710200, BLUE_LIGHT = -866998;
    private static final int GOLD = -871619, GREEN = -12723090, WHITE = -1, SOFT = -4933692;
    private static final int DIM = -8618100, CLOSED = -2079686, BTN = -6381141, BTN_TOP = -3683888, BTN_DARK = -10262929;

    /**
     * Array index is the tab number: 0 dispatches to renderDungeon, 1 to renderMaze and 2 to
     * renderGroup, and tab 2 also carries the invite-count badge.
     */
    private static final String[] TABS = {"DONJON", "LABYRINTHE", "GROUPE"};
    private static final String NAME = "LA MINE";
    private static final String LORE = "Sous la montagne, la vieille mine naine de Brumefer s'enfonce "
            + "sur 100 galeries. Les gobelins l'ont envahie : plus on descend, plus les filons "
            + "sont précieux et les monstres nombreux, jusqu'à la caverne de lave où le roi "
            + "gobelin garde son trésor. Les galeries ne sont jamais au même endroit.";

    /** État reçu du serveur, mis à jour à chaque réception (ouverture ou rafraîchissement). */
    private static CompoundTag state = new CompoundTag();
    /** Loot de la dernière instance reçu (données brutes, reconverties en items au rendu). */
    private static CompoundTag lootData;
    /**
     * Selected tab index; m_6375_ changes it only when a different tab is clicked.
     */
    private int tab;
    /**
     * Set only by loot(); it hides the tabs, routes every click to the overlay handler and
     * suppresses action 7 in m_7861_.
     */
    private boolean showLoot;

    /** Réception serveur : met à jour l'état ; ouvre l'écran si demandé, sinon joue un son s'il y a des invitations. */
    public static void receive(boolean open, CompoundTag t) {
        // State is replaced before the open-screen check, so a screen that is already showing
        // renders the new data on its next frame.
        state = t;
        Minecraft mc = Minecraft.m_91087_();
        // With this screen already current, neither a new screen nor the invite sound is produced.
        if (mc.f_91080_ instanceof DonjonScreen) return;
        if (open) {
            mc.m_91152_(new DonjonScreen(0));
        } else if (!t.m_128437_("invites", 8).isEmpty()) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12216_.m_203334_(), 1.4f));
        }
    }

    /** Réception serveur : les récompenses de l'instance (on force l'affichage même si déjà ouvert). */
    public static void loot(CompoundTag t) {
        // Type 10 reads compound entries, the same form renderLoot turns back into stacks.
        MainMenuMod.LOGGER.info("Donjon : récompenses reçues ({} objets)",
                t.m_128437_("loot", 10).size());
        lootData = t;
        // The "win" flag picks between two sounds; a missing flag reads as false.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                t.m_128471_("win") ? SoundEvents.f_12496_ : SoundEvents.f_12275_, 1.0f));
        // Unlike receive, a fresh screen is always built, replacing any open DonjonScreen, so the
        // results overlay is shown even mid-session.
        DonjonScreen s = new DonjonScreen(0);
        s.showLoot = true;
        Minecraft.m_91087_().m_91152_(s);
    }

    /**
     * Draw scale applied by render and undone on mouse input; it stays 1 until m_7856_ runs, and
     * left and top are measured in these scaled units.
     */
    private float f = 1f;
    private int left, top;

    public DonjonScreen(int tab) {
        super(Component.m_237113_("Donjon"));
        this.tab = tab;
    }

    @Override public boolean m_7043_() { return false; }
    /**
     * Action 7 is sent with an empty argument here, except when the loot overlay is the one going
     * away.
     */
    @Override public void m_7861_() { super.m_7861_(); if (!showLoot) Donjons.action(7, ""); }

    @Override protected void m_7856_() {
        // Panneau de taille FIXE ; réduction de l'échelle gui si besoin.
        Window win = f_96541_.m_91268_();
        // Starts from the current scale rounded to an integer and lowers it until both window
        // dimensions divided by it fit W + 16 by H + 30. Example: k = 4 and a 1920x1080 window
        // gives 480 < 606, so eff becomes 3; 640 and 360 both fit, and f = 0.75.
        double k = win.m_85449_();
        int eff = (int) Math.round(k);
        while (eff > 1 && (win.m_85441_() / eff < W + 16 || win.m_85442_() / eff < H + 30)) eff--;
        // f never exceeds 1, so the panel is only ever shrunk. Centring divides the screen size by
        // f; a 480-unit width gives 640, and left = (640 - 590) / 2 = 25.
        f = (float) Math.min(1.0, eff / k);
        left = ((int) (f_96543_ / f) - W) / 2;
        top = ((int) (f_96544_ / f) - H) / 2 - 6;
    }

    /**
     * Translates before scaling, so x and y are unscaled positions and k changes only glyph size;
     * push and pop keep the transform local to this string.
     */
    private void px(GuiGraphics g, String s, float x, float y, float k, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(k, k, 1f);
        g.m_280614_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Measures the same bold text as px, times k, so centring with pxW lines up with what px
     * draws.
     */
    private float pxW(String s, float k) {
        return f_96547_.m_92852_(Component.m_237113_(s).m_130940_(ChatFormatting.BOLD)) * k;
    }

    /**
     * The outline is drawn as a full rectangle in BOX_LINE, then covered by an inner rectangle
     * inset by one pixel.
     */
    private static void box(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, BOX_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BOX);
    }

    /** Titre de section (texte gris). */
    private static void cap(GuiGraphics g, String s, float x, float y) {
        Ui.text(g, s, x, y, 9f, SOFT, true);
    }

    /** Bouton bleu plein, texte centré ; simple encadré si désactivé. */
    private void blueButton(GuiGraphics g, int mx, int my, int x, int y, int w, int h, String s, boolean enabled) {
        // Hover is tested only when enabled; a disabled button is drawn with box() and dimmed
        // text.
        boolean hover = enabled && Ui.in(mx, my, x, y, w, h);
        if (enabled) {
            g.m_280509_(x, y, x + w, y + h, hover ? BLUE_LIGHT : BLUE);
            g.m_280509_(x, y, x + w, y + 2, BLUE_LIGHT);
            g.m_280509_(x, y + h - 3, x + w, y + h, BLUE_DARK);
        } else box(g, x, y, w, h);
        // The text is centred on width; the vertical offset makes room for the 3-pixel dark bottom
        // edge. With h = 26 the text sits at y + 8.5.
        px(g, s, x + (w - pxW(s, 1f)) / 2f, y + (h - 3) / 2f - 3, 1f, enabled ? -1 : DIM);
    }

    private void grayButton(GuiGraphics g, int mx, int my, int x, int y, int w, int h, String s) {
        boolean hover = Ui.in(mx, my, x, y, w, h);
        g.m_280509_(x, y, x + w, y + h, hover ? BTN_TOP : BTN);
        g.m_280509_(x, y, x + w, y + 2, BTN_TOP);
        g.m_280509_(x, y + h - 3, x + w, y + h, BTN_DARK);
        // Uses the same layout as blueButton, but the label is at scale 0.75 and the colour is
        // fixed.
        px(g, s, x + (w - pxW(s, 0.75f)) / 2f, y + (h - 3) / 2f - 3, 0.75f, -14013647);
    }

    /** Petit tag coloré, retourne sa largeur. */
    private float tag(GuiGraphics g, float x, float y, String s, int color) {
        // Pads the text by 5 on each side. The band below masks each channel's low bit before
        // shifting, so halving never spills into the next channel, then forces full alpha.
        float w = pxW(s, 0.75f) + 10;
        g.m_280509_((int) x, (int) y, (int) (x + w), (int) y + 13, color);
        g.m_280509_((int) x, (int) y + 11, (int) (x + w), (int) y + 13, (color & 0xfefefe) >> 1 | 0xff000000);
        px(g, s, x + 5, y + 3, 0.75f, -1);
        return w;
    }

    /** Texte multiligne à l'échelle k, retourne sa hauteur totale. */
    private int wrap(GuiGraphics g, String s, int x, int y, int w, float k, int color) {
        // Wraps at w / k so the lines fit w once scaled; each line advances 10 * k.
        java.util.List<FormattedCharSequence> lines =
                f_96547_.m_92923_(Component.m_237113_(s), (int) (w / k));
        for (int i = 0; i < lines.size(); i++) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y + i * 10 * k, 0);
            g.m_280168_().m_85841_(k, k, 1f);
            g.m_280649_(f_96547_, lines.get(i), 0, 0, color, false);
            g.m_280168_().m_85849_();
        }
        // Result is truncated; five lines at k = 0.75 give 37. Neither the Maze nor the Dungeon
        // tab uses the returned height.
        return (int) (lines.size() * 10 * k);
    }

    private static ItemStack item(String id) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // An id with no registered item yields the stack in f_41583_ instead of failing, so render
        // loops can show any configured id.
        return it == null ? ItemStack.f_41583_ : new ItemStack(it);
    }

    // --- Onglet DONJON : histoire, conditions, récompenses par étage --------

    private int by() { return top + TAB_H; }

    @Override
    public void m_88315_(GuiGraphics g, int rmx, int rmy, float pt) {
        // Called before the pose is scaled, so it covers the whole screen rather than the scaled
        // panel.
        m_280273_(g);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(f, f, 1f);
        // Mouse coordinates are converted into layout units so that every Ui.in test below uses
        // the same space as the drawing.
        int mx = (int) (rmx / f), my = (int) (rmy / f);
        int x = left, y = top;
        g.m_280509_(x - 4, by() - 4, x + W + 4, y + H + 6, FRAME);
        g.m_280509_(x, by(), x + W, y + H, BG);
        g.m_280509_(x - 4, y, x + W + 4, y + TAB_H, STRIP);
        List<Component> tip;
        if (showLoot) {
            boolean win = lootData != null && lootData.m_128471_("win");
            String title = win ? "DONJON TERMINÉ" : "EXPÉDITION TERMINÉE";
            g.m_280509_(x, y, x + (int) pxW(title, 1f) + 12, y + TAB_H, win ? GOLD : BLUE);
            px(g, title, x + 6, y + 9, 1f, -1);
        } else {
            int tx = x;
            for (int i = 0; i < TABS.length; i++) {
                // Tab width is measured exactly as in m_6375_; the two loops must stay in step for
                // clicks to land on the drawn tabs.
                int tw = (int) pxW(TABS[i], 1f) + 12;
                boolean hover = Ui.in(mx, my, tx, y, tw, TAB_H);
                if (i == tab) {
                    g.m_280509_(tx, y, tx + tw, y + TAB_H, BLUE);
                    g.m_280509_(tx, y, tx + tw, y + 2, BLUE_LIGHT);
                } else if (hover) {
                    g.m_280509_(tx, y, tx + tw, y + TAB_H, -14408405);
                }
                px(g, TABS[i], tx + 6, y + 9, 1f, i == tab || hover ? -1 : -2499614);
                // Only tab 2 can show a badge, with the number of pending invites.
                int badge = i == 2 ? state.m_128437_("invites", 8).size() : 0;
                if (badge > 0) {
                    g.m_280509_(tx + tw - 10, y + 3, tx + tw - 2, y + 12, CLOSED);
                    g.m_280137_(f_96547_, String.valueOf(badge), tx + tw - 6, y + 4, WHITE);
                }
                tx += tw;
            }
        }
        // The close hit box starts 30 before the panel's right edge and is 34 wide, reaching the
        // strip's 4-pixel overhang; m_6375_ tests the same rectangle.
        int cx = x + W - 30;
        g.m_280509_(cx, y, x + W + 4, y + TAB_H, Ui.in(mx, my, cx, y, 34, TAB_H) ? -11908009 : -13421251);
        px(g, "X", cx + 12, y + 8, 1.25f, -1);

        // Exactly one content method runs, and only the overlay and the two info tabs can return a
        // tooltip.
        tip = showLoot ? renderLoot(g, mx, my) : tab == 0 ? renderDungeon(g, mx, my) : tab == 1 ? renderMaze(g, mx, my) : renderGroup(g, mx, my);
        g.m_280168_().m_85849_();
        // Drawn after the pose is popped, using the raw mouse position, so the tooltip is unscaled
        // and follows the real cursor.
        if (tip != null) g.m_280677_(f_96547_, tip, Optional.empty(), rmx, rmy);
    }

    private List<Component> renderDungeon(GuiGraphics g, int mx, int my) {
        int x = left + 16, y0 = by() + 14, lw = 250;
        // Image de couverture.
        box(g, x, y0, lw, 92);
        Ui.tiled(g, new ResourceLocation("minecraft", "textures/block/deepslate_bricks.png"), x + 1, y0 + 1, lw - 2, 90, 22);
        g.m_280024_(x + 1, y0 + 1, x + lw - 1, y0 + 91, 0x30000000, 0xD0000000);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 12, y0 + 46, 0);
        g.m_280168_().m_85841_(2.5f, 2.5f, 1f);
        g.m_280480_(new ItemStack(Items.f_42385_), 0, 0);
        g.m_280168_().m_85849_();
        px(g, NAME, x + 62, y0 + 50, 2f, -1);
        px(g, "100 GALERIES · 4 ÉTAGES · ROI GOBELIN", x + 62, y0 + 70, 0.75f, GOLD);
        // Condition de niveau : récompenses à partir du niveau 15.
        boolean lvl = f_96541_.f_91074_ == null || f_96541_.f_91074_.f_36078_ >= 15;
        px(g, lvl ? "RÉCOMPENSES : NIVEAU 15 OK" : "RÉCOMPENSES À PARTIR DU NIVEAU 15",
                x + 62, y0 + 80, 0.7f, lvl ? GREEN : CLOSED);
        // Histoire, encadré.
        cap(g, "HISTOIRE", x + 1, y0 + 100);
        box(g, x, y0 + 111, lw, 92);
        wrap(g, LORE, x + 8, y0 + 118, lw - 16, 0.75f, SOFT);
        // Groupe + bloc de run.
        ListTag party = state.m_128437_("party", 8);
        boolean leader = state.m_128471_("leader");
        int gy = y0 + 210;
        box(g, x, gy, lw, 24);
        px(g, "GROUPE " + party.size() + " / " + 4, x + 8, gy + 8, 0.75f, -1);
        // At most four names are drawn; the first gets the GOLD dot, matching the CHEF tag on the
        // Group tab.
        for (int i = 0; i < Math.min(4, party.size()); i++) {
            Ui.roundRect(g, x + 92 + i * 38, gy + 9, 6, 6, 3, i == 0 ? GOLD : GREEN);
            Ui.text(g, party.m_128778_(i), x + 100 + i * 38, gy + 8, 8f, SOFT, false);
        }
        // Placed at gy + 32 = y0 + 242, the rectangle m_6375_ tests on tab 0; it is active only
        // for the leader.
        blueButton(g, mx, my, x, gy + 32, lw, 26, leader ? "LANCER LE DONJON" : "LE CHEF LANCE LE DONJON", leader);
        // Colonne des étages.
        int rx = x + lw + 16, rw = left + W - 16 - rx;
        cap(g, "ÉTAGES ET RÉCOMPENSES", rx + 1, y0);
        List<Component> tip = null;
        String[] floors = {"LES GALERIES", "LES PUITS PROFONDS", "LES FILONS D'OR", "LA CAVERNE DU ROI"};
        for (int i = 0; i < 4; i++) {
            DonjonDefs.Theme t = DonjonDefs.THEMES[i];
            int fy = y0 + 11 + i * 66;
            box(g, rx, fy, rw, 60);
            g.m_280509_(rx + 1, fy + 1, rx + 4, fy + 59, t.color());
            px(g, "ÉTAGE " + DonjonDefs.TIERS[i] + " · " + floors[i], rx + 12, fy + 8, 1f, -1);
            // Each floor covers 25 rooms and the last is clamped to 100; i = 2 gives rooms 51 to
            // 75.
            String rooms = "Salles " + (i * 25 + 1) + " à " + (i == 3 ? 100 : (i + 1) * 25);
            Ui.text(g, rooms, rx + 12, fy + 22, 9f, SOFT, false);
            if (i == 3) tag(g, rx + rw - 72, fy + 6, "ROI GOBELIN", GOLD);
            // Reads row i of theme i's loot table, so each floor shows its own theme's i-th row.
            String[] loot = t.loot()[i];
            for (int j = 0; j < loot.length; j++) {
                int ix = rx + 12 + j * 26;
                g.m_280509_(ix - 2, fy + 34, ix + 18, fy + 54, -14408405);
                g.m_280480_(item(loot[j]), ix, fy + 36);
                // If slots overlap, the last hovered slot wins; the stack is rebuilt to get its
                // name.
                if (Ui.in(mx, my, ix - 2, fy + 34, 20, 20)) tip = List.of(
                        item(loot[j]).m_41786_(), Component.m_237113_("Récompense de l'étage "
                                + DonjonDefs.TIERS[i]).m_130940_(ChatFormatting.GRAY));
            }
        }
        return tip;
    }

    // --- Onglet LABYRINTHE --------------------------------------------------

    private static final String MAZE_LORE = "Sous la caverne du roi gobelin, un vieux labyrinthe de pierre "
            + "flotte dans le vide. Chaque salle cache un dédale différent, plein de squelettes et "
            + "d'araignées, et tout au bout le Gardien du labyrinthe attend avec son épée en "
            + "netherite. Le labyrinthe change à chaque fois.";

    private List<Component> renderMaze(GuiGraphics g, int mx, int my) {
        int x = left + 16, y0 = by() + 14, lw = 250;
        box(g, x, y0, lw, 92);
        // Image de couverture.
        Ui.tiled(g, new ResourceLocation("minecraft", "textures/block/stone_bricks.png"), x + 1, y0 + 1, lw - 2, 90, 22);
        g.m_280024_(x + 1, y0 + 1, x + lw - 1, y0 + 91, 0x40000000, 0xE0000000);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 12, y0 + 46, 0);
        g.m_280168_().m_85841_(2.5f, 2.5f, 1f);
        g.m_280480_(new ItemStack(Items.f_42779_), 0, 0);
        g.m_280168_().m_85849_();
        px(g, "LE LABYRINTHE", x + 62, y0 + 50, 1.6f, -1);
        px(g, "50 SALLES · DÉDALES · GARDIEN", x + 62, y0 + 70, 0.75f, -5079822);
        cap(g, "HISTOIRE", x + 1, y0 + 100);
        box(g, x, y0 + 111, lw, 92);
        wrap(g, MAZE_LORE, x + 8, y0 + 118, lw - 16, 0.75f, SOFT);
        box(g, x, y0 + 210, lw, 58);
        px(g, "COMMENT Y ALLER", x + 8, y0 + 218, 0.75f, GOLD);
        wrap(g, "Termine la Mine en étant au moins niveau 15 : tu arrives directement sur la parcelle du Labyrinthe.",
                x + 8, y0 + 232, lw - 16, 0.75f, SOFT);
        // Colonne droite : ce qui t'attend.
        int rx = x + 250 + 16, rw = left + W - 16 - rx;
        cap(g, "CE QUI T'ATTEND", rx + 1, y0);
        List<Component> tip = null;
        String[][] rows = {
            {"LA PARCELLE", "Arrivée : arche, coffres et tonneaux.", "minecraft:chest"},
            {"LES DÉDALES", "Chaque salle a son labyrinthe et ses jarres.", "minecraft:stone_bricks"},
            {"LES MONSTRES", "Squelettes, vagabonds, araignées, gobelins.", "minecraft:skeleton_skull"},
            {"LE GARDIEN", "Squelette wither boss, épée en netherite.", "minecraft:wither_skeleton_skull"}
        };
        // Rows are fixed strings; the third entry is an item id shown as the icon through item().
        for (int i = 0; i < 4; i++) {
            int fy = y0 + 11 + i * 50;
            box(g, rx, fy, rw, 44);
            g.m_280509_(rx + 1, fy + 1, rx + 4, fy + 43, -8762174);
            g.m_280480_(item(rows[i][2]), rx + 12, fy + 14);
            px(g, rows[i][0], rx + 36, fy + 10, 1f, -1);
            Ui.text(g, rows[i][1], rx + 36, fy + 24, 9f, SOFT, false);
        }
        // Loot bonus en bas.
        int ly = y0 + 214;
        cap(g, "RÉCOMPENSE EN PLUS", rx + 1, ly);
        String[] loot = {"minecraft:diamond", "minecraft:netherite_scrap"};
        for (int j = 0; j < loot.length; j++) {
            int ix = rx + 4 + j * 26;
            g.m_280509_(ix - 2, ly + 12, ix + 18, ly + 32, -14408405);
            g.m_280480_(item(loot[j]), ix, ly + 14);
            // The only tooltip source on this tab, for the two fixed bonus items.
            if (Ui.in(mx, my, ix - 2, ly + 12, 20, 20)) tip = List.of(
                    item(loot[j]).m_41786_(), Component.m_237113_("Labyrinthe terminé (niveau 15+)").m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
        return tip;
    }

    // --- Onglet GROUPE : membres, invitations reçues, inviter un joueur -----

    private List<Component> renderGroup(GuiGraphics g, int mx, int my) {
        int x = left + 16, y0 = by() + 14, cw = 271;
        ListTag party = state.m_128437_("party", 8);
        boolean leader = state.m_128471_("leader");
        // Colonne gauche : membres du groupe.
        cap(g, "MEMBRES " + party.size() + " / " + 4, x + 1, y0);
        // Four slots are always drawn; slots past the party size show "Place libre".
        for (int i = 0; i < 4; i++) {
            int py = y0 + 11 + i * 30;
            box(g, x, py, cw, 26);
            if (i < party.size()) {
                px(g, party.m_128778_(i), x + 10, py + 9, 1f, -1);
                // The member at index 0 is treated as chief and never gets a remove mark; other
                // members get one only when this client is leader.
                if (i == 0) tag(g, x + cw - 50, py + 6, "CHEF", GOLD);
                else if (leader) px(g, "X", x + cw - 16, py + 9, 1f, Ui.in(mx, my, x + cw - 22, py, 20, 26) ? CLOSED : DIM);
            } else Ui.text(g, "Place libre", x + 10, py + 9, 9f, DIM, false);
        }
        // Invitations recues.
        int iy = y0 + 136;
        // Rows start at iy + 11 = y0 + 147, the base m_6375_ uses; at most three invites are shown
        // and handled.
        ListTag inv = state.m_128437_("invites", 8);
        cap(g, "INVITATIONS REÇUES", x + 1, iy);
        if (inv.isEmpty()) {
            box(g, x, iy + 11, cw, 24);
            Ui.text(g, "Aucune invitation.", x + 10, iy + 19, 9f, DIM, false);
        }
        for (int i = 0; i < Math.min(3, inv.size()); i++) {
            int ty = iy + 11 + i * 28;
            box(g, x, ty, cw, 24);
            px(g, inv.m_128778_(i), x + 10, ty + 8, 0.9f, -1);
            blueButton(g, mx, my, x + cw - 120, ty + 3, 68, 18, "REJOINDRE", true);
            grayButton(g, mx, my, x + cw - 46, ty + 3, 40, 18, "NON");
        }
        // The leave button appears only with more than one member, under the same condition
        // m_6375_ checks.
        if (party.size() > 1) grayButton(g, mx, my, x, by() + H - 26 - 40, cw, 22, "QUITTER LE GROUPE");
        // Colonne droite : joueurs en ligne à inviter.
        int rx = x + cw + 16;
        ListTag online = state.m_128437_("online", 8);
        cap(g, "INVITER UN AMI", rx + 1, y0);
        if (online.isEmpty()) {
            box(g, rx, y0 + 11, cw, 24);
            Ui.text(g, "Personne d'autre en ligne.", rx + 10, y0 + 19, 9f, DIM, false);
        }
        // Up to eight online players are listed; the invite button needs leadership and a free
        // slot, and its y of oy + 4 matches y0 + 15 + i * 30 in m_6375_.
        for (int i = 0; i < Math.min(8, online.size()); i++) {
            int oy = y0 + 11 + i * 30;
            box(g, rx, oy, cw, 26);
            px(g, online.m_128778_(i), rx + 10, oy + 9, 1f, -1);
            if (leader && party.size() < 4)
                blueButton(g, mx, my, rx + cw - 72, oy + 4, 66, 18, "INVITER", true);
        }
        // Returns no tooltip.
        return null;
    }

    // --- Overlay "expédition terminée" : stats + récompenses de l'instance ---

    private List<Component> renderLoot(GuiGraphics g, int mx, int my) {
        // An empty tag stands in before any loot arrives, so every read below falls back to zero,
        // false or an empty list.
        CompoundTag d = lootData == null ? new CompoundTag() : lootData;
        int x = left + 16, y0 = by() + 14, w = W - 32;
        // Quatre stats : libellé gris, valeur en grand.
        String[][] stats = {
            {"SALLES", d.m_128451_("rooms") + " / " + d.m_128451_("total")},
            {"ÉTAGE ATTEINT", DonjonDefs.TIERS[Math.min(3, d.m_128451_("tier"))]},
            {"TEMPS", (d.m_128454_("seconds") / 60) + " min " + (d.m_128454_("seconds") % 60) + " s"},
            {"JARRES CASSÉES", String.valueOf(d.m_128451_("jars"))}
        };
        // Four cards with three 8-pixel gaps share the width; W = 590 gives w = 558 and sw = 133.
        int sw = (w - 24) / 4;
        for (int i = 0; i < 4; i++) {
            int sx = x + i * (sw + 8);
            cap(g, stats[i][0], sx + 1, y0);
            box(g, sx, y0 + 11, sw, 26);
            Ui.text(g, stats[i][1], sx + 9, y0 + 18, 15f, i == 1 ? GOLD : -1, true);
        }
        cap(g, "RÉCOMPENSES", x + 1, y0 + 48);
        box(g, x, y0 + 59, w, 150);
        ListTag items = d.m_128437_("loot", 10);
        List<Component> tip = null;
        if (items.isEmpty()) {
            // The level message shows only when "levelOk" is present and false; otherwise the
            // empty-rooms message shows.
            Ui.text(g, d.m_128441_("levelOk") && !d.m_128471_("levelOk")
                    ? "Aucune récompense : il faut être au moins niveau 15."
                    : "Aucune récompense : il faut vider au moins une salle.",
                    x + 10, y0 + 70, 9f, DIM, false);
        }
        for (int i = 0; i < items.size(); i++) {
            ItemStack st = ItemStack.m_41712_(items.m_128728_(i));
            // Slots are laid out 16 per row on a 34-pixel step; item 17 starts the second row at
            // y0 + 102.
            int ix = x + 10 + (i % 16) * 34, iy = y0 + 68 + (i / 16) * 34;
            g.m_280509_(ix, iy, ix + 28, iy + 28, -14408405);
            g.m_280480_(st, ix + 6, iy + 6);
            g.m_280370_(f_96547_, st, ix + 6, iy + 6);
            if (Ui.in(mx, my, ix, iy, 28, 28)) tip = List.of(st.m_41786_());
        }
        // The maze message needs a win, the level flag and stage equal to 1; anything else
        // announces the lobby.
        boolean toMaze = d.m_128471_("win") && d.m_128471_("levelOk") && d.m_128451_("stage") == 1;
        Ui.text(g, toMaze ? "Direction le Labyrinthe dans quelques secondes !"
                : "Retour au lobby dans quelques secondes.", x + 1, by() + H - 26 - 50, 9f, DIM, false);
        // Placed at by() + H - 64, the rectangle the overlay branch of m_6375_ tests.
        blueButton(g, mx, my, x, by() + H - 26 - 38, w, 26, "FERMER", true);
        return tip;
    }

    // --- Clics --------------------------------------------------------------

    private void click() {
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
    }

    @Override
    public boolean m_6375_(double rmx, double rmy, int button) {
        // Uses the same division by f as render, so clicks land on the rectangles as drawn.
        double mx = rmx / f, my = rmy / f;
        // The close area is tested first, so it works both in the overlay and in every tab.
        if (Ui.in(mx, my, left + W - 30, top, 34, TAB_H)) { click(); m_7379_(); return true; }
        // The overlay consumes every click; only FERMER acts, calling m_7379_ like the close area.
        if (showLoot) {
            if (Ui.in(mx, my, left + 16, by() + H - 26 - 38, W - 32, 26)) { click(); m_7379_(); }
            return true;
        }
        int tx = left;
        for (int i = 0; i < TABS.length; i++) {
            int tw = (int) pxW(TABS[i], 1f) + 12;
            if (Ui.in(mx, my, tx, top, tw, TAB_H)) {
                // Action 6 is sent only when the tab actually changes; a click on the current tab
                // is just consumed.
                if (tab != i) { click(); tab = i; Donjons.action(6, ""); }
                return true;
            }
            tx += tw;
        }
        ListTag party = state.m_128437_("party", 8);
        boolean leader = state.m_128471_("leader");
        int x = left + 16, y0 = by() + 14;
        if (tab == 0) {
            // Launching needs leadership and always sends the id of the first theme, then calls
            // m_7379_.
            if (leader && Ui.in(mx, my, x, y0 + 242, 250, 26)) {
                click();
                Donjons.action(5, DonjonDefs.THEMES[0].id());
                m_7379_();
            }
            return true;
        }
        if (tab == 1) return true; // Labyrinthe : aucun bouton.
        // Onglet GROUPE.
        int cw = 271;
        // Starts at 1, so the member at index 0 can never be removed; row y matches renderGroup's
        // py plus the same 20x26 hit box.
        for (int i = 1; i < party.size(); i++) {
            if (leader && Ui.in(mx, my, x + cw - 22, y0 + 11 + i * 30, 20, 26)) {
                click();
                Donjons.action(4, party.m_128778_(i));
                return true;
            }
        }
        ListTag inv = state.m_128437_("invites", 8);
        // Join sends action 1 and decline sends action 2, each with the invite's name string; rows
        // beyond three cannot be clicked.
        for (int i = 0; i < Math.min(3, inv.size()); i++) {
            int ty = y0 + 147 + i * 28;
            if (Ui.in(mx, my, x + cw - 120, ty + 3, 68, 18)) {
                click();
                Donjons.action(1, inv.m_128778_(i));
                return true;
            }
            if (Ui.in(mx, my, x + cw - 46, ty + 3, 40, 18)) {
                click();
                Donjons.action(2, inv.m_128778_(i));
                return true;
            }
        }
        // Action 3 takes no argument; its rectangle and condition mirror the drawn leave button.
        if (party.size() > 1 && Ui.in(mx, my, x, by() + H - 26 - 40, cw, 22)) {
            click();
            Donjons.action(3, "");
            return true;
        }
        ListTag online = state.m_128437_("online", 8);
        int rx = x + cw + 16;
        for (int i = 0; i < Math.min(8, online.size()); i++) {
            // Action 0 sends the player's name and uses the same guards as the drawn button, so a
            // hidden button cannot be clicked.
            if (leader && party.size() < 4
                    && Ui.in(mx, my, rx + cw - 72, y0 + 15 + i * 30, 66, 18)) {
                click();
                Donjons.action(0, online.m_128778_(i));
                return true;
            }
        }
        // Only clicks on the Group tab that miss every button reach here; the other tabs return
        // earlier.
        return super.m_6375_(rmx, rmy, button);
    }
}

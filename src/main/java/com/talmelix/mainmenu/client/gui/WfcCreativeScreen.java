/*
 * Repaints the creative inventory screen with flat filled rectangles for the tabs, panel, slot
 * cells, scroll bar, search box and player preview, and adds a column of shortcut buttons to the
 * right of the window. The parent's private selected tab, scroll offset and search box are read
 * through Field handles that findFields() looks up once. Callers should check available() first,
 * because without the selected-tab field nothing is treated as selected. m_7856_ builds the
 * shortcut list. The drawing, tooltip and click methods then index it with the same 34-pixel row
 * layout, so shortcuts must be set before any of them runs.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.client.Actions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.gui.CreativeTabsScreenPage;

/** Le mode créatif restylé, avec une colonne de raccourcis vers les cosmétiques, le marché,
 *  la carte et la boutique web. */
public class WfcCreativeScreen extends CreativeModeInventoryScreen {

    // Palette des cadres.
    private static final int OUTER = -15197923, LINE = -7368037, PANEL = -14539992;
    private static final int CELL = -15132386, CELL_LINE = -6052434;
    private static final int BLUE = -12892720, BLUE_TOP = -10787094, BLUE_BOTTOM = -14274922;
    private static final int TAB_W = 26, TAB_H = 26;

    // Champs privés de l'écran créatif, retrouvés par réflexion.
    private static Field selectedTab, scrollOffs, searchBox;
    /**
     * Set before the scan, so the lookup runs only once even when fields are not found.
     */
    private static boolean searched;

    private record Shortcut(ItemStack icon, String tip, Runnable action) {}

    private List<Shortcut> shortcuts;

    public WfcCreativeScreen(LocalPlayer player) {
        super(player, player.f_108617_.m_247016_(),
                Minecraft.m_91087_().f_91066_.m_257871_().m_231551_());
    }

    /**
     * Matches fields only by type: a static CreativeModeTab is taken as the selected tab, an
     * instance float as the scroll offset, any EditBox as the search box. When several fields
     * match one type, the last one iterated is kept, and a field whose setAccessible throws is
     * skipped.
     */
    private static void findFields() {
        if (searched) return;
        searched = true;
        for (var f : CreativeModeInventoryScreen.class.getDeclaredFields()) {
            try {
                if (f.getType() == CreativeModeTab.class && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    selectedTab = f;
                } else if (f.getType() == float.class && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    scrollOffs = f;
                } else if (f.getType() == EditBox.class) {
                    f.setAccessible(true);
                    searchBox = f;
                }
            } catch (Exception ignored) {}
        }
    }

    public static boolean available() {
        findFields();
        return selectedTab != null;
    }

    /**
     * Reads the static field with a null receiver; any failure, including a missing field, gives
     * null, which callers treat as no selected tab.
     */
    private CreativeModeTab selected() {
        try { return (CreativeModeTab) selectedTab.get(null); }
        catch (Exception e) { return null; }
    }

    /**
     * Returns 0 (thumb at the top) when the field is missing or unreadable.
     */
    private float scroll() {
        try { return scrollOffs == null ? 0f : scrollOffs.getFloat(this); }
        catch (Exception e) { return 0f; }
    }

    private EditBox search() {
        try { return searchBox == null ? null : (EditBox) searchBox.get(this); }
        catch (Exception e) { return null; }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The list order sets each button's row; the actions run only on click.
        shortcuts = List.of(
                new Shortcut(new ItemStack(Items.f_42408_), "Cosmétiques",
                        () -> f_96541_.m_91152_(new WardrobeScreen())),
                new Shortcut(new ItemStack(Items.f_42616_), "Marché", () -> {
                    // MarketScreen.open() returning false leaves the screen open and shows the
                    // message to the player instead.
                    if (!MarketScreen.open()) f_96541_.f_91074_.m_5661_(
                            Component.m_237113_("§cLe marché n'est pas disponible ici."), true);
                }),
                new Shortcut(new ItemStack(Items.f_42573_), "Carte",
                        () -> f_96541_.m_91152_(new ServerMapScreen(null))),
                new Shortcut(new ItemStack(Items.f_42417_), "Boutique", () -> Actions.openUrl(
                        "https://shop.example")));
    }

    /** Position horizontale d'un onglet, relative au cadre. */
    private int tabX(CreativeModeTab tab) {
        // Columns are 27 pixels apart from the left; tabs with m_6563_() true count back from the
        // right edge, so with a width of 195, column 6 lands at 195 - 27 + 1 = 169.
        CreativeTabsScreenPage page = getCurrentPage();
        int col = page.getColumn(tab);
        return tab.m_6563_() ? f_97726_ - 27 * (7 - col) + 1 : 27 * col;
    }

    private boolean top(CreativeModeTab tab) {
        return getCurrentPage().isTop(tab);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_, w = f_97726_, h = f_97727_;
        CreativeModeTab sel = selected();

        // Onglets inactifs d'abord, l'actif par-dessus fusionné au panneau.
        for (CreativeModeTab tab : getCurrentPage().getVisibleTabs()) {
            if (tab != sel) tab(g, tab, false, mouseX, mouseY);
        }

        g.m_280509_(x - 4, y - 4, x + w + 4, y + h + 4, OUTER);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, LINE);
        g.m_280509_(x, y, x + w, y + h, PANEL);

        // The active tab is drawn after the panel so its body overlaps the frame and looks joined
        // to it, and only when the current page shows it.
        if (sel != null && getCurrentPage().getVisibleTabs().contains(sel)) {
            tab(g, sel, true, mouseX, mouseY);
        }

        // Cellules de la grille ; la case poubelle est en rouge.
        for (Slot s : ((CreativeModeInventoryScreen.ItemPickerMenu) (Object) f_97732_).f_38839_) {
            // Skips slots lying outside the window, such as those placed at negative coordinates.
            if (s.f_40220_ < 0 || s.f_40221_ < 0 || s.f_40220_ >= w || s.f_40221_ >= h) continue;
            // The trash cell is recognised only by its position (173, 112), and only while
            // m_258017_() holds.
            boolean trash = s.f_40220_ == 173 && s.f_40221_ == 112 && m_258017_();
            g.m_280509_(x + s.f_40220_ - 1, y + s.f_40221_ - 1, x + s.f_40220_ + 17,
                    y + s.f_40221_ + 17, trash ? -2734779 : CELL_LINE);
            g.m_280509_(x + s.f_40220_, y + s.f_40221_, x + s.f_40220_ + 16, y + s.f_40221_ + 16,
                    trash ? -12969444 : CELL);
            // The cross is shown only while the trash slot's stack reports empty.
            if (trash && s.m_7993_().m_41619_()) {
                g.m_280056_(f_96547_, "✖", x + s.f_40220_ + 4, y + s.f_40221_ + 4,
                        -2734779, false);
            }
        }

        // Barre de défilement, dans le même style.
        if (sel != null && sel.m_40791_()) {
            // The track is 112 pixels tall and the thumb 15, so the thumb travels 97; a scroll
            // value of 0.5 puts it 48 pixels down.
            int sx = x + 175, sy = y + 18;
            g.m_280509_(sx - 1, sy - 1, sx + 13, sy + 113, CELL_LINE);
            g.m_280509_(sx, sy, sx + 12, sy + 112, CELL);
            int ty = sy + (int) (97 * scroll());
            g.m_280509_(sx, ty, sx + 12, ty + 15, BLUE);
            g.m_280509_(sx, ty, sx + 12, ty + 2, BLUE_TOP);
            g.m_280509_(sx, ty + 12, sx + 12, ty + 15, BLUE_BOTTOM);
        }

        // Barre de recherche, puis l'aperçu du joueur sur l'onglet inventaire.
        EditBox sb = search();
        if (sb != null && sel != null && sel.hasSearchBar()) {
            // The border turns blue while the box reports focus; the box's own render then draws
            // the text over the repainted background.
            g.m_280509_(sb.m_252754_() - 3, sb.m_252907_() - 3, sb.m_252754_() + sb.m_5711_() + 1,
                    sb.m_252907_() + 11, sb.m_93696_() ? BLUE_TOP : CELL_LINE);
            g.m_280509_(sb.m_252754_() - 2, sb.m_252907_() - 2, sb.m_252754_() + sb.m_5711_(),
                    sb.m_252907_() + 10, CELL);
            sb.m_94202_(0xFFFFFFFF);
            sb.m_88315_(g, mouseX, mouseY, partial);
        }
        // The preview is drawn only while m_258017_() holds, and it follows the mouse relative to
        // a point 30 pixels above the preview anchor.
        if (m_258017_()) {
            g.m_280509_(x + 73, y + 5, x + 105, y + 51, CELL);
            InventoryScreen.m_274545_(g, x + 88, y + 45, 20, x + 88 - mouseX, y + 45 - 30 - mouseY,
                    f_96541_.f_91074_);
        }

        for (int i = 0; i < shortcuts.size(); i++) {
            // Buttons are 30-pixel squares, 10 pixels right of the window, one every 34 pixels;
            // m_88315_, m_6375_ and m_7467_ repeat this geometry and must change with it.
            int sx = x + w + 10, sy = y + i * 34;
            boolean hover = in(mouseX, mouseY, sx, sy, 30, 30);
            g.m_280509_(sx - 3, sy - 3, sx + 33, sy + 33, OUTER);
            g.m_280509_(sx, sy, sx + 30, sy + 30, hover ? BLUE_TOP : CELL_LINE);
            g.m_280509_(sx + 2, sy + 2, sx + 28, sy + 28, hover ? -14276011 : CELL);
            g.m_280480_(shortcuts.get(i).icon(), sx + 7, sy + 7);
        }
    }

    private void tab(GuiGraphics g, CreativeModeTab tab, boolean on, int mouseX, int mouseY) {
        int tx = f_97735_ + tabX(tab);
        boolean up = top(tab);
        // Top tabs sit 4 pixels above the window and bottom tabs 4 below it, matching the 4-pixel
        // outer frame.
        int ty = up ? f_97736_ - 4 - TAB_H : f_97736_ + f_97727_ + 4;
        boolean hover = in(mouseX, mouseY, tx, ty, TAB_W, TAB_H);
        if (on) {
            // The active tab stretches over the gap into the panel (to one pixel inside it for top
            // tabs), so it merges with the frame and leaves no seam.
            int y0 = up ? ty : f_97736_ + f_97727_ - 1, y1 = up ? f_97736_ + 1 : ty + TAB_H;
            g.m_280509_(tx - 1, y0 - 1, tx + TAB_W + 1, y1 + (up ? 0 : 1), OUTER);
            g.m_280509_(tx, y0, tx + TAB_W, y1, BLUE);
            g.m_280509_(tx, up ? y0 : y1 - 3, tx + TAB_W, up ? y0 + 2 : y1,
                    up ? BLUE_TOP : BLUE_BOTTOM);
        } else {
            g.m_280509_(tx, ty, tx + TAB_W, ty + TAB_H, OUTER);
            g.m_280509_(tx + 1, ty + 1, tx + TAB_W - 1, ty + TAB_H - 1,
                    hover ? -12960437 : -14539992);
            g.m_280509_(tx + 1, up ? ty + 1 : ty + TAB_H - 2, tx + TAB_W - 1,
                    up ? ty + 2 : ty + TAB_H - 1, hover ? -10592149 : -12631473);
        }
        // The tab's icon item is drawn, then its decorations at the same spot.
        g.m_280480_(tab.m_40787_(), tx + 5, ty + 5);
        g.m_280370_(f_96547_, tab.m_40787_(), tx + 5, ty + 5);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Titre de l'onglet en majuscules, tronqué à la place disponible.
        CreativeModeTab sel = selected();
        // No title when there is no selected tab or m_40789_() is false.
        if (sel == null || !sel.m_40789_()) return;
        String name = sel.m_40786_().getString().toUpperCase(Locale.ROOT);
        // Limits the title to 70 pixels on tabs with a search bar, so it ends before the box, and
        // 160 pixels otherwise.
        int max = sel.hasSearchBar() ? 70 : 160;
        var t = Component.m_237113_(f_96547_.m_92834_(name, max)).m_130940_(ChatFormatting.BOLD);
        g.m_280614_(f_96547_, t, 8, 6, 0xFFFFFFFF, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Tooltips come after the parent render so they draw on top of everything.
        super.m_88315_(g, mouseX, mouseY, partial);
        for (int i = 0; i < shortcuts.size(); i++) {
            if (in(mouseX, mouseY, f_97735_ + f_97726_ + 10, f_97736_ + i * 34, 30, 30)) {
                g.m_280557_(f_96547_, Component.m_237113_("Ouvre §9" + shortcuts.get(i).tip()),
                        mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 reaches the shortcuts; a hit plays the click sound, runs the action and
        // consumes the event so the parent never sees it.
        if (button == 0) {
            for (int i = 0; i < shortcuts.size(); i++) {
                if (in(mx, my, f_97735_ + f_97726_ + 10, f_97736_ + i * 34, 30, 30)) {
                    f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(
                            SoundEvents.f_12490_, 1.0f));
                    shortcuts.get(i).action().run();
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    protected boolean m_7467_(double mx, double my, int left, int top, int button) {
        // Un clic sur la colonne des raccourcis ne compte pas comme un clic hors de la fenêtre.
        if (in(mx, my, f_97735_ + f_97726_ + 7, f_97736_ - 3, 40, shortcuts.size() * 34 + 6)) {
            return false;
        }
        return super.m_7467_(mx, my, left, top, button);
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}

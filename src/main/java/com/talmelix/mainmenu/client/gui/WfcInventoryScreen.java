/*
 * Replaces the player inventory view with a custom-drawn panel, while item handling stays with the
 * vanilla InventoryMenu and its existing slots. available() must first find Slot's x/y fields by
 * reflection; only then can m_7856_ move every slot with move() and build the shortcut list.
 * m_7286_ draws the frame, the sections, the avatar and a cell behind each moved slot, and
 * m_88315_ adds the tooltips. The click handler tests the same rectangles the drawing uses, then
 * falls back to vanilla slot clicks. Shortcut actions open screens, simulate another mod's key,
 * send a command or open a link.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.MainMenuMod;
import com.talmelix.mainmenu.client.Actions;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.talmelix.mainmenu.jobs.Jobs;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Inventaire joueur World For Craft : avatar, armure, artisanat et cosmétiques en haut,
 * raccourcis de menu en colonne à droite, inventaire et hotbar en bas.
 *
 * Implémentation : il s'étend VANILLA (InventoryMenu) et se contente de repositionner les Slot
 * existants. Les clics d'items restent donc pleinement gérés (surlignage, items déjà posés visibles
 * et manipulables).
 */
public class WfcInventoryScreen extends AbstractContainerScreen<InventoryMenu> {

    /**
     * Panel size in GUI pixels. The constructor copies it into the base size fields, so both the
     * base layout and the outside-click test in m_7467_ use 240×218. The 6-pixel border drawn in
     * m_7286_ falls outside that area.
     */
    private static final int W = 240, H = 218;

    // palette en ARGB complet
    private static final int OUTER = 0xFF18191D;
    private static final int LINE = 0xFF8F929B;
    private static final int PANEL = 0xFF222328;
    private static final int CELL = 0xFF19191E;
    private static final int CELL_LINE = 0xFFA3A5AE;
    private static final int BLUE = 0xFF3B45D0;
    private static final int BLUE_TOP = 0xFF5B66EA;
    private static final int BLUE_BOTTOM = 0xFF262E96;
    private static final int BLUE_TEXT = 0xFF4A55E0;

    /** Champs x/y de {@link Slot}, repérés par réflexion pour repositionner les cases. */
    private static Field slotX, slotY;
    /**
     * Set on the first call, so the field search runs at most once per session and a failed search
     * is never retried.
     */
    private static boolean fieldsSearched;

    /**
     * A right-column button: the item drawn as its icon, the word put after "Ouvre" in its
     * tooltip, and what a left click runs.
     */
    private record Shortcut(ItemStack icon, String tip, Runnable action) {}

    /**
     * Built in m_7856_; the render, tooltip and click loops read it afterwards.
     */
    private List<Shortcut> shortcuts;

    /**
     * Written in m_88315_ after the base render has already run the background pass, so the avatar
     * in m_7286_ follows the previous frame's mouse position, and 0 before the first frame.
     */
    private float xMouse, yMouse;

    public WfcInventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.inventory"));
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    /** Disponible seulement si les champs des slots ont pu être repérés (sinon → écran d'origine). */
    public static boolean available(Player player) {
        // The first player menu seen decides the result for the whole session, because the fields
        // found are static.
        if (!fieldsSearched) {
            fieldsSearched = true;
            // la case résultat vanilla est en (154, 28) : on reconnaît les champs x/y à ces valeurs
            Slot result = player.f_36095_.m_38853_(0);
            // Only non-static int fields are read. The first one holding 154 becomes slotX, and a
            // later one holding 28 becomes slotY. A field that can't be read is skipped.
            for (Field f : Slot.class.getDeclaredFields()) {
                if (f.getType() == int.class && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        int v = f.getInt(result);
                        // The else keeps a single field from being taken as both x and y.
                        if (v == 154 && slotX == null) slotX = f;
                        else if (v == 28 && slotY == null) slotY = f;
                    } catch (Exception ignored) {}
                }
            }
            if (slotX == null || slotY == null) {
                MainMenuMod.LOGGER.warn("Inventaire World For Craft indisponible : inventaire de Minecraft conservé");
            }
        }
        // Both fields are needed; move() writes both of them without a null check.
        return slotX != null && slotY != null;
    }

    /**
     * Writes the slot position straight into its fields, since the layout is chosen per screen. If
     * the x write succeeds and the y write throws, the slot keeps its new x and its old y, and the
     * failure is only logged.
     */
    private static void move(Slot s, int x, int y) {
        try { slotX.setInt(s, x); slotY.setInt(s, y); }
        catch (Exception e) { MainMenuMod.LOGGER.warn("Case {} non déplacée : {}", s.f_40219_, e.toString()); }
    }

    @Override
    protected void m_7856_() {
        // The base setup runs first; the slot moves that follow don't depend on it.
        super.m_7856_();
        // Slot indices follow the vanilla inventory menu: 0 result, 1–4 crafting, 5–8 armour, 9–35
        // main, 36–44 hotbar, 45 offhand.
        InventoryMenu m = this.f_97732_;

        // case résultat de l'artisanat
        move(m.m_38853_(0), 171, 61);

        // grille d'artisanat (1-4) et armure (5-8) : on ne change que leurs positions,
        // les clics d'items restent donc gérés (vanilla + surlignage).
        for (int i = 0; i < 4; i++) {
            // grille d'artisanat 2x2
            move(m.m_38853_(1 + i), 113 + (i % 2) * 18, 52 + (i / 2) * 18);
            // armure en colonne à gauche de l'avatar
            move(m.m_38853_(5 + i), 17, 52 + i * 18);
        }

        // panneau principal 3x9
        for (int i = 0; i < 27; i++) move(m.m_38853_(9 + i), 17 + (i % 9) * 18, 133 + (i / 9) * 18);
        // hotbar 1x9
        for (int i = 0; i < 9; i++) move(m.m_38853_(36 + i), 17 + i * 18, 193);
        // main secondaire (45)
        move(m.m_38853_(45), 79, 106);

        // The market entry tries three routes in turn: MarketScreen.open(), then the other mod's
        // key, then the "ah" command. If the key is missing, pressModKey shows its warning before
        // the command is sent.
        shortcuts = List.of(
                new Shortcut(new ItemStack(Items.f_42385_), "Métiers", () -> {
                    if (!pressModKey("key.metier.open_jobs")) Jobs.requestOpen();
                }),
                new Shortcut(new ItemStack(Items.f_42616_), "Marché", () -> {
                    if (!MarketScreen.open() && !pressModKey("key.ahmarket.open_market")) command("ah");
                }),
                new Shortcut(new ItemStack(Items.f_42417_), "Boutique",
                        () -> Actions.openUrl("https://shop.example")),
                new Shortcut(new ItemStack(Items.f_42750_), "Wiki",
                        () -> Actions.openUrl(link(RemoteMenu.menu().links.wiki, "https://site.example/wiki.html"))),
                new Shortcut(new ItemStack(Items.f_42656_), "Discord",
                        () -> Actions.openUrl(link(RemoteMenu.menu().links.discord, "https://discord.gg/example")))
                );
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        // Panel origin, computed by the base class from the W×H size.
        int x = f_97735_, y = f_97736_;

        // Fond : bordure extérieure, liseré, panneau.
        g.m_280509_(x - 6, y - 6, x + W + 6, y + H + 6, OUTER);
        // The three fills are stacked: dark 6-pixel border, then a 2-pixel line colour, then the
        // panel. Each fill covers the middle of the one before it.
        g.m_280509_(x - 2, y - 2, x + W + 2, y + H + 2, LINE);
        g.m_280509_(x, y, x + W, y + H, PANEL);

        // Titre agrandi avec ombre.
        Component title = Component.m_237113_(this.f_96539_.getString().toUpperCase(Locale.ROOT))
                .m_130940_(ChatFormatting.BOLD);
        // The push/pop pair limits the translate and the 2.2× scale to the title. The shadow drawn
        // at (1,1) before scaling ends up 2.2 pixels away.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 14, y + 10, 0);
        g.m_280168_().m_85841_(2.2f, 2.2f, 1f);
        g.m_280614_(this.f_96547_, title, 1, 1, 0xFF161A55, false);
        g.m_280614_(this.f_96547_, title, 0, 0, BLUE_TEXT, false);
        g.m_280168_().m_85849_();

        // Bouton hamburger haut-droit (menu du jeu).
        int mx = x + W - 44, my = y + 8;
        // Same rectangle as the "Menu du jeu" tooltip in m_88315_ and the PauseScreen click in
        // m_6375_; change all three together.
        boolean menuHover = in(mouseX, mouseY, mx, my, 30, 24);
        accent(g, mx, my, 30, 24, menuHover);
        for (int i = 0; i < 3; i++) {
            g.m_280509_(mx + 8, my + 7 + i * 4, mx + 10, my + 9 + i * 4, 0xFFFFFFFF);
            g.m_280509_(mx + 12, my + 7 + i * 4, mx + 22, my + 9 + i * 4, 0xFFFFFFFF);
        }

        // En-têtes de section : losange avec icône, puis libellé.
        section(g, x + 16, y + 35, "ARMURE", new ItemStack(Items.f_42468_), BLUE, BLUE_TOP);
        section(g, x + 112, y + 35, "ARTISANAT", new ItemStack(Items.f_41960_), 0xFF6C6F79, 0xFF9DA0A9);

        // Cadre de l'avatar, avatar vanilla, puis une case sous chaque slot.
        g.m_280509_(x + 36, y + 51, x + 97, y + 124, CELL);
        // Avatar is anchored at (x+62, y+117), size 30. The look direction comes from the stored
        // mouse position relative to that anchor, raised 50 pixels toward the head.
        InventoryScreen.m_274545_(g, x + 62, y + 117, 30,
                (float) (x + 62 - xMouse), (float) (y + 117 - 50 - yMouse), this.f_96541_.f_91074_);
        // Each cell starts one pixel up-left of the slot, so its 18-pixel square frames the
        // 16-pixel item. Because the cells follow the slot fields, they match whatever move() set.
        for (Slot s : this.f_97732_.f_38839_) cell(g, x + s.f_40220_ - 1, y + s.f_40221_ - 1);

        // Flèche entre la grille d'artisanat et la case résultat.
        int ax = x + 153, ay = y + 65;
        // The shaft is 10×2 pixels at ay+3. The loop then adds head columns whose height shrinks
        // from ay..ay+8 at i=0 to ay+3..ay+5 at i=3, pointing right.
        g.m_280509_(ax, ay + 3, ax + 10, ay + 5, CELL_LINE);
        for (int i = 0; i < 4; i++) g.m_280509_(ax + 10 + i, ay + i, ax + 11 + i, ay + 8 - i, CELL_LINE);

        // Bouton cosmétiques.
        int bx = x + 112, by = y + 93;
        boolean cosHover = in(mouseX, mouseY, bx, by, 78, 20);
        accent(g, bx, by, 78, 20, cosHover);
        Component cos = Component.m_237113_("COSMÉTIQUES").m_130940_(ChatFormatting.BOLD);
        // Integer centring: a label 60 pixels wide starts at bx+9.
        g.m_280614_(this.f_96547_, cos, bx + (78 - this.f_96547_.m_92852_(cos)) / 2, by + 6, 0xFFFFFFFF, false);

        // Raccourcis en colonne à droite.
        for (int i = 0; i < shortcuts.size(); i++) {
            // Buttons are 30 pixels tall, 36 apart from y+36. The fifth one ends at y+210, inside
            // H=218; more shortcuts would spill past the panel.
            int sx = x + W - 44, sy = y + 36 + i * 36;
            boolean hover = in(mouseX, mouseY, sx, sy, 30, 30);
            g.m_280509_(sx, sy, sx + 30, sy + 30, hover ? BLUE_TOP : CELL_LINE);
            g.m_280509_(sx + 2, sy + 2, sx + 28, sy + 28, hover ? 0xFF262A55 : CELL);
            // The 16-pixel icon is inset 7 pixels, which centres it in the 30-pixel box.
            g.m_280480_(shortcuts.get(i).icon(), sx + 7, sy + 7);
        }
    }

    /** Case d'item : bord clair et fond sombre. */
    private static void cell(GuiGraphics g, int x, int y) {
        // The dark fill is inset by one pixel, which leaves a 1-pixel light border.
        g.m_280509_(x, y, x + 18, y + 18, CELL_LINE);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, CELL);
    }

    private static void accent(GuiGraphics g, int x, int y, int w, int h, boolean hover) {
        // Base fill, then a 2-pixel highlight on top and a 3-pixel shade at the bottom; hovering
        // only lightens the first two.
        g.m_280509_(x, y, x + w, y + h, hover ? BLUE_TOP : BLUE);
        g.m_280509_(x, y, x + w, y + 2, hover ? 0xFF7C86F2 : BLUE_TOP);
        g.m_280509_(x, y + h - 3, x + w, y + h, BLUE_BOTTOM);
    }

    /** Losange bicolore avec icône réduite, puis libellé. */
    private void section(GuiGraphics g, int x, int y, String label, ItemStack icon, int color, int light) {
        int size = 13;
        for (int r = 0; r < size; r++) {
            // Half-width grows from 0 at row 0 to 6 at row 6, then shrinks back to 0 at row 12.
            // The outline row is 2·half+3 pixels wide, so 3 pixels at the tips.
            int half = r < size / 2 ? r : size - 1 - r;
            g.m_280509_(x + size / 2 - half - 1, y + r, x + size / 2 + half + 2, y + r + 1, 0xFF101114);
        }
        for (int r = 1; r < size - 1; r++) {
            // The fill is one pixel narrower on each side and skips the tip rows. Rows above the
            // middle use the light colour and the rest use the base colour, which gives the
            // two-tone diamond.
            int half = (r < size / 2 ? r : size - 1 - r) - 1;
            g.m_280509_(x + size / 2 - half, y + r, x + size / 2 + half + 1, y + r + 1,
                    r < size / 2 ? light : color);
        }
        g.m_280168_().m_85836_();
        // Half scale turns the 16-pixel item into 8 pixels, placed from 2.5 to 10.5 inside the
        // 13-pixel diamond.
        g.m_280168_().m_252880_(x + 2.5f, y + 2.5f, 0);
        g.m_280168_().m_85841_(.5f, .5f, 1f);
        g.m_280480_(icon, 0, 0);
        g.m_280168_().m_85849_();
        // Label starts 5 pixels after the diamond, at x+18.
        g.m_280614_(this.f_96547_, Component.m_237113_(label).m_130940_(ChatFormatting.BOLD), x + size + 5, y + 3, 0xFFFFFFFF, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { /* titres gérés dans ce rendu */ }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The dimmed backdrop is drawn before the base render, which runs m_7286_, the slots and
        // the carried item.
        this.m_280273_(g); // fond assombri
        super.m_88315_(g, mouseX, mouseY, partial);
        this.xMouse = mouseX; this.yMouse = mouseY;
        this.m_280072_(g, mouseX, mouseY); // tooltips vanilla (nom de l'item)
        int x = f_97735_, y = f_97736_;
        // The menu and cosmetics buttons don't overlap, so at most one of these tooltips applies.
        if (in(mouseX, mouseY, x + W - 44, y + 8, 30, 24))
            g.m_280557_(this.f_96547_, Component.m_237113_("Menu du jeu"), mouseX, mouseY);
        else if (in(mouseX, mouseY, x + 112, y + 93, 78, 20))
            g.m_280557_(this.f_96547_, Component.m_237113_("Ouvre tes §9cosmétiques"), mouseX, mouseY);
        for (int i = 0; i < shortcuts.size(); i++)
            if (in(mouseX, mouseY, x + W - 44, y + 36 + i * 36, 30, 30))
                g.m_280557_(this.f_96547_, Component.m_237113_("Ouvre §9" + shortcuts.get(i).tip()), mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button reaches the custom buttons; other buttons and misses go to vanilla
        // slot handling.
        if (button == 0) {
            int x = f_97735_, y = f_97736_;
            if (in(mx, my, x + W - 44, y + 8, 30, 24)) {
                click();
                this.f_96541_.m_91152_(new PauseScreen(true));
                return true;
            }
            if (in(mx, my, x + 112, y + 93, 78, 20)) {
                click();
                this.f_96541_.m_91152_(new WardrobeScreen());
                return true;
            }
            for (int i = 0; i < shortcuts.size(); i++)
                if (in(mx, my, x + W - 44, y + 36 + i * 36, 30, 30)) {
                    // Returning true keeps vanilla from treating the click as a slot click.
                    click(); shortcuts.get(i).action().run(); return true;
                }
        }
        return super.m_6375_(mx, my, button);
    }

    /** Simule l'appui sur la touche d'un autre mod, ou prévient le joueur si elle est absente. */
    private boolean pressModKey(String name) {
        // Only the first mapping whose name matches is pressed, after this screen is closed.
        for (KeyMapping k : this.f_96541_.f_91066_.f_92059_) {
            if (k.m_90860_().equals(name)) {
                m_7379_();
                InputConstants.Key key = k.getKey();
                KeyMapping.m_90835_(key);
                return true;
            }
        }
        // Shown in the action-bar slot (second argument true) when no mapping has that name.
        this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§cCette fonction n'est pas disponible ici."), true);
        return false;
    }

    private void command(String cmd) {
        m_7379_();
        // The screen is closed first, then the text is sent as a command without a slash.
        this.f_96541_.f_91074_.f_108617_.m_246623_(cmd);
    }

    private void click() {
        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: with x=10 and w=30, 10 hits and 40 misses, so neighbouring boxes never
        // both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    protected boolean m_7467_(double mx, double my, int left, int top, int button) {
        // A click is outside only beyond the 240×218 panel. Clicks on the drawn border or on the
        // right column count as inside.
        return mx < left || my < top || mx >= left + f_97726_ || my >= top + f_97727_;
    }

    private static String link(String url, String fallback) {
        // Null, empty or whitespace-only remote values fall back to the built-in address.
        return url == null || url.isBlank() ? fallback : url;
    }
}

/*
 * Builds the cosmetics wardrobe screen in a fixed design space 725 units tall, scaling the pose so
 * that all layout, hit-testing and mouse math stay in design units. Each frame the draw pass
 * rebuilds a list of clickable hotspots and the hovered card. The press handler then replays the
 * hotspots from the last frame, topmost first. The rail, the search box and the sort and filter
 * toggles write the filter state that visibleCosmetics reads to choose and order the grid, and
 * hovering a tile swaps that piece onto the preview model. Unlock and equip state come from
 * Cosmetics, and tile clicks call Cosmetics.toggle.
 */
package com.talmelix.mainmenu.client.gui;

import com.talmelix.mainmenu.client.cosmetics.Cosmetic;
import com.talmelix.mainmenu.client.cosmetics.CosmeticLayer;
import com.talmelix.mainmenu.client.cosmetics.Cosmetics;
import com.talmelix.mainmenu.config.MenuConfig;
import com.talmelix.mainmenu.data.RemoteImages;
import com.talmelix.mainmenu.data.RemoteMenu;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The cosmetics wardrobe: a dark category rail, a rarity-colored asset grid (click an unlocked tile to
 * equip/unequip), and a right preview panel showing the larger player model wearing the equipped
 * set plus the worn pieces and the unlock count. Driven directly by {@link Cosmetic} and
 * {@link Cosmetics}.
 */
public class WardrobeScreen extends Screen {

    /** The layout's design height; everything is laid out in this space and scaled to the screen. */
    private static final float DESIGN_H = 725f;
    /**
     * Width of the left rail: the grid starts at RAIL_W + GAP + 2 = 70 design units, and GAP also
     * spaces the tiles and the scrollbar.
     */
    private static final float RAIL_W = 56f;
    private static final float GAP = 12f;

    /**
     * Texture worn by the model on every grid tile; the big preview uses the player's skin from
     * skinTexture instead.
     */
    private static final ResourceLocation MANNEQUIN =
            new ResourceLocation("mainmenu", "textures/cosmetics/mannequin.png");

    private static final int BG = 0xFF16151B;
    private static final int PANEL = 0xFF1E1D24;
    private static final int TEXT = 0xFFEDEDF0;
    private static final int MUTED = 0xFF8C8C96;
    private static final int WHITE = 0xFFFFFFFF;

    /** category rail entries: {@code null} is "all". */
    private static final Cosmetic.Slot[] CATEGORIES = {
            null, Cosmetic.Slot.HAT, Cosmetic.Slot.FACE, Cosmetic.Slot.BACK, Cosmetic.Slot.BALLOON, Cosmetic.Slot.PROP};
    /**
     * Parallel to CATEGORIES: entry i is the icon for CATEGORIES[i], so both arrays must keep the
     * same order and length.
     */
    private static final String[] CATEGORY_ICONS = {
            "grid_icon", "crown_icon", "glasses_icon", "wings_icon", "balloon_icon", "wand_icon"};

    /**
     * Filter state is static, so the chosen category, sort and unlocked-only toggle carry over
     * when the screen is opened again, while the search text and the scroll start fresh with each
     * instance.
     */
    private static Cosmetic.Slot category = null;
    private static boolean sortByRarity = false;
    private static boolean unlockedOnly = false;

    /**
     * Rebuilt every frame in draw order; the press handler walks it backwards, so the element
     * drawn last, on top, wins an overlapping click.
     */
    private final List<Hotspot> hotspots = new ArrayList<>();
    private final NavOverlay nav = new NavOverlay(this, "hanger");

    /**
     * Created on first use in renderModel and shared by every tile and the preview; its pose is
     * rewritten on each call, so nothing carries over between draws.
     */
    private PlayerModel<AbstractClientPlayer> model;

    // current frame state (design-space)
    private float scale = 1f;
    /**
     * Screen size and mouse position in design units, refreshed at the start of each frame; the
     * input handlers divide by scale themselves instead of reading these.
     */
    private float vw;
    private float vh;
    private float mouseX;
    private float mouseY;

    private float yaw = 25f;             // rotates the preview mannequin
    /**
     * Scroll offset in design units. The mouse wheel may push it out of range, and drawGrid clamps
     * it to [0, gridMaxScroll] on the next frame.
     */
    private float gridScroll = 0f;
    private float gridMaxScroll = 0f;
    /**
     * Set by drawGrid before any tile is drawn; drawTile uses them to limit hover and clicks to
     * the visible slice of a tile.
     */
    private float gridTop;
    private float gridBottom;
    /**
     * Preview card bounds saved by drawRight; the press handler uses the values from the last
     * frame to decide whether a press starts a model drag.
     */
    private float previewX;
    private float previewY;
    private float previewW;
    private float previewH;
    private boolean draggingModel;
    private boolean hideCosmetics = false;
    private boolean searchFocused = false;
    private String search = "";
    private Cosmetic hovered;            // card currently under the cursor (drives call-out + preview swap)

    public WardrobeScreen() {
        super(Component.m_237113_("Cosmétiques"));
    }

    /** Open directly on a cosmetic category. */
    public WardrobeScreen(Cosmetic.Slot openCategory) {
        // The static category is set after the shared constructor runs, so it stays selected for
        // later instances made with the no-argument constructor.
        this();
        category = openCategory;
    }

    /**
     * Calls RemoteMenu.refresh(false) on each call; the remote menu's christmas flag is what
     * accent() reads.
     */
    @Override
    public void m_86600_() {
        RemoteMenu.refresh(false);
    }

    // --- interaction ---

    private record Hotspot(float x, float y, float w, float h, Runnable action) {}

    /**
     * Run by both the back button and the close button: when f_91073_ is non-null the screen is
     * cleared, otherwise a new MainMenuScreen is opened.
     */
    @Override
    public void m_7379_() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(mc.f_91073_ != null ? null : new MainMenuScreen());
    }

    /**
     * Hit test in design coordinates that also returns false whenever the nav overlay is open, so
     * nothing behind the overlay highlights.
     */
    private boolean hover(float x, float y, float w, float h) {
        return !nav.isOpen() && Ui.in(mouseX, mouseY, x, y, w, h);
    }

    /**
     * Only records the rectangle and the action. The action runs later from the press handler, and
     * the records are dropped when the next frame clears the list.
     */
    private void click(float x, float y, float w, float h, Runnable action) {
        hotspots.add(new Hotspot(x, y, w, h, action));
    }

    /**
     * Highlight color for the selected category, equipped frames and active toggles; it switches
     * with the remote menu's christmas flag.
     */
    private static int accent() {
        return RemoteMenu.menu().christmas() ? 0xFFC8141E : 0xFF4A55D8;
    }

    /**
     * A null slot stands for the "all" entry of the rail.
     */
    private static String categoryLabel(Cosmetic.Slot slot) {
        return slot == null ? "Tous les cosmétiques" : slot.label;
    }

    // --- render ---

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // Fits a 1000 by 725 design box into the window by the tighter ratio. On 1920 by 1080,
        // scale = min(1080/725, 1920/1000) = 1.49, so vh is exactly 725 and vw widens to about
        // 1289.
        scale = Math.min(this.f_96544_ / DESIGN_H, this.f_96543_ / 1000f);
        vw = this.f_96543_ / scale;
        vh = this.f_96544_ / scale;
        mouseX = mx / scale;
        mouseY = my / scale;
        // The draw calls below rebuild the hotspots and the hovered card, so the ones from the
        // previous frame must be dropped first.
        hotspots.clear();
        hovered = null;

        // Everything up to the matching pop is drawn in design units through this scale.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);

        Ui.rect(g, 0, 0, vw, vh, BG);
        Ui.gradient(g, RAIL_W, 0, vw, vh * 0.40f, 0x0C5B5CF0, 0x0C5B5CF0, 0x005B5CF0, 0x005B5CF0);

        // the right preview panel takes ~36 % of the width (it carries the big model + controls);
        // the rest hosts the search bar + asset grid
        float rightW = Math.max(300f, vw * 0.36f);
        // Continuing the 1920 by 1080 example: rightW = max(300, 1289 * 0.36) = 464, rightX = 811,
        // gridX = 70 and gridW = 727, which gives three grid columns.
        float rightX = vw - rightW - 14f;
        float gridX = RAIL_W + GAP + 2f;
        float gridW = rightX - 14f - gridX;

        // Order matters: drawGrid sets hovered before drawRight reads it for the title and the
        // try-on preview, and the nav overlay is drawn last so it covers everything else.
        drawRail(g);
        drawTopBar(g, gridX, gridW);
        drawGrid(g, gridX, gridW);
        drawRight(g, rightX, rightW);

        nav.render(g, vh, mouseX, mouseY);

        g.m_280168_().m_85849_();
    }

    // --- left category rail ---

    private void drawRail(GuiGraphics g) {
        // Rail background plus a divider one unit wide on its right edge.
        Ui.rect(g, 0, 0, RAIL_W, vh, 0xFF121116);
        Ui.rect(g, RAIL_W - 1, 0, RAIL_W, vh, 0xFF1F1E25);

        // back button
        boolean backHov = hover(10, 12, 36, 36);
        Ui.roundRect(g, 10, 12, 36, 36, 6, backHov ? 0xFF2A2931 : PANEL);
        Ui.image(g, Ui.tex("back"), 19, 21, 18, 18, backHov ? WHITE : MUTED);
        click(10, 12, 36, 36, this::m_7379_);

        // category icons: only slots that have cosmetics, so the rail never carries dead boxes
        String tip = null;
        float tipY = 0;
        // row counts only the entries actually drawn, so visible icons pack 46 units apart from y
        // = 70, while i still indexes the icon array; the null "all" entry is always drawn.
        int row = 0;
        for (int i = 0; i < CATEGORIES.length; i++) {
            Cosmetic.Slot slot = CATEGORIES[i];
            if (slot != null && !slot.hasCosmetics()) continue;
            float y = 70 + row++ * 46;
            boolean sel = slot == category;
            boolean hov = hover(8, y, 40, 40);
            if (sel) {
                Ui.roundRect(g, 8, y, 40, 40, 8, 0xFF2A2931);
                Ui.rect(g, 0, y + 10, 3, y + 30, accent());
            } else if (hov) {
                Ui.roundRect(g, 8, y, 40, 40, 8, PANEL);
            }
            Ui.image(g, Ui.tex(CATEGORY_ICONS[i]), 18, y + 10, 20, 20, sel || hov ? WHITE : MUTED);

            // accent dot when this slot has something unlocked in the player's wardrobe
            boolean any = Arrays.stream(Cosmetic.values())
                    .anyMatch(c -> (slot == null || c.slot == slot) && Cosmetics.isUnlocked(c));
            // Computed by scanning all cosmetics on every frame; for the "all" entry the dot shows
            // when anything at all is unlocked.
            if (any) Ui.roundRect(g, 38, y + 5, 7, 7, 3.5f, 0xFF3DDC70);

            if (hov) {
                tip = categoryLabel(slot);
                tipY = y + 20;
            }
            // Copied into a final local for the lambda; choosing a category also resets the scroll
            // because the list length changes.
            final Cosmetic.Slot s = slot;
            click(8, y, 40, 40, () -> {
                category = s;
                gridScroll = 0;
            });
        }
        // The tooltip is drawn after the loop so that it lies above any icon that comes after the
        // hovered one.
        if (tip != null) {
            float tw = Ui.width(tip, 13, true) + 20;
            Ui.roundRect(g, RAIL_W + 6, tipY - 14, tw, 28, 5, 0xF0000000);
            Ui.textMid(g, tip, RAIL_W + 16, tipY, 13, WHITE, true);
        }
    }

    // --- top bar: search + sort + filter ---

    private void drawTopBar(GuiGraphics g, float x, float w) {
        // The search box takes the width left over after the sort and filter buttons and two
        // 8-unit gaps.
        float y = 12, h = 36, sortW = 72, filterW = 36;
        float searchW = w - sortW - filterW - 16;

        Ui.roundRect(g, x, y, searchW, h, 6, searchFocused ? 0xFF26252D : PANEL);
        if (searchFocused) Ui.border(g, x, y, searchW, h, 1, accent());
        String cat = categoryLabel(category);
        // The icon lookup relies on category being one of CATEGORIES; indexOf gives -1 for any
        // other value.
        int ci = java.util.Arrays.asList(CATEGORIES).indexOf(category);
        Ui.image(g, Ui.tex(CATEGORY_ICONS[ci]), x + 11, y + 11, 14, 14, TEXT);
        Ui.textMid(g, cat, x + 32, y + h / 2f, 13, WHITE, true);
        float sx = x + 32 + Ui.width(cat, 13, true) + 14;
        Ui.rect(g, sx - 7, y + 9, sx - 6, y + h - 9, 0xFF3A3942);
        // The caret blinks by the clock value in half-second steps: it shows while the count of
        // elapsed half seconds is even.
        boolean caret = searchFocused && (Util.m_137550_() / 500) % 2 == 0;
        // The placeholder shows only when the box is empty and unfocused; a focused empty box
        // shows just the caret.
        if (search.isEmpty() && !searchFocused) {
            Ui.textMid(g, "Rechercher...", sx, y + h / 2f, 13, MUTED, false);
        } else {
            Ui.textMid(g, search + (caret ? "_" : ""), sx, y + h / 2f, 13, TEXT, false);
        }
        // Focus is set here, and every left click first clears it in the press handler, so
        // clicking anywhere else unfocuses the box.
        click(x, y, searchW, h, () -> searchFocused = true);

        float bx = x + searchW + 8;
        boolean sortHov = hover(bx, y, sortW, h);
        Ui.roundRect(g, bx, y, sortW, h, 6, sortHov ? 0xFF2A2931 : PANEL);
        String sort = sortByRarity ? "Rareté" : "A-Z";
        Ui.textMid(g, sort, bx + (sortW - Ui.width(sort, 13, true)) / 2f, y + h / 2f, 13, WHITE, true);
        // Sorting changes only the order, so the scroll is kept; the unlocked filter below changes
        // the count and resets it.
        click(bx, y, sortW, h, () -> sortByRarity = !sortByRarity);

        float fx = bx + sortW + 8;
        boolean fHov = hover(fx, y, filterW, h);
        Ui.roundRect(g, fx, y, filterW, h, 6, unlockedOnly ? accent() : fHov ? 0xFF2A2931 : PANEL);
        Ui.image(g, Ui.tex("lock"), fx + 10, y + 10, 16, 16, WHITE);
        click(fx, y, filterW, h, () -> {
            unlockedOnly = !unlockedOnly;
            gridScroll = 0;
        });
    }

    // --- asset grid ---

    private List<Cosmetic> visibleCosmetics() {
        // Search is a case-insensitive substring match on the trimmed query; an empty query
        // matches everything.
        String q = search.toLowerCase().trim();
        // A French collator orders names by locale rules, so accented letters sort next to their
        // plain forms instead of after Z.
        Collator fr = Collator.getInstance(Locale.FRENCH);
        Comparator<Cosmetic> byName = (a, b) -> fr.compare(a.name, b.name);
        // The rarity sort puts higher ordinals first by negating them, and ties fall back to name
        // order.
        Comparator<Cosmetic> order = sortByRarity
                ? Comparator.<Cosmetic>comparingInt(c -> -c.rarity.ordinal()).thenComparing(byName)
                : byName;
        return Arrays.stream(Cosmetic.values())
                .filter(c -> category == null || c.slot == category)
                .filter(c -> !unlockedOnly || Cosmetics.isUnlocked(c))
                .filter(c -> q.isEmpty() || c.name.toLowerCase().contains(q))
                .sorted(order)
                .toList();
    }

    private void drawGrid(GuiGraphics g, float x, float w) {
        List<Cosmetic> list = visibleCosmetics();
        // Four columns need at least 760 design units of width; each tile is a square plus a
        // 40-unit caption band.
        int cols = w >= 760 ? 4 : 3;
        float tileW = (w - GAP * (cols - 1)) / cols;
        float tileH = tileW + 40;
        gridTop = 60;
        gridBottom = vh - 12;

        // Ceiling division: 10 cosmetics in 3 columns give 4 rows.
        int rows = (list.size() + cols - 1) / cols;
        // Content height minus the viewport height. With tileH 274.3 and a 653-unit viewport, 4
        // rows give 4 * 286.3 - 12 - 653 = 480.2 units of scroll; a short or empty list gives 0.
        gridMaxScroll = Math.max(0, rows * (tileH + GAP) - GAP - (gridBottom - gridTop));
        gridScroll = Math.max(0, Math.min(gridScroll, gridMaxScroll));

        if (list.isEmpty()) {
            String msg = "Aucun cosmétique trouvé";
            Ui.text(g, msg, x + (w - Ui.width(msg, 16, false)) / 2f, gridTop + 60, 16, MUTED, false);
        }

        // clip the scrolling grid to its viewport
        g.m_280588_((int) (x * scale), (int) (gridTop * scale), (int) ((x + w + GAP) * scale), (int) (gridBottom * scale));
        // The clip rectangle above is multiplied by scale because it is in window pixels, not
        // design units; tiles that lie wholly outside the viewport are skipped.
        for (int i = 0; i < list.size(); i++) {
            float tx = x + (i % cols) * (tileW + GAP);
            float ty = gridTop + 4 + (i / cols) * (tileH + GAP) - gridScroll;
            if (ty + tileH < gridTop || ty > gridBottom) continue;
            drawTile(g, list.get(i), tx, ty, tileW, tileH);
        }
        g.m_280618_();

        if (gridMaxScroll > 0) {
            float trackH = gridBottom - gridTop;
            // Thumb height is proportional to the visible share, with a floor of 40: 653 * 653 /
            // (653 + 480.2) gives about 376.
            float thumbH = Math.max(40, trackH * trackH / (trackH + gridMaxScroll));
            // The thumb moves linearly from the track top at scroll 0 to the track bottom at
            // gridMaxScroll.
            float thumbY = gridTop + (trackH - thumbH) * (gridScroll / gridMaxScroll);
            Ui.roundRect(g, x + w + 5, thumbY, 4, thumbH, 2, 0xFF3E3D46);
        }
    }

    private void drawTile(GuiGraphics g, Cosmetic c, float x, float y, float w, float h) {
        boolean unlocked = Cosmetics.isUnlocked(c);
        boolean equipped = Cosmetics.isEquipped(c);
        // hover only registers on the part of the tile that is actually visible
        float visTop = Math.max(y, gridTop);
        float visBottom = Math.min(y + h, gridBottom);
        boolean hov = mouseY >= visTop && mouseY < visBottom && hover(x, y, w, h);
        if (hov) {
            // Read by drawRight later in the same frame; only one tile can match, because the gaps
            // keep tiles from overlapping.
            hovered = c;
            y -= 3;          // raise on hover
        }

        // Rarity color without its alpha byte, so the lines below can OR in their own alpha, such
        // as 0x34 for the faint end of the glow and 0xC0 for the bottom strip.
        int rc = c.rarity.color & 0xFFFFFF;
        float boxH = w;      // square model area
        // card
        int frame = equipped ? accent() : hov ? (0xA0000000 | rc) : 0xFF2C2B33;
        Ui.roundRect(g, x - 1.5f, y - 1.5f, w + 3, h + 3, 9, frame);
        Ui.roundRect(g, x, y, w, h, 8, 0xFF1F1E25);
        Ui.gradient(g, x, y + 4, x + w, y + boxH, 0xFF2D2C35, 0xFF2D2C35, 0xFF222128, 0xFF222128);
        Ui.gradient(g, x, y + boxH * 0.5f, x + w, y + boxH, rc, rc, (0x34 << 24) | rc, (0x34 << 24) | rc);
        Ui.rect(g, x, y + boxH - 3, x + w, y + boxH, (0xC0 << 24) | rc);

        // the cosmetic drawn on the mannequin, so every tile shows what it actually is
        g.m_280588_((int) (x * scale), (int) (Math.max(y, gridTop) * scale), (int) ((x + w) * scale),
                (int) (Math.min(y + boxH - 3, gridBottom) * scale));
        // The per-tile clip keeps the model inside the square area and inside the grid viewport at
        // once, even when the tile is half scrolled out.
        float t = Util.m_137550_() / 1000f;
        float zoom;
        float focus;
        float baseYaw;
        // Camera per slot: zoom multiplies the square height, focus shifts the model vertically
        // and baseYaw turns it; the default case covers PROP and any other slot.
        switch (c.slot) {
            // heads: zoom hard into the skull and look roughly at it, so the hat is unmistakable
            case HAT -> { zoom = 1.15f; focus = -0.28f; baseYaw = 25; }
            case FACE -> { zoom = 1.9f; focus = -0.12f; baseYaw = 25; }
            // back items: show the mannequin from behind, except a few pieces shown from the front
            case BACK -> {
                zoom = 1.2f; focus = 0.25f;
                baseYaw = (c == Cosmetic.WINTER_SCARF || c == Cosmetic.NUTCRACKER_DRUM) ? 25 : 200;
            }
            // floating items: pull back and up so the balloon's float has travel to animate through
            case BALLOON -> { zoom = 0.62f; focus = -0.30f; baseYaw = 20; }
            // props carried in hand
            default -> { zoom = 1.25f; focus = 0.45f; baseYaw = -35; }
        }
        // only the hovered tile sways
        float tileYaw = baseYaw + (hov ? (float) Math.sin(t * 1.5) * 25f : 0);
        // Locked cosmetics render at brightness 0.45, which also makes renderModel pick the dimmer
        // light value.
        renderModel(g, MANNEQUIN, java.util.List.of(c), x + w / 2f, y + boxH * 0.5f,
                boxH * zoom, tileYaw, focus, unlocked ? 1f : 0.45f);
        g.m_280618_();

        // lock / equipped badge
        if (!unlocked) {
            Ui.roundRect(g, x + w - 32, y + 8, 24, 24, 5, 0xB0000000);
            Ui.image(g, Ui.tex("lock"), x + w - 27, y + 13, 14, 14, 0xFFD0D0D8);
        } else if (equipped) {
            float bw = Ui.width("ÉQUIPÉ", 11, true) + 16;
            Ui.roundRect(g, x + 8, y + 8, bw, 20, 4, accent());
            Ui.textMid(g, "ÉQUIPÉ", x + 16, y + 18, 11, WHITE, true);
        }

        // name / hover call-out below the model
        String name = c.name;
        // Names too wide for the tile at size 15 drop to size 13; there is no further shrinking or
        // truncation.
        float nameSize = Ui.width(name, 15, true) > w - 16 ? 13 : 15;
        Ui.text(g, name, x + (w - Ui.width(name, nameSize, true)) / 2f, y + boxH + 9,
                nameSize, unlocked ? WHITE : MUTED, true);

        String sub;
        int subColor;
        // The click hint replaces the rarity line only when the tile is both hovered and unlocked,
        // so locked tiles always show their rarity.
        if (hov && unlocked) {
            sub = equipped ? "Cliquer pour retirer" : "Cliquer pour équiper";
            subColor = 0xFFCFCFD6;
        } else {
            sub = c.rarity.label;
            subColor = c.rarity.color;
        }
        Ui.text(g, sub, x + (w - Ui.width(sub, 12, false)) / 2f, y + boxH + 27, 12, subColor, false);

        // The hotspot covers only the visible slice of the tile, and locked tiles never get one.
        if (unlocked && hov) click(x, visTop, w, visBottom - visTop, () -> Cosmetics.toggle(c));
    }

    // --- right preview panel ---

    private void drawRight(GuiGraphics g, float x, float w) {
        // header
        float y = 12, h = 36;
        // The title box leaves room for the square close button plus an 8-unit gap.
        Ui.roundRect(g, x, y, w - h - 8, h, 6, PANEL);
        // While a card is hovered, the header names the piece being tried on.
        String title = hovered != null ? "Essai : " + hovered.name : "Mes cosmétiques";
        Ui.textMid(g, title, x + (w - h - 8 - Ui.width(title, 14, true)) / 2f, y + h / 2f, 14, WHITE, true);
        float cx = x + w - h;
        boolean closeHov = hover(cx, y, h, h);
        Ui.roundRect(g, cx, y, h, h, 6, closeHov ? 0xFF3A3942 : PANEL);
        Ui.image(g, Ui.tex("close"), cx + 11, y + 11, 14, 14, WHITE);
        click(cx, y, h, h, this::m_7379_);

        // dark preview card
        previewX = x;
        previewY = 60;
        previewW = w;
        // The card runs from y 60 to 12 units above the bottom: 725 - 72 = 653 on a 725-unit
        // screen.
        previewH = vh - 12 - 60;
        Ui.roundRect(g, previewX, previewY, w, previewH, 8, 0xFF1A1920);
        Ui.gradient(g, x, previewY + previewH * 0.45f, x + w, previewY + previewH - 8,
                0x005B5CF0, 0x005B5CF0, 0x245B5CF0, 0x245B5CF0);
        // soft shadow under where the player's feet land
        float feet = previewY + previewH - 92;
        // The shadow is centered 92 units above the card's bottom, on the line where the preview
        // model's feet are placed.
        Ui.roundRect(g, x + w / 2f - 90, feet - 9, 180, 18, 9, 0x50000000);

        // floating controls (top right)
        float bx = x + w - 46;
        // Hides the cosmetics on the preview model only; what is equipped stays unchanged.
        iconButton(g, bx, previewY + 12, "eye_off", hideCosmetics, () -> hideCosmetics = !hideCosmetics);
        // Resets the rotation to its starting value of 25 degrees.
        iconButton(g, bx, previewY + 52, "back", false, () -> yaw = 25);

        // resolve what to show: hovering a card previews that piece, otherwise the equipped set
        List<Cosmetic> worn = new ArrayList<>();
        // One piece per slot: the hovered card replaces whatever is equipped in its own slot, and
        // the other slots keep their equipped piece.
        if (!hideCosmetics) {
            for (Cosmetic.Slot slot : Cosmetic.Slot.values()) {
                Cosmetic c = hovered != null && hovered.slot == slot ? hovered : Cosmetics.equippedIn(slot);
                if (c != null) worn.add(c);
            }
        }

        // auto-rotate slowly unless dragging or previewing a hovered card
        if (!draggingModel && hovered == null) yaw += 0.12f;

        // size the model to fill the upper part of the panel, never overlapping the caption band
        float modelH = Math.min((previewH - 130) / 1.55f, w * 1.1f);
        g.m_280588_((int) (previewX * scale), (int) (previewY * scale),
                (int) ((previewX + w) * scale), (int) ((previewY + previewH) * scale));
        // Centering at feet minus half the height, with focus 0.5, puts the model's feet on the
        // shadow line.
        renderModel(g, skinTexture(), worn, x + w / 2f, feet - modelH / 2f, modelH, yaw, 0.5f, 1f);
        g.m_280618_();

        // caption band just above the bottom edge : what is worn + the owned summary
        List<String> chips = new ArrayList<>();
        // The chips always list the equipped set, even while a hovered card is being tried on
        // above them.
        for (Cosmetic.Slot slot : Cosmetic.Slot.values()) {
            Cosmetic c = Cosmetics.equippedIn(slot);
            if (c != null) chips.add(c.name);
        }
        float chipY = previewY + previewH - 62;
        if (!chips.isEmpty()) {
            float total = 0;
            // Each chip counts its text plus 18 units of padding and a 6-unit gap; the +6 below
            // removes the trailing gap when centering, and the left edge never goes below 10.
            for (String s : chips) total += Ui.width(s, 11, true) + 18 + 6;
            float chx = x + Math.max(10, (w - total + 6) / 2f);
            for (String s : chips) {
                float cw = Ui.width(s, 11, true) + 18;
                // The first chip that would pass 8 units from the right edge stops the row, and
                // the chips after it are not drawn.
                if (chx + cw > x + w - 8) break;
                Ui.roundRect(g, chx, chipY, cw, 22, 11, 0xFF2A2931);
                Ui.textMid(g, s, chx + 9, chipY + 11, 11, TEXT, true);
                chx += cw + 6;
            }
        } else {
            String none = "Aucun cosmétique équipé";
            Ui.text(g, none, x + (w - Ui.width(none, 12, false)) / 2f, chipY + 6, 12, MUTED, false);
        }
        String name = Minecraft.m_91087_().m_91094_().m_92546_();
        // Counts unlocked cosmetics against all of them, shown for example as 7/24.
        long owned = Arrays.stream(Cosmetic.values()).filter(Cosmetics::isUnlocked).count();
        String info = name + "  •  " + owned + "/" + Cosmetic.values().length + " débloqués";
        Ui.text(g, info, x + (w - Ui.width(info, 12, false)) / 2f, previewY + previewH - 26, 12, MUTED, false);
    }

    private void iconButton(GuiGraphics g, float x, float y, String icon, boolean active, Runnable action) {
        boolean hov = hover(x, y, 34, 34);
        Ui.roundRect(g, x, y, 34, 34, 6, active ? accent() : hov ? 0xFF33323B : 0xFF26252D);
        Ui.image(g, Ui.tex(icon), x + 9, y + 9, 16, 16, WHITE);
        click(x, y, 34, 34, action);
    }

    // --- equipment-aware 3D model ---

    /**
     * Draws a player model with the given skin, carrying the given worn cosmetics.
     */
    private void renderModel(GuiGraphics g, ResourceLocation skin, List<Cosmetic> worn,
                             float cx, float cy, float heightPx, float modelYaw, float focus, float brightness) {
        // The model is built once from the baked layer and kept in the field for later calls.
        Minecraft mc = Minecraft.m_91087_();
        if (model == null) {
            model = new PlayerModel<>(mc.m_167973_().m_171103_(ModelLayers.f_171162_), false);
        }
        // f_102610_ is reset to false on every call, since the one instance is shared by all
        // draws.
        model.f_102610_ = false;

        // gentle idle pose so the mannequin breathes instead of standing stiff
        float t = Util.m_137550_() / 1000f;
        // Angles come from the clock in seconds, so every model on screen sways in step; the two
        // arms use opposite signs to mirror each other.
        model.f_102808_.f_104203_ = (float) Math.sin(t * 0.8) * 0.04f;
        model.f_102808_.f_104204_ = 0;
        model.f_102811_.f_104205_ = 0.08f + (float) Math.sin(t * 1.2) * 0.03f;
        model.f_102812_.f_104205_ = -0.08f - (float) Math.sin(t * 1.2) * 0.03f;
        model.f_102811_.f_104203_ = model.f_102812_.f_104203_ = 0;
        model.f_102813_.f_104203_ = model.f_102814_.f_104203_ = 0;

        // the outer layers follow their base parts
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);

        // k is half the requested height, and the z axis is negated in the scale.
        float k = heightPx / 2f;
        g.m_280262_();
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 300f);
        pose.m_85841_(k, k, -k);
        // slight top-down tilt so the wings, balloon and hats read from the front
        pose.m_252781_(Axis.f_252529_.m_252977_(-6));
        pose.m_252781_(Axis.f_252436_.m_252977_(modelYaw));
        pose.m_252880_(0, -focus, 0); // slide the model up/down on screen — cards and the preview pan differently
        Lighting.m_166384_();

        MultiBufferSource.BufferSource buffers = g.m_280091_();
        // Full brightness uses the fixed light value, and anything dimmer uses LightTexture's
        // packed (6, 6) value; the cosmetic layers get the same light.
        int light = brightness >= 1f ? 0xF000F0 : LightTexture.m_109885_(6, 6);
        // Brightness also tints the skin's RGB, which is what greys out locked tiles.
        model.m_7695_(pose, buffers.m_6299_(model.m_103119_(skin)), light,
                OverlayTexture.f_118083_, brightness, brightness, brightness, 1f);
        // Each worn cosmetic is drawn through CosmeticLayer on the posed model, with the same time
        // t driving its animation.
        for (Cosmetic c : worn) CosmeticLayer.renderOn(c, model, pose, buffers, light, t);
        // The batch is ended before the lighting and pose are restored, so the buffered geometry
        // draws with this call's lighting.
        buffers.m_109911_();

        Lighting.m_84931_();
        pose.m_85849_();
    }

    /** The skin the preview mannequin wears: the player's own, or a default skin when it can't be loaded. */
    private ResourceLocation skinTexture() {
        Minecraft mc = Minecraft.m_91087_();
        // In the configured URL template, {name} becomes the profile name and {uuid} becomes the
        // UUID, or the name again when the UUID is null.
        String name = mc.m_91094_().m_92546_();
        UUID uuid = mc.m_91094_().m_240411_();
        RemoteImages.Image img = RemoteImages.get(MenuConfig.get(MenuConfig.SKIN_URL)
                .replace("{name}", name).replace("{uuid}", uuid == null ? name : uuid.toString()));
        // Only a loaded 64 by 64 image is used; a pending, missing or differently sized image
        // falls back to a default skin.
        if (img != null && img.ready() && img.width == 64 && img.height == 64) return img.location;
        // When the profile has no UUID, a fresh random one is passed on each call.
        return DefaultPlayerSkin.m_118627_(uuid == null ? UUID.randomUUID() : uuid);
    }

    // --- input ---

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Converts to design units the same way the draw pass does, using the scale from the last
        // frame.
        double x = mx / scale;
        double y = my / scale;
        if (button == 0) {
            // The nav overlay gets the click before anything else.
            if (nav.click(x, y)) return true;
            // Every left click unfocuses the search box; the box's own hotspot then sets focus
            // again.
            searchFocused = false;
            // Walks backwards so the topmost hotspot from the last frame wins; only the first hit
            // runs, after the click sound.
            for (int i = hotspots.size() - 1; i >= 0; i--) {
                Hotspot h = hotspots.get(i);
                if (Ui.in(x, y, h.x(), h.y(), h.w(), h.h())) {
                    MenuFrameScreen.playClick();
                    h.action().run();
                    return true;
                }
            }
            // A press on the preview card that no hotspot took starts dragging the model.
            if (Ui.in(x, y, previewX, previewY, previewW, previewH)) {
                draggingModel = true;
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (draggingModel) {
            // Horizontal drag in window pixels is divided by scale and turned into 0.8 degrees of
            // yaw per design unit.
            yaw += (float) dx / scale * 0.8f;
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // A release of any button ends the drag.
        draggingModel = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each wheel step moves 60 design units with no clamping here, because drawGrid clamps the
        // offset on the next frame; the event is always consumed.
        gridScroll -= (float) delta * 60;
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Appends characters at or above the space character, up to 30 of them, and jumps back to
        // the top of the grid.
        if (searchFocused && c >= ' ' && search.length() < 30) {
            search += c;
            gridScroll = 0;
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (searchFocused) {
            // Key 259 drops the last character; the scroll is left to the clamp in drawGrid.
            if (key == 259 && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
                return true;
            }
            // Keys 256 and 257 only unfocus the box, and they are consumed here instead of
            // reaching super.
            if (key == 256 || key == 257) {
                searchFocused = false;
                return true;
            }
        }
        return super.m_7933_(key, scan, modifiers);
    }
}

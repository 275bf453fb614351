/*
 * Plays a lootbox opening from a reward tag: each entry of "won" gets its own page, where a strip
 * of cards scrolls and eases to a stop on that reward, and a final summary page shows all rewards
 * together. The constructor builds every strip up front, mixing weighted random filler cards from
 * "pool" with the real reward. Rendering is driven by wall-clock time: pageStart, page and stopped
 * move between pages. Clicks and Escape either skip the spin, advance or close.
 */
package com.talmelix.mainmenu.client.npc;

import com.talmelix.mainmenu.client.gui.Ui;
import com.talmelix.mainmenu.net.Economy;
import com.talmelix.mainmenu.npc.NpcEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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
import net.minecraftforge.registries.ForgeRegistries;

/** Overlay de lootbox : strip défilant + révélation cinématique des N tirages. */
public class CrateRollScreen extends Screen {

    private static final int CARD_W = 96;
    private static final int CARD_H = 128;
    private static final int GAP = 8;
    /**
     * Distance between card origins, 104 px; every strip offset and every cell index is measured
     * in this unit.
     */
    private static final int STEP = CARD_W + GAP;
    private static final int VISIBLE = 5;
    private static final int STRIP_LEN = 40;
    /**
     * Index in each strip that holds the real reward; the cards after it fill the strip's right
     * side when it stops centred.
     */
    private static final int WIN_AT = 34;
    private static final int HEAD = 34;
    private static final int BAND = HEAD;

    private static final float SPIN = 3.4f;
    private static final float NEXT = 1.4f;

    private static final int BG = 0xFF1C1D22;
    private static final int FRAME = 0xFF3A3C45;
    private static final int STRIP = 0xFF101114;
    private static final int WELL = 0xFF15161A;
    private static final int CARD = 0xFF2C2D34;
    private static final int RED = 0xFFE5483E;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SOFT = 0xFFB4B7C4;
    private static final int DIM = 0xFF7C7F8C;

    private static final int[] RARITY = {
            0xFF8E929E, 0xFF34B868, 0xFF3F7BE8, 0xFF9B4BE8 };
    private static final int[] RARITY_LIGHT = {
            0xFFD7DAE2, 0xFF8DF0B4, 0xFF9CC0FF, 0xFFD8B4FF };
    private static final String[] RARITY_NAME = { "Commun", "Peu commun", "Rare", "Légendaire" };
    private static final int[] TIER_COLOR = { 0xFF9EA1AB, 0xFF4A8CF0, 0xFFF2B33D };

    private static final long DELAY_MS = 1400L;

    /**
     * Source tag, kept so the header can read "tier" and "name" at draw time.
     */
    private final CompoundTag data;
    private final List<CompoundTag> won = new ArrayList<>();
    /**
     * One strip per won reward, same index as won and page.
     */
    private final List<List<CompoundTag>> strips = new ArrayList<>();
    /**
     * Index into won; any value from won.size() up means the summary page.
     */
    private int page;
    private long pageStart;
    private int lastCell = -1;
    /**
     * Set once per page when the spin ends, so the stop sound and the flash fire only once.
     */
    private boolean stopped;
    private float scale = 1f;
    private final long opened = System.currentTimeMillis();
    /**
     * Time of the legendary flash; zero means none has happened, so no shake or white overlay is
     * drawn.
     */
    private long flashAt;

    public static void start(CompoundTag data) {
        // Waits DELAY_MS on a background timer, then passes the screen change back to the client
        // thread, which is where screens must be opened.
        CompletableFuture.delayedExecutor(DELAY_MS, TimeUnit.MILLISECONDS)
                .execute(() -> Minecraft.m_91087_().execute(
                        () -> Minecraft.m_91087_().m_91152_(new CrateRollScreen(data))));
    }

    public CrateRollScreen(CompoundTag data) {
        super(Component.m_237113_("Lootbox"));
        this.data = data;
        // 10 = type NBT compound
        ListTag w = data.m_128437_("won", 10);
        ListTag p = data.m_128437_("pool", 10);
        List<CompoundTag> pool = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) pool.add(p.m_128728_(i));
        // Sum of all pool weights; each filler draw picks a point in [0, total).
        int total = pool.stream().mapToInt(t -> t.m_128451_("weight")).sum();
        Random rnd = new Random();
        for (int i = 0; i < w.size(); i++) {
            won.add(w.m_128728_(i));
            List<CompoundTag> strip = new ArrayList<>();
            for (int k = 0; k < STRIP_LEN; k++) {
                if (k == WIN_AT) { strip.add(w.m_128728_(i)); continue; }
                // tirage pondéré par "weight" pour les cases de remplissage
                int n = rnd.nextInt(Math.max(1, total));
                nextSlot:
                for (CompoundTag t : pool) {
                    n -= t.m_128451_("weight");
                    if (n < 0) { strip.add(t); break nextSlot; }
                }
            }
            strips.add(strip);
        }
    }

    @Override
    protected void m_7856_() {
        // Runs on first open and on every resize; it is guarded so that a resize does not restart
        // the spin.
        if (pageStart == 0) pageStart = System.currentTimeMillis();
    }

    private float pageTime() {
        return (System.currentTimeMillis() - pageStart) / 1000f;
    }

    /**
     * True once every reward has had its page; rendering and input then switch to summary mode.
     */
    private boolean summary() {
        return page >= won.size();
    }

    /**
     * Starts the next page's clock and clears the tick-sound cell and the stopped flag, so the new
     * spin plays from the start.
     */
    private void nextPage() {
        page++;
        pageStart = System.currentTimeMillis();
        lastCell = -1;
        stopped = false;
    }

    private static ItemStack icon(CompoundTag reward) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(reward.m_128461_("item")));
        // An id with no registered item gives an empty stack, so the card shows no icon instead of
        // failing.
        if (it == null) return ItemStack.f_41583_;
        return new ItemStack(it, Math.max(1, reward.m_128451_("count")));
    }

    private static String label(CompoundTag reward) {
        // A positive "money" amount takes priority over the item, for example count 3 of an item
        // gives "Name x3".
        if (reward.m_128454_("money") > 0) return Economy.format(reward.m_128454_("money"));
        int count = reward.m_128451_("count");
        return icon(reward).m_41786_().getString() + (count > 1 ? " x" + count : "");
    }

    private int windowW() {
        // 5 × 104 − 8 = 512 px of strip plus 40 px of side padding, 552 in all.
        return VISIBLE * STEP - GAP + 40;
    }

    private int windowH() {
        return HEAD + 18 + CARD_H + 8 + 54;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        g.m_280024_(0, 0, f_96543_, f_96544_, 0x50000000, 0xB0000000);
        // Moves to the next page automatically NEXT seconds after the spin ends, that is 4.8 s
        // into the page.
        if (!summary() && stopped && pageTime() > SPIN + NEXT) nextPage();

        int w = windowW(), h = windowH();
        // Fits the window into the screen minus a 16 px margin; it only shrinks and never enlarges
        // above 1.
        scale = Math.min(1f, Math.min((f_96543_ - 16) / (float) w, (f_96544_ - 16) / (float) h));
        float enter = Math.min(1f, (System.currentTimeMillis() - opened) / 300f);
        // Ease-out cubic on the 300 ms open animation; the window grows from 0.85 to 1.0, for
        // example 0.98 halfway.
        float pop = 0.85f + 0.15f * (1 - (1 - enter) * (1 - enter) * (1 - enter));
        // Drops from 1 to 0 over 450 ms after a legendary stop; it sets both the horizontal jitter
        // and the white flash alpha.
        float shake = flashAt == 0 ? 0
                : Math.max(0, 1 - (System.currentTimeMillis() - flashAt) / 450f);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_96543_ / 2f + (float) Math.sin(System.currentTimeMillis() / 18.0) * 4f * shake, f_96544_ / 2f, 0);
        g.m_280168_().m_85841_(scale * pop, scale * pop, 1f);
        // Undoing the centre shift in scaled units lets the window below be laid out in unscaled
        // coordinates, with x and y computed against width/scale.
        g.m_280168_().m_252880_(-f_96543_ / (2f * scale), -f_96544_ / (2f * scale), 0);
        int x = ((int) (f_96543_ / scale) - w) / 2, y = ((int) (f_96544_ / scale) - h) / 2;
        window(g, x, y, w, h);
        if (summary()) summaryPage(g, x, y, w);
        else rollPage(g, x, y, w);
        g.m_280168_().m_85849_();
        if (shake > 0) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 800);
            // White overlay at z 800, above everything; its alpha is shake² × 170, so it fades out
            // faster than the jitter.
            g.m_280509_(0, 0, f_96543_, f_96544_, ((int) (shake * shake * 170) << 24) | 0xFFFFFF);
            g.m_280168_().m_85849_();
        }
    }

    private void window(GuiGraphics g, int x, int y, int w, int h) {
        // Tier is capped at 2 because it indexes both TIER_COLOR and KEYS.
        int tier = Math.min(2, data.m_128451_("tier"));
        int accent = TIER_COLOR[tier];
        g.m_280509_(x - 2, y + 4, x + w + 6, y + h + 8, 0x70000000);
        Ui.roundRect(g, x - 4, y - 4, w + 8, h + 8, 10, FRAME);
        Ui.roundRect(g, x, y, w, h, 8, BG);
        Ui.roundRect(g, x, y, w, HEAD + 8, 8, STRIP);
        // Repaints the bottom 8 px of the header's rounded rect in BG so only its top corners stay
        // rounded.
        g.m_280509_(x, y + BAND, x + w, y + BAND + 8, BG);
        g.m_280024_(x + 4, y, x + w - 4, y + BAND, accent & 0x00FFFFFF | 0x30000000, 0);
        ItemStack key = new ItemStack(NpcEvents.KEYS.get(tier).get());
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 10, y + 5, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
        g.m_280480_(key, 0, 0);
        g.m_280168_().m_85849_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 40, y + 7, 0);
        g.m_280168_().m_85841_(1.25f, 1.25f, 1f);
        g.m_280614_(f_96547_, Component.m_237113_(data.m_128461_("name").toUpperCase()).m_130940_(ChatFormatting.BOLD), 0, 0, WHITE, false);
        g.m_280168_().m_85849_();
        g.m_280056_(f_96547_, summary() ? "Toutes tes récompenses" : "Tirage en cours…", x + 40, y + 21, summary() ? 0xFF3DDC6E : SOFT, false);
        String pg = summary() ? "TERMINÉ" : "RÉCOMPENSE " + (page + 1) + " / " + won.size();
        Component pc = Component.m_237113_(pg).m_130940_(ChatFormatting.BOLD);
        int pw = f_96547_.m_92852_(pc) + 14;
        int px = x + w - 12 - pw;
        Ui.roundRect(g, px, y + 9, pw, 16, 8, (accent & 0x00FFFFFF) | 0x50000000);
        g.m_280614_(f_96547_, pc, px + 7, y + 13, WHITE, false);
        // One dot per reward plus one for the summary, centred at 14 px spacing. The current dot
        // is 10 px wide, and the 6 px ones are shifted 2 px so that all share a centre.
        int n = won.size() + 1, dx = x + w / 2 - n * 7;
        for (int i = 0; i < n; i++) {
            boolean on = i == Math.min(page, won.size());
            Ui.roundRect(g, dx + i * 14 + (on ? 0 : 2), y + h - 16 + (on ? 0 : 2), on ? 10 : 6, on ? 10 : 6, on ? 5 : 3, on ? accent : FRAME);
        }
    }

    private void rollPage(GuiGraphics g, int x, int y, int w) {
        float t = pageTime();
        // Spin progress from 0 to 1 over SPIN = 3.4 s; ease = 1 − (1 − k)^3.4 makes the strip fast
        // at first and slow near the end.
        float k = Math.min(1f, t / SPIN);
        float ease = 1f - (float) Math.pow(1f - k, 3.4);
        int sx = x + 16, sy = y + BAND + 18;
        int bw = VISIBLE * STEP - GAP;
        // Offset that centres card WIN_AT: 34 × 104 − (512 − 96)/2 = 3328, leaving that card at sx
        // + 208, whose centre is sx + 256, the pointer.
        float target = WIN_AT * (float) STEP - (bw - CARD_W) / 2f;
        float off = ease * target;
        CompoundTag win = won.get(page);
        int rarWin = Math.min(3, win.m_128451_("rarity"));

        // Card under the pointer; a tick plays each time this index changes while the strip still
        // moves, for example (3328 + 256)/104 = 34 at the stop.
        int cell = (int) ((off + bw / 2f) / STEP);
        if (cell != lastCell && k < 1f) {
            lastCell = cell;
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12215_.m_203334_(), 1.5f, 0.35f));
        }
        // First frame at or past the end of the spin: fixes the stop, starts the flash for rarity
        // 3, and picks the stop sound by rarity.
        if (k >= 1f && !stopped) {
            stopped = true;
            if (rarWin >= 3) flashAt = System.currentTimeMillis();
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(rarWin >= 2 ? SoundEvents.f_12496_ : SoundEvents.f_12275_, rarWin >= 2 ? 1f : 1.3f, rarWin >= 2 ? 0.6f : 0.45f));
        }

        // puits sous le strip + fondu latéral
        Ui.roundRect(g, sx - 6, sy - 8, bw + 12, CARD_H + 16, 8, WELL);
        // Clips cards to the well; coordinates are multiplied by scale because the clip rectangle
        // is not transformed by the pose stack.
        g.m_280588_((int) ((sx - 6) * scale), (int) ((sy - 8) * scale),
                (int) ((sx + bw + 6) * scale), (int) ((sy + CARD_H + 8) * scale));
        List<CompoundTag> strip = strips.get(page);
        float now = System.currentTimeMillis() / 1000f;
        // Rays fade in over one third of a second after the stop, (t − SPIN) × 3.
        if (k >= 1f) rays(g, sx + bw / 2f, sy + CARD_H / 2f, now, RARITY_LIGHT[rarWin], Math.min(1f, (t - SPIN) * 3));
        for (int c = 0; c < strip.size(); c++) {
            float cx = sx + c * STEP - off;
            // Skips cards more than one step outside the visible strip; 40 cards are laid out, but
            // only about seven are drawn.
            if (cx < sx - STEP || cx > sx + bw + STEP) continue;
            boolean isWin = k >= 1f && c == WIN_AT;
            // The winner swells 6% just after the stop, settles over a third of a second, then
            // keeps a slow 1.5% pulse.
            float pop = isWin ? 1f + 0.06f * Math.max(0, 1 - (t - SPIN) * 3)
                    + 0.015f * (float) Math.sin(now * 4f) : 1f;
            card(g, cx, sy, strip.get(c), pop, k >= 1f && !isWin);
        }
        // Twenty-five 2 px columns on each edge, with alpha (1 − i/50)² × 230, fade cards into the
        // well; z 400 puts them above the card text at z 300.
        for (int i = 0; i < 50; i += 2) {
            float a = 1f - i / 50f;
            int col = ((int) (a * a * 230) << 24) | 0x15161A;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 400);
            g.m_280509_(sx - 6 + i, sy - 8, sx - 4 + i, sy + CARD_H + 8, col);
            g.m_280509_(sx + bw + 4 - i, sy - 8, sx + bw + 6 - i, sy + CARD_H + 8, col);
            g.m_280168_().m_85849_();
        }
        if (k >= 1f) sparkles(g, sx + bw / 2f, sy + CARD_H / 2f, now, RARITY_LIGHT[rarWin], rarWin);
        // Ends the clip before the pointer, so its arrow tips can reach outside the well.
        g.m_280618_();

        g.m_280168_().m_85836_();
        // Pointer at z 450 so it draws over the cards and the edge fades.
        g.m_280168_().m_252880_(0, 0, 450);
        int mid = sx + bw / 2;
        g.m_280509_(mid - 1, sy - 6, mid + 1, sy + CARD_H + 6, RED);
        for (int d = 0; d < 8; d++) {
            g.m_280509_(mid - 8 + d, sy - 16 + d, mid + 8 - d, sy - 15 + d, RED);
            g.m_280509_(mid - 8 + d, sy + CARD_H + 15 - d, mid + 8 - d, sy + CARD_H + 16 - d, RED);
        }
        g.m_280168_().m_85849_();

        int by = sy + CARD_H + 22;
        if (k >= 1f) {
            Component c = Component.m_237113_(RARITY_NAME[rarWin].toUpperCase() + "  ·  " + label(win)).m_130940_(ChatFormatting.BOLD);
            g.m_280653_(f_96547_, c, x + w / 2, by, RARITY_LIGHT[rarWin]);
            g.m_280137_(f_96547_, "Clic : suivant", x + w / 2, by + 12, DIM);
        } else g.m_280137_(f_96547_, "Échap : passer", x + w / 2, by + 6, DIM);
    }

    /** Halo radial : éventail de triangles tournants dans la couleur de rareté. */
    private static void rays(GuiGraphics g, float cx, float cy, float now, int color, float alpha) {
        // 14 wedges, each 0.22 rad wide and 170 px long, turning at 0.5 rad/s. Alpha goes from the
        // given value at the centre to zero at the tip, since c1 carries no alpha.
        int n = 14;
        float len = 170;
        float half = 0.11f;
        int a0 = (int) (alpha * 170);
        int c0 = (a0 << 24) | (color & 0xFFFFFF);
        int c1 = color & 0xFFFFFF;
        for (int i = 0; i < n; i++) {
            double a = now * 0.5 + i * Math.PI * 2 / n;
            float x1 = cx + (float) Math.cos(a - half) * len;
            float y1 = cy + (float) Math.sin(a - half) * len;
            float x2 = cx + (float) Math.cos(a + half) * len;
            float y2 = cy + (float) Math.sin(a + half) * len;
            Ui.poly(g, cx, cy, x1, y1, x2, y2, cx, cy, c0, c1, c1, c0);
        }
    }

    /** Particules qui orbitent autour du gagnant, dans la couleur de rareté. */
    private void sparkles(GuiGraphics g, float cx, float cy, float now, int color, int rarity) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 420);
        // Rarity sets the count: 6 for common up to 18 for rarity 3.
        int n = 6 + rarity * 4;
        for (int i = 0; i < n; i++) {
            double a = now * (0.6 + i % 3 * 0.25) + i * 2.399;
            // Each particle keeps its own base radius between 52 and 81 px and wobbles ±6 px. The
            // orbit is stretched 15% vertically.
            float rad = 52 + (i * 37 % 30) + (float) Math.sin(now * 2 + i) * 6;
            float px = cx + (float) Math.cos(a) * rad;
            float py = cy + (float) Math.sin(a) * rad * 1.15f;
            // Twinkle phase from 0 to 1 sets both the alpha (up to 230) and the cross arm length
            // (1 to 3 px); every fourth particle is white.
            float tw = (float) (0.5 + 0.5 * Math.sin(now * 6 + i * 1.7));
            int al = (int) (tw * 230);
            int col = (al << 24) | (i % 4 == 0 ? 0xFFFFFF : color & 0xFFFFFF);
            int sz = 1 + (int) (tw * 2);
            g.m_280509_((int) px - sz, (int) py, (int) px + sz + 1, (int) py + 1, col);
            g.m_280509_((int) px, (int) py - sz, (int) px + 1, (int) py + sz + 1, col);
        }
        g.m_280168_().m_85849_();
    }

    private void card(GuiGraphics g, float cx, int cy, CompoundTag r, float pop, boolean dimmed) {
        int rar = Math.min(3, r.m_128451_("rarity"));
        g.m_280168_().m_85836_();
        // Scales by pop around the card centre, then draws in card-local coordinates with (0,0) at
        // the top-left.
        g.m_280168_().m_252880_(cx + CARD_W / 2f, cy + CARD_H / 2f, 0);
        g.m_280168_().m_85841_(pop, pop, 1f);
        g.m_280168_().m_252880_(-CARD_W / 2f, -CARD_H / 2f, 0);
        if (pop > 1f) Ui.roundRect(g, -3, -3, CARD_W + 6, CARD_H + 6, 11, (RARITY_LIGHT[rar] & 0xFFFFFF) | 0xC0000000);
        Ui.roundRect(g, 0, 0, CARD_W, CARD_H, 9, RARITY[rar]);
        // Layering: full card in rarity colour, dark body over the top 103 px, a rarity band from
        // 94 to 103 and a faint gradient from 64 to 94; the visible rarity strip at the bottom is
        // what remains.
        Ui.roundRect(g, 0, 0, CARD_W, CARD_H * 103 / 128, 9, CARD);
        g.m_280509_(0, CARD_H * 94 / 128, CARD_W, CARD_H * 103 / 128, RARITY[rar]);
        g.m_280024_(4, CARD_H * 64 / 128, CARD_W - 4, CARD_H * 94 / 128, 0, (RARITY[rar] & 0xFFFFFF) | 0x30000000);
        int gx = CARD_W - 18, gy = 8;
        // Small diamond at top-right, six widening rows in the light colour stacked on six
        // narrowing rows in the dark colour.
        for (int i = 0; i < 6; i++) {
            g.m_280509_(gx + 5 - i, gy + i, gx + 6 + i, gy + i + 1, RARITY_LIGHT[rar]);
            g.m_280509_(gx + 5 - i, gy + 11 - i, gx + 6 + i, gy + 12 - i, RARITY[rar]);
        }
        ItemStack it = icon(r);
        g.m_280168_().m_85836_();
        // A 16 px item at 3× is 48 px, so the −24 offset centres it horizontally.
        g.m_280168_().m_252880_(CARD_W / 2f - 24, CARD_H / 2f - 42, 0);
        g.m_280168_().m_85841_(3f, 3f, 1f);
        g.m_280480_(it, 0, 0);
        g.m_280168_().m_85849_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        // Count badge only for item rewards, right-aligned by its width at 1.5× and drawn at z 300
        // above the icon.
        if (r.m_128451_("count") > 1 && r.m_128454_("money") <= 0) {
            String cnt = "x" + r.m_128451_("count");
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(CARD_W - 10 - f_96547_.m_92895_(cnt) * 1.5f, CARD_H * 76 / 128, 0);
            g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
            g.m_280614_(f_96547_, Component.m_237113_(cnt).m_130940_(ChatFormatting.BOLD), 0, 0, WHITE, true);
            g.m_280168_().m_85849_();
        }
        String name = r.m_128454_("money") > 0 ? Economy.format(r.m_128454_("money")) : it.m_41786_().getString();
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(name.toUpperCase()).m_130940_(ChatFormatting.BOLD), CARD_W - 10);
        int nl = Math.min(2, lines.size());
        // Centres at most two wrapped lines around 111 px: two lines start at 102 and 112, one
        // line at 107.
        int ly = CARD_H * 111 / 128 - nl * 5 + 1;
        for (int i = 0; i < nl; i++) {
            FormattedCharSequence s = lines.get(i);
            g.m_280649_(f_96547_, s, (CARD_W - f_96547_.m_92724_(s)) / 2, ly + i * 10, WHITE, true);
        }
        if (dimmed) {
            // This z shift has no push of its own; the next two pops close the z-300 push and the
            // outer card push, and they must stay paired with them.
            g.m_280168_().m_252880_(0, 0, 50);
            Ui.roundRect(g, 0, 0, CARD_W, CARD_H, 9, 0x99101114);
        }
        g.m_280168_().m_85849_();
        g.m_280168_().m_85849_();
    }

    private void summaryPage(GuiGraphics g, int x, int y, int w) {
        int n = won.size();
        float t = pageTime();
        // Row of all rewards centred in the window, using the strip's card spacing.
        int total = n * STEP - GAP;
        int sx = x + (w - total) / 2;
        int sy = y + BAND + 18;
        for (int i = 0; i < n; i++) {
            // Card i starts 0.12 s after the one before it and takes 0.3 s to appear; for i = 2
            // that is from 0.24 s to 0.54 s. It rises 20 px and grows from 0.94 to 1.
            float a = Math.min(1f, Math.max(0, (t - i * 0.12f) / 0.3f));
            if (a <= 0) continue;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, (1f - a) * 20, 0);
            card(g, sx + i * STEP, sy, won.get(i), 0.94f + 0.06f * a, false);
            g.m_280168_().m_85849_();
        }
        g.m_280653_(f_96547_, Component.m_237113_("TU AS GAGNÉ " + n + " RÉCOMPENSE" + (n > 1 ? "S" : "")).m_130940_(ChatFormatting.BOLD), x + w / 2, sy + CARD_H + 22, WHITE);
        g.m_280137_(f_96547_, "Clic ou Échap pour fermer", x + w / 2, sy + CARD_H + 34, DIM);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // On the summary a click closes the screen, after a stop it advances, and during a spin it
        // moves the clock to the end of the spin, so the next frame treats the spin as ended with
        // its stop effects.
        if (summary()) m_7379_();
        else if (stopped) nextPage();
        else pageStart = System.currentTimeMillis() - (long) (SPIN * 1000);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape, the GLFW key 256, jumps straight to the summary from any spin page; once there
        // it falls through to the default handling, which closes the screen.
        if (key == 256 && !summary()) {
            page = won.size();
            pageStart = System.currentTimeMillis();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_7043_() {
        // The game keeps running behind the screen.
        return false;
    }
}

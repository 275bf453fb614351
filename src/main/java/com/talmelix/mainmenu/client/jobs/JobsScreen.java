/*
 * Displays per-job data that arrives as an NBT tag. receive stores the tag statically and opens
 * the screen only if one is not already showing. Each frame rereads the "jobs" list, so a new tag
 * updates an open screen in place. Layout uses a fixed W×H panel space: m_7856_ picks a scale that
 * fits the window, and both rendering and click handling divide mouse coordinates by it. Tab
 * widths are computed by the same formula in m_88315_ and m_6375_, so the two must stay in step.
 */
package com.talmelix.mainmenu.client.jobs;

import com.talmelix.mainmenu.client.gui.Ui;
import com.talmelix.mainmenu.jobs.Jobs;
import com.mojang.blaze3d.platform.Window;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Écran des métiers : un onglet par métier, colonne gauche (icône / nom / niveau /
 *  barre de progression / actions) et colonne droite (quêtes en fiches avec nom,
 *  récompense et barre de progression). */
public class JobsScreen extends Screen {
    /**
     * Panel size in unscaled units. The content area starts TAB_H below top.
     */
    private static final int W = 590, H = 318, TAB_H = 26;
    private static final int BG = 0xFF1C1D22, FRAME = 0xFF3A3C45, BOX = 0xFF15161A, BOX_LINE = 0xFF26272E, STRIP = 0xFF101114;
    private static final int BLUE = 0xFF3B45D0, BLUE_LIGHT = 0xFF5B66EA;
    private static final int GOLD = 0xFFF2B33D, GREEN = 0xFF3DDC6E, WHITE = 0xFFFFFFFF, SOFT = 0xFFB4B7C4, DIM = 0xFF7C7F8C;
    /**
     * Replaced as a whole by receive. Until then it holds no "jobs" list, so no tab content is
     * drawn.
     */
    private static CompoundTag data = new CompoundTag();
    /**
     * Static, so the chosen tab survives reopening. It indexes both Jobs.Job.values() and the
     * "jobs" list, pairing them by position.
     */
    private static int tab = 0;

    public static void receive(CompoundTag tag) {
        data = tag;
        Minecraft mc = Minecraft.m_91087_();
        // If a JobsScreen is already open, only data changes, and the open screen shows it next
        // frame.
        if (!(mc.f_91080_ instanceof JobsScreen)) mc.m_91152_(new JobsScreen());
    }

    public static ItemStack icon(Jobs.Job j) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(j.icon));
        // Falls back to ItemStack.f_41583_ when j.icon names no registered item.
        return it == null ? ItemStack.f_41583_ : new ItemStack(it);
    }

    private float scale = 1f;
    private int left, top;

    public JobsScreen() { super(Component.m_237113_("Métiers")); }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        Window win = f_96541_.m_91268_();
        double guiScale = win.m_85449_();
        int eff = (int) Math.round(guiScale);
        // réduit l'échelle tant que l'écran ne tient pas dans la fenêtre
        while (eff > 1 && (win.m_85441_() / eff < W + 16 || win.m_85442_() / eff < H + 30)) eff--;
        scale = (float) Math.min(1.0, (double) eff / guiScale);
        // Centres the panel in the screen size divided by scale, because everything is drawn under
        // that scale. The top is raised by 6.
        left = ((int) (f_96543_ / scale) - W) / 2;
        top = ((int) (f_96544_ / scale) - H) / 2 - 6;
    }

    /**
     * Draws bold text scaled by size around its own origin at (x, y). The pose is pushed and
     * popped so the scaling does not carry over to later draws.
     */
    private void px(GuiGraphics g, String s, float x, float y, float size, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(size, size, 1f);
        g.m_280614_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Measures with the same bold style as px, so right-alignment with px lines up.
     */
    private float pxW(String s, float size) {
        return f_96547_.m_92852_(Component.m_237113_(s).m_130940_(ChatFormatting.BOLD)) * size;
    }

    /**
     * A one-pixel BOX_LINE border around a BOX interior.
     */
    private static void box(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, BOX_LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BOX);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        g.m_280509_(x, y, x + w, y + h, 0xFF2A2B32);
        // The fraction is clamped: 1.3 fills the whole track, and a negative value leaves only the
        // track visible.
        g.m_280509_(x, y, x + (int) (w * Math.max(0, Math.min(1, fraction))), y + h, color);
    }

    @Override
    public void m_88315_(GuiGraphics g, int realX, int realY, float partial) {
        m_280273_(g);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Converts mouse coordinates into panel space to match the scaled drawing.
        int mx = (int) (realX / scale), my = (int) (realY / scale);
        int x = left, y = top, by = top + TAB_H;
        g.m_280509_(x - 4, by - 4, x + W + 4, y + H + 6, FRAME);
        g.m_280509_(x, by, x + W, y + H, BG);

        // barre d'onglets
        g.m_280509_(x - 4, y, x + W + 4, y + TAB_H, STRIP);
        int tx = x;
        Jobs.Job[] jobs = Jobs.Job.values();
        for (int i = 0; i < jobs.length; i++) {
            String s = jobs[i].title.toUpperCase();
            // The 30 extra pixels cover the icon at +4 and the label at +23. m_6375_ repeats this
            // formula.
            int tw = (int) pxW(s, 1f) + 30;
            boolean hover = Ui.in(mx, my, tx, y, tw, TAB_H);
            if (i == tab) { g.m_280509_(tx, y, tx + tw, y + TAB_H, BLUE); g.m_280509_(tx, y, tx + tw, y + 2, BLUE_LIGHT); }
            else if (hover) g.m_280509_(tx, y, tx + tw, y + TAB_H, 0xFF24252B);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(tx + 4, y + 6, 0);
            g.m_280168_().m_85841_(0.875f, 0.875f, 1f);
            g.m_280480_(icon(jobs[i]), 0, 0);
            g.m_280168_().m_85849_();
            px(g, s, tx + 23, y + 9, 1f, i == tab || hover ? WHITE : 0xFFD9DBE2);
            tx += tw;
        }
        // bouton fermer
        int cx = x + W - 30;
        // The close area is 34 wide, from x + W - 30 to x + W + 4, matching the click test in
        // m_6375_.
        g.m_280509_(cx, y, x + W + 4, y + TAB_H, Ui.in(mx, my, cx, y, 34, TAB_H) ? 0xFF4A4C57 : 0xFF33353D);
        px(g, "X", cx + 12, y + 8, 1.25f, WHITE);

        // ——— contenu de l'onglet ———
        ListTag list = data.m_128437_("jobs", 10);
        // Skips the content when the received list has no entry for the current tab, for example
        // before any data arrives.
        if (tab < list.size()) content(g, list.m_128728_(tab), jobs[tab], x, by);

        // The pose is popped before the superclass call, so that call draws unscaled.
        g.m_280168_().m_85849_();
        super.m_88315_(g, realX, realY, partial);
    }

    private void content(GuiGraphics g, CompoundTag jobData, Jobs.Job job, int x, int by) {
        // ——— colonne gauche : GRADE du métier (niveau + barre d'XP) ———
        int lx = x + 16, lw = 260;
        box(g, lx, by + 14, lw, 78);
        g.m_280168_().m_85836_();                                    // grande icône du métier
        g.m_280168_().m_252880_(lx + 10, by + 25, 0);
        g.m_280168_().m_85841_(3.5f, 3.5f, 1f);
        g.m_280480_(icon(job), 0, 0);
        g.m_280168_().m_85849_();
        px(g, job.title.toUpperCase(), lx + 76, by + 24, 1.5f, WHITE);
        int lvl = jobData.m_128451_("level");
        px(g, "NIVEAU " + lvl, lx + 76, by + 42, 1f, GOLD);
        int need = jobData.m_128451_("need"), into = jobData.m_128451_("into");
        // A need of 0 means the top level: the bar is full and the text reads "Niveau maximum"
        // instead of a ratio.
        bar(g, lx + 76, by + 58, lw - 90, 8, need == 0 ? 1f : into / (float) need, BLUE_LIGHT);
        Ui.text(g, need == 0 ? "Niveau maximum" : into + " / " + need + " XP", lx + 76, by + 70, 9f, SOFT, false);
        // The total is right-aligned 10 pixels inside the box edge.
        Ui.text(g, jobData.m_128451_("xp") + " XP au total",
                lx + lw - 10 - Ui.width(jobData.m_128451_("xp") + " XP au total", 9f, false), by + 70, 9f, DIM, false);

        // ——— actions du métier et leurs valeurs, sur deux colonnes ———
        Ui.text(g, "XP PAR ACTION · CRAFTS DÉBLOQUÉS", lx + 1, by + 102, 9f, SOFT, true);
        box(g, lx, by + 113, lw, 165);
        ListTag acts = jobData.m_128437_("acts", 8);
        for (int i = 0; i < acts.size(); i++) {
            // Each entry is "label|value"; without a pipe, the value is empty. Entries fill two
            // columns 130 wide with rows 14 apart. For i = 3, col 1 and row 1 give ax = lx + 138
            // and ay = by + 134. Values end 18 pixels before their column's edge.
            String[] parts = acts.m_128778_(i).split("\\|");
            int col = i % 2, row = i / 2;
            int ax = lx + 8 + col * (lw / 2), ay = by + 120 + row * 14;
            Ui.text(g, parts[0], ax, ay, 9f, WHITE, false);
            String v = parts.length > 1 ? parts[1] : "";
            Ui.text(g, v, ax + lw / 2 - 18 - Ui.width(v, 9f, true), ay, 9f, 0xFF5B66EA, true);
        }

        // ——— colonne droite : QUÊTES (fiches empilées) ———
        int rx = x + 292, rw = 282;
        Ui.text(g, "QUÊTES", rx + 1, by + 3, 9f, SOFT, true);
        ListTag qs = jobData.m_128437_("quests", 10);
        for (int i = 0; i < qs.size(); i++) {
            CompoundTag quest = qs.m_128728_(i);
            // Cards are 58 high and placed 66 apart, leaving an 8-pixel gap.
            int qy = by + 14 + i * 66;
            boolean done = quest.m_128471_("done");
            box(g, rx, qy, rw, 58);
            g.m_280509_(rx + 1, qy + 1, rx + 4, qy + 57, done ? 0xFF3DDC6E : 0xFF3B45D0);   // filet d'état
            px(g, quest.m_128461_("name"), rx + 12, qy + 9, 1f, WHITE);
            String reward = "+" + quest.m_128451_("xp") + " XP";
            px(g, reward, rx + rw - 10 - pxW(reward, 1f), qy + 9, 1f, GOLD);
            // The target is raised to at least 1, so the division never divides by zero. Progress
            // past the target is capped by bar.
            int n = quest.m_128451_("n"), target = Math.max(1, quest.m_128451_("target"));
            bar(g, rx + 12, qy + 27, rw - 24, 8, n / (float) target, done ? GREEN : BLUE_LIGHT);
            Ui.text(g, done ? "Terminée" : n + " / " + target, rx + 12, qy + 40, 9f, done ? GREEN : SOFT, done);
        }
    }

    @Override
    public boolean m_6375_(double rmx, double rmy, int button) {
        // Divides by scale, as rendering does, so hit tests use panel coordinates.
        double mx = rmx / scale, my = rmy / scale;
        int tx = left;
        for (int i = 0; i < Jobs.Job.values().length; i++) {
            int tw = (int) pxW(Jobs.Job.values()[i].title.toUpperCase(), 1f) + 30;
            // Returning true after a tab switch stops the click from reaching the superclass.
            if (Ui.in(mx, my, tx, top, tw, TAB_H)) {
                tab = i;
                f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
                return true;
            }
            tx += tw;
        }
        // Matches the drawn close area and calls m_7379_.
        if (Ui.in(mx, my, left + W - 30, top, 34, TAB_H)) { m_7379_(); return true; }
        return super.m_6375_(rmx, rmy, button);
    }
}

/*
 * Shows a brief popup whenever a Jobs.Gain arrives. gain stores the latest gain, a running XP sum
 * and its timestamp in static fields. onHud, called on each RenderGuiEvent.Post, draws from that
 * shared state until SHOW milliseconds have passed. Gains for the same job that arrive within that
 * window merge into one total, except level-ups and gains whose label starts with "Quête".
 */
package com.talmelix.mainmenu.client.jobs;

import com.talmelix.mainmenu.jobs.Jobs;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.client.event.RenderGuiEvent;

/** Popup affiché au-dessus du hotbar au gain d'XP de métier. */
public final class JobsHud {
    private JobsHud() {}

    /**
     * Popup lifetime in milliseconds, counted from the last gain. It also fixes where the 300 ms
     * fade-out begins.
     */
    private static final long SHOW = 2600;
    private static Jobs.Gain last;
    private static int sum;
    private static long at;

    public static void gain(Jobs.Gain g) {
        long now = System.currentTimeMillis();
        // Merging needs the same job, an age under SHOW, and two ordinary gains. Example: two gains
        // of 5 XP 1000 ms apart show "+10 XP". A third gain 3000 ms later restarts the sum at its
        // own xp.
        boolean merge = last != null && last.job() == g.job() && now - at < SHOW
                && !g.up() && !g.label().startsWith("Quête")
                && !last.up() && !last.label().startsWith("Quête");
        sum = merge ? sum + g.xp() : g.xp();   // les XP de coups s'additionnent
        last = g;
        at = now;
        // son distinct pour un niveau gagné ou une quête
        if (g.up() || g.label().startsWith("Quête"))
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12275_, 1.2f));
        else if (!merge)                                  // pas à chaque coup : juste le 1er
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, 1.6f, 0.4f));
    }

    public static void onHud(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (last == null || mc.f_91066_.f_92062_) return;
        long age = System.currentTimeMillis() - at;
        // Clearing last means later frames stop at the null check above.
        if (age > SHOW) { last = null; return; }
        GuiGraphics g = e.getGuiGraphics();
        Jobs.Job job = Jobs.Job.values()[last.job()];
        // Fade-in over 150 ms and fade-out over the last 300 ms. At age 75, in is 0.5, which gives
        // alpha 127. At age 2450, out is 0.5, which gives alpha 127 too.
        float in = Math.min(1f, age / 150f);
        float out = Math.min(1f, (SHOW - age) / 300f);
        int alpha = (int) (255 * Math.min(in, out));
        // Nearly transparent frames draw nothing.
        if (alpha < 8) return;

        String top = last.up() ? job.title + " · niveau " + last.level() + " !"
                : "+" + sum + " XP " + job.title;
        String sub = last.label();
        int w = Math.max(mc.f_91062_.m_92852_(Component.m_237113_(top).m_130940_(ChatFormatting.BOLD)),
                mc.f_91062_.m_92895_(sub)) + 34;
        int x = (e.getWindow().m_85445_() - w) / 2;
        // The popup sits 12 pixels higher unless f_91074_ is non-null and its m_7500_() is true.
        // While fading in, it slides up from 8 pixels lower.
        int y = e.getWindow().m_85446_() - 62 - (mc.f_91074_ != null && mc.f_91074_.m_7500_() ? 0 : 12)
                + (int) ((1f - in) * 8);
        // The alpha goes into the top byte and is ORed with each RGB colour below.
        int argb = alpha << 24;
        g.m_280509_(x - 2, y - 2, x + w + 2, y + 28, argb | 0x3a3c45);
        g.m_280509_(x, y, x + w, y + 26, argb | 0x1c1d22);
        g.m_280509_(x, y, x + 3, y + 26, argb | (last.up() ? 0xf2b33d : 0x3b45d0));   // filet de rang
        g.m_280480_(JobsScreen.icon(job), x + 7, y + 5);
        g.m_280614_(mc.f_91062_, Component.m_237113_(top).m_130940_(ChatFormatting.BOLD), x + 27, y + 4,
                argb | (last.up() ? 0xf2b33d : 0xffffff), false);
        g.m_280056_(mc.f_91062_, sub, x + 27, y + 15, argb | 0xb4b7c4, false);
        // barre de progression vers le prochain niveau
        g.m_280509_(x + 3, y + 24, x + w, y + 26, argb | 0x2a2b32);
        // The filled width scales last.progress() over w - 3 pixels. With w = 134 and progress
        // 0.5, it fills 65 pixels.
        g.m_280509_(x + 3, y + 24, x + 3 + (int) ((w - 3) * last.progress()), y + 26, argb | 0x5b66ea);
    }
}

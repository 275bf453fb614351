/*
 * Draws a full-screen loading overlay while the client changes server, driven by static state
 * shared between begin, the two event handlers and draw. begin records the destination and start
 * time. onScreen paints over connection, loading and progress screens with a label chosen per
 * screen type, and drops the transition on a disconnect screen or any other screen. Once no
 * screen is open and a level exists, onHud fades the overlay out over FADE_OUT milliseconds and
 * clears target, which ends the cycle.
 */
package com.talmelix.mainmenu.client.gui;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Loading overlay shown while switching server: a drifting, zooming world
 * map with the destination name, a rotating tip and a progress bar.
 */
public final class ServerTransition {

    private static final String[] TIPS = {
            "Astuce : le livre au milieu de ta barre ouvre le menu des serveurs.",
            "Astuce : l'AFK Hub te récompense même quand tu n'es pas là.",
            "Astuce : tes cosmétiques te suivent sur tous les serveurs.",
            "Astuce : la boutique est sur shop-site.example.",
            "Astuce : tape /map pour ouvrir la carte des serveurs.",
    };

    private static final int BLUE = 0xFF4A55E0, TEXT = 0xFFFFFFFF;
    private static final long FADE_OUT = 700;

    /**
     * A null target means no transition is running. Both handlers return early on it.
     */
    private static String target;
    /**
     * arrived stays 0 until the fade-out begins, and onHud sets it on its first frame.
     */
    private static long start, arrived;
    /**
     * Kept across frames so the bar only moves forward.
     */
    private static float progress;

    private ServerTransition() {
    }

    public static void begin(String serverName) {
        // A null or blank name falls back to a default destination.
        target = serverName == null || serverName.isBlank() ? "World For Craft" : serverName;
        start = System.currentTimeMillis();
        arrived = 0;
        progress = 0f;
    }

    public static final class Events {
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onScreen(ScreenEvent.Render.Post event) {
            // The current server data is matched against the second field of each serverList row
            // to name a transition that begin did not start.
            ServerData cur = Minecraft.m_91087_().m_91089_();
            // A connection screen shown without a pending transition starts
            // one, named after the known server with that address.
            if (target == null && event.getScreen() instanceof net.minecraft.client.gui.screens.ConnectScreen
                    && cur != null) {
                begin(ServerMapScreen.serverList().stream()
                        .filter(f -> f[1].equalsIgnoreCase(cur.f_105363_))
                        .map(f -> f[0]).findFirst().orElse("World Hub"));
            }
            if (target == null)
                return;
            Screen s = event.getScreen();
            // This also clears target, so a later connection screen can start a fresh transition.
            if (s instanceof DisconnectedScreen) {
                // Connection failed: drop the transition.
                target = null;
                return;
            }
            String phase = null;
            if (s instanceof ConnectScreen)
                phase = "Connexion au serveur…";
            else if (s instanceof ReceivingLevelScreen || s instanceof LevelLoadingScreen)
                phase = "Chargement du monde…";
            else if (s instanceof GenericDirtMessageScreen || s instanceof ProgressScreen)
                phase = "Changement de serveur…";
            // A screen not listed above (the menu a cancelled connection returns to) drops the
            // transition. The cancel hint only shows on the connection screen.
            if (phase == null)
                target = null;
            else
                draw(event.getGuiGraphics(), s.f_96543_, s.f_96544_, phase, 1f, s instanceof ConnectScreen);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onHud(RenderGuiEvent.Post event) {
            Minecraft mc = Minecraft.m_91087_();
            // Runs only when mc.f_91080_ is null and mc.f_91073_ is set.
            if (target == null || mc.f_91080_ != null || mc.f_91073_ == null)
                return;
            long now = System.currentTimeMillis();
            if (arrived == 0)
                arrived = now;
            // t runs from 0 to 1 over 700 ms and alpha is 1 - t². For example, at 350 ms t is 0.5
            // and alpha 0.75.
            float t = (now - arrived) / (float) FADE_OUT;
            if (t >= 1f) {
                target = null;
                return;
            }
            GuiGraphics g = event.getGuiGraphics();
            draw(g, g.m_280182_(), g.m_280206_(), "Bienvenue !", 1f - t * t, false);
        }
    }

    private static void draw(GuiGraphics g, int w, int h, String phase, float alpha, boolean canCancel) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        long ms = System.currentTimeMillis() - start;
        float time = ms / 1000f;

        g.m_280168_().m_85836_();
        // The z offset of 500 draws the overlay in front of the screen it covers. The matching pop
        // at the end of draw must stay.
        g.m_280168_().m_252880_(0, 0, 500);

        int mapW = 3920, mapH = 2676;
        // Camera crops the map to the screen aspect and zooms in over time.
        float zoom = 1.15f + time * 0.012f;
        // vw is the visible width fraction, matching the screen's aspect ratio to the map's. For a
        // 4:3 screen, 1.333 * 2676 / 3920 is about 0.91, divided by zoom. Wide screens cap at 1
        // before zooming.
        float vw = Math.min(1f, w / (float) h * mapH / (float) mapW) / zoom;
        float vh = Math.min(1f, h / (float) w * mapW / (float) mapH) / zoom;
        float u0 = 0.28f + (float) Math.sin(time * 0.05f) * 0.04f; // slow sideways drift
        float v0 = 0.18f + time * 0.002f; // slow downward drift
        if (target.toLowerCase(java.util.Locale.ROOT).contains("donjon")) {
            // Dungeon destinations zoom into the cave picture instead.
            float cz = 1.05f + time * 0.01f;
            float cw = 1f / cz;
            Ui.image(g, Ui.tex("transition_cave"), 0, 0, w, h,
                    (1f - cw) / 2f, (1f - cw) / 2f, (1f + cw) / 2f, (1f + cw) / 2f, withAlpha(0xFFFFFFFF, alpha));
        } else {
            Ui.image(g, Ui.tex("world_map"), 0, 0, w, h, u0, v0, u0 + vw * 0.5f, v0 + vh * 0.5f, withAlpha(0xFFFFFFFF, alpha));
        }
        Ui.rect(g, 0, 0, w, h, withAlpha(0xC00B0C12, alpha));
        // Bottom shade for the texts.
        Ui.gradient(g, 0, 0, w, h, withAlpha(0x1A1F55, alpha), withAlpha(0x1A1F55, alpha),
                withAlpha(0xB0141840, alpha), withAlpha(0xB0141840, alpha));

        float cx = w / 2f, cy = h / 2f - 18;
        // Logo icon above the "DIRECTION" label.
        float bob = (float) Math.sin(time * 2.2f) * 3f;
        Ui.image(g, Ui.tex("logo"), cx - 18, cy - 70 + bob, 36, 36, withAlpha(0xFFFFFFFF, alpha));
        Component small = Component.m_237113_("DIRECTION");
        g.m_280614_(font, small, (int) (cx - font.m_92852_(small) / 2f), (int) cy - 24, withAlpha(0xFF9EA2B8, alpha), false);

        // Destination name, bold and scaled up.
        Component name = Component.m_237113_(target.toUpperCase(java.util.Locale.ROOT)).m_130940_(ChatFormatting.BOLD);
        // Uses triple size when the name still fits in 70% of the screen width, otherwise double.
        int k = font.m_92852_(name) * 3 < w * 0.7f ? 3 : 2;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(Math.round(cx - font.m_92852_(name) * k / 2f), cy - 12, 0);
        g.m_280168_().m_85841_(k, k, 1f);
        g.m_280614_(font, name, 0, 0, withAlpha(TEXT, alpha), true);
        g.m_280168_().m_85849_();

        // Progress bar eases toward a target set by the current phase.
        float target01 = phase.startsWith("Changement") ? 0.22f
                : phase.startsWith("Connexion") ? 0.45f + Math.min(0.2f, time * 0.03f)
                : phase.startsWith("Chargement") ? 0.9f : 1f;
        // Each frame closes 6% of the gap to the goal. Math.max keeps a lower goal from moving the
        // bar back. For example, from 0 toward 0.45 it goes to 0.027.
        progress += (Math.max(progress, target01) - progress) * 0.06f;
        float x0 = 10, bw = w * 0.55f, bh = 8f, by = h - 10 - bh;
        // Tip just above the bar, changing every four seconds.
        String tip = TIPS[(int) (time / 4f) % TIPS.length];
        g.m_280056_(font, tip, (int) x0, (int) by - 13, withAlpha(0xFFA9ADC0, alpha), false);
        Ui.roundRect(g, x0, by, bw, bh, 2, withAlpha(0x990B0C12, alpha));
        // The fill is at least as wide as it is tall, so an empty bar still shows a rounded blob.
        Ui.roundRect(g, x0, by, Math.max(bh, bw * progress), bh, 2, withAlpha(BLUE, alpha));

        if (canCancel) {
            String esc = "Échap : annuler";
            g.m_280056_(font, esc, w - font.m_92895_(esc) - 14, h - 22, withAlpha(0xFF8C90A8, alpha), false);
        }
        g.m_280168_().m_85849_();
    }

    private static int withAlpha(int argb, float alpha) {
        // Scales the color's own alpha by the clamped factor. For example, 0xC0 at 0.5 becomes
        // 0x60. A color whose alpha byte is 0, such as 0x1A1F55, stays fully transparent.
        int al = Math.round(((argb >>> 24) & 255) * Math.max(0f, Math.min(1f, alpha)));
        return (al << 24) | (argb & 0xFFFFFF);
    }
}

/*
 * Draws a cinematic tutorial scene over the game and feeds the player's input into the shared
 * static Tutorial state. Each frame, m_88315_ slides black bars in from the top and bottom, then
 * draws a skip button and a fading title card. When Tutorial.line is set, it also draws a speech
 * bubble whose text types itself out at a fixed rate, timed from the line's start. Drawing and
 * hit-testing share the layout helpers (bw, bx, by, bh, choiceBox, wrap), so clicks line up with
 * the drawn boxes. The mouse and key handlers first fast-forward unfinished text and only then
 * answer with a choice index; m_86600_ plays the typing sound, and the static drawObjective draws
 * the objective box and a fading hint from Tutorial fields alone.
 */
package com.talmelix.mainmenu.client.tuto;

import com.talmelix.mainmenu.client.gui.Ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/** Écran de scénario : TU N'AGIS PAS SUR LE JEU, tu choisis dans la bulle. */
public class TutorialScreen extends Screen {

    /**
     * Colour palette in ARGB with full alpha, shared by the bubble and the choice buttons.
     */
    private static final int PAPER = 0xFFF4EFE3, PAPER_SHADE = 0xFFE3DCCB, INK = 0xFF2E261D,
            EDGE = 0xFF2B2219, TAB = 0xFF3B45D0, TAB_DARK = 0xFF262E96, WHITE = 0xFFFFFFFF, SOFT = 0xFFB8BCCF;

    /**
     * Typewriter speed in characters per second.
     */
    private static final float CPS = 45f;
    /**
     * Vertical step in pixels between wrapped text lines; text height and choice placement both
     * use it.
     */
    private static final float LINE_H = 12f;

    /**
     * Tutorial time when the screen was built, used to slide the bars in over the first 0.7 s.
     */
    private final float opened = Tutorial.time();
    /**
     * Visible character count seen by the previous m_86600_ call, so a sound plays only when the
     * count grows.
     */
    private int shownChars;

    public TutorialScreen() {
        super(Component.m_237113_("Tutoriel"));
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }

    // -------- Géométrie --------

    private int visible(Tutorial.Line l) {
        // Seconds since the line started, times CPS, capped at the text length; for example 0.5 s
        // gives (int) 22.5 = 22 characters.
        return Math.min(l.text.length(), (int) ((Tutorial.time() - l.start) * CPS));
    }

    private boolean typing(Tutorial.Line l) { return visible(l) < l.text.length(); }

    /**
     * Greedy word wrap by pixel width: words are added while the line fits, and a single word
     * wider than maxW still gets its own line because a line is only broken when cur is non-empty.
     * Empty text yields no lines at all.
     */
    private static List<String> wrap(String text, float maxW) {
        Font font = Minecraft.m_91087_().f_91062_;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            if (font.m_92895_(test) > maxW && !cur.isEmpty()) {
                out.add(cur.toString());
                cur = new StringBuilder(word);
            } else cur = new StringBuilder(test);
        }
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }

    /**
     * Half the screen width, capped at 360; for example a width of 600 gives 300, and 854 gives
     * 360.
     */
    private float bw() { return Math.min(f_96543_ * 0.50f, 360f); }     // largeur de bulle (écran large)
    private float bx() { return f_96543_ * 0.05f; }                    // près du bord gauche

    private float textH(Tutorial.Line l) {
        // Wraps at 36 px less than the bubble width, the same width bubble() uses, so the measured
        // height matches the lines drawn.
        return wrap(l.text, bw() - 36).size() * LINE_H;
    }

    private float bh(Tutorial.Line l) {
        // Adds 20 px of padding, plus 12 for the hint row or 6 + 20 per choice; for example 3 text
        // lines and 2 choices give 20 + 36 + 6 + 40 = 102.
        return 20 + textH(l) + (l.choices.isEmpty() ? 12 : 6 + l.choices.size() * 20);
    }

    // Bulle juste sous la barre cinéma du haut.
    private float by(Tutorial.Line l) {
        // The line is not used: the bubble always sits 18 px below where the top bar ends at full
        // height.
        return f_96544_ * 0.11f + 18;
    }

    /** {x, y, w, h} du i-ème choix. */
    private float[] choiceBox(Tutorial.Line l, int i) {
        float x = bx() + 16, w = bw() - 32, h = 16;
        // Choice i starts after the text plus a 6 px gap, one 20 px row apiece; each box is 16
        // high, which leaves a 4 px gap between boxes.
        float y = by(l) + 14 + textH(l) + 6 + i * 20;
        return new float[]{x, y, w, h};
    }

    // -------- Rendu --------

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        float now = Tutorial.time();
        float barH = f_96544_ * 0.11f;
        // The bar height eases from 0 to 11% of the screen height during the 0.7 s after the
        // screen opened.
        float bars = barH * Tutorial.smooth((now - opened) / 0.7f);
        Ui.rect(g, 0, 0, f_96543_, bars, 0xFF000000);
        Ui.rect(g, 0, f_96544_ - bars, f_96543_, f_96544_, 0xFF000000);

        String skip = "PASSER  \u25b8\u25b8";
        // The skip button is right-aligned and centred in the current bottom bar, so it rides in
        // with the bars.
        int sw = f_96547_.m_92895_(skip) + 14, sx = f_96543_ - sw - 8, sy = f_96544_ - (int) bars / 2 - 8;
        boolean hs = in(mx, my, sx, sy, sw, 16);
        g.m_280509_(sx, sy, sx + sw, sy + 16, hs ? 0xAA3B45D0 : 0x33FFFFFF);
        g.m_280056_(f_96547_, skip, sx + 7, sy + 4, hs ? WHITE : SOFT, false);

        titleCard(g, now);

        Tutorial.Line l = Tutorial.line;
        if (l != null) bubble(g, l, now, mx, my);
    }

    private void titleCard(GuiGraphics g, float now) {
        if (Tutorial.title.isEmpty()) return;
        float t = now - Tutorial.titleStart;
        if (t > 4.5f) return;
        // Fades in over 0.6 s and out over the last 0.8 s of a 4.5 s window; the smaller of the
        // two factors wins.
        float a = Math.min(Tutorial.smooth(t / 0.6f), Tutorial.smooth((4.5f - t) / 0.8f));
        int alpha = (int) (a * 255);
        if (alpha < 8) return;

        Component title = Component.m_237113_(Tutorial.title).m_130940_(ChatFormatting.BOLD);
        // Scales the title up to 3x, but shrinks it so it never spans more than 80% of the screen
        // width.
        float k = Math.min(3.0f, f_96543_ * 0.8f / f_96547_.m_92852_(title));
        // The title drops 8 px while faded out and settles as a reaches 1.
        float y = f_96544_ * 0.40f - (1 - a) * 8;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_96543_ / 2f, y, 0);
        g.m_280168_().m_85841_(k, k, 1f);
        // A dark copy drawn one pixel lower acts as the shadow under the white text; alpha goes in
        // the top byte.
        g.m_280614_(f_96547_, title, -f_96547_.m_92852_(title) / 2, 1, (alpha << 24) | 0x10131F, false);
        g.m_280614_(f_96547_, title, -f_96547_.m_92852_(title) / 2, 0, (alpha << 24) | 0xFFFFFF, false);
        g.m_280168_().m_85849_();

        // The underline grows with the fade, up to the scaled title width but never past half the
        // screen.
        float lw = Math.min(f_96543_ * 0.5f, f_96547_.m_92852_(title) * k) * a;
        Ui.rect(g, f_96543_ / 2f - lw / 2, y + 11 * k, f_96543_ / 2f + lw / 2, y + 11 * k + 2, (alpha << 24) | 0x5B66EA);

        Component sub = Component.m_237113_(Tutorial.subtitle);
        g.m_280614_(f_96547_, sub, (int) (f_96543_ / 2f - f_96547_.m_92852_(sub) / 2f), (int) (y + 11 * k + 8),
                (alpha << 24) | 0xD8DBEA, true);
    }

    private void bubble(GuiGraphics g, Tutorial.Line l, float now, int mx, int my) {
        // The bubble eases in over 0.25 s from the line's start, rising 6 px into place.
        float appear = Tutorial.smooth((now - l.start) / 0.25f);
        float x = bx(), y = by(l) + (1 - appear) * 6;
        float w = bw(), h = bh(l);

        // Carte : ombre + bord aux coins adoucis + fond
        Ui.rect(g, x + 3, y + 4, x + w + 3, y + h + 4, 0x55000000);
        // Two overlapping EDGE rectangles, one wider and one taller, leave the corners cut off,
        // which gives the border its softened corners.
        Ui.rect(g, x - 2, y + 2, x + w + 2, y + h - 2, EDGE);
        Ui.rect(g, x + 2, y - 2, x + w - 2, y + h + 2, EDGE);
        Ui.rect(g, x, y, x + w, y + h, PAPER);      // papier clair
        Ui.rect(g, x, y + h - 3, x + w, y + h, PAPER_SHADE);
        // queue de la bulle, en bas à droite
        float tx = x + w * 0.80f;
        // Ten one-pixel rows form the tail: each row is narrower and shifted right, and the top
        // two use PAPER_SHADE to continue the bubble's bottom strip.
        for (int i = 0; i < 10; i++) {
            float half = (10 - i) * 0.8f, sh = i * 0.9f;
            Ui.rect(g, tx - half - 2 + sh, y + h + i, tx + half * 0.5f + 2 + sh, y + h + i + 1, EDGE);
            Ui.rect(g, tx - half + sh, y + h + i, tx + half * 0.5f + sh, y + h + i + 1, i < 2 ? PAPER_SHADE : PAPER);
        }

        // Onglet "Barnabé · Guide" sur le bord haut
        Component name = Component.m_237113_("Barnabé · Guide").m_130940_(ChatFormatting.BOLD);
        int nw = f_96547_.m_92852_(name) + 14;
        // The darker rectangle reaches 2 px lower than the lighter one, giving the tab a shaded
        // lower edge.
        g.m_280509_((int) x + 12, (int) y - 12, (int) x + 12 + nw, (int) y + 1, TAB_DARK);
        g.m_280509_((int) x + 12, (int) y - 12, (int) x + 12 + nw, (int) y - 1, TAB);
        g.m_280614_(f_96547_, name, (int) x + 19, (int) y - 9, WHITE, false);

        // Corps du texte avec machine-à-écrire
        int vis = visible(l);
        // done counts the characters of earlier lines plus the space that wrap dropped, so vis
        // maps onto the original text. For "ab cd" wrapped as "ab"/"cd" with vis = 4, this draws
        // "ab" and then "c".
        int done = 0;
        float ty = y + 12;
        for (String line : wrap(l.text, w - 36)) {
            int take = Math.max(0, Math.min(line.length(), vis - done));
            done += line.length() + 1;
            if (take > 0) g.m_280056_(f_96547_, line.substring(0, take), (int) x + 16, (int) ty, INK, false);
            ty += LINE_H;
        }

        // Choices and the continue hint become active only after the whole text has typed out;
        // until then the choices show in PAPER_SHADE and ignore hover.
        boolean ready = !typing(l);
        if (l.choices.isEmpty()) {
            if (ready) {
                String hint = "Clic ou Espace  \u25b6";
                // Switches between two colours every 0.4 s, since the integer part of now × 2.5
                // changes parity at that rate.
                int hc = ((int) (now * 2.5f) % 2 == 0) ? 0xFF6B5E4E : 0xFF9C8F7E;
                g.m_280056_(f_96547_, hint, (int) (x + w - 12 - f_96547_.m_92895_(hint)), (int) (y + h - 13), hc, false);
            }
        } else {
            for (int i = 0; i < l.choices.size(); i++) {
                float[] b = choiceBox(l, i);
                boolean hov = ready && in(mx, my, b[0], b[1], b[2], b[3]);
                int bg = !ready ? PAPER_SHADE : hov ? TAB : 0xFFE9E2D2;
                g.m_280509_((int) b[0], (int) b[1], (int) (b[0] + b[2]), (int) (b[1] + b[3]), bg);
                g.m_280509_((int) b[0], (int) b[1], (int) b[0] + 16, (int) (b[1] + b[3]), hov ? TAB_DARK : TAB);
                g.m_280056_(f_96547_, String.valueOf(i + 1), (int) b[0] + 5, (int) b[1] + 4, WHITE, false);
                g.m_280056_(f_96547_, l.choices.get(i), (int) b[0] + 22, (int) b[1] + 4, hov ? WHITE : INK, false);
            }
        }
    }

    // -------- Boîte d'objectif persistante (coin haut-gauche, HUD permanent) --------

    static void drawObjective(GuiGraphics g) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = 8, y = 8;
        // At least 180 px wide, and wider when the objective text needs it.
        int w = Math.max(180, font.m_92852_(Component.m_237113_(Tutorial.objective).m_130940_(ChatFormatting.BOLD)) + 20);
        int head = 12, h = head + 34;
        // A need of 0 never counts as done, whatever the have count.
        boolean done = Tutorial.objectiveNeed > 0 && Tutorial.objectiveHave >= Tutorial.objectiveNeed;
        // ombre + bord + fond
        g.m_280509_(x + 1, y + 1, x + w + 5, y + h + 5, 0x50000000);
        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, 0xFF3A3C45);
        g.m_280509_(x, y, x + w, y + h, 0xF21C1D22);
        // barre titre
        g.m_280509_(x, y, x + w, y + head, 0xFF101114);
        Component cap = Component.m_237113_("OBJECTIF").m_130940_(ChatFormatting.BOLD);
        // Tab width follows the caption, which is drawn at 0.75 scale below, plus 10 px.
        int tw = (int) (font.m_92852_(cap) * 0.75f) + 10;
        g.m_280509_(x, y, x + tw, y + head, done ? 0xFF2FA35A : 0xFF3B45D0);
        g.m_280509_(x, y, x + tw, y + 1, done ? 0xFF5BD68A : 0xFF5B66EA);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 5, y + 3, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280614_(font, cap, 0, 0, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();
        // pastille pulsante
        int pulse = (int) (140 + 115 * Math.sin(Tutorial.time() * 4.0f));
        g.m_280509_(x + w - 10, y + 4, x + w - 5, y + 9, (pulse << 24) | (done ? 0x5BD68A : 0x5B66EA));
        // texte
        g.m_280614_(font, Component.m_237113_(Tutorial.objective).m_130940_(ChatFormatting.BOLD),
                x + 8, y + head + 6, 0xFFFFFFFF, true);
        // A need of 0 gives an empty bar instead of dividing by zero; a have above need is clamped
        // to a full bar below.
        float t = Tutorial.objectiveNeed == 0 ? 0 : (float) Tutorial.objectiveHave / Tutorial.objectiveNeed;
        String n = Tutorial.objectiveHave + " / " + Tutorial.objectiveNeed;
        // The bar leaves room on its right for the "have / need" label.
        int bw = w - 24 - font.m_92895_(n);
        g.m_280509_(x + 8, y + head + 21, x + 8 + bw, y + head + 26, 0xFF2A2B32);
        g.m_280509_(x + 8, y + head + 21, x + 8 + (int) (bw * Math.min(1f, t)), y + head + 26,
                done ? 0xFF3DDC6E : 0xFF3B45D0);
        g.m_280509_(x + 8, y + head + 21, x + 8 + (int) (bw * Math.min(1f, t)), y + head + 22,
                done ? 0xFF7FF0A0 : 0xFF5B66EA);
        g.m_280056_(font, n, x + w - 8 - font.m_92895_(n), y + head + 20, 0xFFB4B7C4, false);

        // =========== Bulle-conseil : apparaît puis s'efface après quelques secondes ===========
        y += 8;
        float age = Tutorial.time() - Tutorial.hintStart;
        if (!Tutorial.hint.isEmpty() && age < 9.0f) {
            // The hint fades in over 0.4 s and out over the last 0.8 s of its 9 s life.
            int a = (int) (255 * Math.min(1f, Math.min(age / 0.4f, (9.0f - age) / 0.8f)));
            if (a > 8) {
                List<FormattedCharSequence> lines = font.m_92923_(Component.m_237113_(Tutorial.hint), w - 20);
                int hh = 16 + lines.size() * 10;
                int by = y + 46;
                // bordure douce + teinte crème cohérente avec l'UI Barnabé
                g.m_280509_(x - 1, by - 1, x + w + 1, by + hh + 1, (a << 24) | 0x2B2219);
                g.m_280509_(x, by, x + w, by + hh, (a << 24) | 0xF4EFE3);
                g.m_280614_(font, Component.m_237113_("Barnabé").m_130940_(ChatFormatting.BOLD),
                        x + 10, by + 5, (a << 24) | 0x262E96, false);
                int ly = by + 15;
                for (FormattedCharSequence s : lines) {
                    g.m_280649_(font, s, x + 10, ly, (a << 24) | 0x2E261D, false);
                    ly += 10;
                }
            }
        }
    }

    // -------- Entrées --------

    @Override
    public void m_86600_() {
        Tutorial.Line l = Tutorial.line;
        if (l != null) {
            int v = visible(l);
            // Plays a tick at every third newly typed character, but never right after a space,
            // never on the final character, and never while Tutorial.speaking() is true. The sound
            // gets a random value between 1.4 and 1.8. Since v is greater than shownChars, it is
            // at least 1, so v - 1 is a valid index.
            if (v > shownChars && v % 3 == 0 && v < l.text.length() && l.text.charAt(v - 1) != ' ' && !Tutorial.speaking()) {
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        SoundEvents.f_12170_.m_203334_(), 1.4f + (float) Math.random() * 0.4f, 0.12f));
            }
            // Updated every call, so multiples of 3 skipped between calls produce no sound.
            shownChars = v;
        } else shownChars = 0;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        String skip = "PASSER  \u25b8\u25b8";
        int sw = f_96547_.m_92895_(skip) + 14;
        // Uses the full bar height, so the hit area matches the skip button once the bars have
        // finished sliding in.
        float bars = f_96544_ * 0.11f;
        if (in(mx, my, f_96543_ - sw - 8, f_96544_ - (int) bars / 2 - 8, sw, 16)) {
            if (m_96638_()) Tutorial.skip();     // Maj = tutoriel entier
            else Tutorial.skipScene();           // sinon : cette partie seulement
            return true;
        }
        Tutorial.Line l = Tutorial.line;
        if (l == null) return true;
        // A click during typing only completes the text, so one click never both reveals the text
        // and answers.
        if (typing(l)) { Tutorial.fastForward(l); return true; }
        // With no choices, a click anywhere advances with answer 0.
        if (l.choices.isEmpty()) { click(); Tutorial.answer(0); return true; }
        for (int i = 0; i < l.choices.size(); i++) {
            float[] b = choiceBox(l, i);
            if (in(mx, my, b[0], b[1], b[2], b[3])) { click(); Tutorial.answer(i); return true; }
        }
        // Clicks outside every choice box are consumed without effect.
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        Tutorial.Line l = Tutorial.line;
        // Space and Enter complete the typing or advance a line with no choices; when choices are
        // shown they do nothing, so the player must pick by number or click.
        if (l != null && (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            if (typing(l)) Tutorial.fastForward(l);
            else if (l.choices.isEmpty()) { click(); Tutorial.answer(0); }
            return true;
        }
        // Keys 1 and up map to choice indices 0 and up, limited to the number of choices, and only
        // once typing is done; with no choices the range is empty.
        if (l != null && !typing(l) && key >= GLFW.GLFW_KEY_1 && key < GLFW.GLFW_KEY_1 + l.choices.size()) {
            click(); Tutorial.answer(key - GLFW.GLFW_KEY_1); return true;
        }
        return true;   // consomme tout : aucune entrée ne va au jeu
    }

    private static void click() {
        // Click sound shared by every answer path, played just before Tutorial.answer.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    private static boolean in(double mx, double my, float x, float y, float w, float h) {
        // Half-open test: the left and top edges are inside, the right and bottom edges are not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * The empty body means this hook draws nothing.
     */
    @Override
    public void m_280273_(GuiGraphics g) {}
}

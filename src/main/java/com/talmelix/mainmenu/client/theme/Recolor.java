/*
 * Repaints GUI textures held in a NativeImage in place. button and selection overwrite fixed
 * rectangles with flat shapes built from the ARGB constants below, converting each color through
 * abgr before writing. region and grayTheme instead remap the existing pixels by brightness,
 * through the GRAY table or through a caller-given stop table such as BUTTON or BOOK. All of them
 * stop at the image's far edges, so a rectangle running past them is cut short rather than
 * failing.
 */
package com.talmelix.mainmenu.client.theme;

import com.mojang.blaze3d.platform.NativeImage;

/**
 * Recoloration des textures d'interface : boutons et case sélectionnée redessinés,
 * autres zones repeintes selon leur luminosité.
 */
final class Recolor {

    private Recolor() {}

    // Table de gris : {niveau, R, V, B}.
    private static final int[][] GRAY = {
        {0, 17, 18, 22}, {55, 160, 162, 170}, {85, 150, 152, 160},
        {139, 25, 26, 31}, {198, 33, 34, 40}, {255, 160, 162, 170},
    };

    static final int BTN_EDGE = 0xFF0E0F13;
    static final int BTN_LINE = 0xFF8F929C;
    static final int BTN_BODY = 0xFF2B2D35;
    static final int BTN_BOTTOM = 0xFF1D1E24;
    static final int BLUE = 0xFF3B45D0;
    static final int BLUE_TOP = 0xFF5B66EA;
    static final int BLUE_BOTTOM = 0xFF262E96;
    static final int OFF_LINE = 0xFF3A3C44;
    static final int OFF_BODY = 0xFF1E1F24;

    /** Bouton plein : state 0 normal, 1 survolé (bleu), 2 désactivé. */
    static void button(NativeImage img, int x0, int y0, int w, int h, int state) {
        // Border thickness scales with height: h = 20 gives s = 1 and h = 40 gives s = 2, so the
        // shape keeps its proportions at larger texture sizes.
        int s = Math.max(1, Math.round(h / 20f));
        for (int y = y0; y < Math.min(img.m_85084_(), y0 + h); y++) {
            for (int x = x0; x < Math.min(img.m_84982_(), x0 + w); x++) {
                int dx = x - x0, dy = y - y0;
                // The bands run from the outside in: edge is the first s pixels on every side and
                // line the next s. bottom is the last 4s rows and top the first 3s rows.
                boolean edge = dx < s || dy < s || dx >= w - s || dy >= h - s;
                boolean line = !edge && (dx < 2 * s || dy < 2 * s || dx >= w - 2 * s || dy >= h - 2 * s);
                boolean bottom = dy >= h - 4 * s;
                boolean top = dy < 3 * s;
                // Priority order: edge wins over everything else. Hovered buttons ignore line and
                // use a three-tone vertical gradient, and disabled ones have only line and body.
                // The normal state checks line before bottom, so the light outline runs over the
                // dark bottom strip; with s = 1 and h = 20, rows 16–17 are bottom except where
                // line wins.
                int c = edge ? BTN_EDGE
                        : state == 1
                                ? (bottom ? BLUE_BOTTOM : top ? BLUE_TOP : BLUE)
                                : state == 2
                                        ? (line ? OFF_LINE : OFF_BODY)
                                        : (line ? BTN_LINE : bottom ? BTN_BOTTOM : BTN_BODY);
                img.m_84988_(x, y, abgr(c));
            }
        }
    }

    /** Case sélectionnée : bord sombre, liseré bleu clair, fond bleu translucide. */
    static void selection(NativeImage img, int x0, int y0, int size) {
        // A 24 px cell gives s = 1 and a 48 px cell gives s = 2.
        int s = Math.max(1, Math.round(size / 24f));
        int trim = BTN_EDGE;
        int trimIn = BLUE_TOP;
        // This has the same RGB as BLUE, but its alpha is 0x70 instead of opaque, so the slot
        // underneath shows through.
        int fill = 0x703B45D0;
        for (int y = y0; y < Math.min(img.m_85084_(), y0 + size); y++) {
            for (int x = x0; x < Math.min(img.m_84982_(), x0 + size); x++) {
                int dx = x - x0, dy = y - y0;
                // d is the distance to the nearest side, which gives square rings. With s = 1, d =
                // 0 is trim, d = 1–2 is trimIn and everything deeper is fill.
                int d = Math.min(Math.min(dx, dy), Math.min(size - 1 - dx, size - 1 - dy));
                int c = d < s ? trim : d < 3 * s ? trimIn : fill;
                img.m_84988_(x, y, abgr(c));
            }
        }
    }

    /** ARGB (affichage) → ABGR (stockage NativeImage). */
    private static int abgr(int argb) {
        // Swaps the low byte with the third byte while keeping alpha and green, so 0xFF3B45D0
        // becomes 0xFFD0453B. The shifted value is masked, so the sign bit carried by >> never
        // leaks into the result.
        return (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
    }

    // Table du slider : {luminosité, R, V, B}.
    static final float[][] BUTTON = {
        {0.00f, 8, 9, 14},
        {0.30f, 26, 28, 39},
        {0.45f, 40, 43, 60},
        {0.70f, 58, 62, 84},
        {1.00f, 96, 102, 132},
    };

    // Table du livre : {luminosité, R, V, B}, du bleu sombre au blanc.
    static final float[][] BOOK = {
        {0.00f, 10, 12, 40},
        {0.25f, 30, 38, 130},
        {0.45f, 59, 69, 208},
        {0.62f, 120, 132, 235},
        {0.75f, 226, 229, 244},
        {1.00f, 250, 251, 255},
    };

    /** Passe globale : toute la texture passe sur une échelle de gris. */
    static void grayTheme(NativeImage img) {
        region(img, 0, 0, img.m_84982_(), img.m_85084_(), null);
    }

    /** Passe sur une sous-région. ramp == null → échelle de gris ; sinon table de couleurs. */
    static void region(NativeImage img, int x0, int y0, int w, int h, float[][] ramp) {
        // Both ends are clamped to the image, so a negative origin or an oversized size only
        // shrinks the area.
        int x1 = Math.min(img.m_84982_(), x0 + w);
        int y1 = Math.min(img.m_85084_(), y0 + h);
        for (int y = Math.max(0, y0); y < y1; y++) {
            for (int x = Math.max(0, x0); x < x1; x++) {
                // Fully transparent pixels are skipped, so empty areas of the atlas stay
                // invisible.
                int p = img.m_84985_(x, y), a = p >>> 24;
                if (a == 0) {
                    continue;
                }
                // Channels are read in the same ABGR order that abgr produces, with red in the low
                // byte. The write below packs them back in that order and keeps the pixel's
                // original alpha.
                int r = p & 0xFF, g = (p >> 8) & 0xFF, b = (p >> 16) & 0xFF;
                int[] c;
                if (ramp != null) {
                    // Brightness is the channel sum divided by 765, so it runs from 0.0 for black
                    // to 1.0 for white. A ramp repaints every visible pixel, whether it is colored
                    // or not.
                    c = ramp(ramp, (r + g + b) / 765f);
                } else {
                    int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
                    // Only near-gray pixels change: (120, 100, 100) spans 20 and is kept, while
                    // (100, 105, 110) spans 10 and maps to gray(105).
                    if (max - min > 14) {
                        continue; // déjà coloré : on n'y touche pas
                    }
                    c = gray((r + g + b) / 3);
                }
                img.m_84988_(x, y, (a << 24) | (c[2] << 16) | (c[1] << 8) | c[0]);
            }
        }
    }

    /**
     * GRAY rows must rise in level. The first row whose level reaches v is paired with the row
     * before it; for example, v = 100 falls between levels 85 and 139, so t = 15/54 ≈ 0.278 and
     * the result is (115, 117, 124). The final return covers any v above the last level.
     */
    private static int[] gray(int v) {
        for (int i = 1; i < GRAY.length; i++) {
            if (v <= GRAY[i][0]) {
                float t = (v - GRAY[i - 1][0]) / (float) (GRAY[i][0] - GRAY[i - 1][0]);
                return mix(GRAY[i - 1], GRAY[i], t, 1);
            }
        }
        return new int[]{GRAY[GRAY.length - 1][1], GRAY[GRAY.length - 1][2], GRAY[GRAY.length - 1][3]};
    }

    /**
     * Same interpolation over float stops. The int rows get a dummy leading 0 so that mix can skip
     * index 0 with off = 1, as it does for GRAY. For BOOK, a channel sum of 382 gives l ≈ 0.499,
     * which lies between 0.45 and 0.62 with t ≈ 0.29, so the result is about (77, 87, 216).
     */
    private static int[] ramp(float[][] stops, float l) {
        for (int i = 1; i < stops.length; i++) {
            if (l <= stops[i][0]) {
                float t = (l - stops[i - 1][0]) / (stops[i][0] - stops[i - 1][0]);
                int[] a = {0, (int) stops[i - 1][1], (int) stops[i - 1][2], (int) stops[i - 1][3]},
                        b = {0, (int) stops[i][1], (int) stops[i][2], (int) stops[i][3]};
                return mix(a, b, t, 1);
            }
        }
        float[] last = stops[stops.length - 1];
        return new int[]{(int) last[1], (int) last[2], (int) last[3]};
    }

    /**
     * off is the index of the first color channel in a and b, and each channel is rounded. t is
     * used as given; callers keep it within 0–1 by picking the enclosing pair of rows.
     */
    private static int[] mix(int[] a, int[] b, float t, int off) {
        int[] c = new int[3];
        for (int i = 0; i < 3; i++) {
            c[i] = Math.round(a[i + off] + (b[i + off] - a[i + off]) * t);
        }
        return c;
    }
}

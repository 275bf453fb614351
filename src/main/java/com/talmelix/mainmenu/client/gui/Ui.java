/*
 * Provides the drawing primitives the mod's screens share. comp picks one of eight font resources
 * by size and weight, and text scales the nominal 12 px glyphs by size / 12 inside a pushed pose.
 * Solid shapes end in gradient or poly, each uploading one blended quad through the POSITION_COLOR
 * shader; rect, roundRect and border are built from such quads. Textured draws go through the
 * eleven-argument image, which first switches mainmenu textures to smooth sampling once, tracked
 * in SMOOTHED. Every vertex goes through the current pose matrix, so callers' translations and
 * scales apply.
 */
package com.talmelix.mainmenu.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * UI primitives shared by the mod's screens: text scaled to exact sizes in the
 * mod's fonts, fills and gradients through the POSITION_COLOR pipeline, rounded
 * rectangles and textures. Everything is drawn into the current {@code pose}.
 */
public final class Ui {

    /** Brand fonts: medium and bold weights, in several size presets. */
    public static final ResourceLocation FONT_MEDIUM = new ResourceLocation("mainmenu", "medium");
    public static final ResourceLocation FONT_BOLD = new ResourceLocation("mainmenu", "bold");
    public static final ResourceLocation FONT_MEDIUM_SMALL = new ResourceLocation("mainmenu", "medium_small");
    public static final ResourceLocation FONT_BOLD_SMALL = new ResourceLocation("mainmenu", "bold_small");

    // Extreme presets: TINY for the smallest text and BIG for titles.
    public static final ResourceLocation FONT_MEDIUM_TINY = new ResourceLocation("mainmenu", "medium_tiny");
    public static final ResourceLocation FONT_BOLD_TINY = new ResourceLocation("mainmenu", "bold_tiny");
    public static final ResourceLocation FONT_MEDIUM_BIG = new ResourceLocation("mainmenu", "medium_big");
    public static final ResourceLocation FONT_BOLD_BIG = new ResourceLocation("mainmenu", "bold_big");

    // Size thresholds selecting the font preset.
    private static final float SMALL_BELOW = 21f;
    private static final float TINY_BELOW = 16f;
    private static final float BIG_FROM = 34f;

    /**
     * Glyph widths from the font are treated as measured at this size, so every scale factor here
     * is size / 12.
     */
    private static final float FONT_SIZE = 12f; // nominal font size
    // Offset of the capitals' top, as a fraction of the scale.
    private static final float CAP_TOP = -0.30f;

    /** Textures already switched to smooth sampling (see {@link #smooth}). */
    private static final Set<ResourceLocation> SMOOTHED = new HashSet<>();

    private Ui() {
    }

    // ------------------------------------------------------------------
    // Textures
    // ------------------------------------------------------------------

    public static ResourceLocation tex(String name) {
        // The path starts with textures/, so smooth accepts these locations.
        return new ResourceLocation("mainmenu", "textures/gui/" + name + ".png");
    }

    // ------------------------------------------------------------------
    // Text
    // ------------------------------------------------------------------

    /** Literal component in one of the mod's fonts, picking the preset by size. */
    public static MutableComponent comp(String s, float size, boolean bold) {
        // Thresholds are checked in order: below 16 picks TINY, below 21 picks SMALL, 34 and up
        // picks BIG, and anything else picks regular. For example, size 18 bold gives
        // FONT_BOLD_SMALL and size 21 gives FONT_BOLD.
        ResourceLocation f = size < TINY_BELOW ? (bold ? FONT_BOLD_TINY : FONT_MEDIUM_TINY)
                : size < SMALL_BELOW ? (bold ? FONT_BOLD_SMALL : FONT_MEDIUM_SMALL)
                        : size >= BIG_FROM ? (bold ? FONT_BOLD_BIG : FONT_MEDIUM_BIG)
                                : (bold ? FONT_BOLD : FONT_MEDIUM);
        return Component.m_237113_(s).m_130938_(st -> st.m_131150_(f));
    }

    /** Logical width (px at "size") of a string. */
    public static float width(String s, float size, boolean bold) {
        // Worked: a string the font measures at 60 px, drawn at size 24, is reported as 60 * 24 /
        // 12 = 120. The same preset that text uses is measured, so width and drawing agree.
        return Minecraft.m_91087_().f_91062_.m_92852_(comp(s, size, bold)) * size / FONT_SIZE;
    }

    /** Draws text scaled to {@code size}, with {@code y} at the top of the capitals. */
    public static void text(GuiGraphics g, String s, float x, float y, float size, int color, boolean bold) {
        Font font = Minecraft.m_91087_().f_91062_;
        float k = size / FONT_SIZE;
        // The push and the matching pop keep the translate and scale local to this string.
        g.m_280168_().m_85836_();
        // y is moved down by 0.30 * k so that it marks the top of the capitals; at size 24, k = 2
        // and the shift is 0.6. The translation comes before the scale, so x and y stay in
        // unscaled units.
        g.m_280168_().m_252880_(x, y - CAP_TOP * k, 0f);
        g.m_280168_().m_85841_(k, k, 1f);
        g.m_280614_(font, comp(s, size, bold), 0, 0, color, false);
        g.m_280168_().m_85849_();
        g.m_280262_();
    }

    /** Text centred vertically on {@code cy}. */
    public static void textMid(GuiGraphics g, String s, float x, float cy, float size, int color, boolean bold) {
        // Placing the capitals' top 0.31 * size above cy centres them; at size 20 the text starts
        // at cy - 6.2.
        text(g, s, x, cy - size * 0.31f, size, color, bold);
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    /**
     * Solid rectangle [x0,x1]x[y0,y1] (logical coordinates, float).
     */
    public static void rect(GuiGraphics g, float x0, float y0, float x1, float y1, int color) {
        gradient(g, x0, y0, x1, y1, color, color, color, color);
    }

    /** Rectangle with 4 independent corner colors (ARGB tl/tr/br/bl), blended. */
    public static void gradient(GuiGraphics g, float x0, float y0, float x1, float y1, int tl, int tr, int br, int bl) {
        g.m_280262_();
        // The matrix is read at call time, so the quad follows whatever pose the caller has
        // pushed.
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The vertices walk the box outline tl, bl, br, tr to form one quad, and the colours are
        // blended across it.
        vertex(b, m, x0, y0, tl);
        vertex(b, m, x0, y1, bl);
        vertex(b, m, x1, y1, br);
        vertex(b, m, x1, y0, tr);
        BufferUploader.m_231202_(b.m_231175_());
    }

    private static void vertex(BufferBuilder b, Matrix4f m, float x, float y, int c) {
        // Using >>> 24 keeps alpha in 0..255 even when the top bit makes the int negative.
        b.m_252986_(m, x, y, 0f).m_6122_((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, c >>> 24).m_5752_();
    }

    /**
     * Quad with 4 independent corner colors (ARGB). Order:
     * (x1,y1), (x2,y2), (x3,y3), (x4,y4).
     */
    public static void poly(GuiGraphics g, float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4, int c1, int c2, int c3, int c4) {
        g.m_280262_();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Points are emitted exactly in the order given, so callers pass them in order around the
        // outline.
        vertex(b, m, x1, y1, c1);
        vertex(b, m, x2, y2, c2);
        vertex(b, m, x3, y3, c3);
        vertex(b, m, x4, y4, c4);
        BufferUploader.m_231202_(b.m_231175_());
    }

    /**
     * Rounded rectangle: a tiny radius gives a plain rectangle; otherwise the
     * middle band is filled and the corners are built from horizontal slabs
     * inset along a quarter circle.
     */
    public static void roundRect(GuiGraphics g, float x, float y, float w, float h, float r, int color) {
        // r is clamped to half the shorter side, so a 100x20 box never gets a radius above 10.
        r = Math.min(r, Math.min(w, h) / 2f);
        if (r <= 0.5f) {
            rect(g, x, y, x + w, y + h, color);
            return;
        }
        // The full-width middle band covers y + r to y + h - r; the loop fills the r px left at
        // each end.
        rect(g, x, y + r, x + w, y + h - r, color);
        int steps = Math.max(3, Math.round(r));
        for (int i = 0; i < steps; i++) {
            float a = r * i / steps;
            float b = r * (i + 1) / steps;
            float dy = r - (a + b) / 2f;
            // Each slab's inset is where a circle of radius r lies at the slab's mid-height.
            // Worked for r = 4 (steps = 4): the first slab spans 0 to 1, dy = 3.5 and inset = 4 -
            // sqrt(16 - 12.25) ≈ 2.06.
            float inset = r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy));
            rect(g, x + inset, y + a, x + w - inset, y + b, color);
            rect(g, x + inset, y + h - b, x + w - inset, y + h - a, color);
        }
    }

    /** Frame of thickness {@code t} inside the box. */
    public static void border(GuiGraphics g, float x, float y, float w, float h, float t, int color) {
        rect(g, x, y, x + w, y + t, color);
        rect(g, x, y + h - t, x + w, y + h, color);
        // The side bars stop short of the top and bottom bars, so no pixel is drawn twice and
        // translucent colours stay even.
        rect(g, x, y + t, x + t, y + h - t, color);
        rect(g, x + w - t, y + t, x + w, y + h - t, color);
    }

    /** Whole texture stretched over the box, tinted by {@code color}. */
    public static void image(GuiGraphics g, ResourceLocation tex, float x, float y, float w, float h, int color) {
        image(g, tex, x, y, w, h, 0f, 0f, 1f, 1f, color);
    }

    /** Part [u0,u1]x[v0,v1] of the texture over the box, tinted by {@code color}. */
    public static void image(GuiGraphics g, ResourceLocation tex, float x, float y, float w, float h, float u0,
            float v0, float u1, float v1, int color) {
        g.m_280262_();
        smooth(tex);
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172814_);
        int r = (color >> 16) & 0xFF;
        int gr = (color >> 8) & 0xFF;
        int bl = color & 0xFF;
        int a = color >>> 24;
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
        // The corners go top-left, bottom-left, bottom-right, top-right, with (u0, v0) at the
        // top-left and (u1, v1) at the bottom-right.
        b.m_252986_(m, x, y, 0f).m_6122_(r, gr, bl, a).m_7421_(u0, v0).m_5752_();
        b.m_252986_(m, x, y + h, 0f).m_6122_(r, gr, bl, a).m_7421_(u0, v1).m_5752_();
        b.m_252986_(m, x + w, y + h, 0f).m_6122_(r, gr, bl, a).m_7421_(u1, v1).m_5752_();
        b.m_252986_(m, x + w, y, 0f).m_6122_(r, gr, bl, a).m_7421_(u1, v0).m_5752_();
        BufferUploader.m_231202_(b.m_231175_());
    }

    /**
     * Draws {@code tex} preserving the ratio: covers the box and crops what's left
     * over.
     */
    public static void imageCover(GuiGraphics g, ResourceLocation tex, int texW, int texH, float x, float y, float w,
            float h) {
        imageCover(g, tex, texW, texH, x, y, w, h, 0xFFFFFFFF);
    }

    public static void imageCover(GuiGraphics g, ResourceLocation tex, int texW, int texH, float x, float y, float w,
            float h, int color) {
        float boxRatio = w / h;
        float imgRatio = (float) texW / texH;
        float u0 = 0f;
        float v0 = 0f;
        float u1 = 1f;
        float v1 = 1f;
        // Worked: a 1920x1080 texture (about 1.78) in a 400x300 box (about 1.33) is wider than the
        // box, so visible = 0.75 and u runs 0.125..0.875, cropping each side. A texture taller
        // than the box is cropped top and bottom through v instead.
        if (imgRatio > boxRatio) {
            float visible = boxRatio / imgRatio;
            u0 = (1f - visible) / 2f;
            u1 = 1f - u0;
        } else {
            float visible = imgRatio / boxRatio;
            v0 = (1f - visible) / 2f;
            v1 = 1f - v0;
        }
        image(g, tex, x, y, w, h, u0, v0, u1, v1, color);
    }

    /** Entire image inside the box, centred, preserving the ratio. */
    public static void imageContain(GuiGraphics g, ResourceLocation tex, int texW, int texH, float x, float y, float w,
            float h) {
        // Worked: a 200x100 texture in a 100x100 box gives scale 0.5, a 100x50 draw and a 25 px
        // offset down.
        float scale = Math.min(w / texW, h / texH);
        float dw = texW * scale;
        float dh = texH * scale;
        image(g, tex, x + (w - dw) / 2f, y + (h - dh) / 2f, dw, dh, 0xFFFFFFFF);
    }

    /** Texture repeated in {@code tile}-sized squares, cut off at the box's edges. */
    public static void tiled(GuiGraphics g, ResourceLocation tex, float x, float y, float w, float h, float tile) {
        for (float ty = 0f; ty < h; ty += tile) {
            float th = Math.min(tile, h - ty);
            for (float tx = 0f; tx < w; tx += tile) {
                float tw = Math.min(tile, w - tx);
                // The last piece in each row and column keeps the texture's scale: for w = 50 and
                // tile = 16 the pieces are 16, 16, 16 and 2 wide, and the last samples u from 0 to
                // 0.125.
                image(g, tex, x + tx, y + ty, tw, th, 0f, 0f, tw / tile, th / tile, 0xFFFFFFFF);
            }
        }
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static void smooth(ResourceLocation tex) {
        // add returns true only the first time a location is seen, so the call below runs at most
        // once per location. Locations outside the mainmenu namespace, outside textures/ or
        // containing candy are still recorded and never retried.
        if (Ui.SMOOTHED.add(tex) && tex.m_135827_().equals("mainmenu")
                && tex.m_135815_().startsWith("textures/")
                && !tex.m_135815_().contains("candy")) {
            Minecraft.m_91087_().m_91097_().m_118506_(tex).m_117960_(true, false);
        }
        RenderSystem.setShaderTexture(0, tex);
    }

    /** Linear interpolation between two ARGB colors (t in 0..1). */
    public static int lerp(int a, int b, float t) {
        // Each channel is interpolated separately and truncated. For example, halfway from
        // 0xFF000000 to 0xFFFFFFFF each colour channel is (int) 127.5 = 127, giving 0xFF7F7F7F.
        t = Math.max(0f, Math.min(1f, t));
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return (int) (aa + (ba - aa) * t) << 24
                | (int) (ar + (br - ar) * t) << 16
                | (int) (ag + (bg - ag) * t) << 8
                | (int) (ab + (bb - ab) * t);
    }

    /** Brightens a color towards white. */
    public static int brighten(int c, float t) {
        // The target is white at c's own alpha, so only the colour channels move; with t = 0.12, a
        // channel of 59 becomes about 82.
        return lerp(c, (c & 0xFF000000) | 0xFFFFFF, t);
    }

    public static boolean in(double mx, double my, float x, float y, float w, float h) {
        // The test is half-open: the left and top edges count as inside but the right and bottom
        // do not, so boxes that share an edge never both claim a point on it.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}

/*
 * Writes cube geometry for cosmetics straight into a VertexConsumer, using a PoseStack for nested
 * transforms. Model code calls push, translate, rotate and pop around box calls in pixel units;
 * each box becomes six quads with per-face darkening, optional full-bright light, and one UV at
 * the center of the white texture, so vertex color alone sets the look. In measuring mode the same
 * calls only transform box corners and widen the min/max bounds. The static string() draws a thin
 * box between two points.
 */
package com.talmelix.mainmenu.client.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Mini modèle-builder immédiat pour les cosmétiques : construit des boîtes colorées sur une
 * texture blanche.
 *
 * Tout est en pixels de modèle (16 px = 1 bloc). Les rotations sont en degrés. Mode « mesure » :
 * {@link #box} ne calcule que l'emprise, sans rien émettre.
 */
public final class CosmeticBuilder {

    public static final ResourceLocation WHITE = new ResourceLocation("mainmenu", "textures/cosmetics/white.png");

    private final PoseStack pose;
    /** Consommateur de vertex de sortie. */
    private final VertexConsumer vc;
    private final int light;
    public final float time;
    /**
     * Fixed at construction; when true, box never writes to vc.
     */
    private final boolean measuring;

    // Emprise accumulée (en pixels de modèle) : minX/minY/minZ et maxX/maxY/maxZ.
    public float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
    public float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;

    /**
     * Kept per instance and applies to every later box until glow(false) is called.
     */
    private boolean glow;

    private CosmeticBuilder(PoseStack pose, VertexConsumer vc, int light, float time, boolean measuring) {
        this.pose = pose;
        this.vc = vc;
        this.light = light;
        this.time = time;
        this.measuring = measuring;
    }

    /**
     * Cordelette entre deux points (pixels du porteur), construite à partir d'une translation, d'une
     * rotation alignant l'axe Y sur la direction, et d'une boîte fine.
     */
    public static void string(PoseStack pose, MultiBufferSource buffers, int light,
                              float x0, float y0, float z0, float x1, float y1, float z1) {
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        pose.m_85836_();
        // Pixel coordinates are divided by 16 into blocks before they reach the pose.
        pose.m_252880_(x0 / 16f, y0 / 16f, z0 / 16f);
        Vector3f dir = new Vector3f(dx, dy, dz).normalize();
        // rotationTo turns +Y onto the direction, so a box running from y=0 to len spans the two
        // points, e.g. (0,0,0) to (0,-8,0) gives dir (0,-1,0) and len 8.
        pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0), dir));
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(WHITE));
        // A 0.24-pixel-thick light grey box with time 0, built on the same pose that was just
        // rotated.
        new CosmeticBuilder(pose, vc, light, 0, false).box(-0.12f, 0, -0.12f, 0.12f, len, 0.12f, 0xFFE8E8E8);
        // Matches the push above, so the caller's pose comes back unchanged.
        pose.m_85849_();
    }

    /**
     * push and pop must be balanced by the model code, or later transforms build on a leftover
     * pose.
     */
    public CosmeticBuilder push() { pose.m_85836_(); return this; }
    public CosmeticBuilder pop() { pose.m_85849_(); return this; }
    public CosmeticBuilder translate(float x, float y, float z) { pose.m_252880_(x / 16f, y / 16f, z / 16f); return this; }
    public CosmeticBuilder rotateX(float deg) { pose.m_252781_(Axis.f_252529_.m_252977_(deg)); return this; }
    public CosmeticBuilder rotateY(float deg) { pose.m_252781_(Axis.f_252436_.m_252977_(deg)); return this; }
    public CosmeticBuilder rotateZ(float deg) { pose.m_252781_(Axis.f_252403_.m_252977_(deg)); return this; }

    /** Brillance : ignore l'éclairage du monde et s'éclaire à fond. */
    public CosmeticBuilder glow(boolean on) { this.glow = on; return this; }

    /**
     * Émet une boîte allant de {@code (x0,y0,z0)} à {@code (x1,y1,z1)} en pixels, colorée en ARGB.
     * Shadée par face pour qu'elle se lise comme un volume.
     */
    public CosmeticBuilder box(float x0, float y0, float z0, float x1, float y1, float z1, int color) {
        // The matrix is read when box is called, so only transforms made before the call apply to
        // it.
        Matrix4f m = pose.m_85850_().m_252922_();
        if (measuring) {
            // Bits 0, 1 and 2 of i choose min or max on X, Y and Z, so the eight values cover
            // every corner, e.g. i=5 (binary 101) gives (x1, y0, z1).
            for (int i = 0; i < 8; i++) {
                Vector4f v = new Vector4f(
                        ((i & 1) == 0 ? x0 : x1) / 16f,
                        ((i & 2) == 0 ? y0 : y1) / 16f,
                        ((i & 4) == 0 ? z0 : z1) / 16f, 1f).mul(m);
                // The transformed corner is scaled back by 16, so bounds are in pixels of the pose
                // space.
                minX = Math.min(minX, v.x * 16f); minY = Math.min(minY, v.y * 16f); minZ = Math.min(minZ, v.z * 16f);
                maxX = Math.max(maxX, v.x * 16f); maxY = Math.max(maxY, v.y * 16f); maxZ = Math.max(maxZ, v.z * 16f);
            }
            return this;
        }
        Matrix3f n = pose.m_85850_().m_252943_();
        float a0 = x0 / 16f, b0 = y0 / 16f, c0 = z0 / 16f, a1 = x1 / 16f, b1 = y1 / 16f, c1 = z1 / 16f;
        // Glowing boxes use the full-bright packed light value instead of the world light passed
        // in.
        int l = glow ? 0xF000F0 : light;
        // Normale, quatre sommets, couleur, lumière.
        quad(m, n, 0, -1, 0, a0, b0, c0, a1, b0, c0, a1, b0, c1, a0, b0, c1, shade(color, 0.7f), l); // bas
        quad(m, n, 0, 1, 0, a0, b1, c1, a1, b1, c1, a1, b1, c0, a0, b1, c0, color, l); // haut
        quad(m, n, 0, 0, -1, a0, b1, c0, a1, b1, c0, a1, b0, c0, a0, b0, c0, shade(color, 0.9f), l); // nord
        quad(m, n, 0, 0, 1, a1, b1, c1, a0, b1, c1, a0, b0, c1, a1, b0, c1, shade(color, 0.85f), l); // sud
        quad(m, n, -1, 0, 0, a0, b1, c1, a0, b1, c0, a0, b0, c0, a0, b0, c1, shade(color, 0.8f), l); // ouest
        quad(m, n, 1, 0, 0, a1, b1, c0, a1, b1, c1, a1, b0, c1, a1, b0, c0, shade(color, 0.8f), l); // est
        return this;
    }

    /** Boîte + son image miroir sur X. */
    public CosmeticBuilder boxMirrored(float x0, float y0, float z0, float x1, float y1, float z1, int color) {
        box(x0, y0, z0, x1, y1, z1, color);
        // The X range flips as [x0,x1] to [-x1,-x0] so the lower bound stays first, e.g. 2..4
        // mirrors to -4..-2 under the same pose.
        return box(-x1, y0, z0, -x0, y1, z1, color);
    }

    private void quad(Matrix4f m, Matrix3f n, float nx, float ny, float nz,
                      float x1, float y1, float z1, float x2, float y2, float z2,
                      float x3, float y3, float z3, float x4, float y4, float z4, int c, int l) {
        vertex(m, n, nx, ny, nz, x1, y1, z1, c, l);
        vertex(m, n, nx, ny, nz, x2, y2, z2, c, l);
        vertex(m, n, nx, ny, nz, x3, y3, z3, c, l);
        vertex(m, n, nx, ny, nz, x4, y4, z4, c, l);
    }

    private void vertex(Matrix4f m, Matrix3f n, float nx, float ny, float nz, float x, float y, float z, int c, int l) {
        // The ARGB int is split into red, green, blue and alpha; UV 0.5,0.5 samples the middle of
        // the white texture and the overlay value is the default one.
        vc.m_252986_(m, x, y, z).m_6122_((c >> 16) & 255, (c >> 8) & 255, c & 255, (c >>> 24) & 255)
                .m_7421_(0.5f, 0.5f).m_86008_(OverlayTexture.f_118083_).m_85969_(l).m_252939_(n, nx, ny, nz).m_5752_();
    }

    private static int shade(int c, float f) {
        // Each channel is scaled and truncated while alpha is kept, e.g. 0xFF4AA3FF at 0.7 gives r
        // 74→51, g 163→114, b 255→178, i.e. 0xFF3372B2.
        int r = (int) (((c >> 16) & 255) * f), g = (int) (((c >> 8) & 255) * f), b = (int) ((c & 255) * f);
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}

/*
 * Draws a large fountain centred on its block entirely from code-built geometry, every frame, from
 * time derived from the level's game time. The render method translates to the block centre, then
 * rotates a pose eight times to build the outer octagonal ring and its corner pillars. At the
 * unrotated centre it builds the shaft, the upper bowl and the spire. Two water surfaces and two
 * crossed jet planes follow. box turns each axis-aligned box into six faces, and face tiles them
 * in 1-block cells so that atlas sprites repeat; water emits an octagon fan, and jetPlane emits
 * one frame of the jet atlas.
 */
package com.talmelix.mainmenu.client.portal;

import com.talmelix.mainmenu.portal.WfcPortal;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the fountain from hand-built quad boxes: an octagonal ring of
 * overlapping wall segments with corner pillars, a central column with
 * an upper bowl, scrolling water surfaces in both basins and a
 * criss-crossed animated water jet on top.
 */
public class FountainRenderer implements BlockEntityRenderer<WfcPortal.FountainBlockEntity> {

    private static final ResourceLocation WATER =
            new ResourceLocation("mainmenu", "textures/block/fountain_water.png");
    private static final ResourceLocation JET =
            new ResourceLocation("mainmenu", "textures/block/fountain_jet.png");
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float A = 3.0f;          // rayon de l'anneau
    /**
     * Half-side over apothem for a regular octagon: a segment at radial distance r spans ±r·TAN,
     * e.g. r = 3 gives about ±1.243.
     */
    private static final float TAN = (float) Math.tan(Math.PI / 8);

    public FountainRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    /**
     * Looks up the block-atlas sprite mainmenu:block/<name>; it is called afresh on every frame.
     */
    private static TextureAtlasSprite sprite(String name) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                .apply(new ResourceLocation("mainmenu", "block/" + name));
    }

    @Override
    public void m_6922_(WfcPortal.FountainBlockEntity be, float partial, PoseStack pose,
                        MultiBufferSource buf, int light, int overlay) {
        if (be.m_58901_()) return; // bloc retiré — rien à dessiner
        // Time in seconds from game ticks plus the partial tick; a missing level counts as tick 0,
        // so the animation still runs.
        float t = ((be.m_58904_() == null ? 0 : be.m_58904_().m_46467_()) + partial) / 20.0f;

        TextureAtlasSprite stoneTex = sprite("fountain_stone");
        TextureAtlasSprite trim = sprite("fountain_trim");
        TextureAtlasSprite cap = sprite("fountain_cap");
        // The stone consumer uses an atlas-based render type, since box writes sprite UVs that
        // point into the block atlas.
        VertexConsumer stone = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_110458_(InventoryMenu.f_39692_));
        // Stone boxes use the incoming packed light, raised to 0xB000B0 when it compares smaller,
        // so the fountain never renders darker than that.
        int lt = Math.max(light, 0xB000B0);

        pose.m_85836_();
        // Moving to the block centre makes every rotation below pivot on the middle of the block.
        pose.m_85837_(0.5, 0, 0.5);

        TextureAtlasSprite dark = sprite("fountain_dark");
        float wt = 0.70f;      // épaisseur du mur
        float wh = 0.85f;      // hauteur du mur
        float rim = 0.12f;
        // cos 22.5°, used to turn an apothem into the distance to an octagon corner.
        float rc = (float) Math.cos(Math.PI / 8);

        // Anneau octogonal : chaque segment s'étend un peu au-delà de
        // ±r·tan22.5 pour chevaucher ses voisins sans laisser de trous.
        for (int s = 0; s < 8; s++) {
            pose.m_85836_();
            // After rotating by s·45°, each segment is built facing +Z, with z as the radial
            // distance and x as the tangential offset.
            pose.m_252781_(Axis.f_252436_.m_252977_(s * 45));
            Matrix4f m = pose.m_85850_().m_252922_();
            Matrix3f n = pose.m_85850_().m_252943_();
            // The extra 0.03 past r·TAN makes neighbouring segments overlap, e.g. h1 ≈ 3.35 ·
            // 0.4142 + 0.03 ≈ 1.418.
            float h1 = 3.35f * TAN + 0.03f;
            float h2 = 3.15f * TAN + 0.03f;
            box(m, n, stone, stoneTex, -h1, 0f, 0f, h1, 0.12f, 3.35f, lt); // base
            box(m, n, stone, cap, -h2, 0.12f, 0f, h2, 0.25f, 3.15f, lt);   // jupe
            // mur
            float hw = 3.0f * TAN + 0.08f;
            // The wall's core runs radially from 3.0 - 0.70 = 2.30 to 2.96, and thin outer strips
            // from 2.96 to 3.02 cover its outer face.
            box(m, n, stone, trim, -hw, 0.25f, 3.0f - wt, hw, wh, 2.96f, lt); // couche centrale
            box(m, n, stone, stoneTex, -hw, 0.25f, 2.96f, hw, 0.37f, 3.02f, lt);      // soubassement
            box(m, n, stone, stoneTex, -hw, wh - 0.12f, 2.96f, hw, wh, 3.02f, lt);    // rangée du haut
            // pilastres sur la face extérieure
            float pw = 3.0f * TAN - 0.32f;
            box(m, n, stone, stoneTex, -pw - 0.10f, 0.37f, 2.96f, -pw, wh - 0.12f, 3.02f, lt);
            box(m, n, stone, stoneTex, pw, 0.37f, 2.96f, pw + 0.10f, wh - 0.12f, 3.02f, lt);
            box(m, n, stone, cap, -hw, wh, 3.0f - wt - 0.06f, hw, wh + rim, 3.08f, lt); // corniche
            box(m, n, stone, stoneTex, -0.16f, wh + rim, 3.0f - wt / 2 - 0.16f, 0.16f, wh + rim + 0.30f, 3.0f - wt / 2 + 0.16f, lt); // tube
            box(m, n, stone, cap, -0.20f, wh + rim + 0.30f, 3.0f - wt / 2 - 0.20f, 0.20f, wh + rim + 0.38f, 3.0f - wt / 2 + 0.20f, lt); // couronne tube
            pose.m_85849_();

            // piliers aux coins (entre les segments)
            pose.m_85836_();
            // The extra 22.5° turns toward an octagon corner, and dividing the wall's mid-radius
            // by cos 22.5° reaches it: (3.0 - 0.35) / 0.9239 ≈ 2.868.
            pose.m_252781_(Axis.f_252436_.m_252977_(s * 45 + 22.5f));
            m = pose.m_85850_().m_252922_();
            n = pose.m_85850_().m_252943_();
            float rcorner = (3.0f - wt / 2) / rc;
            box(m, n, stone, stoneTex, -0.30f, 0.25f, rcorner - 0.25f, 0.30f, wh + rim + 0.05f, rcorner + 0.55f, lt);
            box(m, n, stone, stoneTex, -0.22f, wh + rim + 0.05f, rcorner - 0.12f, 0.22f, wh + rim + 0.50f, rcorner + 0.32f, lt);
            box(m, n, stone, cap, -0.27f, wh + rim + 0.50f, rcorner - 0.17f, 0.27f, wh + rim + 0.60f, rcorner + 0.37f, lt); // couronne
            pose.m_85849_();
        }

        // ── Mât central ──
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        box(m, n, stone, stoneTex, -0.45f, 0.25f, -0.45f, 0.45f, 2.0f, 0.45f, lt); // fût
        // bandeaux décoratifs sombres sur chaque face
        for (int s = 0; s < 4; s++) {
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(s * 90));
            Matrix4f mm = pose.m_85850_().m_252922_();
            Matrix3f nn = pose.m_85850_().m_252943_();
            // The bands sit at z 0.44–0.46 against the shaft face at 0.45, standing 0.01 proud so
            // they show over it.
            box(mm, nn, stone, dark, -0.10f, 1.05f, 0.44f, 0.10f, 1.28f, 0.46f, lt);
            box(mm, nn, stone, dark, -0.10f, 1.55f, 0.44f, 0.10f, 1.78f, 0.46f, lt);
            pose.m_85849_();
        }
        for (int s = 0; s < 8; s++) {  // vasque supérieure octogonale
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(s * 45));
            Matrix4f mm = pose.m_85850_().m_252922_();
            Matrix3f nn = pose.m_85850_().m_252943_();
            // The bowl reaches radially to da = 1.30, above a dark base reaching to 1.1; its cap
            // covers the outer 0.20, from 1.10 to 1.30.
            float da = 1.30f;
            float hd = da * TAN + 0.03f;
            box(mm, nn, stone, dark, -(1.1f * TAN + 0.03f), 1.92f, 0f, 1.1f * TAN + 0.03f, 2.04f, 1.1f, lt);
            box(mm, nn, stone, trim, -hd, 2.04f, 0f, hd, 2.24f, da, lt);
            box(mm, nn, stone, cap, -hd, 2.24f, da - 0.20f, hd, 2.36f, da, lt);
            pose.m_85849_();
        }
        // The upper shaft starts at the bowl floor height of 2.24 and rises to 3.10, where the
        // trim and spire pieces stack on top.
        box(m, n, stone, stoneTex, -0.22f, 2.24f, -0.22f, 0.22f, 3.10f, 0.22f, lt);
        for (int s = 0; s < 4; s++) {  // meurtrières
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(s * 90));
            box(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), stone, dark,
                    -0.07f, 2.60f, 0.21f, 0.07f, 2.78f, 0.23f, lt);
            pose.m_85849_();
        }
        box(m, n, stone, trim, -0.40f, 3.10f, -0.40f, 0.40f, 3.24f, 0.40f, lt);
        box(m, n, stone, stoneTex, -0.17f, 3.24f, -0.17f, 0.17f, 3.62f, 0.17f, lt);
        box(m, n, stone, cap, -0.13f, 3.62f, -0.13f, 0.13f, 3.72f, 0.13f, lt);

        // ── Liquide dans les bassins (texture défilante) ──
        float scroll = t * 0.05f;
        // The lower surface reaches apothem 2.32, 0.02 past the wall's inner face at 2.30, at
        // 0.80, just under the wall top; the upper one reaches 1.12 at 2.30, under the bowl cap.
        water(m, n, buf.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(WATER)), 3.0f - wt + 0.02f, wh - 0.05f, scroll, 0xFFFFFFFF);
        water(m, n, buf.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(WATER)), 1.12f, 2.30f, scroll, 0xFFFFFFFF);

        // ── Jet d'eau : 2 plans croisés, animés par un atlas de 4 images ──
        VertexConsumer jet = buf.m_6299_(net.minecraft.client.renderer.RenderType.m_110458_(JET));
        // Six frames per second cycling through 0 to 3, e.g. t = 1.5 gives (int) 9 % 4 = 1.
        int frame = ((int) (t * 6)) % 4;
        for (int plane = 0; plane < 2; plane++) {
            pose.m_85836_();
            // Rotations of 45° and 135° cross the two planes at right angles, so the jet looks
            // solid from any side.
            pose.m_252781_(Axis.f_252436_.m_252977_(45 + plane * 90));
            jetPlane(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), jet, frame);
            pose.m_85849_();
        }

        pose.m_85849_();
    }

    /** Vertical plane above the spout, showing one frame of the jet atlas. */
    private static void jetPlane(Matrix4f m, Matrix3f n, VertexConsumer vc, int frame) {
        float w = 1.5f;
        float y0 = 3.50f;
        float y1 = y0 + 2.25f;
        // The four frames are stacked vertically in the atlas, e.g. frame 2 uses v 0.5 to 0.75;
        // bottom vertices take v1 so that the image stays upright.
        float v0 = frame / 4f, v1 = (frame + 1) / 4f;
        float[][] q = {{-w, y0, 0, v1}, {w, y0, 1, v1}, {w, y1, 1, v0}, {-w, y1, 0, v0}};
        for (float[] v : q) {
            vc.m_252986_(m, v[0], v[1], 0).m_6122_(255, 255, 255, 255).m_7421_(v[2], v[3])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                    .m_252939_(n, 0, 0, 1).m_5752_();
        }
    }

    /** Octagonal fan water surface at height {@code y}, tinted by {@code argb}. */
    private static void water(Matrix4f m, Matrix3f n, VertexConsumer vc,
                              float apothem, float y, float scroll, int argb) {
        int ca = argb >>> 24, cr = (argb >> 16) & 0xFF, cg = (argb >> 8) & 0xFF, cb = argb & 0xFF;
        // Turns the apothem into the corner distance, e.g. 2.32 / 0.9239 ≈ 2.511.
        float rc = apothem / (float) Math.cos(Math.PI / 8);
        for (int s = 0; s < 8; s++) {
            // Starting at π/8 puts the corners at 22.5° + k·45°, lining the edges up with the
            // segments that the pose rotations build.
            double a0 = Math.PI / 8 + s * Math.PI / 4, a1 = a0 + Math.PI / 4;
            float x1 = (float) Math.cos(a0) * rc, z1 = (float) Math.sin(a0) * rc;
            float x2 = (float) Math.cos(a1) * rc, z2 = (float) Math.sin(a1) * rc;
            // The fourth vertex repeats the third, collapsing the quad into the triangle from the
            // centre to one octagon edge, since the render type takes quads.
            float[][] q = {{0, 0}, {x2, z2}, {x1, z1}, {x1, z1}};
            for (float[] v : q) {
                // The texture coordinate advances by one per 2 blocks of position and is offset by
                // scroll, half as much along the second axis, so the surface drifts diagonally.
                vc.m_252986_(m, v[0], y, v[1]).m_6122_(cr, cg, cb, ca)
                        .m_7421_(v[0] / 2 + scroll, v[1] / 2 + scroll * 0.5f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                        .m_252939_(n, 0, 1, 0).m_5752_();
            }
        }
    }

    /**
     * Caja sólida cuyas caras se dividen en celdas de 1 bloque, para que
     * la textura se repita en las piezas grandes en vez de estirarse.
     */
    static void box(Matrix4f m, Matrix3f n, VertexConsumer vc, TextureAtlasSprite sp,
                    float x0, float y0, float z0, float x1, float y1, float z1, int light) {
        // Each face gets an origin corner, two edge directions with their lengths and a normal;
        // the fixed shade values tint the top fullest, the bottom darkest and the Z and X sides in
        // between.
        face(m, n, vc, sp, light, 0xFF, new float[]{x0, y1, z0}, new float[]{1, 0, 0}, x1 - x0, new float[]{0, 0, 1}, z1 - z0, 0, 1, 0);
        face(m, n, vc, sp, light, 0x82, new float[]{x0, y0, z1}, new float[]{1, 0, 0}, x1 - x0, new float[]{0, 0, -1}, z1 - z0, 0, -1, 0);
        face(m, n, vc, sp, light, 0xCD, new float[]{x1, y1, z0}, new float[]{-1, 0, 0}, x1 - x0, new float[]{0, -1, 0}, y1 - y0, 0, 0, -1);
        face(m, n, vc, sp, light, 0xCD, new float[]{x0, y1, z1}, new float[]{1, 0, 0}, x1 - x0, new float[]{0, -1, 0}, y1 - y0, 0, 0, 1);
        face(m, n, vc, sp, light, 0xAF, new float[]{x0, y1, z0}, new float[]{0, 0, 1}, z1 - z0, new float[]{0, -1, 0}, y1 - y0, -1, 0, 0);
        face(m, n, vc, sp, light, 0xAF, new float[]{x1, y1, z1}, new float[]{0, 0, -1}, z1 - z0, new float[]{0, -1, 0}, y1 - y0, 1, 0, 0);
    }

    /** Always rendered, since the fountain extends well beyond its block. */
    @Override
    public boolean m_5932_(WfcPortal.FountainBlockEntity be) { return true; }

    /** View range in blocks. */
    @Override
    public int m_142163_() { return 96; }

    private static void face(Matrix4f m, Matrix3f n, VertexConsumer vc, TextureAtlasSprite sp, int light, int shade,
                             float[] o, float[] a, float la, float[] b, float lb,
                             float nx, float ny, float nz) {
        // Cells are 1 block, and the last one is shortened, e.g. la = 2.5 gives cells at 0, 1 and
        // 2, the third 0.5 wide; the 1e-4 margin stops float rounding from adding a sliver cell.
        for (float i = 0; i < la - 1e-4f; i += 1f) {
            float ia = Math.min(1f, la - i);
            for (float j = 0; j < lb - 1e-4f; j += 1f) {
                float jb = Math.min(1f, lb - j);
                float[][] p = new float[4][3];
                // Corner offsets are in cell-local units, so a partial cell maps to the matching
                // part of the sprite (uv · 16 pixels) instead of stretching the whole sprite.
                float[][] uv = {{0, 0}, {0, jb}, {ia, jb}, {ia, 0}};
                for (int c = 0; c < 4; c++) {
                    float sa = i + uv[c][0], sb = j + uv[c][1];
                    // Each corner position is origin + a·sa + b·sb, where sa and sb are offsets
                    // from the start of the face.
                    for (int d = 0; d < 3; d++) p[c][d] = o[d] + a[d] * sa + b[d] * sb;
                    vc.m_252986_(m, p[c][0], p[c][1], p[c][2]).m_6122_(shade, shade, shade, 255)
                            .m_7421_(sp.m_118367_(uv[c][0] * 16), sp.m_118393_(uv[c][1] * 16))
                            .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                            .m_252939_(n, nx, ny, nz).m_5752_();
                }
            }
        }
    }
}

/*
 * Draws a portal block entity each frame. The pose is first moved to the block's centre column and
 * turned by WfcPortal.angle. Frame portals then get only their label. Other portals get a backing
 * rectangle when wide, then a cached animated BbModel picked from the label text, then the label
 * above it. name() builds the label from twelve tinted copies stacked behind an outlined front
 * copy, and it is always called twice with a half turn between, so the label reads from both
 * faces. Colours come from a Theme chosen by the theme string, and the only state shared between
 * portals is the static model cache.
 */
package com.talmelix.mainmenu.client.portal;

import com.talmelix.mainmenu.client.gui.Ui;
import com.talmelix.mainmenu.client.npc.BbModel;
import com.talmelix.mainmenu.portal.WfcPortal;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renders a portal block entity: its ancient model and the portal's 3D name on both faces. */
public class PortalRenderer implements BlockEntityRenderer<WfcPortal.PortalBlockEntity> {
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    private static final ResourceLocation SWIRL = new ResourceLocation("mainmenu", "textures/block/portal_swirl.png");
    private static final ResourceLocation RING = new ResourceLocation("mainmenu", "textures/block/portal_ring.png");
    private static final Theme VIOLET = new Theme(SWIRL, -12968848, -12574598, -11917168, -9813824, -8363888, -3562241, -9815072, -10867512, -15595974);
    private static final Theme GREEN = new Theme(new ResourceLocation("mainmenu", "textures/block/portal_swirl_green.png"), -15443422, -15178200, -14779856, -13721530, -10444688, -8519790, -13723074, -14779860, -16371700);
    private static final Theme YELLOW = new Theme(new ResourceLocation("mainmenu", "textures/block/portal_swirl_yellow.png"), -10861552, -10072558, -8758250, -5207520, -6256048, -10934, -3104736, -5210096, -12965884);

    /**
     * Colours as packed ARGB ints; name() reads text, outline, depthFront and depthBack.
     */
    private record Theme(ResourceLocation swirl, int aura, int ground, int halo, int glow, int core, int text, int outline, int depthFront, int depthBack) {
    }

    /**
     * Any theme string other than ice, green or yellow falls back to VIOLET. ICE is declared below
     * this method but is set during class initialisation, before any render call can reach here.
     */
    private static Theme theme(WfcPortal.PortalBlockEntity be) {
        return switch (be.theme) {
            case "ice" -> ICE;
            case "green" -> GREEN;
            case "yellow" -> YELLOW;
            default -> VIOLET;
        };
    }

    private static final Theme ICE = new Theme(SWIRL, -14927248, -14663558, -14136688, -12555584, -10456944, -590849, -11890736, -13735256, -16113344);
    /**
     * Passed to every vertex and text draw in place of the light argument that m_6922_ receives.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float W = 1.65f;
    private static final float H = 1.95f;
    /**
     * Multiplied by sy to place the origin: with height 4, sy is 1 and the origin sits 2.0 above
     * the block; with height 8 it sits 4.0 above.
     */
    private static final float CENTER_Y = 2.0f;
    /**
     * Uniform scale applied to the BbModel after it has been moved down to the block base.
     */
    private static final float ANCIENT_SCALE = 0.55f;

    private final Font font;

    public PortalRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.m_173586_();
    }


    /**
     * Every m_85836_ on pose is matched by an m_85849_ before each return, so the caller's pose is
     * left as it was.
     */
    @Override
    public void m_6922_(WfcPortal.PortalBlockEntity be, float partial, PoseStack pose, MultiBufferSource buf, int light, int overlay) {
        if (be.m_58901_()) return;
        // Seconds of animation time: (game ticks + partial) / 20, e.g. tick 40 with partial 0.5
        // gives t = 2.025. A null level counts from tick 0.
        float t = ((be.m_58904_() == null ? 0L : be.m_58904_().m_46467_()) + partial) / 20f;
        float breathe = 1f + 0.03f * (float) Math.sin(t * 2f);
        float sx = be.width / 3f;
        // sy is the height relative to a 4-block portal, so the vertical offsets below scale with
        // it.
        float sy = be.height / 4f;

        pose.m_85836_();
        // The 0.5 on x and z centres the origin on the block; the y offset is CENTER_Y * sy.
        pose.m_85837_(0.5, CENTER_Y * sy, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(-WfcPortal.angle(be.m_58900_())));

        // Width above 4 counts as wide, e.g. width 5 turns on the backing rectangle and the larger
        // label scale.
        boolean big = be.width > 4f;
        Theme th = theme(be);
        th.swirl();

        // Frame portals draw only the label at the origin, with no model or rectangle. The single
        // m_85849_ before return closes the m_85836_ above.
        if (be.frame) {
            // Label scale is the smaller of 0.75 * width / 3.3 and height / 1.3, e.g. width 6.6
            // and height 2.6 give min(1.5, 2.0) = 1.5.
            float f = Math.min((be.width / 3.3f) * 0.75f, be.height / 1.3f);
            name(pose, buf, t, f, be.label, th);
            // The half turn between the two calls puts the second copy on the opposite face.
            pose.m_252781_(Axis.f_252436_.m_252977_(180f));
            name(pose, buf, t, f, be.label, th);
            pose.m_85849_();
            return;
        }
        if (big) {
            // Spans the full width and height around the origin, with half extents width/2 and
            // height/2, and sits slightly behind z = 0 through rect().
            rect(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), buf.m_6299_(
                    RenderType.m_110473_(WHITE)), be.width / 2f, be.height / 2f, -1339025296);
        }
        // Animated ancient portal model, chosen by the label.
        BbModel model = ancient(be.label);
        // A model that failed to load is null and is skipped, leaving only the label.
        if (model != null) {
            pose.m_85836_();
            // Moving down 2 * sy cancels the CENTER_Y * sy lift above and puts the model at the
            // block base; this holds only while CENTER_Y is 2.0.
            pose.m_252880_(0f, -2 * sy, 0f);
            pose.m_85841_(ANCIENT_SCALE, ANCIENT_SCALE, ANCIENT_SCALE);
            pose.m_252781_(Axis.f_252436_.m_252977_(180f));
            // One model instance serves every portal with the same key, so its frame is set right
            // before each render. The tick count mod 32 matches the 32 frames set in ancient(),
            // e.g. t = 2.025 gives tick 40, which is frame 8.
            model.frame = (int) (t * 20f) % 32;
            model.render(pose, buf.m_6299_(RenderType.m_110473_(model.texture)), FULL_BRIGHT, "activate_idle", t, null);
            pose.m_85849_();
        }
        pose.m_85836_();
        // name above the ring, on both faces; wide portals scale it up
        pose.m_252880_(0f, 5.875f - 2 * sy, 0f);
        // Portals that are not wide keep scale 1, which big(f) later reads as the small layout.
        float f = big ? Math.min((be.width / 3.3f) * 0.75f, be.height / 1.3f) : 1f;
        name(pose, buf, t, f, be.label, th);
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));
        name(pose, buf, t, f, be.label, th);
        pose.m_85849_();
        // Closes the m_85836_ from the start of the method.
        pose.m_85849_();
    }


    /**
     * Models are cached across all portal renderers under the key smp, cup or wfc, so each is
     * loaded once and its frame field is shared.
     */
    private static final Map<String, BbModel> ANCIENT = new HashMap<>();

    private static BbModel ancient(String label) {
        // A null label is treated as empty and so maps to wfc.
        String l = label == null ? "" : label.toUpperCase(Locale.ROOT);
        // SMP is checked before CUP, so a label holding both picks smp; the upper-casing above
        // makes the match ignore case.
        String key = l.contains("SMP") ? "smp" : l.contains("CUP") ? "cup" : "wfc";
        // HashMap.computeIfAbsent stores nothing when the loader returns null, so a missing model
        // is looked up again on the next call.
        return ANCIENT.computeIfAbsent(key, k -> {
            BbModel m = BbModel.load("portal", k);
            if (m != null) {
                // The 32 frames here match the % 32 applied to model.frame in m_6922_.
                m.frames = 32;
                m.invertAnimRotation = true;
            }
            return m;
        });
    }

    private static String letter(String label) {
        String l = label == null ? "" : label.toUpperCase(Locale.ROOT);
        return l.contains("SMP") ? "S" : l.contains("CUP") ? "C" : "W";
    }

    /** Single-sided textured quad of half-size {@code r}, tinted with {@code argb}. */
    private static void letterQuad(PoseStack pose, VertexConsumer vc, float r, int argb) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        int a = (argb >>> 24), cr = (argb >> 16) & 255, cg = (argb >> 8) & 255, cb = argb & 255;
        float[][] q = {{-r, -r, 0, 1}, {r, -r, 1, 1}, {r, r, 1, 0}, {-r, r, 0, 0}};
        for (float[] v : q) {
            vc.m_252986_(m, v[0], v[1], 0f).m_6122_(cr, cg, cb, a).m_7421_(v[2], v[3])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                    .m_252939_(n, 0f, 0f, 1f).m_5752_();
        }
    }

    private static ResourceLocation galeTex(WfcPortal.PortalBlockEntity be) {
        String th = switch (be.theme) {
            case "green" -> "green";
            case "yellow" -> "yellow";
            default -> "violet";
        };
        return new ResourceLocation("mainmenu", "textures/block/portal_gale_" + th + ".png");
    }

    /** Double-sided quad showing frame {@code frame} of a 60-frame vertical atlas, in full white. */
    private static void gale(PoseStack pose, VertexConsumer vc, float r, int frame) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        float v0 = frame / 60f, v1 = (frame + 1) / 60f;
        for (int side = 0; side < 2; side++) {
            float nz = side == 0 ? 1f : -1f;
            float[][] q = side == 0
                    ? new float[][]{{-r, -r, 0, v1}, {r, -r, 1, v1}, {r, r, 1, v0}, {-r, r, 0, v0}}
                    : new float[][]{{-r, r, 0, v0}, {r, r, 1, v0}, {r, -r, 1, v1}, {-r, -r, 0, v1}};
            for (float[] v : q) {
                vc.m_252986_(m, v[0], v[1], 0f).m_6122_(255, 255, 255, 255).m_7421_(v[2], v[3])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                        .m_252939_(n, 0f, 0f, nz).m_5752_();
            }
        }
    }

/**
 * Only a scale of exactly 1 means the small layout. Any other value, including values computed for
 * frame portals, moves the label nearer the plane in name().
 */
private static boolean big(float f) {
        return f != 1f;
    }

    /** Packed-color quad on the +/-Z plane, centered (wide portals only). */
    private static void rect(org.joml.Matrix4f m, org.joml.Matrix3f n, VertexConsumer vc, float hw, float hh, int argb) {
        // Alpha uses >>> so that a negative packed colour still yields 0..255; the other bytes are
        // masked.
        int a = argb >>> 24, r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        float[][] q = {{-hw, -hh}, {hw, -hh}, {hw, hh}, {-hw, hh}};
        // The second pass walks the corners in reverse (3 - k) and negates the normal, so each
        // face winds towards its own side.
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 4; k++) {
                float[] v = q[side == 0 ? k : 3 - k];
                // The fixed UV 0.5, 0.5 samples a single point of the white texture, so colour
                // comes only from argb.
                vc.m_252986_(m, v[0], v[1], -0.02f).m_6122_(r, g, b, a).m_7421_(0.5f, 0.5f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                        .m_252939_(n, 0f, 0f, side == 0 ? 1f : -1f).m_5752_();
            }
        }
    }

    /** Double-sided square at z=+/-{@code z}, scaled and rotated, showing frame {@code frame} of a 4-frame atlas. */
    private static void ring(PoseStack pose, VertexConsumer vc, float angle, float sx, float sy, float z, int argb, int frame) {
        pose.m_85836_();
        pose.m_85841_(sx, sy, 1f);
        pose.m_252781_(Axis.f_252403_.m_252977_(angle));
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        int a = argb >>> 24, r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        float v0 = frame / 4f, v1 = (frame + 1) / 4f; // 1x4 atlas: v is the frame slot
        for (int side = 0; side < 2; side++) {
            float zz = side == 0 ? z : -z;
            float nz = side == 0 ? 1f : -1f;
            float[][] q = side == 0
                    ? new float[][]{{-1, -1, 0, v1}, {1, -1, 1, v1}, {1, 1, 1, v0}, {-1, 1, 0, v0}}
                    : new float[][]{{-1, 1, 0, v0}, {1, 1, 1, v0}, {1, -1, 1, v1}, {-1, -1, 0, v1}};
            for (float[] v : q) {
                vc.m_252986_(m, v[0], v[1], zz).m_6122_(r, g, b, a).m_7421_(v[2], v[3])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                        .m_252939_(n, 0f, 0f, nz).m_5752_();
            }
        }
        pose.m_85849_();
    }

    /** Same square, but showing the whole texture instead of an atlas frame. */
    private static void swirl(PoseStack pose, VertexConsumer vc, float angle, float sx, float sy, float z, int argb) {
        pose.m_85836_();
        pose.m_85841_(sx, sy, 1f);
        pose.m_252781_(Axis.f_252403_.m_252977_(angle));
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        int a = argb >>> 24, r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        for (int side = 0; side < 2; side++) {
            float zz = side == 0 ? z : -z;
            float nz = side == 0 ? 1f : -1f;
            float[][] q = side == 0
                    ? new float[][]{{-1, -1, 0, 1}, {1, -1, 1, 1}, {1, 1, 1, 0}, {-1, 1, 0, 0}}
                    : new float[][]{{-1, 1, 0, 0}, {1, 1, 1, 0}, {1, -1, 1, 1}, {-1, -1, 0, 1}};
            for (float[] v : q) {
                vc.m_252986_(m, v[0], v[1], zz).m_6122_(r, g, b, a).m_7421_(v[2], v[3])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                        .m_252939_(n, 0f, 0f, nz).m_5752_();
            }
        }
        pose.m_85849_();
    }

    /** Bold bobbing label with a stacked depth shell behind it, in the theme's colours. */
    private void name(PoseStack pose, MultiBufferSource buf, float t, float f, String label, Theme th) {
        FormattedCharSequence title = Component.m_237113_(label)
                .m_130940_(ChatFormatting.BOLD).m_7532_();
        // k turns font units into blocks for every copy, inside the label scale f.
        float k = 0.034f;
        float tw = font.m_92724_(title);
        // The bob depends only on t, so all labels move together, by at most 0.03.
        float bob = (float) Math.sin(t * 1.5) * 0.03f;
        pose.m_85836_();
        // The small layout (f == 1) sits 0.7 out from the plane; the wide layout sits 0.45 out.
        pose.m_85837_(0, 0.05 + bob, big(f) ? 0.45 : 0.7);
        pose.m_85841_(f, f, f);
        int layers = 12;
        // Layers run from deepest (i = 12) to nearest (i = 1). Each is pushed back 0.014 * i and
        // down 0.004 * i in units already scaled by f, so the deepest sits 0.168 back and 0.048
        // down.
        for (int i = layers; i >= 1; i--) {
            pose.m_85836_();
            pose.m_85837_(0, -i * 0.004, -i * 0.014);
            pose.m_85841_(k, -k, k);
            // The fraction i / 12 passed to Ui.lerp between depthFront and depthBack runs from 1
            // at the deepest layer to 1/12 at the nearest.
            int c = Ui.lerp(th.depthFront(), th.depthBack(), i / (float) layers);
            // x = -tw/2 centres the text horizontally on the origin.
            font.m_272191_(title, -tw / 2f, -4, c, false, pose.m_85850_().m_252922_(),
                    buf, Font.DisplayMode.POLYGON_OFFSET, 0, FULL_BRIGHT);
            pose.m_85849_();
        }
        // The front copy gets the same k scale but no depth offset. It is drawn last, after the
        // shell, in the theme's text and outline colours.
        pose.m_85841_(k, -k, k);
        font.m_168645_(title, -tw / 2f, -4, th.text(), th.outline(), pose.m_85850_().m_252922_(), buf, FULL_BRIGHT);
        pose.m_85849_();
    }


    @Override
    public boolean m_5932_(WfcPortal.PortalBlockEntity be) {
        return true;
    }


    public int m_142163_() {
        return 96;
    }
}

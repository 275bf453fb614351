/*
 * Draws a fading, scrolling textured wall on each world-border side that the player stands close
 * to, once per frame in the after-particles render stage. onRenderLevel checks the stage, the
 * world, the player and the border size. It shifts the pose by the negated camera position so that
 * vertices can be given in world coordinates, then calls wall once per border side with that
 * side's signed gap to the player. wall returns early for sides farther than SHOW and otherwise
 * emits a grid of two-faced quads centred on the player. The batch is drawn before the pose is
 * popped.
 */
package com.talmelix.mainmenu.client.portal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a visible wall over the world border, only when the player is
 * within {@link #SHOW} blocks of it. Simple textured quads around the
 * player's position.
 */
public final class BorderRenderer {

    private static final ResourceLocation TEX =
            new ResourceLocation("mainmenu", "textures/block/barrier.png");
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float SHOW = 8.0f;   // wall appears within this distance
    /**
     * Half the size of the square patch drawn around the player, both along the wall and
     * vertically; it is also the distance over which each vertex fades to transparent.
     */
    private static final float RADIUS = 10.0f;

    private BorderRenderer() {
    }

    public static void onRenderLevel(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        // The event fires for several stages, so drawing only at this one keeps the wall from
        // being emitted more than once per frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        WorldBorder wb = mc.f_91073_.m_6857_();
        // A border value from m_61959_ above 5000 skips all drawing for the frame.
        if (wb.m_61959_() > 5000) return; // giant border → don't render a huge wall

        Vec3 p = mc.f_91074_.m_20318_(e.getPartialTick());
        Vec3 cam = e.getCamera().m_90583_();
        // Game ticks plus the partial tick, divided by 20, give a smooth time value that drives
        // the texture scroll.
        float t = (float) ((mc.f_91073_.m_46467_() + (double) e.getPartialTick()) / 20.0);

        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // Translating by the negated camera position lets wall pass plain world coordinates while
        // the result stays camera-relative.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        VertexConsumer vc = buf.m_6299_(RenderType.m_110473_(TEX));
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();

        // The first two calls place the wall at a fixed X taken from the border and measure the
        // gap against the player's X; the last two do the same for Z.
        wall(m, n, vc, true, wb.m_61955_(), p, wb.m_61955_() - p.f_82479_, wb, t);
        wall(m, n, vc, true, wb.m_61957_(), p, wb.m_61957_() - p.f_82479_, wb, t);
        wall(m, n, vc, false, wb.m_61956_(), p, wb.m_61956_() - p.f_82481_, wb, t);
        wall(m, n, vc, false, wb.m_61958_(), p, wb.m_61958_() - p.f_82481_, wb, t);

        // Ending this render type's batch here draws the buffered quads in this stage rather than
        // at a later shared flush.
        buf.m_109912_(RenderType.m_110473_(TEX));
        pose.m_85849_();
    }

    private static void wall(Matrix4f m, Matrix3f n, VertexConsumer vc, boolean fixedX, double at, Vec3 p, double gap, WorldBorder wb, float t) {
        float d = (float) Math.abs(gap);
        if (d > SHOW) return;
        // Strength falls linearly with distance, e.g. a gap of 2 gives 1 - 2/8 = 0.75, and a gap
        // of 8 gives 0.
        float strength = 1.0f - d / SHOW;

        double along = fixedX ? p.f_82481_ : p.f_82479_;
        double lo = fixedX ? wb.m_61956_() : wb.m_61955_();
        double hi = fixedX ? wb.m_61958_() : wb.m_61957_();
        final int Q = 10;
        float scroll = t * 0.15f;

        for (int i = 0; i < Q; i++) {
            for (int j = 0; j < Q; j++) {
                // The 20-block span is split into Q = 10 cells of 2 blocks each, clamped to the
                // border's extent on the other axis so the wall stops at the corners; a cell
                // clamped to nothing has a1 <= a0 and is skipped.
                double a0 = Math.max(lo, along - RADIUS + 2 * RADIUS * i / Q);
                double a1 = Math.min(hi, along - RADIUS + 2 * RADIUS * (i + 1) / Q);
                if (a1 <= a0) continue;
                double y0 = p.f_82480_ - RADIUS + 2 * RADIUS * j / Q;
                double y1 = p.f_82480_ - RADIUS + 2 * RADIUS * (j + 1) / Q;

                // (coordonnée le long du mur, hauteur)
                double[][] q = {{a0, y0}, {a1, y0}, {a1, y1}, {a0, y1}};
                // The second pass emits the same corners in reverse order, giving a second face
                // turned the other way so the wall shows from both sides.
                for (int side = 0; side < 2; side++) {
                    for (int c = 0; c < 4; c++) {
                        double[] v = q[side == 0 ? c : 3 - c];
                        // fondu : opaque près du joueur, transparent en
                        // s'éloignant jusqu'à RADIUS
                        float dist = (float) Math.hypot(v[0] - along, v[1] - p.f_82480_ - 1.0);
                        int alpha = (int) (255 * strength * Math.max(0f, 1f - dist / RADIUS));
                        float x = (float) (fixedX ? at : v[0]);
                        float z = (float) (fixedX ? v[0] : at);
                        // Texture coordinates come straight from world position along the wall and
                        // height, with the vertical one offset by scroll so the pattern drifts
                        // over time.
                        vc.m_252986_(m, x, (float) v[1], z)
                                .m_6122_(255, 255, 255, alpha)
                                .m_7421_((float) v[0], (float) -v[1] + scroll)
                                .m_86008_(OverlayTexture.f_118083_)
                                .m_85969_(FULL_BRIGHT)
                                .m_252939_(n, 0, 1, 0)
                                .m_5752_();
                    }
                }
            }
        }
    }
}

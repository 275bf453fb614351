/*
 * Draws a block entity's text as a floating title that bobs above the block and turns with the
 * camera's yaw. The title is built from fourteen tinted copies stepping back and down behind an
 * outlined front copy. Colours come from one of two fixed palettes chosen by the theme string.
 * When vines is set, vine quads hang below the text in the same scaled coordinates, so vines()
 * must run after the final text scale and before the pose is closed.
 */
package com.talmelix.mainmenu.client.portal;

import com.talmelix.mainmenu.client.gui.Ui;
import com.talmelix.mainmenu.portal.WfcPortal;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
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

/** Floating 3D title text with a depth shell and optional hanging vines. */
public class TitleRenderer implements BlockEntityRenderer<WfcPortal.TitleBlockEntity> {
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Font font;

    public TitleRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.m_173586_();
    }


    @Override
    public void m_6922_(WfcPortal.TitleBlockEntity be, float partial, PoseStack pose,
                        MultiBufferSource buf, int light, int overlay) {
        if (be.m_58901_()) return;
        // Seconds of animation time from game ticks plus the partial tick; a null level counts
        // from tick 0.
        float t = ((be.m_58904_() == null ? 0L : be.m_58904_().m_46467_()) + partial) / 20f;
        FormattedCharSequence title = Component.m_237113_(be.text)
                .m_130940_(ChatFormatting.BOLD).m_7532_();
        // the "or" theme uses gold colours
        boolean gold = "or".equals(be.theme);
        // Any theme other than exactly "or", null included, gets the second palette, since equals
        // on the literal is case-sensitive and false for null.
        int front = gold ? -3664 : -988929;
        int outline = gold ? -4687862 : -9815072;
        int near = gold ? -2056160 : -10867512;
        int far = gold ? -12967418 : -15595974;
        // k turns font units into blocks and is about 2.35 times the portal label's 0.034.
        float k = 0.08f;
        float tw = font.m_92724_(title);
        pose.m_85836_();
        // Centred on the block and 1.2 above it, bobbing by 0.08 either way with a period of
        // 2π/1.2, about 5.2 seconds.
        pose.m_85837_(0.5, 1.2 + Math.sin(t * 1.2) * 0.08, 0.5);
        // face the camera by yaw only, never tilting with the pitch
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - Minecraft.m_91087_().f_91063_.m_109153_().m_90590_()));
        // Layers run from deepest (i = 14) to nearest. Each steps 0.03 * i back and 0.01 * i down
        // before the k scale, so the deepest sits 0.42 back and 0.14 down.
        int layers = 14;
        for (int i = layers; i >= 1; i--) {
            pose.m_85836_();
            pose.m_85837_(0, -i * 0.01, -i * 0.03);
            pose.m_85841_(k, -k, k);
            // i / 14 falls from 1 at the back to 1/14 at the front as the Ui.lerp fraction between
            // near and far.
            int c = Ui.lerp(near, far, i / (float) layers);
            font.m_272191_(title, -tw / 2f, -4, c, false, pose.m_85850_().m_252922_(),
                    buf, Font.DisplayMode.POLYGON_OFFSET, 0, FULL_BRIGHT);
            pose.m_85849_();
        }
        pose.m_85841_(k, -k, k);
        font.m_168645_(title, -tw / 2f, -4, front, outline,
                pose.m_85850_().m_252922_(), buf, FULL_BRIGHT);
        // vines hanging off the title's bottom edge
        if (be.vines) vines(pose, buf, tw, t);
        pose.m_85849_();
    }


    private static final net.minecraft.resources.ResourceLocation VINE =
            new net.minecraft.resources.ResourceLocation("minecraft", "textures/block/vine.png");

    /**
     * Works in the text's scaled units, where one unit is k = 0.08 blocks, so positions line up
     * with the glyphs.
     */
    private static void vines(PoseStack pose, MultiBufferSource buf, float tw, float t) {
        VertexConsumer vc = buf.m_6299_(RenderType.m_110458_(VINE));
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // At least 4 columns, otherwise one per 7 units of text width: a width of 70 gives 10.
        int count = Math.max(4, (int) (tw / 7f));
        for (int i = 0; i < count; i++) {
            // Column centres are spaced evenly across the width, then shifted by (i*37)%5 - 2,
            // which lies in -2..+2: column 1 gets 0 and column 2 gets +2.
            float x = -tw / 2f + (i + 0.5f) * tw / count + ((i * 37) % 5 - 2);
            // For example, columns 0, 1, 2 and 3 get 4, 3, 2 and 1 pieces.
            int seg = 1 + (i * 7 + 3) % 4;           // 1..4 pieces, irregular per column
            // The phase i staggers the swing between columns.
            float sway = (float) Math.sin(t * 1.5 + i) * 1.2f;
            for (int k = 0; k < seg; k++) {
                float y0 = -3 + k * 8;               // hang just below the baseline
                float y1 = y0 + 8f;
                // Each piece's top edge shifts by sway*k/4 and its bottom edge by sway*(k+1)/4, so
                // pieces join end to end and the top piece stays fixed at the text.
                float x0 = x + sway * k / 4f;
                float x1 = x + sway * (k + 1) / 4f;
                float v0 = (k % 2) * 0.5f;           // alternate between the texture's top and bottom halves
                int g = -12607964 - k * 0x00080400; // darker downward
                // Only the colour bytes are taken; alpha is always 255.
                int r = (g >> 16) & 255, gg = (g >> 8) & 255, b = g & 255;
                for (float z : new float[]{-0.2f, 0.2f}) { // two layers, in front of and behind the text
                    // Corners go top-left, bottom-left, bottom-right, top-right, with a +1 z
                    // normal on both layers.
                    vc.m_252986_(m, x0 - 4f, y0, z).m_6122_(r, gg, b, 255).m_7421_(0f, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(n, 0f, 0f, 1f).m_5752_();
                    vc.m_252986_(m, x1 - 4f, y1, z).m_6122_(r, gg, b, 255).m_7421_(0f, v0 + 0.5f).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(n, 0f, 0f, 1f).m_5752_();
                    vc.m_252986_(m, x1 + 4f, y1, z).m_6122_(r, gg, b, 255).m_7421_(1f, v0 + 0.5f).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(n, 0f, 0f, 1f).m_5752_();
                    vc.m_252986_(m, x0 + 4f, y0, z).m_6122_(r, gg, b, 255).m_7421_(1f, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(n, 0f, 0f, 1f).m_5752_();
                }
            }
        }
    }


    @Override
    public boolean m_5932_(WfcPortal.TitleBlockEntity be) {
        return true;
    }


    public int m_142163_() {
        return 160;
    }
}

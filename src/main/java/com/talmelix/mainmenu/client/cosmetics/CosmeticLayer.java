/*
 * Adds an extra render layer to every player renderer and uses it to draw each player's equipped
 * cosmetics. Event handlers register each cosmetic's model for baking and attach the layer to
 * every skin's renderer. On each frame the layer gets the player's slot-to-cosmetic map from
 * Cosmetics and hands each entry to renderOn. renderOn anchors the pose to a model part chosen by
 * slot, then renderModel applies offsets for that slot and draws the baked model through the item
 * renderer.
 */
package com.talmelix.mainmenu.client.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;

/** Renders equipped cosmetics on every player model. */
public class CosmeticLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * One shared stack whose only use is as the stack argument of the item-renderer call in
     * renderModel, where each cosmetic's own baked model is passed alongside it.
     */
    private static final ItemStack CARRIER = new ItemStack(Items.f_42516_);

    public CosmeticLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /**
     * Each PlayerRenderer gets its own CosmeticLayer, and renderers of any other type are skipped.
     */
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // add to both the default and slim skins so everyone gets their cosmetics
        for (String skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            if (renderer instanceof PlayerRenderer player) {
                player.m_115326_(new CosmeticLayer(player));
            }
        }
    }

    /**
     * renderModel later looks up exactly these c.model entries, so a cosmetic must be in
     * Cosmetic.values() to be drawable.
     */
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        for (Cosmetic c : Cosmetic.values()) event.register(c.model);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (player.m_20145_()) return;
        // The lookup is by name, so the local player reads its live equips while other players go
        // through the cache. On first sight that cache may start a background fetch and return an
        // empty map.
        var worn = Cosmetics.equippedFor(player.m_36316_().getName());
        for (Cosmetic c : worn.values()) {
            // hide held props while the wearer holds something in the off hand they'd render on
            if (c.slot == Cosmetic.Slot.PROP && !player.m_21206_().m_41619_()) continue;
            // Ticks become seconds for the balloon animation, for example 40 ticks gives 2.0.
            renderOn(c, this.m_117386_(), pose, buffers, light, ageInTicks / 20.0F);
        }
    }

    /** Draw one cosmetic on any player model. */
    public static void renderOn(Cosmetic c, PlayerModel<?> model, PoseStack pose,
                                MultiBufferSource buffers, int light, float time) {
        pose.m_85836_();
        // Slot picks which model part's transform anchors the cosmetic: HAT and FACE share one,
        // BACK and BALLOON another, PROP a third, and any other slot stays at the layer's origin.
        switch (c.slot) {
            case HAT, FACE -> model.f_102808_.m_104299_(pose);
            case BACK, BALLOON -> model.f_102810_.m_104299_(pose);
            case PROP -> model.f_102812_.m_104299_(pose);
            default -> {}
        }
        renderModel(c, pose, buffers, light, time);
        pose.m_85849_();
    }

    private static void renderModel(Cosmetic c, PoseStack pose, MultiBufferSource buffers, int light, float time) {
        Minecraft mc = Minecraft.m_91087_();
        // resolve the baked cosmetic model; draw nothing if it failed to load
        BakedModel baked = mc.m_91304_().getModel(c.model);
        if (baked == mc.m_91304_().m_119409_()) return;
        ItemDisplayContext context = ItemDisplayContext.HEAD;
        boolean leftHand = false;

        switch (c.slot) {
            case HAT, FACE -> {
                headItem(pose);
            }
            case BACK -> {
                pose.m_252880_(0.0F, 0.25F, 0.0F);
                pose.m_85841_(0.5F, -0.5F, -0.5F);
                pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
                pose.m_252880_(0.0F, 8.0F / 16.0F, 0.0F);
                // The HEAD display transform is applied here by hand, after the back offsets, and
                // context then drops to NONE so the item renderer is not asked for a display
                // transform of its own.
                baked.m_7442_().m_269404_(ItemDisplayContext.HEAD).m_111763_(false, pose);
                context = ItemDisplayContext.NONE;
            }
            case BALLOON -> {
                // Both waves take time in seconds. bob swings within ±0.06 with a period of about
                // 3.5 s (2π/1.8), and sway within ±6 degrees with a period of about 5.7 s. At time
                // 0 both are 0.
                float bob = (float) Math.sin(time * 1.8D) * 0.06F;
                float sway = (float) Math.sin(time * 1.1D) * 6.0F;
                // The string is drawn before the balloon's own transforms, so its endpoints stay
                // in the body-anchored space. Its top end follows bob times 16: with bob at 0.06
                // it moves from -22 to -21.04.
                CosmeticBuilder.string(pose, buffers, light,
                        -6.5F, 11.0F, 1.0F,
                        -14.0F, -22.0F + bob * 16.0F, 7.0F);
                pose.m_252880_(-0.875F, -1.625F + bob, 0.4375F);
                pose.m_252781_(Axis.f_252403_.m_252977_(sway));
                headItem(pose);
                // This comes after headItem, so the balloon is drawn at 0.55 of the head-item
                // size.
                pose.m_85841_(0.55F, 0.55F, 0.55F);
            }
            case PROP -> {
                // mimic the held-item pose in the left hand
                pose.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
                pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
                pose.m_252880_(-0.0625F, 0.125F, -0.625F);
                context = ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
                leftHand = true;
            }
            default -> {}
        }

        mc.m_91291_().m_115143_(CARRIER, context, leftHand, pose, buffers, light,
                OverlayTexture.f_118083_, baked);
    }

    /**
     * Shared by the head slots and the balloon, so a change here moves both.
     */
    private static void headItem(PoseStack pose) {
        pose.m_252880_(0.0F, -0.25F, 0.0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_85841_(0.625F, -0.625F, -0.625F);
    }
}

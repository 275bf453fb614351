/*
 * Renders dungeon mobs from Blockbench models loaded through BbModel. A Goblin takes its model
 * name from its kind; any other entity uses the name fixed when the renderer was built. onRegister
 * binds one renderer per Goblin.Kind and one for the crawler. Each frame, m_7392_ interpolates the
 * body and head angles, picks an animation clip by priority, applies the f_20919_ tilt and the
 * king scale, then draws the model and its glow. Loaded models live in a static cache that every
 * renderer instance shares.
 */
package com.talmelix.mainmenu.client.donjon;

import com.talmelix.mainmenu.client.npc.BbModel;
import com.talmelix.mainmenu.donjon.Goblin;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Rendu des mobs du donjon depuis des modèles Blockbench (un renderer pour
 *  tous les mobs : le modèle est choisi selon le type de l'entité). */
public class MineMobRenderer<T extends Mob> extends EntityRenderer<T> {
    /**
     * Keyed by model name and shared by all instances, so a BbModel object is reused for every mob
     * using that name.
     */
    private static final Map<String, BbModel> MODELS = new HashMap<>();
    /** nullable : null = déduit du Goblin.Kind */
    private final String fixed;

    public MineMobRenderer(EntityRendererProvider.Context ctx, String model, float shadow) {
        super(ctx);
        // Null for the goblin kinds, where name() reads the model from the Goblin's kind instead.
        this.fixed = model;
        this.f_114477_ = shadow;
    }

    public static void onRegister(EntityRenderersEvent.RegisterRenderers e) {
        for (Goblin.Kind k : Goblin.Kind.values()) {
            // The shadow radius follows the kind's width, for example width 1.0 gives a 0.65
            // shadow.
            e.registerEntityRenderer((EntityType) k.type.get(),
                    ctx -> new MineMobRenderer<>(ctx, null, k.width * 0.65f));
        }
        e.registerEntityRenderer((EntityType) Goblin.CRAWLER.get(),
                ctx -> new MineMobRenderer<>(ctx, "cave_crawler", 0.7f));
    }

    private static BbModel model(String name) {
        // Checking containsKey rather than testing get for null means a null result from
        // BbModel.load is cached too, so a missing model is not reloaded every frame.
        if (!MODELS.containsKey(name)) MODELS.put(name, BbModel.load(name));
        return MODELS.get(name);
    }

    private String name(T e) {
        return e instanceof Goblin g ? g.kind().model : fixed;
    }

    @Override
    public void m_7392_(T e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        BbModel model = model(name(e));
        // Without a model nothing is drawn, and the base renderer call at the end is skipped as
        // well.
        if (model == null) return;

        float body = Mth.m_14189_(pt, e.f_20884_, e.f_20883_);
        // The head yaw is taken relative to the body because the pose is already rotated by the
        // body yaw below.
        float head = Mth.m_14189_(pt, e.f_20886_, e.f_20885_) - body;
        float pitch = Mth.m_14179_(pt, e.f_19860_, e.m_146909_());
        float swing = e.f_267362_.m_267590_(pt), amount = Math.min(1f, e.f_267362_.m_267711_(pt));
        float age = e.f_19797_ + pt;

        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180 - body));
        if (e.f_20919_ > 0) {
            // The tilt grows with the square root of progress: with f_20919_ at 5 and pt 0, (4 /
            // 20) × 1.6 = 0.32, whose root of about 0.57 gives roughly 51°; it holds at 90° once
            // the counter reaches about 13.5.
            float d = Math.min(1f, Mth.m_14116_((e.f_20919_ + pt - 1) / 20 * 1.6f));
            pose.m_252781_(Axis.f_252403_.m_252977_(d * 90f));
        }

        BbModel.Pose p = new BbModel.Pose().rotate("head", -pitch, -head, 0);
        String anim;
        float time;
        boolean loop = true;
        Goblin.Kind kind = e instanceof Goblin g ? g.kind() : null;
        // Priorité : attaque (calée sur la progression du swing) > animation liée à la phase
        // (lancer de sort / visée) qui dure tant que l'action a lieu > marche > repos.
        float attack = e.m_21324_(pt);
        // The attack clip is used only if the model has one; swing progress from 0 to 1 maps onto
        // the clip's length and plays once without looping.
        if (attack > 0 && model.animation("attack") != null) {
            anim = "attack"; time = attack * model.length(anim); loop = false;
        } else if (kind == Goblin.Kind.SHAMAN && ((Goblin) e).isCasting()) {
            anim = "cast"; time = age / 20f;
        } else if (kind == Goblin.Kind.ARCHER && e.m_5912_()) {
            anim = "aim"; time = age / 20f;
        } else if (amount > 0.08f) {
            // One full walk loop plays per 9.4 units of limb-swing position, so the legs keep pace
            // with the movement speed.
            anim = "walk"; time = swing / 9.4f * model.length("walk");
        } else {
            // Offsetting by m_19879_() × 0.37 s keeps mobs with the same model from idling in
            // step.
            anim = "idle"; time = age / 20f + e.m_19879_() * 0.37f;
        }
        String clip = model.animation(anim);
        // Kings are drawn 1.8 times larger and keep the crown bone, which every other mob hides.
        float k = e instanceof Goblin g && g.isKing() ? 1.8f : 1.0f;
        if (k == 1) p.hide("crown");
        pose.m_85841_(k, k, k);
        model.overlay = OverlayTexture.m_118090_(0, e.f_20916_ > 0 || e.f_20919_ > 0);
        model.render(pose, buffers.m_6299_(RenderType.m_110458_(model.texture)), light,
                clip == null ? "" : clip, time, p, loop);
        // The overlay is reset because the cached model is shared; otherwise the red tint would
        // carry over to the next mob drawn with the same model.
        model.overlay = OverlayTexture.f_118083_;
        // The glow layer is left out while f_20919_ is positive.
        if (e.f_20919_ == 0) model.renderGlow(pose, buffers,
                clip == null ? "" : clip, time, p, loop);
        pose.m_85849_();
        super.m_7392_(e, yaw, pt, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(T e) {
        BbModel m = model(name(e));
        // Falls back to a vanilla zombie texture when no model loads.
        return m == null ? new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png") : m.texture;
    }
}

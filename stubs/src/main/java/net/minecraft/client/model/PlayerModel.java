// Plain stand-in for Minecraft's net.minecraft.client.model.PlayerModel.
package net.minecraft.client.model;

import com.google.common.collect.Iterables;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final ModelPart cloak;
    private final ModelPart ear;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderType::m_110473_);
        this.slim = slim;
        this.ear = root.m_171324_("ear");
        this.cloak = root.m_171324_("cloak");
        this.f_103374_ = root.m_171324_("left_sleeve");
        this.f_103375_ = root.m_171324_("right_sleeve");
        this.f_103376_ = root.m_171324_("left_pants");
        this.f_103377_ = root.m_171324_("right_pants");
        this.f_103378_ = root.m_171324_("jacket");
    }

    /** The player's parts with the game's cube sizes and pivots (slim arms are 3 wide). */
    public static ModelPart createRoot(boolean slim) {
        Map<String, ModelPart> parts = new HashMap<>();
        float armW = slim ? 3 : 4, armY = slim ? 2.5F : 2;
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8, 0));
        parts.put("hat", part(0, 0, 0, -4, -8, -4, 8, 8, 8, 0.5F));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4, 0));
        parts.put("jacket", part(0, 0, 0, -4, 0, -2, 8, 12, 4, 0.25F));
        parts.put("right_arm", part(-5, armY, 0, slim ? -2 : -3, -2, -2, armW, 12, 4, 0));
        parts.put("right_sleeve", part(-5, armY, 0, slim ? -2 : -3, -2, -2, armW, 12, 4, 0.25F));
        parts.put("left_arm", part(5, armY, 0, -1, -2, -2, armW, 12, 4, 0));
        parts.put("left_sleeve", part(5, armY, 0, -1, -2, -2, armW, 12, 4, 0.25F));
        parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4, 0));
        parts.put("right_pants", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4, 0.25F));
        parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4, 0));
        parts.put("left_pants", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4, 0.25F));
        parts.put("ear", part(0, 0, 0, -3, -6, -1, 6, 6, 1, 0));
        parts.put("cloak", part(0, 0, 0, -5, 0, -1, 10, 16, 1, 0));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float px, float py, float pz, float x, float y, float z, float w, float h, float d, float grow) {
        // Each cube here gets only its bounds, with no texture offsets, and the parts are built
        // directly; the game instead builds a mesh definition whose cubes each map to their own
        // region of the 64 by 64 skin, then bakes it.
        ModelPart p = new ModelPart(List.of(new ModelPart.Cube(x - grow, y - grow, z - grow, x + w + grow, y + h + grow, z + d + grow)), Map.of());
        p.m_104227_(px, py, pz);
        return p;
    }

    @Override
    protected Iterable<ModelPart> m_5608_() {
        return Iterables.concat(super.m_5608_(), List.of(f_103376_, f_103377_, f_103374_, f_103375_, f_103378_));
    }
}

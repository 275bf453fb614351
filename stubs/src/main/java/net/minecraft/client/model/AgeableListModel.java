// Plain stand-in for Minecraft's net.minecraft.client.model.AgeableListModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected AgeableListModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }

    protected abstract Iterable<ModelPart> m_5607_();

    protected abstract Iterable<ModelPart> m_5608_();

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        // Young models draw their head larger, as the game's default ageable scale does.
        if (f_102610_) {
            pose.m_85836_();
            pose.m_85841_(0.75F, 0.75F, 0.75F);
            // The head offset is fixed at one block up, where the game takes Y and Z head offsets
            // from each model's constructor.
            pose.m_252880_(0.0F, 1.0F, 0.0F);
            for (ModelPart p : m_5607_()) p.m_104306_(pose, consumer, light, overlay, r, g, b, a);
            pose.m_85849_();
            pose.m_85836_();
            pose.m_85841_(0.5F, 0.5F, 0.5F);
            pose.m_252880_(0.0F, 1.5F, 0.0F);
            for (ModelPart p : m_5608_()) p.m_104306_(pose, consumer, light, overlay, r, g, b, a);
            pose.m_85849_();
        } else {
            for (ModelPart p : m_5607_()) p.m_104306_(pose, consumer, light, overlay, r, g, b, a);
            for (ModelPart p : m_5608_()) p.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        }
    }
}

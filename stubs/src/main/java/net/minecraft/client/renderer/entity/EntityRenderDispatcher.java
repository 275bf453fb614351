// Plain stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;
    private final Font font;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers = Map.of();
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels, Font font) {
        this.itemRenderer = itemRenderer;
        this.entityModels = entityModels;
        this.font = font;
    }

    /** Builds every registered renderer, as the resource reload does; returns the context used. */
    public EntityRendererProvider.Context createRenderers() {
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(this, itemRenderer, entityModels, font);
        renderers = EntityRenderers.m_174049_(ctx);
        playerRenderers = EntityRenderers.m_174051_(ctx);
        return ctx;
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return renderers; }

    public Map<String, EntityRenderer<? extends Player>> getSkinMap() { return playerRenderers; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof Player p) {
            // Any Player gets a player renderer here; Minecraft does this only for
            // AbstractClientPlayer and looks others up by type.
            String model = p instanceof net.minecraft.client.player.AbstractClientPlayer a ? a.m_108564_() : "default";
            EntityRenderer<? extends Player> r = playerRenderers.get(model);
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get("default"));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Draws the entity with its renderer, the pose moved to x y z (camera-relative). */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        // Only the renderer runs: no shadow, flames, hitbox or crash report, as Minecraft adds.
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }

    public void m_114408_(Quaternionf orientation) { this.cameraOrientation = orientation; }

    public Quaternionf m_253208_() { return cameraOrientation; }
}

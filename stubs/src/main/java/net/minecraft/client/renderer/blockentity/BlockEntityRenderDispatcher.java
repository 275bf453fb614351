// Plain stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Font font;
    private final EntityModelSet entityModelSet;
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderer;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModelSet, ItemRenderer itemRenderer,
                                       EntityRenderDispatcher entityRenderer) {
        this.font = font;
        this.entityModelSet = entityModelSet;
        this.itemRenderer = itemRenderer;
        this.entityRenderer = entityRenderer;
    }

    /** Builds every registered renderer, as the resource reload does. */
    public void createRenderers() {
        renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(this, itemRenderer, entityRenderer, entityModelSet, font));
    }

    /** Draws the block entity with its renderer, if it has one; the pose is already at its block. */
    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, com.mojang.blaze3d.vertex.PoseStack pose,
                                                  net.minecraft.client.renderer.MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        // Always full-bright light, where Minecraft reads the block's light from the level, and no
        // view-distance check here.
        if (renderer != null) renderer.m_6922_(blockEntity, partialTick, pose, buffers, net.minecraft.client.renderer.LightTexture.f_173040_,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }
}

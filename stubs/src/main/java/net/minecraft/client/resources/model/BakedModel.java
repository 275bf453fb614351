// Plain stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;

public interface BakedModel {
    ItemTransforms m_7442_();
}

// Plain stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import java.util.Map;

public class RenderBuffers {
    /**
     * Built with no fixed buffers, unlike Minecraft.
     */
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(new BufferBuilder(256), Map.of());

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}

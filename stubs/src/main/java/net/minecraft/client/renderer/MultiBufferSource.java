// Plain stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Keeps the render types asked for until their batch ends; the vertices themselves go nowhere. */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder builder;
        protected final Map<RenderType, BufferBuilder> fixedBuffers;
        private final Set<RenderType> started = new LinkedHashSet<>();

        public BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.builder = builder;
            this.fixedBuffers = fixedBuffers;
        }

        /**
         * builder and fixedBuffers are never read, while Minecraft serves fixed render types from
         * their own buffers.
         */
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            started.add(type);
            return VertexConsumer.NO_OP;
        }

        public void m_109911_() { started.clear(); }

        public void m_109912_(RenderType type) { started.remove(type); }
    }
}

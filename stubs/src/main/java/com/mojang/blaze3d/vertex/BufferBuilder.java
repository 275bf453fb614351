// Plain stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private int vertices;

    /**
     * The capacity is ignored and no vertex data is stored: only a count of ended vertices is
     * kept, unlike the game's byte buffer.
     */
    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices = 0;
    }

    @Override
    public void m_5752_() { vertices++; }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
        public void m_231200_() {}
    }
}

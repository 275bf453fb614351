// Plain stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;
    public final boolean f_83919_;

    public RenderTarget(boolean useDepth) { this.f_83919_ = useDepth; }

    /**
     * This only records the sizes, while the game's version also recreates its GL buffers.
     */
    public void m_83941_(int width, int height, boolean onOsx) {
        f_83917_ = f_83915_ = width;
        f_83918_ = f_83916_ = height;
    }
}

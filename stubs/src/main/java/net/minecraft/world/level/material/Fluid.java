// Plain stand-in for Minecraft's net.minecraft.world.level.material.Fluid.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState state = new FluidState(this);
    private final boolean source;
    private final java.util.function.Supplier<BlockState> block;

    public Fluid(boolean source, java.util.function.Supplier<BlockState> block) { this.source = source; this.block = block; }

    public final FluidState m_76145_() { return state; }
    public boolean m_7444_(FluidState s) { return source; }
    public boolean m_205067_(TagKey<Fluid> tag) { return tag.contains(BuiltInRegistries.f_257020_.m_7981_(this)); }
    /**
     * Always the block's default state; the game sets the liquid level from the fluid state.
     */
    protected BlockState m_5804_(FluidState s) { return block.get(); }
    @Override public String toString() { return "Fluid{" + BuiltInRegistries.f_257020_.m_7981_(this) + "}"; }
}

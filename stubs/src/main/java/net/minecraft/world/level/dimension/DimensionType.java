// Plain stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: only whether
// the dimension has a ceiling (has_ceiling), which the mod reads.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_) {}

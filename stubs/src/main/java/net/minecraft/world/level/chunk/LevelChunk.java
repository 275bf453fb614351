// Plain stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/** A 16x16 column view over the level's block storage. */
public class LevelChunk implements BlockGetter {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos m_7697_() { return pos; }
    @Override public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
    @Override public FluidState m_6425_(BlockPos p) { return level.m_6425_(p); }
    @Override public BlockEntity m_7702_(BlockPos p) { return level.m_7702_(p); }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public int m_141928_() { return level.m_141928_(); }
    /** getHeight: the top matching block's y, one below the level's first free y. */
    public int m_5885_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, pos.m_45604_() + (x & 15), pos.m_45605_() + (z & 15)) - 1; }
}

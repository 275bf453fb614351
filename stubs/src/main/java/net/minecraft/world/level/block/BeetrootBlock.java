// Plain stand-in for Minecraft's net.minecraft.world.level.block.BeetrootBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty f_49657_ = BlockStateProperties.f_61407_;

    public BeetrootBlock(Properties p) { super(p); }

    @Override protected IntegerProperty m_7959_() { return f_49657_; }
    @Override public int m_7419_() { return 3; }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_49657_); }
}

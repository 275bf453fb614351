// Plain stand-in for Minecraft's net.minecraft.world.level.block.CaveVinesBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Stands for both the vine head and its plant part (the head's age is left out). */
public class CaveVinesBlock extends Block {
    public static final BooleanProperty f_152949_ = BlockStateProperties.f_155977_;

    public CaveVinesBlock(Properties p) { super(p); m_49959_(m_49966_().m_61124_(f_152949_, false)); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_152949_); }
}

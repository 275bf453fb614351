// Plain stand-in for Minecraft's net.minecraft.world.level.block.NetherWartBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Only age is kept; unlike Minecraft, it has no random-tick growth.
 */
public class NetherWartBlock extends Block {
    public static final IntegerProperty f_54967_ = BlockStateProperties.f_61407_;

    public NetherWartBlock(Properties p) { super(p); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54967_); }
}

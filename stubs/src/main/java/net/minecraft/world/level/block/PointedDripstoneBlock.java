// Plain stand-in for Minecraft's net.minecraft.world.level.block.PointedDripstoneBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty f_154009_ = BlockStateProperties.f_155997_;
    public static final EnumProperty<DripstoneThickness> f_154010_ = BlockStateProperties.f_155998_;

    public PointedDripstoneBlock(Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_154009_, Direction.UP).m_61124_(f_154010_, DripstoneThickness.TIP));
    }

    /**
     * Unlike Minecraft, there is no waterlogged property, and placement, falling and dripping are
     * absent.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_154009_, f_154010_); }
}

// Plain stand-in for Minecraft's net.minecraft.world.level.block.LadderBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty f_54337_ = HorizontalDirectionalBlock.f_54117_;

    public LadderBlock(Properties p) { super(p); }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        // Unlike Minecraft, it skips the support check and waterlogging.
        return ctx.m_43719_().m_122434_().m_122479_() ? m_49966_().m_61124_(f_54337_, ctx.m_43719_()) : super.m_5573_(ctx);
    }
}

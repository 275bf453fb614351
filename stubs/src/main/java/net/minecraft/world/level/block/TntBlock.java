// Plain stand-in for Minecraft's net.minecraft.world.level.block.TntBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** TNT: lit with flint and steel, it becomes a primed TNT entity. */
public class TntBlock extends Block {
    public TntBlock(Properties p) { super(p); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!player.m_21120_(hand).m_150930_(Items.f_42409_)) return super.m_6227_(state, level, pos, player, hand, hit);
        // Unlike Minecraft, the primed TNT has no igniter and no priming sound plays.
        if (!level.f_46443_) level.m_7967_(new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
        // Item durability is untouched, unlike Minecraft.
        return InteractionResult.SUCCESS;
    }
}

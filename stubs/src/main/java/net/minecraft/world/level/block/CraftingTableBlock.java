// Plain stand-in for Minecraft's net.minecraft.world.level.block.CraftingTableBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(Properties p) { super(p); }

    /** Right-click: the server opens a crafting menu for the player (and the client its screen). */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Unlike Minecraft, no interaction stat is awarded and the menu is built without the
        // table's level and position.
        if (!level.f_46443_) player.m_5893_(new SimpleMenuProvider((id, inv, p) -> new CraftingMenu(id, inv), Component.m_237115_("container.crafting")));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

// Plain stand-in for Minecraft's net.minecraft.world.item.BlockItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private Block block;

    public BlockItem(Block block, Properties p) { super(p); this.block = block; if (block != null) BY_BLOCK.put(block, this); }
    // Vanilla block items: the block is looked up by the item's own id when first needed.
    BlockItem(Properties p) { this(null, p); }

    public Block m_40614_() {
        if (block == null && id() != null) {
            ResourceLocation rl = new ResourceLocation(id());
            if (BuiltInRegistries.f_256975_.m_7804_(rl)) BY_BLOCK.put(block = BuiltInRegistries.f_256975_.m_7745_(rl), this);
        }
        return block;
    }

    @Override public InteractionResult m_6225_(UseOnContext ctx) { return m_40576_(new BlockPlaceContext(ctx)); }

    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        Block b = m_40614_();
        if (b == null || !ctx.m_7059_()) return InteractionResult.FAIL;
        BlockState state = b.m_5573_(ctx);
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState before = level.m_8055_(pos);
        // Unlike the game, this stub does not check that the state can be placed without
        // collision, and skips the block's setPlacedBy, the place sound and the operator check
        // before loading BlockEntityTag.
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        // As Forge's onPlaceItemIntoWorld: a canceled place event puts the old block back and keeps the item.
        BlockPos against = ctx.m_7058_() ? pos : pos.m_121945_(ctx.m_43719_().m_122424_());
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, level.m_8055_(against), ctx.m_43723_()))) {
            level.m_7731_(pos, before, 11);
            return InteractionResult.FAIL;
        }
        ItemStack stack = ctx.m_43722_();
        CompoundTag beTag = stack.m_41737_("BlockEntityTag");
        BlockEntity be = beTag == null ? null : level.m_7702_(pos);
        if (be != null) { be.m_142466_(beTag.m_6426_()); be.m_6596_(); }
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

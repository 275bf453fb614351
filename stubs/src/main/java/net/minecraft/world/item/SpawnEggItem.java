// Plain stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> type;
    private final int backgroundColor, highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties p) {
        super(p);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /**
     * This stub ignores the tag and always gives the egg's own type, unlike Minecraft, which first
     * looks for an entity id stored in the stack's tag.
     */
    public EntityType<?> m_43228_(net.minecraft.nbt.CompoundTag tag) { return type; }

    @Override public InteractionResult m_6225_(UseOnContext ctx) {
        if (!(ctx.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        EntityType<?> t = m_43228_(ctx.m_43722_().m_41783_());
        Entity e = t == null ? null : t.m_20615_(level);
        if (e == null) return InteractionResult.FAIL;
        BlockPos p = ctx.m_8083_().m_121945_(ctx.m_43719_());
        e.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, 0, 0);
        level.m_7967_(e);
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}

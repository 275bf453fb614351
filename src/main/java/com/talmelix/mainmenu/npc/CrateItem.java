/*
 * Admin-only item that, used on a block face, spawns an NPC of the registered NPC type carrying
 * the role given at construction. The NPC appears in the block next to the clicked face. Players
 * without the permission get an action-bar refusal and FAIL. Spawning happens only on the server,
 * and both sides return the same sided result.
 */
package com.talmelix.mainmenu.npc;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Item des admins : pose une caisse de lootbox contre le bloc visé. */
public class CrateItem extends Item {
    /**
     * Role copied onto every NPC this item spawns.
     */
    private final NpcRole role;

    public CrateItem(Properties props, NpcRole role) {
        super(props);
        this.role = role;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        // A permission level of at least 2 is required, and a use with no player fails as well.
        if (player == null || !player.m_20310_(2)) {
            // The refusal message is sent only from the server side, so it is not shown twice.
            if (player != null && !ctx.m_43725_().f_46443_) {
                player.m_5661_(Component.m_237113_("§cSeuls les admins peuvent poser une caisse."), true);
            }
            return InteractionResult.FAIL;
        }
        if (ctx.m_43725_() instanceof ServerLevel level) {
            // The entity is created but not yet added to the world; a null result aborts with FAIL
            // and no item is consumed.
            WfcNpc npc = (WfcNpc) ((EntityType) NpcEvents.NPC.get()).m_20615_(level);
            if (npc == null) {
                return InteractionResult.FAIL;
            }
            npc.setRole(role);
            // Offsets the clicked block by the clicked face so the crate stands beside it; the
            // +0.5 below centres it on that block.
            BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
            // orientation arrondie au quart de tour, face au joueur
            float yaw = Math.round(player.m_146908_() / 90f) * 90f + 180f;
            // For a player yaw of 100, 100 / 90 rounds to 1, giving 90 + 180 = 270.
            npc.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0);
            npc.m_5616_(yaw);
            level.m_7967_(npc);
            // Creative players keep the item; everyone else loses one from the stack.
            if (!player.m_150110_().f_35937_) {
                ctx.m_43722_().m_41774_(1);
            }
        }
        // Returns a sided success built from the client flag, so both sides report the same
        // outcome.
        return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237113_("§7Pose la caisse de lootbox au spawn (admins)."));
        tip.add(Component.m_237113_("§8Pour la retirer : frappe-la accroupi en créatif."));
    }
}

// Plain stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; m_9273_(); }

    public GameType m_9290_() { return gameModeForPlayer; }
    public boolean m_143473_(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        gameModeForPlayer = mode;
        m_9273_();
        return true;
    }
    private void m_9273_() {
        Abilities a = f_9245_.m_150110_();
        boolean creative = gameModeForPlayer == GameType.CREATIVE, spectator = gameModeForPlayer == GameType.SPECTATOR;
        a.f_35936_ = creative || spectator;
        a.f_35937_ = creative;
        a.f_35934_ = creative || spectator;
        a.f_35938_ = gameModeForPlayer == GameType.SURVIVAL || creative;
        if (!a.f_35936_) a.f_35935_ = false;
        if (spectator) a.f_35935_ = true;
    }

    /** destroyBlock: Forge's break event, then the block goes; outside creative its item goes to the inventory. */
    public boolean m_9280_(BlockPos pos) {
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, f_9245_))) return false;
        level.m_7471_(pos, false);
        // In this stub the block's item goes straight into the inventory, one per block, with no
        // loot table, while the game drops the block's loot as items in the world.
        if (!f_9245_.m_7500_() && state.m_60734_().m_5456_() != net.minecraft.world.item.Items.f_41852_)
            f_9245_.m_150109_().m_36054_(new ItemStack(state.m_60734_()));
        return true;
    }

    /** useItem: Forge's right-click-item event. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem e = new PlayerInteractEvent.RightClickItem(player, hand);
        // An event that is not cancelled gives PASS, and the item's own use never runs, while the
        // game then calls the stack's use.
        return MinecraftForge.EVENT_BUS.post(e) ? e.getCancellationResult() : InteractionResult.PASS;
    }

    /** useItemOn: Forge's right-click-block event, then the block's use, then the held item's use on it. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        if (MinecraftForge.EVENT_BUS.post(e)) return e.getCancellationResult();
        if (e.getUseBlock() != net.minecraftforge.eventbus.api.Event.Result.DENY && !(player.m_6144_() && !stack.m_41619_())) {
            InteractionResult r = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (stack.m_41619_() || e.getUseItem() == net.minecraftforge.eventbus.api.Event.Result.DENY) return InteractionResult.PASS;
        return stack.m_41661_(new UseOnContext(player, hand, hit));
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// What the server does on the client's packets, done at once on the local player's ServerPlayer.
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    private ServerPlayer server() { return connection.serverPlayer(); }

    private AbstractContainerMenu menu(int containerId) {
        ServerPlayer sp = server();
        if (sp.f_36096_ != null && sp.f_36096_.f_38840_ == containerId) return sp.f_36096_;
        return sp.f_36095_.f_38840_ == containerId ? sp.f_36095_ : null;
    }

    public boolean m_105290_() { return server().m_7500_(); }

    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu == null) return;
        // The click runs on the server's menu at once and its changes are broadcast, whereas the
        // game clicks the client's menu and sends a packet.
        menu.m_150399_(slotId, button, type, server());
        menu.m_38946_();
    }

    public void m_105208_(int containerId, int buttonId) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null && menu.m_6366_(server(), buttonId)) menu.m_38946_();
    }

    public void m_105239_(ItemStack stack) {
        // A copy is dropped straight from the server player, whereas the game sends the stack to
        // the server in a creative-slot packet.
        if (m_105290_() && !stack.m_41619_()) server().m_36176_(stack.m_41777_(), true);
    }

    public InteractionResult m_105226_(Player player, Entity target, InteractionHand hand) {
        return server().m_36157_(target, hand);
    }

    /** useItemOn: the client's right-click-block event, then the server's handling of the packet, sent even when the client's event was canceled. */
    public InteractionResult m_233732_(Player player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        boolean canceled = MinecraftForge.EVENT_BUS.post(e);
        ServerPlayer sp = server();
        InteractionResult r = sp.f_8941_.m_7179_(sp, sp.m_9236_(), sp.m_21120_(hand), hand, hit);
        return canceled ? e.getCancellationResult() : r;
    }

    /** useItem: the client's right-click-item event, then the server's. */
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem e = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(e)) return e.getCancellationResult();
        ServerPlayer sp = server();
        return sp.f_8941_.m_6261_(sp, sp.m_9236_(), sp.m_21120_(hand), hand);
    }
}

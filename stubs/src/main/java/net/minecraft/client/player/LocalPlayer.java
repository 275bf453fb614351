// Plain stand-in for Minecraft's net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

// Shares the server player's inventory and menus, and follows its position and rotation every client tick.
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    public final ClientPacketListener f_108617_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.serverPlayer().m_36316_());
        this.f_108619_ = minecraft;
        this.f_108617_ = connection;
        follow();
    }

    // Points at the server player's state: inventory, menus, position, rotation, health.
    public void follow() {
        ServerPlayer sp = f_108617_.serverPlayer();
        f_36093_ = sp.f_36093_;
        f_36095_ = sp.f_36095_;
        if (!(f_36096_ instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen.ItemPickerMenu)) f_36096_ = sp.f_36096_;
        m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        m_146922_(sp.m_146908_());
        m_146926_(sp.m_146909_());
        m_21153_(sp.m_21223_());
        f_19797_++; // the client's own tick count of its player
    }

    @Override
    public void m_213846_(Component message) { f_108619_.f_91065_.m_93076_().m_93785_(message); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) f_108619_.f_91065_.m_93063_(message, false);
        else f_108619_.f_91065_.m_93076_().m_93785_(message);
    }

    @Override
    public boolean m_20310_(int level) { return f_108617_.serverPlayer().m_20310_(level); }

    @Override
    public boolean m_7500_() { return f_108617_.serverPlayer().m_7500_(); }

    @Override
    public boolean m_5833_() { return f_108617_.serverPlayer().m_5833_(); }

    // As the server does on the close-container packet, then the client side.
    @Override
    public void m_6915_() {
        ServerPlayer sp = f_108617_.serverPlayer();
        if (sp.f_36096_ != sp.f_36095_) sp.m_9230_();
        f_36096_ = f_36095_;
    }

    // drop(boolean): the drop-item action, as the server does on it.
    public boolean m_108700_(boolean all) { return !m_5833_() && f_108617_.serverPlayer().m_182294_(all); }

    // As the server does on the respawn request; the client takes the new player on its next tick.
    public void m_7583_() {
        ServerPlayer sp = f_108617_.serverPlayer();
        sp.f_8924_.m_6846_().m_11236_(sp, false);
    }
}

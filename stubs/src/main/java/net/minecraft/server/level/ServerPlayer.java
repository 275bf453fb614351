// Plain stand-in for Minecraft's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** A chat or action-bar message this player received, kept so the start can print it. */
    public record Message(Component text, boolean actionBar) {}

    public final List<Message> received = new ArrayList<>();
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    private final ServerStatsCounter stats;
    public int f_8940_, f_8943_;
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.stats = server.m_6846_().m_11239_(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerStatsCounter m_8951_() { return stats; }

    // As in the game: tick() only syncs and checks the open menu; doTick(), run by the server for each player, does the full Player tick.
    @Override
    public void m_8119_() {
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) m_6915_();
    }
    public void m_9240_() {
        m_8119_();
        super.m_8119_();
        stats.m_13023_(this, Stats.f_12988_.m_12902_(Stats.f_144255_), 1);
    }

    @Override protected int m_8088_() { return f_8924_.m_129944_(m_36316_()); }
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    public boolean m_143403_(GameType mode) { return f_8941_.m_143473_(mode); }

    @Override public void m_213846_(Component message) { m_240418_(message, false); }
    @Override public boolean m_6999_() { return true; }
    @Override public boolean m_7028_() { return true; }
    public void m_240418_(Component message, boolean actionBar) { received.add(new Message(message, actionBar)); }
    @Override public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }

    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (to != from) {
            from.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            m_146912_();
            m_284535_(to);
            m_7678_(x, y, z, yRot, xRot);
            to.m_8622_(this);
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }

    // Forge carries only the "PlayerPersisted" part of the persistent data over a respawn.
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // When keepEverything is false, the stub carries none of the old player's inventory over,
        // even with the keepInventory rule on, while the game copies it under that rule or for a
        // spectator.
        if (keepEverything) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
            f_36078_ = old.f_36078_; f_36079_ = old.f_36079_; f_36080_ = old.f_36080_;
        }
        f_8941_.m_143473_(old.f_8941_.m_9290_());
        if (old.getPersistentData().m_128441_("PlayerPersisted"))
            getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
    }

    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        tabListDisplayName = event.getDisplayName();
    }
    public Component m_8957_() { return tabListDisplayName; }

    public void m_9217_() { f_8940_ = f_8940_ % 100 + 1; }
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        // the open-screen packet: the in-process client opens the menu's screen, as with Forge's openScreen
        if (f_8906_ != null && f_8906_.f_9742_ == net.minecraftforge.network.NetworkRegistry.clientConnection()) {
            net.minecraftforge.network.NetworkHooks.openScreen(this, provider, b -> {});
            return f_36096_ == f_36095_ ? OptionalInt.empty() : OptionalInt.of(f_8940_);
        }
        if (f_36096_ != f_36095_) m_6915_();
        m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(f_8940_, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        // This stub posts no Forge container-open event, while Forge's ServerPlayer posts one once
        // the new menu is set.
        f_36096_ = menu;
        m_143399_(menu);
        return OptionalInt.of(f_8940_);
    }
    public void m_143399_(AbstractContainerMenu menu) { menu.m_38946_(); }
    // closeContainer: the close packet makes the in-process client drop its menu and screen on its next tick.
    @Override public void m_6915_() {
        if (f_8906_ != null && f_8906_.f_9742_ == net.minecraftforge.network.NetworkRegistry.clientConnection()) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            mc.execute(() -> { if (mc.f_91074_ != null) { mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_; mc.m_91152_(null); } });
        }
        m_9230_();
    }
    /** drop(boolean), on the drop-item action: the selected item (or stack) is tossed. */
    public boolean m_182294_(boolean all) { return m_36176_(f_36093_.m_182403_(all), true) != null; }
    public void m_9230_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }
}

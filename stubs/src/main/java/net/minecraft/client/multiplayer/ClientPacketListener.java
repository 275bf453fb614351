// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

// The local player's link to the in-process server: it shares the ServerPlayer's connection and reads the server's player list.
public class ClientPacketListener {
    private final Minecraft minecraft;
    private ServerPlayer serverPlayer;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    /**
     * This is fixed to the vanilla flag, whereas the game takes the enabled features from the
     * server.
     */
    private final FeatureFlagSet enabledFeatures = new FeatureFlagSet(Set.of("vanilla"));

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }
    public void serverPlayer(ServerPlayer player) { this.serverPlayer = player; }

    /**
     * This is the server player's own connection, where the game keeps a separate client
     * connection.
     */
    public Connection m_104910_() { return serverPlayer.f_8906_.f_9742_; }
    public FeatureFlagSet m_247016_() { return enabledFeatures; }

    public Collection<PlayerInfo> m_105142_() {
        Map<UUID, PlayerInfo> now = new LinkedHashMap<>();
        for (ServerPlayer p : serverPlayer.f_8924_.m_6846_().m_11314_()) {
            // The list is rebuilt from the server's players on every call, keeping an existing
            // entry by UUID, whereas in the game the map changes only on player-info packets.
            PlayerInfo info = playerInfoMap.getOrDefault(p.m_20148_(), new PlayerInfo(p.m_36316_()));
            info.m_105313_(p.f_8943_);
            info.m_105323_(p.m_8957_());
            now.put(p.m_20148_(), info);
        }
        playerInfoMap.clear();
        playerInfoMap.putAll(now);
        return new ArrayList<>(now.values());
    }

    public Collection<PlayerInfo> m_246170_() { return m_105142_(); }

    public PlayerInfo m_104949_(UUID id) {
        for (PlayerInfo p : m_105142_()) if (p.m_105312_().getId().equals(id)) return p;
        return null;
    }

    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo p : m_105142_()) if (p.m_105312_().getName().equals(name)) return p;
        return null;
    }

    // As the server handles a chat command packet: a registered client command first, else the server runs it as this player.
    public void m_246623_(String command) {
        if (ClientCommandHandler.runCommand(command)) return;
        ServerPlayer p = serverPlayer;
        p.f_8924_.execute(() -> p.f_8924_.m_129892_().m_230957_(p.m_20203_(), command));
    }

    public void m_246175_(String message) {
        ServerPlayer p = serverPlayer;
        p.f_8924_.execute(() -> p.f_8924_.m_6846_().m_240416_(Component.m_237110_("chat.type.text", p.m_5446_(), message), false));
    }

    // A system message (chat line or action bar) arriving from the server.
    public void systemMessage(Component message, boolean overlay) {
        ClientChatReceivedEvent.System event = new ClientChatReceivedEvent.System(message, overlay);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getMessage() == null) return;
        if (overlay) minecraft.f_91065_.m_93063_(event.getMessage(), false);
        else minecraft.f_91065_.m_93076_().m_93785_(event.getMessage());
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.player.RemotePlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

// Another player as the client sees it.
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // As the player info the server sends: the game mode of the player it stands for.
    @Override public boolean m_5833_() { return server() != null && server().m_5833_(); }
    @Override public boolean m_7500_() { return server() != null && server().m_7500_(); }

    private net.minecraft.server.level.ServerPlayer server() {
        net.minecraft.server.MinecraftServer s = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        return s == null ? null : s.m_6846_().m_11259_(m_20148_());
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;
    private Component tabListDisplayName;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile m_105312_() { return profile; }
    public int m_105330_() { return latency; }
    public void m_105313_(int latency) { this.latency = latency; }
    public Component m_105342_() { return tabListDisplayName; }
    public void m_105323_(Component name) { this.tabListDisplayName = name; }

    // Default skin: Alex for odd UUID hashes, Steve otherwise (no skin download).
    public ResourceLocation m_105337_() {
        return new ResourceLocation((profile.getId().hashCode() & 1) == 1 ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}

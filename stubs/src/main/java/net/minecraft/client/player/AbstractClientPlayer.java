// Plain stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_108545_ = level;
    }

    private boolean alex() { return (m_20148_().hashCode() & 1) == 1; }

    /**
     * These always give the UUID's default skin and model, whereas the game first uses the skin
     * from the player's info.
     */
    public ResourceLocation m_108560_() { return new ResourceLocation(alex() ? "textures/entity/alex.png" : "textures/entity/steve.png"); }
    public String m_108564_() { return alex() ? "slim" : "default"; }
}

// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

// The client's view of a dimension: it shares the server level's storage (blocks, block entities, entities, time).
public class ClientLevel extends Level {
    public final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    private final java.util.Map<net.minecraft.world.entity.Entity, net.minecraft.client.player.RemotePlayer> remotePlayers = new java.util.WeakHashMap<>();

    /** entitiesForRendering: the level's entities, each player as the client sees it (the local player, or a remote one following its server state). */
    public Iterable<net.minecraft.world.entity.Entity> m_104735_() {
        Minecraft mc = Minecraft.m_91087_();
        java.util.List<net.minecraft.world.entity.Entity> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : new java.util.ArrayList<>(shared.entities)) {
            if (e.m_213877_()) continue;
            if (!(e instanceof net.minecraft.server.level.ServerPlayer sp)) { out.add(e); continue; }
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(sp.m_20148_())) { out.add(mc.f_91074_); continue; }
            net.minecraft.client.player.RemotePlayer rp = remotePlayers.computeIfAbsent(sp, k -> new net.minecraft.client.player.RemotePlayer(this, sp.m_36316_()));
            rp.m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
            rp.m_146922_(sp.m_146908_());
            rp.f_19797_ = sp.f_19797_;
            rp.m_20260_(sp.m_6144_());
            out.add(rp);
        }
        return out;
    }

    /** The block entities of the loaded area, for the world pass. */
    public java.util.List<net.minecraft.world.level.block.entity.BlockEntity> blockEntitiesForRendering() {
        return new java.util.ArrayList<>(shared.blockEntities.values());
    }

    public void m_7462_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) connection.m_104910_().m_129507_(Component.m_237115_("multiplayer.status.quitting"));
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, RandomSource.m_216327_(), x, y, z));
    }
}

// Plain stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final UUID uuid;
    public final EntityType<?> type;
    public final double x, y, z;

    /**
     * Minecraft's packet also copies rotation, velocity and a data value, which this stub drops.
     */
    public ClientboundAddEntityPacket(Entity e) {
        id = e.m_19879_(); uuid = e.m_20148_(); type = e.m_6095_(); x = e.m_20185_(); y = e.m_20186_(); z = e.m_20189_();
    }

    @Override public String toString() { return "ClientboundAddEntityPacket{id=" + id + ", type=" + type + ", pos=" + x + "," + y + "," + z + "}"; }
}

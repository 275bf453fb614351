// Plain stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetCarriedItemPacket implements Packet<ClientGamePacketListener> {
    public final int slot;

    public ClientboundSetCarriedItemPacket(int slot) { this.slot = slot; }
    @Override public String toString() { return "ClientboundSetCarriedItemPacket{slot=" + slot + "}"; }
}

// Plain stand-in for Minecraft's net.minecraft.network.Connection.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraftforge.network.NetworkRegistry;

/** An in-process connection: packets sent to the player are recorded, never written to a socket. */
public class Connection {
    public final List<Packet<?>> sent = new ArrayList<>();
    /** False for a player who joined without the mod (Forge then sees no mod channel on this connection). */
    public boolean withMod = true;
    private Component disconnectReason;

    public Connection(boolean withMod) { this.withMod = withMod; }

    public void m_129512_(Packet<?> packet) {
        sent.add(packet);
        // Mod channels are recorded only; other plugin channels (the proxy's) are printed.
        if (packet instanceof ClientboundCustomPayloadPacket p && NetworkRegistry.findChannel(p.m_132042_()) == null)
            System.out.println("[plugin message " + p.m_132042_() + "] " + describe(p.m_132045_()));
    }

    /** The payload as the UTF strings a proxy channel carries, or its size when it holds something else. */
    private static String describe(FriendlyByteBuf buf) {
        byte[] b = new byte[buf.readableBytes()];
        buf.unwrap().getBytes(buf.readerIndex(), b);
        List<String> parts = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(b))) {
            while (in.available() > 0) parts.add(in.readUTF());
            return String.join(" ", parts);
        } catch (IOException e) {
            return b.length + " bytes";
        }
    }

    public void m_129507_(Component reason) { disconnectReason = reason; }
    public Component m_129541_() { return disconnectReason; }
}

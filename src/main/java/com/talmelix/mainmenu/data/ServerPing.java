/*
 * Asks a game server for its online player count over a plain TCP socket using the status
 * handshake of its wire protocol. players resolves the address, writes a length-prefixed handshake
 * packet (id 0, protocol number, host, port, next state 1), then an empty request packet, and
 * reads back a length-prefixed reply whose JSON "players.online" value it returns. varInt and
 * readVarInt write and read the 7-bit-group integers that frame every length and packet id. Any
 * exception, including a timeout, yields -1, and a reply without a "players" field yields 0.
 */
package com.talmelix.mainmenu.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerNameResolver;

/** Ping Server List Ping en Java pur — donne le nombre de joueurs en ligne. -1 = injoignable. */
public final class ServerPing {
    private ServerPing() {}

    public static int players(String address) {
        try {
            ServerAddress addr = ServerAddress.m_171864_(address);
            // When the resolver's Optional is empty, a socket address is built from addr's host
            // string and port; orElse builds that fallback even when it is not used.
            InetSocketAddress target = ServerNameResolver.f_171881_.m_171890_(addr)
                    .map(r -> r.m_142641_())
                    .orElse(new InetSocketAddress(addr.m_171863_(), addr.m_171866_()));

            try (Socket s = new Socket()) {
                s.connect(target, 4000);
                // The 4000 ms read timeout makes a server that accepts but never answers throw
                // SocketTimeoutException, which ends as -1.
                s.setSoTimeout(4000);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                DataInputStream in = new DataInputStream(s.getInputStream());

                // Handshake (état 1 = status)
                ByteArrayOutputStream hs = new ByteArrayOutputStream();
                // The handshake body goes into a buffer first because its byte count has to be
                // sent as a VarInt before the body.
                DataOutputStream h = new DataOutputStream(hs);
                h.writeByte(0x00);
                varInt(h, 763); // version du protocole
                byte[] host = addr.m_171863_().getBytes(StandardCharsets.UTF_8);
                varInt(h, host.length);
                h.write(host);
                // writeShort sends the low 16 bits big-endian, so a port above 32767 still goes
                // out as the right two bytes.
                h.writeShort(addr.m_171866_());
                varInt(h, 1);
                varInt(out, hs.size());
                out.write(hs.toByteArray());
                out.writeByte(0x01); // packet vide "status request"
                out.writeByte(0x00);
                out.flush();

                readVarInt(in); // taille réponse
                // Only packet id 0 is accepted; any other id returns -1 without reading the rest.
                if (readVarInt(in) != 0x00) return -1;
                // A negative length from the reply makes the array allocation throw, which is
                // caught and gives -1.
                byte[] json = new byte[readVarInt(in)];
                in.readFully(json);
                JsonObject j = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
                // If "players" exists but has no "online" member, get returns null and the call
                // throws, giving -1 rather than 0.
                return j.has("players") ? j.getAsJsonObject("players").get("online").getAsInt() : 0;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Writes the low 7 bits with the high bit set while more bits remain; 300 becomes 0xAC then
     * 0x02, and the unsigned shift ends negative values after five bytes.
     */
    private static void varInt(DataOutputStream out, int v) throws IOException {
        while ((v & ~0x7F) != 0) {
            out.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.writeByte(v);
    }

    /**
     * Rebuilds the value low group first: 0xAC, 0x02 gives 0x2C | (2 << 7) = 300. A sixth byte
     * pushes shift past 35 and throws.
     */
    private static int readVarInt(DataInputStream in) throws IOException {
        int v = 0, shift = 0;
        byte b;
        do {
            b = in.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IOException("VarInt trop long");
        } while ((b & 0x80) != 0);
        return v;
    }
}

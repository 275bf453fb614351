// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerAddress.
package net.minecraft.client.multiplayer.resolver;

import java.net.IDN;

public final class ServerAddress {
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", 25565);
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) { this.host = host; this.port = port; }

    public String m_171863_() { return IDN.toASCII(host); }
    public int m_171866_() { return port; }

    public static ServerAddress m_171864_(String text) {
        if (text == null) return INVALID;
        String s = text.trim();
        try {
            if (s.startsWith("[")) {
                int end = s.indexOf(']');
                // Bracketed text becomes the host even when it is empty, and text after the
                // bracket other than a colon and port is ignored; the game's parsing gives INVALID
                // for both.
                String host = s.substring(1, end), rest = s.substring(end + 1);
                return new ServerAddress(host, rest.startsWith(":") ? port(rest.substring(1)) : 25565);
            }
            int i = s.lastIndexOf(':');
            if (i >= 0 && s.indexOf(':') == i) return new ServerAddress(s.substring(0, i), port(s.substring(i + 1)));
            return s.isEmpty() ? INVALID : new ServerAddress(s, 25565);
        } catch (RuntimeException e) {
            return INVALID;
        }
    }

    private static int port(String s) {
        int p = Integer.parseInt(s.trim());
        // Port 0 is refused here, unlike the game.
        if (p < 1 || p > 65535) throw new IllegalArgumentException(s);
        return p;
    }

    public static boolean m_171867_(String text) { return m_171864_(text) != INVALID; }

    @Override
    public String toString() { return port == 25565 ? host : host + ":" + port; }

    @Override
    public boolean equals(Object o) { return o instanceof ServerAddress a && a.host.equals(host) && a.port == port; }

    @Override
    public int hashCode() { return host.hashCode() * 31 + port; }
}

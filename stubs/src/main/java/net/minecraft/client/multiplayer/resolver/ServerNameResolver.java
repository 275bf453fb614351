// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerNameResolver.
package net.minecraft.client.multiplayer.resolver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Optional;

// Plain DNS lookup (no SRV records).
public class ServerNameResolver {
    public static final ServerNameResolver f_171881_ = new ServerNameResolver();

    public Optional<ResolvedServerAddress> m_171890_(ServerAddress address) {
        try {
            // There is no blocked-address check either; the game returns empty for a blocked
            // server.
            return Optional.of(ResolvedServerAddress.m_171847_(new InetSocketAddress(InetAddress.getByName(address.m_171863_()), address.m_171866_())));
        } catch (UnknownHostException e) {
            return Optional.empty();
        }
    }
}

// Plain stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ResolvedServerAddress.
package net.minecraft.client.multiplayer.resolver;

import java.net.InetSocketAddress;

public interface ResolvedServerAddress {
    String m_142727_();
    String m_142728_();
    int m_142599_();
    InetSocketAddress m_142641_();

    static ResolvedServerAddress m_171847_(InetSocketAddress address) {
        return new ResolvedServerAddress() {
            public String m_142727_() { return address.getAddress().getHostName(); }
            public String m_142728_() { return address.getAddress().getHostAddress(); }
            public int m_142599_() { return address.getPort(); }
            public InetSocketAddress m_142641_() { return address; }
        };
    }
}

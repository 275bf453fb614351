// Plain stand-in for Forge's net.minecraftforge.network.NetworkRegistry.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("NetworkDirection channel " + name + " already registered.");
        // All three version arguments are ignored here, so no version is ever checked, unlike
        // Forge, which compares them when a connection is set up.
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static SimpleChannel findChannel(ResourceLocation name) { return CHANNELS.get(name); }

    /** The connection of the in-process client (its ClientPacketListener's), which is also the server-side connection of its player; null without one. */
    public static Connection clientConnection() {
        if (FMLEnvironment.dist != Dist.CLIENT) return null;
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.m_91403_() == null ? null : mc.m_91403_().m_104910_();
    }
}

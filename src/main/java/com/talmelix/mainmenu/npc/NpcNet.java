/*
 * Sends a one-string screen request from the server to a single client over a SimpleChannel.
 * register must run before open, because it stores the channel that open uses. The string is
 * limited to 200 characters on both encode and decode. On the client, the handler queues work on
 * the main thread and calls NpcClient.open only on the client dist.
 */
package com.talmelix.mainmenu.npc;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Paquet serveur → client : ouvre l'écran demandé. */
public final class NpcNet {

    private static net.minecraftforge.network.simple.SimpleChannel channel;
    private NpcNet() {}

    public static void register(net.minecraftforge.network.simple.SimpleChannel ch, int id) {
        channel = ch;
        ch.registerMessage(id, Open.class,
                (m, b) -> b.m_130072_(m.what(), 200), b -> new Open(b.m_130136_(200)),
                Open::handle, java.util.Optional.of(
                        net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void open(ServerPlayer p, String what) {
        channel.send(PacketDistributor.PLAYER.with(() -> p), new Open(what));
    }

    public record Open(String what) {
        static void handle(Open msg, java.util.function.Supplier<
                net.minecraftforge.network.NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                    net.minecraftforge.api.distmarker.Dist.CLIENT,
                    () -> () -> com.talmelix.mainmenu.client.npc.NpcClient.open(msg.what())));
            // Marked handled right after queueing, so it does not wait for the queued work to run.
            ctx.get().setPacketHandled(true);
        }
    }
}

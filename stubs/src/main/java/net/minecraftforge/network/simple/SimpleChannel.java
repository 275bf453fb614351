// Plain stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages are encoded to bytes (index byte + payload) when sent and decoded on the receiving side, whose
 * main thread runs the handler on its next tick (MinecraftServer/Minecraft execute). Messages for a player
 * without the in-process client are recorded on that player's Connection as custom payload packets.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    /**
     * Reads a flag fixed when the Connection was built, unlike Forge, which checks the channels
     * the remote side listed during its handshake.
     */
    public boolean isRemotePresent(Connection manager) { return manager.withMod; }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(m.index);
        m.encoder.accept(message, new FriendlyByteBuf(raw));
        byte[] out = new byte[raw.readableBytes()];
        raw.readBytes(out);
        return out;
    }

    public <M> void sendToServer(M message) {
        Connection c = NetworkRegistry.clientConnection();
        if (c == null) throw new IllegalStateException("No client connection to send " + message.getClass().getSimpleName() + " on " + name);
        sendTo(message, c, NetworkDirection.PLAY_TO_SERVER);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (Connection c : target.connections()) sendTo(message, c, target.getDirection());
    }

    public <M> void sendTo(M message, Connection manager, NetworkDirection direction) {
        byte[] data = encode(message);
        if (direction == NetworkDirection.PLAY_TO_SERVER || direction == NetworkDirection.LOGIN_TO_SERVER) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no running server the message is dropped without error, where Forge would still
            // write it to the connection.
            if (server == null) return;
            // The message never crosses the wire and the handler runs on the receiving side's main
            // thread, unlike Forge, which calls handlers on the network thread so they must use
            // enqueueWork to touch game state.
            server.execute(() -> receive(data, manager, direction, senderOf(server, manager)));
        } else if (manager == NetworkRegistry.clientConnection()) {
            Minecraft.m_91087_().execute(() -> receive(data, manager, direction, null));
        } else {
            // Only recorded on the Connection: nothing here decodes it or runs a handler for that
            // player, as a real remote client would.
            manager.m_129512_(new ClientboundCustomPayloadPacket(name, new FriendlyByteBuf(Unpooled.wrappedBuffer(data))));
        }
    }

    private static ServerPlayer senderOf(MinecraftServer server, Connection c) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.f_8906_ != null && p.f_8906_.f_9742_ == c) return p;
        return null;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(byte[] data, Connection manager, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
        int index = buf.unwrap().readUnsignedByte();
        Message<M> m = (Message<M>) byIndex.get(index);
        if (m == null || m.direction.isPresent() && m.direction.get() != direction) {
            LOGGER.error("Received invalid message index {} on channel {} ({})", index, name, direction);
            return;
        }
        M msg = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(manager, direction, sender);
        m.handler.accept(msg, () -> ctx);
    }
}

/*
 * Carries the market over one SimpleChannel. register stores the channel and binds three message
 * types on consecutive ids: Action goes from client to server, while State and Wallet go from
 * server to client. A client calls action, and the server handler queues Market.handle on the
 * server thread. The server answers through send and sendWallet, whose handlers queue
 * MarketScreen.receive and WalletHud.set on the client. Every send method uses the static channel,
 * so register must run before any of them.
 */
package com.talmelix.mainmenu.net;

import com.talmelix.mainmenu.client.gui.MarketScreen;
import com.talmelix.mainmenu.client.gui.WalletHud;
import com.talmelix.mainmenu.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Canal réseau du marché. */
public final class MarketNet {

    private static SimpleChannel channel;

    private MarketNet() {}

    /**
     * Uses firstId, firstId + 1 and firstId + 2, so the caller must leave those three ids free for
     * this class.
     */
    static void register(SimpleChannel ch, int firstId) {
        channel = ch;
        ch.registerMessage(firstId, Action.class, Action::encode, Action::decode,
                Action::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        ch.registerMessage(firstId + 1, State.class, State::encode, State::decode,
                State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Points are written plus one and read back minus one, so both lambdas must change
        // together: points 0 travels as 1 and decodes to 0.
        ch.registerMessage(firstId + 2, Wallet.class,
                (m, b) -> { b.m_130103_(m.money()); b.m_130130_(m.points() + 1); },
                buf -> new Wallet(buf.m_130258_(), buf.m_130242_() - 1),
                Wallet::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Le joueur a-t-il le mod ? */
    public static boolean hasMod(ServerPlayer p) {
        // Delegates the mod check to CosmeticNetwork.present, passing a field reached through the
        // player's f_8906_.
        return CosmeticNetwork.present(p.f_8906_.f_9742_);
    }

    /**
     * The open flag travels unchanged in State and is handed, with the tag, to
     * MarketScreen.receive on the client.
     */
    static void send(ServerPlayer p, CompoundTag state, boolean open) {
        channel.send(PacketDistributor.PLAYER.with(() -> p), new State(open, state));
    }

    /** Pousse l'argent et les points au HUD client (sauf sur le hub). */
    static void sendWallet(ServerPlayer p, long money, int points) {
        // On a hub server the wallet update is dropped, so the client HUD keeps whatever it last
        // received.
        if (ServerConfig.IS_HUB.get()) return;
        channel.send(PacketDistributor.PLAYER.with(() -> p), new Wallet(money, points));
    }

    public record Wallet(long money, int points) {
        static void handle(Wallet msg, Supplier<NetworkEvent.Context> ctx) {
            // The HUD update is queued onto the client's work thread and runs only on the client
            // distribution.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> WalletHud.set(msg.money(), msg.points())));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Délègue au marché le rafraîchissement d'un joueur. */
    static void refresh(ServerPlayer p) {
        Market.refresh(p);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Client → serveur
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Envoie une action de marché au serveur ; un texte ou une liste d'ids absents
     * sont envoyés vides.
     */
    public static void action(int op, long id, int a, int b, long price, String text,
            List<String> ids) {
        // Nulls are replaced here because encode calls size() on ids and writes text directly.
        channel.sendToServer(new Action(op, id, a, b, price, text == null ? "" : text,
                ids == null ? List.of() : ids));
    }

    public record Action(int op, long id, int a, int b, long price, String text, List<String> ids) {
        static void encode(Action m, FriendlyByteBuf buf) {
            // Field order here must match decode exactly, because the buffer carries no field
            // names.
            buf.m_130130_(m.op); buf.writeLong(m.id); buf.m_130130_(m.a); buf.m_130130_(m.b);
            buf.writeLong(m.price); buf.m_130072_(m.text, 100);
            // At most 512 ids are sent: with 600 ids the count written is 512 and only the first
            // 512 strings follow.
            buf.m_130130_(Math.min(m.ids.size(), 512));
            m.ids.stream().limit(512).forEach(s -> buf.m_130072_(s, 120));
        }

        static Action decode(FriendlyByteBuf buf) {
            int op = buf.m_130242_(); long id = buf.readLong(); int a = buf.m_130242_();
            int b = buf.m_130242_(); long price = buf.readLong(); String text = buf.m_130136_(100);
            // The count is capped again on read, so whatever count arrives, at most 512 strings of
            // at most 120 characters are read.
            int n = Math.min(buf.m_130242_(), 512);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < n; i++) ids.add(buf.m_130136_(120));
            return new Action(op, id, a, b, price, text, ids);
        }

        static void handle(Action msg, Supplier<NetworkEvent.Context> ctx) {
            // The sender is captured before queueing; a message with no sending player is
            // acknowledged but never reaches Market.handle.
            var sender = ctx.get().getSender();
            ctx.get().enqueueWork(() -> { if (sender != null) Market.handle(sender, msg); });
            ctx.get().setPacketHandled(true);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Serveur → client
    // ─────────────────────────────────────────────────────────────────────

    /** État du marché, poussé au client. */
    public record State(boolean open, CompoundTag data) {
        static void encode(State m, FriendlyByteBuf buf) {
            // Writes a boolean and then the tag, which decode reads back in the same order.
            buf.writeBoolean(m.open); buf.m_130079_(m.data);
        }

        static State decode(FriendlyByteBuf buf) {
            return new State(buf.readBoolean(), buf.m_130260_());
        }

        static void handle(State msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> MarketScreen.receive(msg.open(), msg.data())));
            ctx.get().setPacketHandled(true);
        }
    }
}

/*
 * Owns the mod's single network channel and registers every message on it. Ids 0 to 3 are its own
 * cosmetic and gift messages; the other modules each receive a starting id and register on the
 * same channel. The version predicates accept anything, so clients without the mod still connect,
 * and present lets senders check whether the other side has the channel. Server-to-client handlers
 * run their client code through DistExecutor on the main thread. Client-to-server handlers read
 * the sender before queueing and do nothing when it is null.
 */
package com.talmelix.mainmenu.net;

import com.talmelix.mainmenu.client.cosmetics.Cosmetics;
import com.talmelix.mainmenu.faction.FactionNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal réseau du mod : cosmétiques, cadeaux de la boutique, et messages
 * des autres modules. Accepte toute version, y compris les clients sans
 * le mod.
 */
public final class CosmeticNetwork
{
    private CosmeticNetwork() {}

    /**
     * Never compared, since both predicates below return true for any version.
     */
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mainmenu", "cosmetics"),
            () -> VERSION, v -> true, v -> true);

    public static void register()
    {
        // Client -> serveur : les cosmétiques équipés ont changé (message vide).
        CHANNEL.registerMessage(0, EquipChanged.class,
                (m, b) -> {},
                b -> new EquipChanged(),
                EquipChanged::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // Serveur -> clients : "ce joueur porte ça".
        CHANNEL.registerMessage(1, Sync.class,
                Sync::encode, Sync::decode, Sync::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Serveur -> client : montrer la carte-cadeau au joueur.
        CHANNEL.registerMessage(2, OpenGift.class,
                OpenGift::encode, OpenGift::decode, OpenGift::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Client -> serveur : la carte a été vue, livrer le cadeau.
        CHANNEL.registerMessage(3, ClaimGift.class,
                (m, b) -> b.m_130130_(m.id()),
                b -> new ClaimGift(b.m_130242_()),
                ClaimGift::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // Ids given to the modules must not overlap each other or 0 to 3; AccountLink, for one,
        // registers exactly the id it is given. Changing an id changes the wire id, so client and
        // server must register the same ids.
        MarketNet.register(CHANNEL, 4);
        FactionNet.register(CHANNEL, 7);
        StarterKit.register(CHANNEL, 9);
        com.talmelix.mainmenu.npc.NpcNet.register(CHANNEL, 10);
        com.talmelix.mainmenu.npc.Lootbox.register(CHANNEL, 11);
        com.talmelix.mainmenu.faction.FactionTab.register(CHANNEL, 13);
        AccountLink.register(CHANNEL, 14);
        com.talmelix.mainmenu.jobs.Jobs.register(CHANNEL, 15);
        com.talmelix.mainmenu.donjon.Donjons.register(CHANNEL, 18);
    }

    /**
     * La carte-cadeau d'un achat : le serveur l'envoie, le mod du client
     * ouvre l'écran.
     */
    public record OpenGift(int id, String product, String image,
                           String item, int count, List<String> pages)
    {
        /**
         * Field order must match decode exactly: id, product (200), image (500), item (200),
         * count, page count, then each page (2000).
         */
        static void encode(OpenGift m, FriendlyByteBuf b)
        {
            b.m_130130_(m.id);
            b.m_130072_(m.product, 200);
            b.m_130072_(m.image, 500);
            b.m_130072_(m.item, 200);
            b.m_130130_(m.count);
            b.m_130130_(m.pages.size());
            m.pages.forEach(p -> b.m_130072_(p, 2000));
        }

        static OpenGift decode(FriendlyByteBuf b)
        {
            int id = b.m_130242_();
            String product = b.m_130136_(200);
            String image = b.m_130136_(500);
            String item = b.m_130136_(200);
            int count = b.m_130242_();
            // Decoding reads at most 50 pages whatever count arrives; a count of 70, for example,
            // yields a list of 50.
            int n = Math.min(b.m_130242_(), 50);
            List<String> pages = new ArrayList<>();
            for (int i = 0; i < n; i++) pages.add(b.m_130136_(2000));
            return new OpenGift(id, product, image, item, count, pages);
        }

        static void handle(OpenGift m, Supplier<NetworkEvent.Context> ctx)
        {
            // The gift goes to GiftScreen.queue on the main thread, on the client only.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.talmelix.mainmenu.client.gui.GiftScreen.queue(m)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Le joueur a vu la carte : le serveur livre le cadeau. */
    public record ClaimGift(int id)
    {
        static void handle(ClaimGift m, Supplier<NetworkEvent.Context> ctx)
        {
            // getSender is read on the network thread and captured. A null sender means there is
            // no server player, so nothing is claimed.
            ServerPlayer sender = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                // The id is passed to ShopDelivery.claim exactly as the client sent it.
                if (sender != null) ShopDelivery.claim(sender, m.id());
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Montre un cadeau à un joueur. */
    public static void sendGift(ServerPlayer p, OpenGift m)
    {
        // Unlike sendTo, this sends without checking present first.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), m);
    }

    /** Le joueur a confirmé avoir vu les cartes. */
    public static void claim(int id)
    {
        // Called on the client to send the card's id back to the server.
        CHANNEL.sendToServer(new ClaimGift(id));
    }

    /** Le mod est-il présent de l'autre côté de cette connexion ? */
    public static boolean present(Connection c)
    {
        // A null connection counts as absent rather than throwing.
        return c != null && CHANNEL.isRemotePresent(c);
    }

    public static void sendTo(ServerPlayer p, Sync m)
    {
        // Players whose connection lacks the channel get nothing, so clients without the mod are
        // never sent Sync.
        if (present(p.f_8906_.f_9742_)) CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), m);
    }

    // =========================================================================
    //   Client -> serveur : "mes cosmétiques ont bougé"
    // =========================================================================

    public record EquipChanged()
    {
        /**
         * The message carries no data, so onEquipChanged has only the sender to work from.
         */
        static void handle(EquipChanged m, Supplier<NetworkEvent.Context> ctx)
        {
            ServerPlayer sender = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (sender != null) ServerCosmetics.onEquipChanged(sender);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // =========================================================================
    //   Serveur -> clients : "ce joueur porte ça"
    // =========================================================================

    /**
     * Un seul joueur à la fois, pas la liste entière.
     */
    public record Sync(String player, Map<String, String> equipped)
    {
        static void encode(Sync m, FriendlyByteBuf b)
        {
            // Writes the player name (32), then the pair count, then each key (32) and value (64),
            // in the order decode reads them.
            b.m_130072_(m.player, 32);
            b.m_130130_(m.equipped.size());
            m.equipped.forEach((k, v) -> { b.m_130072_(k, 32); b.m_130072_(v, 64); });
        }

        static Sync decode(FriendlyByteBuf b)
        {
            String player = b.m_130136_(32);
            // At most 16 pairs are read. Because entries go into a HashMap, a repeated key keeps
            // the last value.
            int n = Math.min(b.m_130242_(), 16);
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < n; i++) map.put(b.m_130136_(32), b.m_130136_(64));
            return new Sync(player, map);
        }

        static void handle(Sync m, Supplier<NetworkEvent.Context> ctx)
        {
            // Applied through Cosmetics.applyServerSync on the main thread, on the client only.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> Cosmetics.applyServerSync(m.player(), m.equipped())));
            ctx.get().setPacketHandled(true);
        }
    }

}

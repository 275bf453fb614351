/*
 * Builds one summary of every faction that has a member online and pushes it to players who have
 * the mod, where PlayerListHud shows it in the Tab list. send compares the serialized summary with
 * lastSent, so repeated calls send only when something changed or on the periodic 600-tick resend.
 * register must run first to set the channel.
 */
package com.talmelix.mainmenu.faction;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal léger pour le Tab du jeu : le nom, le niveau et le blason des
 * factions qui ont au moins un membre en ligne.
 */
public final class FactionTab {
    private static SimpleChannel channel;
    /** Dernier état diffusé : rediffuse seulement si ça change. */
    private static String lastSent = "";

    private FactionTab() {}

    /**
     * Uses one client-bound id, and the encoder and decoder carry only the data tag.
     */
    public static void register(SimpleChannel ch, int id) {
        channel = ch;
        ch.registerMessage(id, State.class,
                (m, buf) -> buf.m_130079_(m.data()),
                buf -> new State(buf.m_130260_()), State::handle,
                Optional.of(
                        net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Diffuse nom, niveau, blason et joueurs en ligne de chaque faction aux
     * joueurs qui ont le mod. Ne renvoie rien si l'état n'a pas changé, sauf
     * toutes les 600 ticks.
     */
    public static void send(MinecraftServer server) {
        CompoundTag t = new CompoundTag();
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (Factions.Faction f : Factions.get(server).all()) {
            // Seules les factions avec au moins un MEMBRE en ligne passent.
            net.minecraft.nbt.ListTag online =
                    new net.minecraft.nbt.ListTag();
            // A UUID counts as online when the server's player list returns a player for it.
            for (UUID id : f.roles.keySet())
                if (server.m_6846_().m_11259_(id) != null)
                    online.add(net.minecraft.nbt.StringTag
                            .m_129297_(id.toString()));
            if (online.isEmpty()) continue;
            CompoundTag c = new CompoundTag();
            c.m_128359_("name", f.name);
            c.m_128405_("level", f.level);
            // "members" counts every role holder, online or not, while "online" lists only the
            // connected ones.
            c.m_128405_("members", f.roles.size());
            c.m_128365_("banner", f.banner().m_41739_(new CompoundTag()));
            c.m_128365_("online", online);
            list.add(c);
        }
        t.m_128365_("factions", list);
        // The whole tag's text is used as its signature, so an identical summary yields an
        // identical string and is skipped.
        String sig = t.toString();
        // Renvoi régulier (toutes les 600 ticks) même inchangé.
        if (sig.equals(lastSent)
                && server.m_129921_() % 600 != 0) return;
        // lastSent is updated before the loop, so the comparison holds even if no connected player
        // has the mod.
        lastSent = sig;
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (FactionNet.hasMod(p))
                channel.send(PacketDistributor.PLAYER.with(() -> p),
                        new State(t));
    }

    /** Liste des factions avec des membres en ligne, pour le Tab. */
    public record State(CompoundTag data) {
        static void handle(State m, Supplier<NetworkEvent.Context> ctx) {
            // Like FactionNet's State, DistExecutor limits the PlayerListHud call to the client
            // dist.
            ctx.get().enqueueWork(() ->
                    net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                            net.minecraftforge.api.distmarker.Dist.CLIENT,
                            () -> () -> com.talmelix.mainmenu.client.gui
                                    .PlayerListHud.factions(m.data())));
            ctx.get().setPacketHandled(true);
        }
    }
}

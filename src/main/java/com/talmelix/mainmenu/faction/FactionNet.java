/*
 * Carries the faction panel's traffic between client and server. The client sends Action requests
 * made of an op code, a slot number and a text, and apply runs them on the server thread. The
 * server answers with a State message holding an NBT snapshot, which the client hands to
 * FactionScreen. register must run before action, send or any handler, because they all use the
 * stored channel. Most replies go through sendWithBank, which first fetches bank data from Central
 * and sends only once every reply is in. Faction creation and bank moves also finish inside
 * Central callbacks.
 */
package com.talmelix.mainmenu.faction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.net.Central;
import com.talmelix.mainmenu.net.CosmeticNetwork;
import com.talmelix.mainmenu.net.Economy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Réseau du système de factions.
 *
 * Le serveur est l'autorité : le client envoie des demandes (Action), le
 * serveur vérifie et renvoie l'état au joueur concerné (State).
 */
public final class FactionNet {

    // Actions demandées au serveur.
    public static final int OPEN = 0;
    /**
     * These numbers travel as Action.op and are matched in apply, so client and server must agree
     * on every value.
     */
    public static final int CREATE = 1;
    public static final int INVITE = 2;
    public static final int ACCEPT = 3;
    public static final int DECLINE = 4;
    public static final int JOIN = 5;
    public static final int LEAVE = 6;
    public static final int KICK = 7;
    public static final int PROMOTE = 8;
    public static final int DEMOTE = 9;
    public static final int TOGGLE_OPEN = 10;
    public static final int LEVEL_UP = 11;
    public static final int CLAIM = 12;
    public static final int SAVE_BANNER = 13;
    public static final int BANNER_ITEM = 14;
    public static final int DISBAND = 15;
    public static final int SET_DESC = 16;
    public static final int BANK_DEPOSIT = 17;
    public static final int BANK_WITHDRAW = 18;
    public static final int VIEW = 19;
    public static final int REQUEST = 20;
    /** Renvoie l'état de démonstration au joueur. */
    public static final int DEMO = 21;
    /** Revendiquer un chunk, texte « cx,cz ». */
    public static final int CLAIM_CHUNK = 22;
    /** Libérer un chunk, texte « cx,cz ». */
    public static final int UNCLAIM_CHUNK = 23;
    /** Supprimer une pièce-salle. */
    public static final int ROOM_DELETE = 24;

    /**
     * Set by register and read by every send path, so it is usable only after registration.
     */
    private static SimpleChannel channel;

    private FactionNet() {}

    /**
     * Takes two consecutive ids: firstId for Action and firstId + 1 for State, so the caller must
     * keep both free.
     */
    public static void register(SimpleChannel ch, int firstId) {
        channel = ch;
        ch.registerMessage(firstId, Action.class,
                (m, buf) -> {
                    // The encoder writes op, slot and text in this order, and the decoder below
                    // reads them back in the same order with the same 400 limit, so any change
                    // must be made to both sides.
                    buf.m_130130_(m.op());
                    buf.m_130130_(m.slot());
                    buf.m_130072_(m.text(), 400);
                },
                buf -> new Action(buf.m_130242_(), buf.m_130242_(),
                        buf.m_130136_(400)),
                Action::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // State carries the open flag first and the data tag second, and its decoder reads them in
        // that order.
        ch.registerMessage(firstId + 1, State.class,
                (m, buf) -> {
                    buf.writeBoolean(m.open());
                    buf.m_130079_(m.data());
                },
                buf -> new State(buf.readBoolean(), buf.m_130260_()),
                State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Est-ce que ce joueur a le mod ? */
    public static boolean hasMod(ServerPlayer p) {
        // FactionTab uses this to skip players without the mod when it broadcasts.
        return CosmeticNetwork.present(p.f_8906_.f_9742_);
    }

    // ---------- serveur → clients ----------

    /**
     * Envoie l'état au joueur ; ajoute la carte des territoires quand les
     * factions sont actives et que l'état n'est pas une démonstration.
     */
    static void send(ServerPlayer p, CompoundTag data, boolean open) {
        // The territory map is built for this player just before sending. That keeps it current
        // even when the send comes late from an asynchronous bank callback.
        if (FactionEvents.enabled() && !data.m_128471_("demo"))
            data.m_128365_("terr", Claims.mapTag(p));
        // Only player p receives this state.
        channel.send(PacketDistributor.PLAYER.with(() -> p),
                new State(open, data));
    }

    /**
     * Comme {@link #send} mais ajoute le solde de la banque pour la faction
     * du joueur et pour la fiche parcourue — demande réseau, donc la réponse
     * arrive de façon asynchrone.
     */
    static void sendWithBank(ServerPlayer p, CompoundTag data, boolean open) {
        // With Central off there is no bank to query, so the state goes out at once without any
        // "bank" entries.
        if (!Central.enabled()) {
            send(p, data, open);
            return;
        }
        // The list holds the nested tags themselves, so each callback's "bank" write lands inside
        // data before it is sent.
        List<CompoundTag> targets = new ArrayList<>();
        if (data.m_128441_("faction"))
            targets.add(data.m_128469_("faction"));
        if (data.m_128441_("view"))
            targets.add(data.m_128469_("view"));
        if (targets.isEmpty()) {
            send(p, data, open);
            return;
        }
        // A one-element array is used because the lambda can only capture effectively final
        // values. Each reply decrements it, and the reply that reaches zero sends the state. For
        // example, a member viewing another faction gives 2; the first reply leaves 1 and the
        // second sends. A failed reply still counts down, so the state goes out without that
        // faction's "bank".
        int[] left = {targets.size()};
        for (CompoundTag c : targets) {
            JsonObject body = new JsonObject();
            // Central looks up each faction by the tag's "name" value.
            body.addProperty("faction", c.m_128461_("name"));
            Central.call(p.f_8924_, "bank_info", body, r -> {
                if (Central.ok(r)) c.m_128365_("bank", bankTag(r));
                if (--left[0] == 0) send(p, data, open);
            });
        }
    }

    /**
     * Only called after Central.ok, and it reads the reply's "bank" number, its "history" array of
     * numbers and its "log" array of objects with who, amount, reason and time.
     */
    private static CompoundTag bankTag(JsonObject r) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("balance", r.get("bank").getAsLong());
        JsonArray h = r.getAsJsonArray("history");
        // The history keeps its order, copied element by element into a long array.
        long[] hist = new long[h.size()];
        for (int i = 0; i < hist.length; i++) hist[i] = h.get(i).getAsLong();
        tag.m_128388_("history", hist);
        ListTag log = new ListTag();
        for (JsonElement e : r.getAsJsonArray("log")) {
            JsonObject o = e.getAsJsonObject();
            CompoundTag l = new CompoundTag();
            l.m_128359_("who", o.get("who").getAsString());
            l.m_128356_("amount", o.get("amount").getAsLong());
            l.m_128359_("reason", o.get("reason").getAsString());
            l.m_128356_("time", o.get("time").getAsLong());
            log.add(l);
        }
        tag.m_128365_("log", log);
        return tag;
    }

    /** Côté client : envoie une demande d'action au serveur. */
    public static void action(int op, int slot, String text) {
        // Null becomes an empty string, so the encoder and the server handlers always get a
        // string.
        channel.sendToServer(new Action(op, slot, text == null ? "" : text));
    }

    /** Le panneau client demande une action : {@code slot}/{@code text} sont libres. */
    public record Action(int op, int slot, String text) {
        static void handle(Action msg, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read on the network thread, while apply runs later on the server
            // thread through enqueueWork. A message without a sending player is dropped there.
            ServerPlayer sender = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (sender != null) apply(sender, msg);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Le serveur répond : état + ouverture éventuelle du panneau. */
    public record State(boolean open, CompoundTag data) {
        static void handle(State msg, Supplier<NetworkEvent.Context> ctx) {
            // DistExecutor runs FactionScreen.receive only on the client dist, so this class never
            // reaches client GUI code on a dedicated server.
            ctx.get().enqueueWork(() ->
                    net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                            net.minecraftforge.api.distmarker.Dist.CLIENT,
                            () -> () -> com.talmelix.mainmenu.client.gui
                                    .FactionScreen.receive(msg.open(),
                                            msg.data())));
            ctx.get().setPacketHandled(true);
        }
    }

    // ---------- logique serveur ----------

    static void apply(ServerPlayer p, Action a) {
        // With factions disabled, the request is dropped and no reply is sent.
        if (!FactionEvents.enabled()) return;
        Factions fs = Factions.get(p.f_8924_);
        // CREATE may wait on an asynchronous payment, so createPaid sends its own reply. Its chat
        // consumer does nothing here because the panel shows the message.
        if (a.op() == CREATE) {
            createPaid(p, a.text(), msg -> {
            });
            return;
        }
        // Bank operations validate themselves and reply from Central's callback.
        if (a.op() == BANK_DEPOSIT || a.op() == BANK_WITHDRAW) {
            bank(p, fs, a);
            return;
        }
        if (a.op() == DEMO) {
            send(p, fs.demoState(p), false);
            return;
        }
        // VIEW answers with the player's own state, with an empty message and ok set to true. It
        // adds a "view" tag when fs.view returns one, so sendWithBank fetches bank data for both
        // factions.
        if (a.op() == VIEW) {
            CompoundTag t = fs.state(p, "", true);
            CompoundTag v = fs.view(p, a.text());
            if (v != null) t.m_128365_("view", v);
            sendWithBank(p, t, false);
            return;
        }
        // Every remaining op ends in one state reply built from msg and ok. OPEN has no case, so
        // it simply returns the current state with an empty message.
        String msg = "";
        boolean ok = true;
        try {
            switch (a.op()) {
                case INVITE ->
                        msg = fs.invite(p, p.f_8924_.m_6846_()
                                .m_11255_(a.text().trim()));
                case ACCEPT -> msg = fs.join(p, a.text(), true);
                case DECLINE -> msg = fs.decline(p, a.text());
                case JOIN -> msg = fs.join(p, a.text(), false);
                case LEAVE -> msg = fs.leave(p);
                // UUID.fromString throws IllegalArgumentException on malformed text, and the catch
                // below turns that into "Action invalide.".
                case KICK ->
                        msg = fs.kick(p, UUID.fromString(a.text()));
                case PROMOTE ->
                        msg = fs.promote(p, UUID.fromString(a.text()), true);
                case DEMOTE ->
                        msg = fs.promote(p, UUID.fromString(a.text()), false);
                case TOGGLE_OPEN -> msg = fs.toggleOpen(p);
                case LEVEL_UP -> msg = fs.levelUp(p);
                case CLAIM -> msg = fs.claim(p, a.text());
                case SAVE_BANNER -> msg = fs.saveBanner(p, a.slot(), a.text());
                case BANNER_ITEM -> msg = fs.bannerItem(p);
                case DISBAND -> msg = fs.disband(p);
                case SET_DESC -> msg = fs.setDescription(p, a.text());
                case REQUEST -> msg = fs.request(p, a.text());
                case CLAIM_CHUNK, UNCLAIM_CHUNK -> {
                    // Texte au format "cx,cz".
                    String[] xz = a.text().split(",");
                    int cx = Integer.parseInt(xz[0].trim());
                    int cz = Integer.parseInt(xz[1].trim());
                    msg = a.op() == CLAIM_CHUNK
                            ? Claims.claim(p, cx, cz)
                            : Claims.unclaim(p, cx, cz);
                }
                case ROOM_DELETE -> msg = Claims.deleteRoom(p, a.text());
            }
        } catch (Factions.FactionError e) {
            // FactionError messages are shown to the player as they are, with ok set to false.
            msg = e.getMessage();
            ok = false;
        } catch (IllegalArgumentException e) {
            msg = "Action invalide.";
            ok = false;
        }
        // Errors and successes both reach this single reply, so the panel is always refreshed with
        // the latest state.
        sendWithBank(p, fs.state(p, msg, ok), false);
    }

    /**
     * Crée une faction : on vérifie d'abord, puis on ne prélève le coût
     * configuré que si la vérification passe.
     */
    public static void createPaid(ServerPlayer p, String name,
            Consumer<String> chat) {
        Factions fs = Factions.get(p.f_8924_);
        try {
            // The check runs before anything is charged, so ordinary refusals cost nothing.
            // Creation can still fail after payment, and finishCreate handles that case.
            fs.checkCreate(p, name);
        } catch (Factions.FactionError e) {
            // Refus avant tout paiement.
            chat.accept("§c" + e.getMessage());
            sendWithBank(p, fs.state(p, e.getMessage(), false), false);
            return;
        }
        long cost = ServerConfig.FACTION_MONEY.get();
        // A cost of zero or less, or Central being off, means free creation; paid is 0, so no
        // refund can follow.
        if (cost <= 0 || !Central.enabled()) {
            finishCreate(p, name, chat, 0);
            return;
        }
        JsonObject body = Central.who(p);
        body.addProperty("amount", cost);
        body.addProperty("reason", "Création de la faction " + name);
        // If the spend fails, nothing is created, and Central's message goes to both chat and the
        // panel.
        Central.call(p.f_8924_, "spend", body, r -> {
            if (!Central.ok(r)) {
                String m = Central.msg(r);
                chat.accept("§c" + m);
                sendWithBank(p, fs.state(p, m, false), false);
                return;
            }
            // The charged cost is passed on so that a refund returns exactly that amount.
            finishCreate(p, name, chat, cost);
        });
    }

    private static void finishCreate(ServerPlayer p, String name,
            Consumer<String> chat, long paid) {
        Factions fs = Factions.get(p.f_8924_);
        boolean ok = true;
        String msg;
        try {
            msg = fs.create(p, name);
            chat.accept("§6[Faction]§f " + msg);
        } catch (Factions.FactionError e) {
            // Création refusée après paiement : on rembourse.
            msg = e.getMessage();
            ok = false;
            chat.accept("§c" + msg);
            // A refund happens only when something was charged. For example, a cost of 500
            // followed by a create failure sends "give" with amount 500. The adjust call has no
            // callback, so the reply does not wait for it.
            if (paid > 0) {
                JsonObject body = Central.who(p);
                body.addProperty("mode", "give");
                body.addProperty("amount", paid);
                Central.call("adjust", body);
            }
        }
        // The panel is refreshed after both success and failure.
        sendWithBank(p, fs.state(p, msg, ok), false);
    }

    /** Dépôt / retrait banque de faction. */
    private static void bank(ServerPlayer p, Factions fs,
            Action a) {
        Factions.Faction f = fs.of(p.m_20148_());
        long amount;
        try {
            // Text that is not a number becomes 0, and the check below rejects it as "Montant
            // invalide.". For example, "abc" gives 0 and "-5" gives -5, and both are refused.
            amount = Long.parseLong(a.text().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // The checks run in order and the first failure wins: no faction, then no Central, then an
        // amount of zero or less, then a withdrawal by a role below 1. Deposits need no role.
        String error =
                f == null ? "Tu n'as pas de faction."
                        : !Central.enabled()
                                ? "La banque n'est pas disponible ici."
                                : amount <= 0 ? "Montant invalide."
                                        : a.op() == BANK_WITHDRAW
                                                && fs.roleOf(p) < 1
                                                        ? "Seuls le chef et les officiers peuvent retirer."
                                                        : null;
        if (error != null) {
            sendWithBank(p, fs.state(p, error, false), false);
            return;
        }
        JsonObject body = Central.who(p);
        body.addProperty("faction", f.name());
        body.addProperty("amount", amount);
        // The copy is needed because amount is assigned in the catch, which makes it not
        // effectively final for the lambda.
        long amt = amount;
        Central.call(p.f_8924_,
                a.op() == BANK_DEPOSIT ? "bank_deposit" : "bank_withdraw",
                body, r -> {
                    // The bank log gets an entry only on success, while the panel shows Central's
                    // message in both cases.
                    boolean ok = Central.ok(r);
                    if (ok)
                        fs.logBank(f,
                                p.m_36316_().getName()
                                        + (a.op() == BANK_DEPOSIT
                                                ? " a déposé "
                                                : " a retiré ")
                                        + Economy.format(amt));
                    sendWithBank(p, fs.state(p, Central.msg(r), ok), false);
                });
    }
}

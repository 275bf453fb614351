/*
 * Runs a two-player exchange of items and money on the server. A chat command stores a timestamped
 * request, and the target's accept command builds a Session and opens a TradeMenu for each player.
 * Once both sides are ready, the server tick drives a countdown. Sessions and pending requests
 * live in static collections shared by all players, so every path that ends a trade (cancel,
 * finish, logout) must remove its session from SESSIONS. Payment runs through Central in two
 * steps, A paying B and then B paying A, and the offered items change hands only when both
 * succeed; a failed payment leaves the session open for another try.
 */
package com.talmelix.mainmenu.npc;

import com.talmelix.mainmenu.net.Central;
import com.talmelix.mainmenu.net.MarketNet;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Trade between players.
 * /echange <player> asks (the other gets a clickable [ACCEPTER]/[REFUSER], 1 min).
 * On accept, both open TradeMenu: 9 item slots each + money buttons. Ready on
 * both → countdown in server ticks (any change resets); payment goes through
 * Central (both sides) then items swap. On logout/cancel everything returns.
 * Money is capped per trade (MAX_MONEY).
 */
public final class Trade {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "mainmenu");

    public static final RegistryObject<MenuType<TradeMenu>> MENU =
            MENUS.register("trade", () -> IForgeMenuType.create(TradeMenu::new));

    /**
     * Applied to each side's offer separately in Session.money, e.g. 29,500 plus a 1,000 step is
     * clamped to 30,000.
     */
    public static final int MAX_MONEY = 30000;
    /**
     * Checked only in pending; an old request stays stored until it is answered or its target logs
     * out.
     */
    private static final long REQUEST_MS = 60_000L;
    /**
     * Counted in server ticks, so execution starts 60 ticks after both sides are ready, about
     * three seconds at the usual 20 ticks per second.
     */
    private static final int COUNTDOWN = 60;

    /** requested uuid → (requester uuid → timestamp) */
    private static final Map<UUID, Map<UUID, Long>> REQUESTS = new HashMap<>();
    /**
     * A player is in at most one session, because request and accept both check sessionOf first;
     * lookups scan this list linearly.
     */
    private static final List<Session> SESSIONS = new ArrayList<>();

    /**
     * Shared state of one trade, read and changed by both players' TradeMenu instances; playerA is
     * always the requester because accept builds Session(from, p).
     */
    public static final class Session {
        final ServerPlayer playerA;
        final ServerPlayer playerB;
        final SimpleContainer offerA = new SimpleContainer(9);
        final SimpleContainer offerB = new SimpleContainer(9);
        int moneyA;
        int moneyB;
        /**
         * -1 means no countdown is running; otherwise it holds the ticks left before execute.
         */
        int countdown = -1;
        boolean readyA;
        boolean readyB;
        boolean done;
        /**
         * True while Central payment callbacks are outstanding; it freezes ready toggles, money
         * and slot moves so the traded contents cannot shift mid-payment.
         */
        boolean paying;

        Session(ServerPlayer a, ServerPlayer b) {
            this.playerA = a;
            this.playerB = b;
            // Every change to either offer container calls changed(), so a player cannot swap
            // items after the other side marked ready.
            offerA.m_19164_(c -> changed());
            offerB.m_19164_(c -> changed());
        }

        /** Any change resets both ready flags and the countdown. */
        void changed() {
            // Skipped during payment because finish empties the containers, which fires these
            // listeners again; fail resets the flags itself.
            if (!paying) {
                readyA = false;
                readyB = false;
                countdown = -1;
            }
        }

        boolean isA(ServerPlayer p) {
            // Matches by UUID, and every player that is not A is treated as B, so callers must
            // pass one of the two session members.
            return p.m_20148_().equals(playerA.m_20148_());
        }

        ServerPlayer other(ServerPlayer p) {
            return isA(p) ? playerB : playerA;
        }

        void toggleReady(ServerPlayer p) {
            if (paying) return;
            if (isA(p)) readyA = !readyA; else readyB = !readyB;
            // The countdown starts only when this toggle leaves both flags set; either side
            // toggling off stops it again.
            countdown = (readyA && readyB) ? COUNTDOWN : -1;
        }

        void money(ServerPlayer p, int delta, boolean reset) {
            if (paying) return;
            // Clamped to 0..MAX_MONEY, e.g. 25,000 + 10,000 gives 30,000; with reset the delta is
            // ignored and the offer becomes 0.
            if (isA(p)) moneyA = reset ? 0 : Math.max(0, Math.min(MAX_MONEY, moneyA + delta));
            else moneyB = reset ? 0 : Math.max(0, Math.min(MAX_MONEY, moneyB + delta));
            // A money change clears both ready flags, just like an item change.
            changed();
        }

        void cancel(String why) {
            // Makes cancel idempotent: closing the menus below triggers TradeMenu's close hook,
            // which finds done already set.
            if (done) return;
            done = true;
            // Each player gets their own offer back; stacks that do not fit are dropped at their
            // feet by giveAll.
            giveAll(playerA, offerA);
            giveAll(playerB, offerB);
            for (ServerPlayer p : new ServerPlayer[]{playerA, playerB}) {
                p.m_213846_(Component.m_237113_("§6[Échange]§c " + why));
                // Only closes the screen if the player still has a TradeMenu open.
                if (p.f_36096_ instanceof TradeMenu) p.m_6915_();
            }
            SESSIONS.remove(this);
        }

        void tick() {
            if (done || paying || countdown < 0) return;
            // Pre-decrement, so a countdown of 60 calls execute on the 60th tick.
            if (--countdown <= 0) execute();
        }

        private void execute() {
            // Set before the first request so that tick, toggleReady, money and slot moves all
            // stop until a callback arrives.
            paying = true;
            pay(playerA, playerB, moneyA, okA -> {
                if (!okA) { fail("argent de " + playerA.m_36316_().getName()); return; }
                // The trade was cancelled while waiting, so A's completed transfer is returned.
                if (done) { pay(playerB, playerA, moneyA, ok -> {}); return; }
                pay(playerB, playerA, moneyB, okB -> {
                    if (!okB) {
                        // Moves moneyA from B back to A, undoing A's completed transfer; the
                        // result of this call is not checked.
                        pay(playerB, playerA, moneyA, ok -> {}); // refund A
                        fail("argent de " + playerB.m_36316_().getName());
                        return;
                    }
                    // The trade was cancelled while waiting, so both completed transfers are returned.
                    if (done) {
                        pay(playerB, playerA, moneyA, ok -> {});
                        pay(playerA, playerB, moneyB, ok -> {});
                        return;
                    }
                    // Items move only after both payments have reported success.
                    finish();
                });
            });
        }

        private void fail(String what) {
            // The session stays open with every item still in place, so both players must mark
            // ready again.
            paying = false;
            readyA = false;
            readyB = false;
            countdown = -1;
            for (ServerPlayer p : new ServerPlayer[]{playerA, playerB}) {
                p.m_213846_(Component.m_237113_("§6[Échange]§c Paiement refusé (" + what + ") : pas assez d'argent ?"));
            }
        }

        private void finish() {
            // Set before the items are handed out and the menus closed, so the close hook does not
            // treat the closing as a cancellation.
            done = true;
            giveAll(playerB, offerA); // A's items → B
            giveAll(playerA, offerB); // B's items → A
            for (ServerPlayer p : new ServerPlayer[]{playerA, playerB}) {
                p.m_213846_(Component.m_237113_("§6[Échange]§a Échange réussi avec " + other(p).m_36316_().getName() + " !"));
                p.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8f, 1.4f);
                if (p.f_36096_ instanceof TradeMenu) p.m_6915_();
            }
            SESSIONS.remove(this);
        }
    }

    /**
     * Takes each stack out of the container and inserts it into the player's inventory; whatever
     * does not fit is dropped, so the container ends empty.
     */
    private static void giveAll(ServerPlayer player, SimpleContainer container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false); // full inventory → drops at their feet
            }
        }
    }

    /**
     * Reports the outcome asynchronously through done. Amounts of zero or less succeed at once
     * without a request, and while Central is disabled any positive amount fails.
     */
    private static void pay(ServerPlayer from, ServerPlayer to, int amount, Consumer<Boolean> done) {
        if (amount <= 0) {
            done.accept(true);
            return;
        }
        if (!Central.enabled()) {
            done.accept(false);
            return;
        }
        var body = Central.who(from);
        body.addProperty("to", to.m_20148_().toString());
        body.addProperty("amount", amount);
        // The request body is Central.who(from) plus the recipient's UUID and the amount; the
        // reply is turned into a boolean by Central.ok.
        Central.call(from.f_8924_, "pay", body, j -> done.accept(Central.ok(j)));
    }

    // --- /echange commands ---
    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // Both command roots register the same tree, so /trade and /echange behave the same.
        for (String root : new String[]{"echange", "trade"}) {
            event.getDispatcher().register(Commands.m_82127_(root)
                    .then(Commands.m_82127_("accepter")
                            .then(Commands.m_82129_("joueur", StringArgumentType.word())
                                    .executes(c -> accept(c.getSource(), StringArgumentType.getString(c, "joueur")))))
                    .then(Commands.m_82127_("refuser")
                            .then(Commands.m_82129_("joueur", StringArgumentType.word())
                                    .executes(c -> decline(c.getSource(), StringArgumentType.getString(c, "joueur")))))
                    .then(Commands.m_82129_("joueur", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                    c.getSource().m_5982_(), b))
                            .executes(c -> request(c.getSource(), StringArgumentType.getString(c, "joueur")))));
        }
    }

    /**
     * Rejects an offline or self target, a player on either side without the mod, and anyone
     * already trading. Otherwise it stores the request under the target's UUID, replacing an older
     * timestamp from the same requester, and sends clickable buttons.
     */
    private static int request(CommandSourceStack src, String name) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ServerPlayer target = player.f_8924_.m_6846_().m_11255_(name);
        if (target == null || target == player) {
            // The text for trading with oneself is chosen when the name lookup returned the
            // sender.
            src.m_81352_(Component.m_237113_(target == player ? "Tu ne peux pas échanger avec toi-même." : name + " n'est pas connecté sur ce serveur."));
            return 0;
        }
        if (!MarketNet.hasMod(player) || !MarketNet.hasMod(target)) {
            src.m_81352_(Component.m_237113_("Les échanges demandent le mod World For Craft pour les deux joueurs."));
            return 0;
        }
        if (sessionOf(player) != null || sessionOf(target) != null) {
            src.m_81352_(Component.m_237113_("Un échange est déjà en cours."));
            return 0;
        }
        REQUESTS.computeIfAbsent(target.m_20148_(), k -> new HashMap<>()).put(player.m_20148_(), System.currentTimeMillis());
        String from = player.m_36316_().getName();
        // The buttons run the accept or decline command with the requester's name, so the answer
        // looks the requester up by name again.
        var msg = Component.m_237113_("§6[Échange]§f " + from + " veut échanger avec toi.  ")
                .m_7220_(button("[ACCEPTER]", "/echange accepter " + from, ChatFormatting.GREEN, "Ouvrir la fenêtre d'échange"))
                .m_7220_(Component.m_237113_("  "))
                .m_7220_(button("[REFUSER]", "/echange refuser " + from, ChatFormatting.RED, "Refuser la demande"));
        target.m_213846_(msg);
        target.m_6330_(SoundEvents.f_12216_.m_203334_(), SoundSource.PLAYERS, 0.8f, 1.6f);
        player.m_213846_(Component.m_237113_("§6[Échange]§f Demande envoyée à " + target.m_36316_().getName() + " (1 minute pour accepter)."));
        return 1;
    }

    private static net.minecraft.network.chat.MutableComponent button(String text, String command, ChatFormatting color, String hover) {
        return Component.m_237113_(text).m_130938_(s -> s.m_131140_(color).m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(hover))));
    }

    /**
     * Returns the online requester only if their request to p exists and is younger than
     * REQUEST_MS, e.g. 59,999 ms passes and 60,000 ms fails. The entry is removed whether fresh or
     * expired, so each request can be answered once.
     */
    private static ServerPlayer pending(ServerPlayer p, String name) {
        ServerPlayer from = p.f_8924_.m_6846_().m_11255_(name);
        var mine = REQUESTS.get(p.m_20148_());
        if (from == null || mine == null) return null;
        Long at = mine.remove(from.m_20148_());
        boolean fresh = at != null && System.currentTimeMillis() - at < REQUEST_MS;
        return fresh ? from : null;
    }

    private static int accept(CommandSourceStack src, String name) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        ServerPlayer from = pending(p, name);
        if (from == null) {
            src.m_81352_(Component.m_237113_("Pas de demande d'échange de " + name + " (ou elle a expiré)."));
            return 0;
        }
        // Checked again because either player may have started another trade since the request was
        // sent.
        if (sessionOf(p) != null || sessionOf(from) != null) {
            src.m_81352_(Component.m_237113_("Un échange est déjà en cours."));
            return 0;
        }
        // The requester becomes side A.
        Session s = new Session(from, p);
        SESSIONS.add(s);
        // Both menus wrap the same Session, so each shows the other's offer container live.
        openMenu(from, s, true);
        openMenu(p, s, false);
        return 1;
    }

    private static int decline(CommandSourceStack src, String name) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        ServerPlayer from = pending(p, name);
        if (from != null) {
            from.m_213846_(Component.m_237113_("§6[Échange]§c " + p.m_36316_().getName() + " a refusé ta demande."));
        }
        // The confirmation is sent even when no matching request was found.
        src.m_288197_(() -> Component.m_237113_("§6[Échange]§f Demande refusée."), false);
        return 1;
    }

    private static void openMenu(ServerPlayer p, Session s, boolean sideA) {
        String other = s.other(p).m_36316_().getName();
        NetworkHooks.openScreen(p,
                new SimpleMenuProvider((id, inv, pl) -> new TradeMenu(id, inv, s, sideA),
                        Component.m_237113_("Échange avec " + other)),
                buf -> buf.m_130072_(other, 40));
    }

    static Session sessionOf(ServerPlayer p) {
        for (Session s : SESSIONS) {
            if (s.playerA.m_20148_().equals(p.m_20148_()) || s.playerB.m_20148_().equals(p.m_20148_())) return s;
        }
        return null;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Iterates over a copy because tick can reach finish at once (when both amounts are zero,
        // pay calls back immediately), and finish removes the session from SESSIONS.
        for (Session s : new ArrayList<>(SESSIONS)) s.tick();
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Session s = sessionOf(p);
        // Cancelling returns each player's offered items before the session is dropped.
        if (s != null) s.cancel(p.m_36316_().getName() + " s'est déconnecté : échange annulé, objets rendus.");
        // Discards requests addressed to the leaving player; requests that player sent to others
        // stay stored until answered or expired.
        REQUESTS.remove(p.m_20148_());
    }
}

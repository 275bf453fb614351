/*
 * Adds the chat commands for balances, payments, the richest-players list and admin balance
 * changes, on top of a remote shop service reached through Central. Every command first checks
 * Central.enabled(), then builds a JSON body and passes Central.call an action name ("money",
 * "pay", "top" or "adjust") with a callback that formats the reply. The command's return value
 * never depends on that reply: 1 means the request was handed off, and 0 means it stopped before
 * any request was sent.
 */
package com.talmelix.mainmenu.net;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Le portefeuille du joueur. Le solde est lu et modifié en passant par la
 * Boutique (Central), qui doit être configurée (shopKey).
 */
public final class Economy {

    /** Montant max accepté par les commandes. */
    public static final long MAX = 1_000_000_000_000L;

    /** 1000000 -> "1 000 000 $" */
    public static String format(long amount) {
        // The French grouping separator is a narrow or ordinary no-break space, and both are
        // turned into plain spaces, so 1234567 gives "1 234 567 $" and -1500 gives "-1 500 $".
        return String.format(Locale.FRANCE, "%,d", amount)
                .replace('\u202f', ' ').replace('\u00a0', ' ') + " $";
    }

    /**
     * The method is not static, so an Economy instance, not the class, must be registered on the
     * event bus for this to run.
     */
    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // Each alias gets its own full command tree from the loops below rather than a redirect,
        // so a change to one tree must be made for every name in the array.
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // /argent [joueur] -- (aussi /money, /balance) : le solde.
        for (String name : new String[] { "argent", "money", "balance" })
            d.register(Commands.m_82127_(name)
                .executes(Economy::showOwn)
                .then(Commands.m_82129_("joueur", GameProfileArgument.m_94584_())
                    .executes(c -> {
                        // The check comes before the profiles are read, so a disabled shop sends
                        // no request at all.
                        if (!available(c)) return 0;
                        // The argument may resolve to several profiles, and each one gets its own
                        // "money" request and its own reply line.
                        for (com.mojang.authlib.GameProfile profile
                                : GameProfileArgument.m_94590_(c, "joueur")) {
                            JsonObject who = new JsonObject();
                            who.addProperty("uuid", profile.getId().toString());
                            who.addProperty("name", profile.getName());
                            Central.call(c.getSource().m_81377_(), "money", who, r ->
                                c.getSource().m_288197_(() -> Component.m_237113_(
                                    Central.ok(r)
                                        ? "§9[Argent]§f " + profile.getName() + " : §9"
                                            + format(r.get("money").getAsLong())
                                        : "§c" + Central.msg(r)), false));
                        }
                        return 1;
                    })));

        // /payer <joueur> <montant> (aussi /pay)
        for (String name : new String[] { "payer", "pay" })
            d.register(Commands.m_82127_(name)
                .then(Commands.m_82129_("joueur", GameProfileArgument.m_94584_())
                    .then(Commands.m_82129_("montant", LongArgumentType.longArg(1, MAX))
                        .executes(Economy::pay))));

        // /baltop -- les plus riches.
        d.register(Commands.m_82127_("baltop").executes(c -> {
            // The top-list request body is empty, so the number and order of entries come only
            // from the reply.
            if (!available(c)) return 0;
            Central.call(c.getSource().m_81377_(), "top", new JsonObject(), r -> {
                if (!Central.ok(r)) {
                    c.getSource().m_81352_(Component.m_237113_(Central.msg(r)));
                    return;
                }
                StringBuilder sb = new StringBuilder("§9[Argent]§f Les plus riches :");
                // Ranks follow the order of the "top" array, so a three-entry reply prints 1., 2.
                // and 3.
                int rank = 1;
                for (var e : r.getAsJsonArray("top")) {
                    JsonObject o = e.getAsJsonObject();
                    sb.append("\n§7").append(rank++).append(". §f")
                        .append(o.get("name").getAsString())
                        .append(" §9").append(format(o.get("money").getAsLong()));
                }
                // The lines are built fully before sending, so the list goes out as a single
                // message.
                c.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
            });
            return 1;
        }));

        // /eco give|take|set <joueur> <montant> -- admins.
        d.register(Commands.m_82127_("eco")
            .requires(s -> s.m_6761_(2))
            .then(adjust("give"))
            .then(adjust("take"))
            .then(adjust("set")));
    }

    /**
     * The mode word ("give", "take" or "set") is sent unchanged as "mode", and the shop decides
     * what it does. Amounts may be 0 here, unlike /payer, which needs at least 1.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> adjust(String mode) {
        return Commands.m_82127_(mode).then(
            Commands.m_82129_("joueur", GameProfileArgument.m_94584_())
                .then(Commands.m_82129_("montant", LongArgumentType.longArg(0, MAX))
                    .executes(c -> {
                        if (!available(c)) return 0;
                        long amount = LongArgumentType.getLong(c, "montant");
                        for (com.mojang.authlib.GameProfile profile
                                : GameProfileArgument.m_94590_(c, "joueur")) {
                            JsonObject body = new JsonObject();
                            body.addProperty("uuid", profile.getId().toString());
                            body.addProperty("name", profile.getName());
                            body.addProperty("mode", mode);
                            body.addProperty("amount", amount);
                            // This success message passes true as its second argument where the
                            // player commands pass false, and failures go through m_81352_
                            // instead.
                            Central.call(c.getSource().m_81377_(), "adjust", body, r -> {
                                if (Central.ok(r))
                                    c.getSource().m_288197_(() -> Component.m_237113_("§9[Argent]§f "
                                        + profile.getName() + " a maintenant §9"
                                        + format(r.get("money").getAsLong())), true);
                                else
                                    c.getSource().m_81352_(Component.m_237113_(Central.msg(r)));
                            });
                        }
                        return 1;
                    })));
    }

    /**
     * Sends the explanation itself, so callers only return 0 when this is false.
     */
    private static boolean available(CommandContext<CommandSourceStack> c) {
        if (!Central.enabled()) {
            c.getSource().m_81352_(Component.m_237113_(
                "L'argent n'est pas disponible ici (boutique non configurée : shopKey)."));
            return false;
        }
        return true;
    }

    private static int showOwn(CommandContext<CommandSourceStack> c)
            throws CommandSyntaxException {
        // The player is resolved before the availability check, so any exception it raises ends
        // the command before the shop message can appear.
        ServerPlayer p = c.getSource().m_81375_();
        if (!available(c)) return 0;
        // The sender's identity comes from Central.who(p), and the reply goes to the player
        // directly rather than to the command source.
        Central.call(p.f_8924_, "money", Central.who(p), r ->
            p.m_213846_(Component.m_237113_(Central.ok(r)
                ? "§9[Argent]§f Tu as §9" + format(r.get("money").getAsLong())
                : "§c" + Central.msg(r))));
        return 1;
    }

    /**
     * Virement vers un seul joueur, traité par la Boutique ; le joueur reçoit
     * le message renvoyé.
     */
    private static int pay(CommandContext<CommandSourceStack> c)
            throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        if (!available(c)) return 0;
        long amount = LongArgumentType.getLong(c, "montant");
        var targets = GameProfileArgument.m_94590_(c, "joueur");
        // A selector matching no one or several players is refused here, before any money request
        // is made.
        if (targets.size() != 1) {
            c.getSource().m_81352_(Component.m_237113_("Choisis un seul joueur."));
            return 0;
        }
        com.mojang.authlib.GameProfile target = targets.iterator().next();
        // The body starts from the sender's identity and adds only the target's UUID, so the
        // target's name is never sent.
        JsonObject body = Central.who(p);
        body.addProperty("to", target.getId().toString());
        body.addProperty("amount", amount);
        // Both outcomes show the text supplied by the shop; only the prefix and colour differ.
        Central.call(p.f_8924_, "pay", body, r ->
            p.m_213846_(Component.m_237113_(Central.ok(r)
                ? "§9[Argent]§f " + Central.msg(r)
                : "§c" + Central.msg(r))));
        return 1;
    }
}

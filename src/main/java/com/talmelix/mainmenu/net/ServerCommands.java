/*
 * Registers /serveur and fixed shortcut commands that send the calling player to another server
 * through go. go shows a transition screen to clients with the mod and schedules Donjons.connect
 * on the server 10 ticks later.
 */
package com.talmelix.mainmenu.net;

import com.talmelix.mainmenu.donjon.Donjons;
import com.talmelix.mainmenu.npc.NpcNet;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Commandes de changement de serveur : {@code /minage}, {@code /lobby}, {@code /spawn} et
 * {@code /serveur <nom>} affichent la transition (si le joueur a le mod) puis connectent
 * au serveur demandé.
 */
public final class ServerCommands {

    /** {nom de commande, serveur cible, nom affiché}. */
    private static final String[][] SERVERS = {
            {"minage", "minage", "Minage"},
            {"lobby", "lobby", "World For Craft"},
            {"spawn", "lobby", "World For Craft"},
    };

    /** Connexions en attente et nombre de ticks restants avant leur exécution. */
    private static final Map<Runnable, Integer> PENDING = new LinkedHashMap<>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        List<Runnable> due = new ArrayList<>();
        for (Iterator<Map.Entry<Runnable, Integer>> it = PENDING.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Runnable, Integer> en = it.next();
            if (en.getValue() <= 1) {
                due.add(en.getKey());
                it.remove();
            } else {
                en.setValue(en.getValue() - 1);
            }
        }
        due.forEach(Runnable::run);
    }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        // The name is lowercased, and lobby gets the fixed label; any other name is capitalised,
        // so Minage targets minage with the label Minage.
        e.getDispatcher().register(Commands.m_82127_("serveur")
                .then(Commands.m_82129_("nom", StringArgumentType.word())
                        .executes(c -> {
                            String n = StringArgumentType.getString(c, "nom").toLowerCase(Locale.ROOT);
                            String label = n.equals("lobby") ? "World For Craft"
                                    : Character.toUpperCase(n.charAt(0)) + n.substring(1);
                            go(c.getSource().m_81375_(), n, label);
                            return 1;
                        })));
        // Each row registers its own command; /lobby and /spawn both target the lobby server with
        // the same label.
        for (String[] s : SERVERS) {
            e.getDispatcher().register(Commands.m_82127_(s[0]).executes(c -> {
                go(c.getSource().m_81375_(), s[1], s[2]);
                return 1;
            }));
        }
    }

    /** Ouvre l'écran de transition (si le joueur a le mod), puis connecte au serveur 10 ticks plus tard. */
    public static void go(ServerPlayer p, String server, String label) {
        // Clients without the mod get no transition screen but are still connected.
        if (CosmeticNetwork.present(p.f_8906_.f_9742_)) {
            NpcNet.open(p, "transition:" + label);
        }
        // The connect runs after 10 server ticks have ended, so the transition
        // message is sent before Donjons.connect runs.
        PENDING.put(() -> Donjons.connect(p, server), 10);
    }
}

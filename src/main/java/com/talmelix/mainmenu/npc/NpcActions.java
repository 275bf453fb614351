/*
 * Routes a player's interaction with an NPC by role: crate roles go to Lootbox.use, and every
 * other role opens a menu. open refuses when the client lacks the mod. Otherwise it picks the
 * screen or feature for the role, and unlisted roles do nothing.
 */
package com.talmelix.mainmenu.npc;

import com.talmelix.mainmenu.donjon.Donjons;
import com.talmelix.mainmenu.faction.FactionEvents;
import com.talmelix.mainmenu.jobs.Jobs;
import com.talmelix.mainmenu.net.Market;
import com.talmelix.mainmenu.net.MarketNet;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Ouvre le menu associé au rôle d'un PNJ. */
public final class NpcActions {
    private NpcActions() {
    }

    /** Interaction : caisse = ouverture, tous les autres rôles ouvrent leur menu. */
    public static void use(ServerPlayer p, WfcNpc npc) {
        // Crates skip the client-mod check, since their flow works through chat and action-bar
        // messages.
        if (npc.role().crate()) {
            Lootbox.use(p, npc);
            return;
        }
        open(p, npc.role());
    }

    public static void open(ServerPlayer p, NpcRole role) {
        if (!MarketNet.hasMod(p)) {
            // sans le mod côté client, les menus ne peuvent pas s'ouvrir
            p.m_213846_(Component.m_237113_(
                    "§6[" + role.title + "]§f Les menus s'ouvrent avec le mod World For Craft (mod-site.example)."));
            return;
        }
        switch (role) {
            case MARKET -> Market.openFor(p);
            // When factions are disabled on this server, the player is told so and the map opens
            // on its faction view instead.
            case FACTION -> {
                if (FactionEvents.enabled()) {
                    FactionEvents.openFor(p);
                } else {
                    p.m_213846_(Component.m_237113_("§6[Chevalier]§f Les factions se jouent sur le serveur §6"
                            + "Faction§f : je t'ouvre la carte !"));
                    NpcNet.open(p, "map:faction");
                }
            }
            case MAP -> NpcNet.open(p, "map");
            case COSMETICS -> NpcNet.open(p, "cosmetics");
            case TRADE -> NpcNet.open(p, "trade");
            case ENTREE_DONJON -> Donjons.open(p);
            // The job role and all four forge roles share one menu.
            case JOBS, FORGE_1, FORGE_2, FORGE_3, FORGE_4 -> Jobs.openFor(p);
            // Any other role, crates included when open is called directly, opens nothing.
            default -> {
            }
        }
    }
}

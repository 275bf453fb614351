/*
 * Enforces the hub and donjon rules through Forge event handlers driven by ServerConfig flags.
 * in() is the area test that every protection handler shares. It is true only in the Overworld
 * dimension, and there either anywhere on the hub or within a square of RADIUS around the world
 * spawn. Handlers cancel the event and, for player actions, explain why in the action bar through
 * say. staff bypasses the toss, item-use, break and place rules but not PvP or the pearl and
 * chorus checks. onStarted applies game rules, time, weather and the donjon waiting room once at
 * startup.
 */
package com.talmelix.mainmenu.net;

import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.donjon.Donjons;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Protection de la zone de spawn de l'Overworld (tout l'Overworld quand {@code is_hub}) :
 *  - pas de dégâts entre joueurs, ni aucun dégât aux joueurs quand {@code is_hub} ;
 *  - rien à jeter sur le hub (l'objet revient dans l'inventaire) ;
 *  - pas de téléportation par objet, perle ou chorus ;
 *  - pas de casse/pose de blocs sauf opérateur en créatif.
 * Les messages d'aide passent dans la barre d'action. Sur le hub, les mobs naturels ne
 * spawnent pas dans l'Overworld.
 */
public final class SpawnZone {

    /** Demi-côté du carré protégé autour du spawn, en blocs. */
    public static final int RADIUS = 48;

    /** Vraie dans le carré du spawn de l'Overworld — ou n'importe où dans l'Overworld du hub. */
    public static boolean in(Level l, BlockPos p) {
        if (l.m_46472_() != Level.f_46428_) return false;
        if (ServerConfig.IS_HUB.get()) return true; // le hub entier est zone de spawn
        // The zone is a square on X and Z, with height ignored: for a spawn at X=0, Z=0 it covers
        // -48..48 on both axes, 97 blocks a side.
        BlockPos s = l.m_220360_();
        return Math.abs(p.m_123341_() - s.m_123341_()) <= RADIUS
                && Math.abs(p.m_123343_() - s.m_123343_()) <= RADIUS;
    }

    /** Vraie si le centre du chunk est dans la zone. */
    public static boolean inChunk(Level l, int cx, int cz) {
        // Chunk (2,-1) is tested at (40, 64, -8); Y plays no part in in().
        return in(l, new BlockPos(cx * 16 + 8, 64, cz * 16 + 8));
    }

    private static boolean staff(ServerPlayer p) {
        // Both checks must hold; a permission-2 player failing m_7500_ is still restricted.
        return p.m_20310_(2) && p.m_7500_();
    }

    private static void say(ServerPlayer p, String s) {
        p.m_5661_(Component.m_237113_("§eSpawn protégé : " + s), true);
    }

    // Hub, Overworld : aucun spawn naturel, de structure, de patrouille ou de spawner.
    @SubscribeEvent
    public void onSpawn(MobSpawnEvent.FinalizeSpawn e) {
        // Applies only on the hub and only to entities in the Overworld.
        if (!ServerConfig.IS_HUB.get() || e.getEntity().m_9236_().m_46472_() != Level.f_46428_) return;
        switch (e.getSpawnType()) {
            // Any other spawn type, such as a spawn egg or a command, is let through.
            case NATURAL, CHUNK_GENERATION, PATROL, REINFORCEMENT, JOCKEY, STRUCTURE, SPAWNER -> e.setSpawnCancelled(true);
            default -> { /* œuf, commande… : passent */ }
        }
    }

    @SubscribeEvent
    public void onStarted(ServerStartedEvent e) {
        // Donjon : règles de jeu et salle d'attente au spawn.
        if (ServerConfig.IS_DONJON.get()) {
            net.minecraft.server.level.ServerLevel ow = e.getServer().m_129783_();
            ow.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46134_).m_46246_(false, e.getServer());
            ow.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46133_).m_46246_(true, e.getServer());
            // The same fixed centre is used both to build the room and as the world spawn, so the
            // two stay together.
            net.minecraft.core.BlockPos c = new net.minecraft.core.BlockPos(0, 100, 0);
            Donjons.buildWaitingRoom(ow, c);
            ow.m_8733_(c, 0.0f); // spawn = la salle : les arrivants y atterrissent
        }

        // Hub : horloge figée à midi, temps clair.
        if (!ServerConfig.IS_HUB.get()) return;
        net.minecraft.server.level.ServerLevel ow = e.getServer().m_129783_();
        net.minecraft.world.level.GameRules rules = ow.m_46469_();
        rules.m_46170_(net.minecraft.world.level.GameRules.f_46140_).m_46246_(false, e.getServer());
        rules.m_46170_(net.minecraft.world.level.GameRules.f_46150_).m_46246_(false, e.getServer());
        // Together with the rules set just above, this keeps the hub at the time fixed here.
        ow.m_8615_(6000L);
        ow.m_8606_(1_000_000, 0, false, false);
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Hors hub : message fait uniquement de codes de format.
        if (!ServerConfig.IS_HUB.get() && e.getEntity() instanceof ServerPlayer p) {
            p.m_213846_(Component.m_237113_("§f§a§i§r§x§a§e§r§o"));
        }
        // Sur le hub : le joueur est replacé au spawn du monde à chaque connexion.
        if (ServerConfig.IS_HUB.get() && e.getEntity() instanceof ServerPlayer p) {
            net.minecraft.server.level.ServerLevel ow = p.f_8924_.m_129783_();
            net.minecraft.core.BlockPos sp = ow.m_220360_();
            // +0.5 centres the player on the spawn block; yaw comes from the level's spawn angle
            // and pitch is 0.
            p.m_8999_(ow, sp.m_123341_() + 0.5, sp.m_123342_(), sp.m_123343_() + 0.5,
                    ow.m_220361_(), 0.0f);
        }
    }

    /** Sur le hub, aucun dégât aux joueurs dans la zone. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onHubHurt(LivingAttackEvent e) {
        // Only players inside the zone are covered; this and onAttack both run at HIGH priority,
        // and on the hub either may cancel.
        if (ServerConfig.IS_HUB.get() && e.getEntity() instanceof ServerPlayer v
                && in(v.m_9236_(), v.m_20183_()))
            e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onToss(ItemTossEvent e) {
        if (!(e.getPlayer() instanceof ServerPlayer p) || staff(p)) return;
        // Sur le hub, on empêche de jeter : l'objet revient dans l'inventaire.
        if (!ServerConfig.IS_HUB.get() || !in(p.m_9236_(), p.m_20183_())) return;
        // A copy of the tossed stack goes back into the inventory, and cancelling keeps the
        // dropped entity from being added. f_36095_.m_38946_ then brings the client's view up to
        // date.
        p.m_150109_().m_36054_(e.getEntity().m_32055_().m_41777_());
        e.setCanceled(true);
        p.f_36095_.m_38946_();
        say(p, "on ne jette rien au lobby.");
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onAttack(LivingAttackEvent e) {
        // Applies only when the victim and the source's m_7639_ entity are both players.
        if (!(e.getEntity() instanceof ServerPlayer v) || !(e.getSource().m_7639_() instanceof ServerPlayer a)) return;
        // A player hurting themself is not blocked.
        if (v == a) return;
        // Either player being inside cancels the hit, so damage across the zone border is blocked
        // in both directions.
        if (in(v.m_9236_(), v.m_20183_()) || in(a.m_9236_(), a.m_20183_())) {
            e.setCanceled(true);
            say(a, "pas de PvP ici.");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onItem(PlayerInteractEvent.RightClickItem e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || staff(p)) return;
        // Pas d'objets de téléportation dans la zone.
        if (!in(p.m_9236_(), p.m_20183_())) return;
        if (e.getItemStack().m_150930_(net.minecraft.world.item.Items.f_42584_)
                || e.getItemStack().m_150930_(net.minecraft.world.item.Items.f_42730_)) {
            e.setCanceled(true);
            say(p, "pas de téléportation ici.");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onPearl(net.minecraftforge.event.entity.EntityTeleportEvent.EnderPearl e) {
        // Only the landing point is tested: a pearl thrown from inside to a target outside is
        // allowed, but any pearl landing inside is cancelled, staff included.
        if (in(e.getPlayer().m_9236_(), net.minecraft.core.BlockPos
                .m_274561_(e.getTargetX(), e.getTargetY(), e.getTargetZ()))) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onChorus(net.minecraftforge.event.entity.EntityTeleportEvent.ChorusFruit e) {
        // A chorus teleport is cancelled if either the start or the target is inside the zone.
        if (in(e.getEntity().m_9236_(), e.getEntity().m_20183_()) || in(e.getEntity().m_9236_(),
                net.minecraft.core.BlockPos.m_274561_(e.getTargetX(), e.getTargetY(), e.getTargetZ())))
            e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onBreak(BlockEvent.BreakEvent e) {
        // Opérateurs en créatif : passent (construction).
        if (!(e.getPlayer() instanceof ServerPlayer p) || staff(p)) return;
        // The block's position is tested, not the player's, so a player standing outside still
        // can't break blocks inside.
        if (!in(p.m_9236_(), e.getPos())) return;
        e.setCanceled(true);
        say(p, "on ne casse rien ici.");
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || staff(p)) return;
        // The placed block's position decides, as in onBreak.
        if (!in(p.m_9236_(), e.getPos())) return;
        e.setCanceled(true);
        say(p, "on ne construit pas ici.");
    }
}

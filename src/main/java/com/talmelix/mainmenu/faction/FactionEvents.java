/*
 * Connects the faction system to server events: the /f and /faction command trees, kill, mining
 * and fishing progress, blocking damage between members of the same faction, faction-tag name
 * prefixes, a periodic central sync, enchanting crafted tools and placed spawner types. Every
 * command path goes through available(), and nearly every handler first checks enabled(), so
 * turning the config flag off makes them do nothing. Faction state is always reached through
 * Factions.get on the player's server. The only state kept here is the tick counter and the
 * PENDING map of crafts waiting to be enchanted.
 */
package com.talmelix.mainmenu.faction;

import com.talmelix.mainmenu.config.ServerConfig;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class FactionEvents {

    /**
     * Reads the config on every call instead of caching it, so each handler sees the current
     * value.
     */
    public static boolean enabled() { return ServerConfig.FACTIONS.get(); }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // Each iteration builds a new builder, so both roots get identical but independent command
        // trees.
        for (String root : new String[]{"f", "faction"}) {
            // The bare root with no subcommand opens the menu.
            var cmd = Commands.m_82127_(root).executes(c -> open(c.getSource().m_81375_()));
            cmd.then(Commands.m_82127_("create").then(Commands.m_82129_("nom", StringArgumentType.word())
                    .executes(c -> run(c.getSource().m_81375_(), 1, StringArgumentType.getString(c, "nom")))));
            cmd.then(Commands.m_82127_("invite").then(Commands.m_82129_("joueur", EntityArgument.m_91466_())
                    .executes(c -> run(c.getSource().m_81375_(), 2,
                            EntityArgument.m_91474_(c, "joueur").m_36316_().getName()))));
            // Whether the player was invited decides the op: an invite name that matches while
            // ignoring case gives op 3 (join with true), anything else gives op 5 (join with
            // false). For example, an invite to "Alpha" plus typing "alpha" gives join(p, "alpha",
            // true).
            cmd.then(Commands.m_82127_("join").then(Commands.m_82129_("faction", StringArgumentType.word())
                    .executes(c -> {
                        var p = c.getSource().m_81375_();
                        String name = StringArgumentType.getString(c, "faction");
                        boolean invited = Factions.get(p.f_8924_).invitesOf(p.m_20148_()).stream()
                                .anyMatch(n -> n.equalsIgnoreCase(name));
                        return run(p, invited ? 3 : 5, name);
                    })));
            // The empty text is never read, because op 6 only passes the player.
            cmd.then(Commands.m_82127_("leave").executes(c -> run(c.getSource().m_81375_(), 6, "")));
            cmd.then(Commands.m_82127_("info").executes(c -> info(c.getSource().m_81375_())));
            cmd.then(Commands.m_82127_("c").then(Commands.m_82129_("message", StringArgumentType.greedyString())
                    .executes(c -> chat(c.getSource().m_81375_(),
                            StringArgumentType.getString(c, "message")))));
            event.getDispatcher().register(cmd);
        }
    }

    /**
     * Callers return 0 when this is false, so the command counts as failed once the notice has
     * been shown.
     */
    private static boolean available(ServerPlayer p) {
        if (!enabled()) {
            p.m_213846_(Component.m_237113_(
                    "§6[Faction]§f Les factions se jouent sur le serveur §6Faction§f (/map)."));
            return false;
        }
        return true;
    }

    /** Ouvre le menu factions pour ce joueur (ou affiche les infos sans le mod). */
    public static void openFor(ServerPlayer p) { open(p); }

    /**
     * Players with the client mod get the full state together with the bank data, and everyone
     * else gets the text summary from info.
     */
    private static int open(ServerPlayer p) {
        if (!available(p)) return 0;
        if (FactionNet.hasMod(p)) {
            FactionNet.sendWithBank(p, Factions.get(p.f_8924_).state(p, "", true), true);
        } else {
            info(p);
        }
        return 1;
    }

    /**
     * Op codes are 1 create, 2 invite, 3 join after an invite, 5 join without one, and 6 leave. A
     * success message gets the gold "[Faction]" prefix.
     */
    private static int run(ServerPlayer p, int op, String text) {
        if (!available(p)) return 0;
        Factions fs = Factions.get(p.f_8924_);
        // Creation is handled before the try block because createPaid reports through its own
        // callback, so no FactionError from it is caught here.
        if (op == 1) { // creer : paiement gere par FactionNet
            FactionNet.createPaid(p, text, m -> p.m_213846_(Component.m_237113_(m)));
            return 1;
        }
        try {
            String msg = switch (op) {
                // The target is looked up again by the profile name that the invite argument
                // resolved.
                case 2 -> fs.invite(p, p.f_8924_.m_6846_().m_11255_(text));
                case 3 -> fs.join(p, text, true);
                case 5 -> fs.join(p, text, false);
                case 6 -> fs.leave(p);
                default -> "";
            };
            p.m_213846_(Component.m_237113_("§6[Faction]§f " + msg));
            return 1;
        } catch (Factions.FactionError e) {
            p.m_213846_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    private static int info(ServerPlayer p) {
        if (!available(p)) return 0;
        var f = Factions.get(p.f_8924_).of(p.m_20148_());
        if (f == null) {
            // The costs come from the config each time the message is built, so they match the
            // current settings.
            p.m_213846_(Component.m_237113_("§6[Faction]§f Tu n'as pas de faction. §7/f create <nom>§f (1 h de jeu, "
                    + ServerConfig.FACTION_LOGS.get() + " bûches, " + ServerConfig.FACTION_MONEY.get()
                    + " $) ou §7/f join <faction>"));
        } else {
            // The size of the roles map is shown as the member count.
            p.m_213846_(Component.m_237113_("§6[Faction]§f " + f.name + " · niveau " + f.level
                    + " · " + f.roles.size() + " membres · " + f.coins + " points. Ouvre le menu avec le mod World For Craft."));
        }
        return 1;
    }

    private static int chat(ServerPlayer p, String message) {
        if (!available(p)) return 0;
        Factions fs = Factions.get(p.f_8924_);
        var f = fs.of(p.m_20148_());
        if (f == null) { p.m_213846_(Component.m_237113_("§cTu n'as pas de faction.")); return 0; }
        // tellMembers receives the sender's faction, so only that faction gets the line, prefixed
        // with its name and the sender's name.
        fs.tellMembers(p.f_8924_, f, "§6[" + f.name + "] §e" + p.m_36316_().getName() + "§f : " + message);
        return 1;
    }

    @SubscribeEvent
    public void onKill(LivingDeathEvent event) {
        // A kill counts only when the damage source's entity is a ServerPlayer.
        if (!enabled() || !(event.getSource().m_7639_() instanceof ServerPlayer p)) return;
        // Killing other players never adds progress.
        if (event.getEntity() instanceof Player) return;
        var type = event.getEntity().m_6095_();
        Factions.get(p.f_8924_).progress(p, g -> g.matchesKill(type), 1);
    }

    /**
     * LOWEST priority lets every other handler cancel the break first, and the isCanceled check
     * then skips breaks that did not happen. It also returns early when p.m_7500_() is true.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onBreak(BlockEvent.BreakEvent event) {
        if (!enabled() || event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer p) || p.m_7500_()) return;
        var state = event.getState();
        Factions.get(p.f_8924_).progress(p, g -> g.matchesMine(state), 1);
    }

    @SubscribeEvent
    public void onFish(ItemFishedEvent event) {
        if (!enabled() || !(event.getEntity() instanceof ServerPlayer p)) return;
        // Each fishing event adds exactly 1 to "fish" goals, however many items were caught.
        Factions.get(p.f_8924_).progress(p, g -> g.type().equals("fish"), 1);
    }

    @SubscribeEvent
    public void onAttack(LivingAttackEvent event) {
        if (!enabled()) return;
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        // Damage from non-players and self-damage are left alone.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker) || victim == attacker) return;
        Factions fs = Factions.get(victim.f_8924_);
        var f = fs.of(victim.m_20148_());
        // The two factions are compared with ==, so the damage is cancelled only when of returns
        // the same object for the victim and the attacker.
        if (f != null && f == fs.of(attacker.m_20148_())) event.setCanceled(true); // pas de friendly-fire
    }

    @SubscribeEvent
    public void onName(PlayerEvent.NameFormat event) {
        Component tag = tag(event.getEntity());
        // The tag is placed before the existing display name, and with a null tag the name is left
        // as it is.
        if (tag != null) event.setDisplayname(tag.m_6881_().m_7220_(event.getDisplayname()));
    }

    @SubscribeEvent
    public void onTabName(PlayerEvent.TabListNameFormat event) {
        Component tag = tag(event.getEntity());
        if (tag != null) event.setDisplayName(tag.m_6881_().m_7220_(event.getEntity().m_7755_()));
    }

    /**
     * Returns null when factions are off, the player is not a ServerPlayer, or they have no
     * faction. A faction named "Alpha" gives "[Alpha] " in gold.
     */
    private static Component tag(Player player) {
        if (!enabled() || !(player instanceof ServerPlayer p)) return null;
        var f = Factions.get(p.f_8924_).of(p.m_20148_());
        return f == null ? null : Component.m_237113_("[" + f.name + "] ").m_130940_(ChatFormatting.GOLD);
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!enabled() || !(event.getEntity() instanceof ServerPlayer p)) return;
        Factions.refreshName(p);
        // Only a reminder is shown, and invitations are still accepted through the menu or /f
        // join.
        if (!Factions.get(p.f_8924_).invitesOf(p.m_20148_()).isEmpty())
            p.m_213846_(Component.m_237113_("§6[Faction]§f Tu as des invitations : ouvre §6/f§f."));
    }

    /**
     * Belongs to this handler instance and only advances on END-phase ticks while factions are
     * enabled, so ticks while disabled do not count toward the period.
     */
    private int syncTicks;

    /** Toutes les 100 ticks (~5 s) : synchro centrale des factions et envoi de l'onglet faction. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !enabled()) return;
        // Because the increment comes first, the sync runs on counted ticks 100, 200, 300 and so
        // on, not on the first tick.
        if (++syncTicks % 100 != 0) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            Factions.get(server).syncCentral();
            FactionTab.send(server);
        }
    }

    // ---- outils enchantes a la fabrication ----

    private static final java.util.Map<java.util.UUID, java.util.Map<net.minecraft.world.item.Item, Integer>> PENDING
            = new java.util.HashMap<>();

    /**
     * Si l'objet crafte est connu, on l'enchante directement. Sinon (pile vide, ex. shift-click),
     * on compte chaque recette par joueur et une tache planifiee enchante ensuite les objets
     * correspondants non enchantes de l'inventaire.
     */
    @SubscribeEvent
    public void onCraft(PlayerEvent.ItemCraftedEvent event) {
        if (!enabled() || !(event.getEntity() instanceof ServerPlayer p)) return;
        var f = Factions.get(p.f_8924_).of(p.m_20148_());
        // A first craftBonus entry of 0 for the faction's level means no craft bonus, so nothing
        // is counted or scheduled.
        if (f == null || FactionDefs.craftBonus(f.level)[0] == 0) return; // pas de bonus de craft
        var s = event.getCrafting();
        if (!s.m_41619_()) { // objet crafte connu : on l'enchante directement
            if (FactionDefs.enchantCrafted(s, f.level, f.name))
                p.m_5661_(Component.m_237113_("§6[" + f.name + "]§f Outil enchanté par ta faction (niveau "
                        + f.level + ")"), true);
            return;
        }
        // With an empty result stack, the crafting grid is matched against the recipes again to
        // find out which item was produced.
        if (!(event.getInventory() instanceof net.minecraft.world.inventory.CraftingContainer cc)) return;
        var item = p.m_9236_().m_7465_()
                .m_44015_(net.minecraft.world.item.crafting.RecipeType.f_44107_, cc, p.m_9236_())
                .map(r -> r.m_5874_(cc, p.m_9236_().m_9598_()).m_41720_()).orElse(null);
        if (item == null) return;
        // Only the first craft of a batch schedules the task, and later crafts before it runs just
        // add to the counts. A shift-click that makes 3 pickaxes fires 3 events, gives {pickaxe:
        // 3}, and schedules one task.
        boolean first = !PENDING.containsKey(p.m_20148_());
        PENDING.computeIfAbsent(p.m_20148_(), k -> new java.util.HashMap<>()).merge(item, 1, Integer::sum);
        if (first) p.f_8924_.execute(() -> {
            // Removing the entry lets the next craft start a new batch with a new task.
            var todo = PENDING.remove(p.m_20148_());
            var now = Factions.get(p.f_8924_).of(p.m_20148_()); // relu a l'execution
            if (todo == null || now == null) return; // plus en faction : on annule tout
            int done = 0;
            for (var e : todo.entrySet()) {
                int left = e.getValue();
                // Each inventory slot is checked in order until the recipe's count runs out. A
                // stack counts only when it matches the item, st.m_41793_() is false, and
                // enchantCrafted returns true.
                for (int i = 0; i < p.m_150109_().m_6643_() && left > 0; i++) {
                    var st = p.m_150109_().m_8020_(i);
                    if (st.m_150930_(e.getKey()) && !st.m_41793_()
                            && FactionDefs.enchantCrafted(st, now.level, now.name)) { left--; done++; }
                }
            }
            // The message is sent only when something was enchanted, and the wording switches to
            // plural above 1.
            if (done > 0) p.m_5661_(Component.m_237113_("§6[" + now.name + "]§f " + done
                    + (done > 1 ? " outils enchantés" : " outil enchanté") + " par ta faction (niveau "
                    + now.level + ")"), true);
        });
    }

    // ---- spawner pose : applique le type d'entite stocke dans l'objet ----

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        // No enabled() check here, so this runs even when factions are off, and only for a
        // ServerPlayer placing Blocks.f_50085_.
        if (!(event.getEntity() instanceof ServerPlayer p) || !event.getPlacedBlock().m_60713_(Blocks.f_50085_)) return;
        // The two held stacks are checked in array order, and the first one with the "wfcSpawner"
        // tag decides the type.
        for (ItemStack s : new ItemStack[]{p.m_21205_(), p.m_21206_()}) {
            if (s.m_150930_(Items.f_42007_) && s.m_41782_() && s.m_41783_().m_128441_("wfcSpawner")) {
                // The stored string is read as a resource location and looked up in the entity
                // type registry.
                var type = BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(
                        s.m_41783_().m_128461_("wfcSpawner")));
                if (p.m_9236_().m_7702_(event.getPos()) instanceof SpawnerBlockEntity spawner) {
                    spawner.m_252803_(type, p.m_9236_().m_213780_());
                    spawner.m_6596_();
                    p.m_9236_().m_7260_(event.getPos(), event.getPlacedBlock(), event.getPlacedBlock(), 3);
                }
                // Returns even when the block entity is not a SpawnerBlockEntity, so the other
                // hand is never tried after a match.
                return; // seule la premiere main correspondante est utilisee
            }
        }
    }
}

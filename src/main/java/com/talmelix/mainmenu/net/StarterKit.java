/*
 * Hands out one-time tutorial rewards and runs the tutorial's server-side actions when the client
 * sends a Claim packet carrying an action code. register stores the channel and wires the packet;
 * Claim.handle moves the work onto the server thread and dispatches on the code. Whether a reward
 * was already given is kept as flags and a counter in the player's persistent data, which
 * /tutoreset clears. The cake purchase and the reset are also passed to Central when it is
 * enabled.
 */
package com.talmelix.mainmenu.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Étapes du tutoriel :
 *   - premier join (auto) : kit de départ complet, donné UNE fois.
 *   - KIT : stuff de départ (pioche enchantée, outils, armure, nourriture), UNE fois.
 *   - CAKE : les ingrédients de 2 gâteaux + une table posée près du joueur
 *     (donnée en objet s'il n'y a pas de place), UNE fois.
 *   - SURFACE : replace le joueur à la surface s'il est sous terre, 3 usages.
 *   - BUY_CAKE : achat du gâteau via le service central.
 * /tutoreset [joueur] (op) remet ces étapes à zéro.
 */
public final class StarterKit {
    private StarterKit() {}

    /**
     * Action codes sent on the wire; any code not matched in Claim.handle, KIT included, falls to
     * the default branch and gives the starter kit.
     */
    public static final int KIT = 0, CAKE = 1, SURFACE = 2, BUY_CAKE = 3;

    /**
     * Set only by register, so claim() throws a NullPointerException if called before register has
     * run.
     */
    private static SimpleChannel channel;

    /**
     * The encoder writes kind and the decoder reads it back with a matching call, so the two
     * lambdas must stay paired; the packet is only accepted in the client-to-server direction.
     */
    static void register(SimpleChannel ch, int id) {
        channel = ch;
        ch.registerMessage(id, Claim.class, (m, buf) -> buf.m_130130_(m.kind),
            buf -> new Claim(buf.m_130242_()), Claim::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Without an argument the command resets the player who issued it; with the joueur argument it
     * resets the selected player instead. Both need permission level 2.
     */
    public static void onCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("tutoreset")
            .requires(s -> s.m_6761_(2))
            .executes(c -> reset(c.getSource(), c.getSource().m_81375_()))
            .then(Commands.m_82129_("joueur", EntityArgument.m_91466_())
                .executes(c -> reset(c.getSource(), EntityArgument.m_91474_(c, "joueur")))));
    }

    /**
     * Removes the three tutorial flags, so the kit, the cake ingredients and the surface uses can
     * be claimed again; wfcFirstKit is not removed, so the join kit stays one per player.
     */
    private static int reset(CommandSourceStack src, ServerPlayer p) {
        CompoundTag data = p.getPersistentData();
        data.m_128473_("wfcStarterKit");
        data.m_128473_("wfcCakeKit");
        data.m_128473_("wfcTutoSurface");
        // Fire-and-forget: the callback ignores the reply, and the confirmation below is sent
        // whatever Central answers.
        if (Central.enabled()) Central.call(p.f_8924_, "tuto_reset", Central.who(p), r -> {});
        src.m_288197_(() -> Component.m_237113_(
            "§6[Tuto]§f Tutoriel remis à zéro pour " + p.m_36316_().getName()
            + " (stuff, ingrédients, achat du gâteau)."), false);
        // Returning 1 reports the command as successful to the dispatcher.
        return 1;
    }

    public static void claim() { channel.sendToServer(new Claim(KIT)); }
    public static void claim(int kind) { channel.sendToServer(new Claim(kind)); }

    /**
     * Carries only the action code; the sending player is taken from the network context, not from
     * the packet.
     */
    public record Claim(int kind) {
        static void handle(Claim msg, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read on the network thread, and the null test runs later inside the
            // queued task, so a packet with no player does nothing.
            ServerPlayer p = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (p == null) return;
                switch (msg.kind) {
                    case CAKE -> cake(p);
                    case SURFACE -> surface(p);
                    case BUY_CAKE -> buyCake(p);
                    default -> give(p);
                }
            });
            // Marked handled right away; the queued work still runs afterwards on the server
            // thread.
            ctx.get().setPacketHandled(true);
        }
    }

    /** Check-and-set: true la première fois seulement. */
    private static boolean once(ServerPlayer p, String flag) {
        CompoundTag data = p.getPersistentData();
        // The first call finds the flag missing, sets it and returns true; every later call
        // returns false until reset removes the flag.
        if (data.m_128471_(flag)) return false;
        data.m_128379_(flag, true);
        return true;
    }

    /**
     * Each stack is offered to the inventory first; if that call returns false, the same stack is
     * passed to the fallback call instead.
     */
    private static void giveAll(ServerPlayer p, List<ItemStack> items) {
        for (ItemStack s : items) {
            if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
        }
    }

    /** Premier arrivant : kit complet, une fois par personne. */
    public static void firstJoin(ServerPlayer p) {
        // Uses its own flag, separate from the KIT action, so a player can get both this kit and
        // the KIT stuff.
        if (!once(p, "wfcFirstKit")) return;
        ItemStack sword = new ItemStack(Items.f_42425_);
        sword.m_41714_(Component.m_237113_("§bÉpée du nouvel arrivant"));
        giveAll(p, List.of(
            sword,
            new ItemStack(Items.f_42427_),
            new ItemStack(Items.f_42428_),
            new ItemStack(Items.f_42426_),
            new ItemStack(Items.f_42407_),
            new ItemStack(Items.f_42408_),
            new ItemStack(Items.f_42462_),
            new ItemStack(Items.f_42463_),
            new ItemStack(Items.f_42406_, 16),
            new ItemStack(Items.f_42000_, 16),
            new ItemStack(Items.f_41837_, 16),
            new ItemStack(Items.f_42570_)));
        p.m_213846_(Component.m_237113_("§6[World For Craft]§f Bienvenue ! Voici ton kit de départ : épée, outils, armure, nourriture, torches et un lit."));
    }

    private static void give(ServerPlayer p) {
        // The flag is set before any item is handed out, so a second click, even in the same tick,
        // only gets the action-bar notice.
        if (!once(p, "wfcStarterKit")) {
            p.m_5661_(Component.m_237113_("§7Tu as déjà reçu ton stuff de départ."), true);
            return;
        }
        ItemStack pick = new ItemStack(Items.f_42385_);
        pick.m_41663_(Enchantments.f_44984_, 1);
        pick.m_41714_(Component.m_237113_("§bPioche de débutant"));
        giveAll(p, List.of(
            pick,
            new ItemStack(Items.f_42383_),
            new ItemStack(Items.f_42384_),
            new ItemStack(Items.f_42407_),
            new ItemStack(Items.f_42408_),
            new ItemStack(Items.f_42462_),
            new ItemStack(Items.f_42463_),
            new ItemStack(Items.f_42000_, 32),
            new ItemStack(Items.f_42580_, 16)));
        p.m_213846_(Component.m_237113_("§6[Guide]§f Voici ton stuff de départ : pioche en fer, épée, pelle, armure, torches et nourriture !"));
    }

    private static void cake(ServerPlayer p) {
        if (!once(p, "wfcCakeKit")) {
            p.m_5661_(Component.m_237113_("§7Tu as déjà reçu les ingrédients du gâteau."), true);
            return;
        }
        List<ItemStack> items = new ArrayList<>();
        // Six separate single stacks, followed by stacks of 4, 2 and 6.
        for (int i = 0; i < 6; i++) items.add(new ItemStack(Items.f_42455_));
        items.add(new ItemStack(Items.f_42501_, 4));
        items.add(new ItemStack(Items.f_42521_, 2));
        items.add(new ItemStack(Items.f_42405_, 6));
        // Placing is tried before items are handed out, so the extra item is added to the list
        // only when no spot was found.
        if (!placeTable(p)) {
            items.add(new ItemStack(Items.f_41960_)); // pas de place sûre autour
        }
        giveAll(p, items);
        p.m_213846_(Component.m_237113_("§6[Guide]§f Voici les ingrédients de 2 gâteaux : lait, sucre, œufs et blé !"));
    }

    /** Pose la table près du joueur, sur un bloc solide ; false s'il n'y a pas de place. */
    private static boolean placeTable(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        Direction facing = p.m_6350_();
        BlockPos at = p.m_20183_();
        // cases autour du joueur ; pour chacune : hauteur des pieds, puis au-dessus, puis en dessous
        for (BlockPos s : new BlockPos[] {
            at.m_5484_(facing, 2),
            at.m_121945_(facing).m_121945_(facing.m_122427_()),
            at.m_121945_(facing).m_121945_(facing.m_122428_()),
            at.m_5484_(facing.m_122427_(), 2),
            at.m_5484_(facing.m_122428_(), 2),
            at.m_5484_(facing.m_122424_(), 2)
        }) {
            // Candidates are tried in array order and, for each, at offsets 0, +1 and -1; the
            // first position that passes all three tests is used. Example: facing north at
            // (0,64,0), the order starts (0,64,-2), (0,65,-2), (0,63,-2).
            for (int dy : new int[] {0, 1, -1}) {
                BlockPos pos = s.m_6630_(dy);
                // The position must pass the block-state test, hold no fluid, and the block below
                // must present a sturdy upper face.
                if (level.m_8055_(pos).m_247087_()
                        && level.m_6425_(pos).m_76178_()
                        && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                    level.m_46597_(pos, Blocks.f_50091_.m_49966_());
                    level.m_8767_(ParticleTypes.f_123748_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 12, 0.3, 0.2, 0.3, 0);
                    // Returns on the first placement, so at most one block is set per call.
                    return true;
                }
            }
        }
        // False only after all 18 positions (6 cells × 3 heights) have failed.
        return false;
    }

    /** Achat du gâteau via le service central : affiche la réponse puis rafraîchit le marché. */
    private static void buyCake(ServerPlayer p) {
        // When Central is disabled the request is dropped without any message to the player.
        if (!Central.enabled()) return;
        // The reply message is prefixed green when Central.ok is true and red otherwise; the
        // market view is refreshed after every reply, failure included.
        Central.call(p.f_8924_, "tuto_buy", Central.who(p), r -> {
            p.m_213846_(Component.m_237113_(
                (Central.ok(r) ? "§6[Marché]§a " : "§6[Marché]§c ") + Central.msg(r)));
            Market.refresh(p);
        });
    }

    /** Replace le joueur à la surface s'il est au moins 3 blocs sous le niveau
     *  du terrain. 3 usages au plus. */
    private static void surface(ServerPlayer p) {
        CompoundTag data = p.getPersistentData();
        // A player who never used the action has no key yet and starts from 0 uses.
        int used = data.m_128451_("wfcTutoSurface");
        if (used >= 3) return;
        if (p.m_284548_().m_6042_().f_63856_()) return; // dimension avec plafond
        BlockPos at = p.m_20183_();
        int top = p.m_284548_().m_6924_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.m_123341_(), at.m_123343_());
        // Nothing is counted when the player is near the surface. Example: at y=40 with top=42,
        // the gap is 2, so the action returns without using a use; at y=40 with top=70, the gap is
        // 30 and the teleport happens.
        if (top - at.m_123342_() < 3) return; // déjà près de la surface
        // The counter goes up only when a teleport actually happens, so the limit of 3 counts real
        // moves.
        data.m_128405_("wfcTutoSurface", used + 1);
        p.m_6021_(at.m_123341_() + 0.5, top, at.m_123343_() + 0.5);
        // Cleared after the move so that the value built up before the teleport does not carry
        // over.
        p.f_19789_ = 0;
    }
}

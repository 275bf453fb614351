/*
 * Defines three crate tiers with weighted reward pools and handles a player's right-click on a
 * crate NPC. use routes each click one of three ways: sneaking lists the pool with odds, a
 * matching key opens the crate for free, and otherwise a first click arms a timed confirmation
 * that a second click turns into buy. buy debits the price through Central, and on success reveal
 * rolls and grants the rewards. reveal then sends a Reveal packet to players tracking the crate
 * and a Roll packet to the opener. BUSY and CONFIRM hold per-player state across clicks, and
 * register must run first so the channel exists.
 */
package com.talmelix.mainmenu.npc;

import com.google.gson.JsonObject;
import com.talmelix.mainmenu.client.npc.CrateRollScreen;
import com.talmelix.mainmenu.client.npc.NpcRenderer;
import com.talmelix.mainmenu.net.Central;
import com.talmelix.mainmenu.net.Economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Les caisses mystères : 3 niveaux (500 / 2000 / 7500), tirage pondéré des récompenses.
 * Achat débité via la centrale (spend), récompenses : items ajoutés à l'inventaire,
 * argent crédité via la centrale (give).
 */
public final class Lootbox {
    private Lootbox() {}

    /** Récompense : item vanilla OU argent. */
    public record Reward(String item, int count, long money, int weight, int rarity) {
        /**
         * Money rewards have an empty item id, so their icon falls back to an emerald in packets.
         */
        String icon() {
            return money > 0 ? "minecraft:emerald" : item;
        }
    }

    public record Tier(String name, long price, String color, int picks, List<Reward> rewards) {
        /**
         * Sum of all weights and the upper bound for roll; for the common crate it is 135.
         */
        int total() {
            return rewards.stream().mapToInt(Reward::weight).sum();
        }
    }

    /**
     * Item rewards always have money 0, which is what icon, label and give test to tell the two
     * kinds apart.
     */
    private static Reward item(String id, int count, int weight, int rarity) {
        return new Reward("minecraft:" + id, count, 0, weight, rarity);
    }

    /**
     * Count 0 and an empty id; rewardTag raises the count to 1 when packing.
     */
    private static Reward money(long amount, int weight, int rarity) {
        return new Reward("", 0, amount, weight, rarity);
    }

    /**
     * The position in this list is the tier number used by the role's tier() and LootKey.tier.
     * picks is how many independent draws one opening makes, and repeats are allowed.
     */
    public static final List<Tier> TIERS = List.of(
            new Tier("Caisse commune", 500, "§7", 2, List.of(
                    item("coal", 32, 16, 0), item("iron_ingot", 12, 16, 0),
                    item("bread", 32, 12, 0), item("oak_log", 32, 12, 0),
                    item("cooked_beef", 24, 12, 0), item("arrow", 48, 10, 0),
                    item("redstone", 32, 9, 0), item("lapis_lazuli", 24, 9, 0),
                    item("gold_ingot", 10, 9, 1), money(300, 9, 1),
                    item("experience_bottle", 16, 7, 1), item("emerald", 6, 6, 1),
                    item("diamond", 2, 4, 2), item("golden_apple", 2, 3, 2),
                    money(1500, 1, 3))),
            new Tier("Caisse rare", 2000, "§9", 3, List.of(
                    item("iron_block", 4, 14, 0), item("experience_bottle", 32, 12, 0),
                    item("ender_pearl", 8, 12, 0), item("blaze_rod", 8, 10, 0),
                    item("golden_apple", 4, 12, 1), money(1500, 12, 1),
                    item("emerald_block", 2, 10, 1), item("name_tag", 2, 8, 1),
                    item("diamond", 6, 10, 2), item("netherite_scrap", 2, 7, 2),
                    item("diamond_pickaxe", 1, 6, 2), item("totem_of_undying", 1, 5, 2),
                    item("saddle", 1, 5, 1), money(8000, 2, 3),
                    item("enchanted_golden_apple", 1, 1, 3))),
            new Tier("Caisse légendaire", 7500, "§6", 4, List.of(
                    item("diamond_block", 2, 16, 1), money(6000, 14, 1),
                    item("emerald_block", 6, 12, 1), item("shulker_box", 1, 10, 2),
                    item("netherite_ingot", 1, 12, 2), item("enchanted_golden_apple", 1, 10, 2),
                    item("totem_of_undying", 2, 10, 2), item("trident", 1, 6, 2),
                    item("elytra", 1, 5, 3), item("beacon", 1, 4, 3),
                    item("nether_star", 1, 3, 3), item("netherite_ingot", 4, 2, 3),
                    money(30000, 2, 3))));

    /**
     * Indexed by Reward.rarity; showRewards clamps with min(3, ...) so higher values get the last
     * label.
     */
    private static final String[] RARITY = {"§7Commun", "§aPeu commun", "§9Rare", "§6Légendaire"};
    /**
     * Window in milliseconds between the arming click and the confirming click.
     */
    private static final long CONFIRM_MS = 4000;

    private static SimpleChannel channel;
    /**
     * Players with a purchase in flight: add fails for a second concurrent buy, and the key path
     * won't open while one is pending.
     */
    private static final Set<UUID> BUSY = ConcurrentHashMap.newKeySet();
    /**
     * Per player, element 0 holds the crate's entity id and element 1 the time of the arming
     * click.
     */
    private static final Map<UUID, long[]> CONFIRM = new HashMap<>();

    /**
     * Takes two consecutive message ids, id and id + 1. The channel is kept for reveal, so this
     * must run before any crate opens.
     */
    public static void register(SimpleChannel ch, int id) {
        channel = ch;
        ch.registerMessage(id, Reveal.class, Reveal::encode, Reveal::decode, Reveal::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Roll travels as a bare NBT tag, so it needs no encoder or decoder of its own.
        ch.registerMessage(id + 1, Roll.class, (m, b) -> b.m_130079_(m.data()),
                b -> new Roll(b.m_130260_()), Roll::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void use(ServerPlayer p, WfcNpc caisse) {
        int tierIndex = caisse.role().tier();
        // A negative tier marks a role that is not a crate, and the click is ignored.
        if (tierIndex < 0) {
            return;
        }
        Tier tier = TIERS.get(tierIndex);
        if (p.m_6144_()) {
            showRewards(p, tier);
            return;
        }
        ItemStack held = p.m_21205_();
        // A key of another tier only reports which crate it opens and is not consumed.
        if (held.m_41720_() instanceof LootKey key) {
            if (key.tier != tierIndex) {
                p.m_5661_(Component.m_237113_("§cCette clé ouvre la "
                        + TIERS.get(key.tier).name().toLowerCase() + "."), true);
                return;
            }
            if (BUSY.contains(p.m_20148_())) {
                return;
            }
            // The key is taken before rolling, so the same item cannot open twice.
            held.m_41774_(1);
            reveal(p, caisse, tierIndex);
            return;
        }
        // achat : un second clic droit sur la même caisse dans le délai confirme
        long now = System.currentTimeMillis();
        long[] c = CONFIRM.get(p.m_20148_());
        // Buys only when the stored entity id matches this crate and at most CONFIRM_MS have
        // passed. A later click, or a click on another crate, re-arms instead.
        if (c != null && c[0] == caisse.m_19879_() && now - c[1] <= CONFIRM_MS) {
            CONFIRM.remove(p.m_20148_());
            buy(p, caisse, tierIndex);
            return;
        }
        // Overwrites any earlier arming, so switching crates restarts the timer.
        CONFIRM.put(p.m_20148_(), new long[]{caisse.m_19879_(), now});
        p.m_5661_(Component.m_237113_(tier.color() + "§l" + tier.name()
                + "§f : §e" + Economy.format(tier.price())
                + "§f  —  clic droit encore pour l'ouvrir §7(ou avec une clé · accroupi : récompenses)"), true);
    }

    private static void showRewards(ServerPlayer p, Tier tier) {
        // Sent as chat lines rather than the action bar: a header, then one line per reward.
        p.m_213846_(Component.m_237113_(tier.color() + "§l" + tier.name()
                + "§f — " + Economy.format(tier.price()) + " §7(récompenses possibles)"));
        for (Reward r : tier.rewards()) {
            // The odds are weight over the tier total: coal in the common crate shows 16 * 100 /
            // 135, printed as 11.9 %.
            p.m_213846_(Component.m_237113_("  §8• §f").m_7220_(label(r))
                    .m_7220_(Component.m_237113_(String.format(" §8— %s §8— §e%.1f %%",
                            RARITY[Math.min(3, r.rarity())], r.weight() * 100f / tier.total()))));
        }
    }

    private static MutableComponent label(Reward r) {
        // Money shows the formatted amount. Items show "count x" plus the translated name, or the
        // raw id when the lookup gives null.
        if (r.money() > 0) {
            return Component.m_237113_(Economy.format(r.money()));
        }
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(r.item()));
        return Component.m_237113_(r.count() + " x ")
                .m_7220_(it == null ? Component.m_237113_(r.item()) : Component.m_237115_(it.m_5524_()));
    }

    /** Débite le prix via la centrale puis ouvre la caisse. */
    private static void buy(ServerPlayer p, WfcNpc caisse, int tierIndex) {
        // Does nothing when this player already has a buy in flight.
        if (!BUSY.add(p.m_20148_())) {
            return;
        }
        Tier tier = TIERS.get(tierIndex);
        // With Central disabled, the lock is released at once and nothing is charged.
        if (!Central.enabled()) {
            BUSY.remove(p.m_20148_());
            p.m_5661_(Component.m_237113_("§cLes caisses ne sont pas disponibles sur ce serveur."), true);
            return;
        }
        JsonObject body = Central.who(p);
        body.addProperty("amount", tier.price());
        body.addProperty("reason", "Lootbox : " + tier.name());
        // Rewards are rolled only inside the reply callback after a successful debit. BUSY is
        // cleared on both failure and success, so the player can buy again.
        Central.call(p.f_8924_, "spend", body, r -> {
            if (!Central.ok(r)) {
                BUSY.remove(p.m_20148_());
                p.m_5661_(Component.m_237113_("§c" + Central.msg(r)), true);
                return;
            }
            BUSY.remove(p.m_20148_());
            reveal(p, caisse, tierIndex);
        });
    }

    /**
     * Draws tier.picks rewards with replacement and grants each at once. It then packs the whole
     * pool and the wins into one tag shared by both packets.
     */
    private static void reveal(ServerPlayer p, WfcNpc caisse, int tierIndex) {
        Tier tier = TIERS.get(tierIndex);
        List<Reward> won = new ArrayList<>();
        for (int i = 0; i < tier.picks(); i++) {
            Reward r = tier.rewards().get(roll(tier, p.m_217043_()));
            won.add(r);
            give(p, r);
        }
        CompoundTag t = new CompoundTag();
        t.m_128359_("player", p.m_36316_().getName());
        t.m_128359_("name", tier.name());
        t.m_128405_("tier", tierIndex);
        ListTag all = new ListTag();
        tier.rewards().forEach(r -> all.add(rewardTag(r)));
        t.m_128365_("pool", all);
        ListTag wins = new ListTag();
        won.forEach(r -> wins.add(rewardTag(r)));
        t.m_128365_("won", wins);
        // Reveal goes to everyone tracking the crate plus the opener; Roll goes to the opener
        // alone.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caisse), new Reveal(caisse.m_19879_(), t));
        channel.send(PacketDistributor.PLAYER.with(() -> p), new Roll(t));
        MutableComponent msg = Component.m_237113_("§6[Lootbox]§f " + tier.name() + " : ");
        for (int i = 0; i < won.size(); i++) {
            // Joins the wins with grey commas, putting an empty component before the first.
            msg.m_7220_(i > 0 ? Component.m_237113_("§7, ") : Component.m_237119_())
                    .m_7220_(Component.m_237113_(tier.color()).m_7220_(label(won.get(i))));
        }
        p.m_213846_(msg);
        for (Reward x : won) {
            // Each win of rarity 3 or more is announced to every player on the server, once per
            // such win.
            if (x.rarity() >= 3) {
                p.f_8924_.m_6846_().m_240416_(
                        Component.m_237113_("§6[Lootbox]§f " + p.m_36316_().getName() + " a gagné §e")
                                .m_7220_(label(x)).m_7220_(Component.m_237113_("§f dans une "
                                        + tier.name().toLowerCase() + " !")), false);
            }
        }
    }

    private static CompoundTag rewardTag(Reward r) {
        CompoundTag c = new CompoundTag();
        c.m_128359_("item", r.icon());
        // Money rewards have count 0, so the packet always carries at least 1.
        c.m_128405_("count", Math.max(1, r.count()));
        c.m_128356_("money", r.money());
        c.m_128405_("rarity", r.rarity());
        c.m_128405_("weight", r.weight());
        return c;
    }

    private static int roll(Tier tier, RandomSource random) {
        // Draws n in [0, total) and subtracts weights until n goes negative. In the common crate,
        // n = 20 leaves 4 after coal and -12 after iron, so index 1 is picked. The total must be
        // positive.
        int n = random.m_188503_(tier.total());
        for (int i = 0; i < tier.rewards().size(); i++) {
            n -= tier.rewards().get(i).weight();
            if (n < 0) {
                return i;
            }
        }
        return 0;
    }

    /** Argent : crédité via la centrale (give). Items : inventaire, sinon au sol. */
    private static void give(ServerPlayer p, Reward r) {
        // The credit request is sent with no callback, so its outcome is not checked here.
        if (r.money() > 0) {
            JsonObject body = Central.who(p);
            body.addProperty("mode", "give");
            body.addProperty("amount", r.money());
            Central.call("adjust", body);
            return;
        }
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(r.item()));
        // An id that resolves to null is skipped and nothing is given.
        if (it == null) {
            return;
        }
        ItemStack s = new ItemStack(it, r.count());
        if (!p.m_150109_().m_36054_(s)) {
            p.m_36176_(s, false);
        }
    }

    /** Animation de tirage, envoyée au seul joueur qui ouvre. */
    public record Roll(CompoundTag data) {
        /**
         * The work is queued onto the main thread and runs only on the client, where it starts the
         * roll screen.
         */
        static void handle(Roll m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CrateRollScreen.start(m.data())));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Annonce d'ouverture aux clients qui suivent la caisse. */
    public record Reveal(int entity, CompoundTag data) {
        static void encode(Reveal m, FriendlyByteBuf b) {
            // Writes the entity id as a varint and then the tag; decode reads them back in the
            // same order.
            b.m_130130_(m.entity);
            b.m_130079_(m.data);
        }

        static Reveal decode(FriendlyByteBuf b) {
            return new Reveal(b.m_130242_(), b.m_130260_());
        }

        static void handle(Reveal m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NpcRenderer.reveal(m)));
            ctx.get().setPacketHandled(true);
        }
    }
}

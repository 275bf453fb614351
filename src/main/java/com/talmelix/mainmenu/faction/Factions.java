/*
 * Keeps every faction of the server in one SavedData object, read from and written to compound
 * tags under the name in FILE. memberOf maps each player UUID to the lowercase key of their
 * faction, while invites and request cooldowns live only in memory. Each player action first runs
 * check, which throws FactionError with a player-facing French message, then changes a Faction,
 * appends to its log and calls m_77762_. progress feeds level goals and weekly quests defined in
 * FactionDefs. state, demoState and view build the tag trees read by the /f menu, and syncCentral
 * mirrors changed factions through Central.
 */
package com.talmelix.mainmenu.faction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talmelix.mainmenu.config.ServerConfig;
import com.talmelix.mainmenu.net.Central;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.saveddata.SavedData;

/** Toutes les factions du serveur, persistées avec le monde (SavedData). */
public final class Factions extends SavedData {

    /**
     * Ranks are ordered so that a single comparison such as role >= OFFICER grants a right to both
     * officers and the chief. ROLES holds the labels at the same indices, so any role used as an
     * index must stay within 0..2.
     */
    public static final int MEMBER = 0, OFFICER = 1, CHIEF = 2;
    public static final String[] ROLES = {"Membre", "Officier", "Chef"};

    /** Calque de bannière : motif + couleur (le motif est stocké par son identifiant). */
    public static final class Layer {
        /**
         * Pattern identifier kept as text; it is resolved against the registry only when banner()
         * builds the item.
         */
        String pattern;
        /**
         * Color index; saveBanner clamps it to 0..15 before storing.
         */
        int color;
        Layer(String pattern, int color) { this.pattern = pattern; this.color = color; }
    }

    /**
     * One faction's record. roles is what decides membership and rank, and names keeps each
     * member's display name so offline members can still be listed.
     */
    public static final class Faction {
        String name;
        /**
         * New factions start at 1; load forces at least 1 and levelUp refuses to go past 10.
         */
        int level = 1;
        /**
         * Faction points, raised by level-up bonuses and finished weekly quests and spent by
         * claim.
         */
        long coins;
        boolean open;                 // recrutement ouvert à tous
        int bannerBase = DyeColor.BLUE.m_41060_();
        List<Layer> layers = new ArrayList<>();
        /**
         * LinkedHashMap keeps join order, which the saved member list, the chief lookup and the
         * syncCentral signature all follow.
         */
        final Map<UUID, Integer> roles = new LinkedHashMap<>();
        final Map<UUID, String> names = new HashMap<>();
        /**
         * Progress per goal id for the current level only; levelUp clears it.
         */
        final Map<String, Long> levelProgress = new HashMap<>();
        /**
         * Week value from FactionDefs.week at the last reset of weekProgress and weekDone;
         * checkWeek compares against it.
         */
        String week = "";
        final Map<String, Long> weekProgress = new HashMap<>();
        /**
         * Ids of quests already completed this week, so each quest pays its reward once per week.
         */
        final List<String> weekDone = new ArrayList<>();
        final List<String> log = new ArrayList<>();   // "time|texte", le plus récent en tête
        /**
         * Founding time in milliseconds since the epoch.
         */
        long created;
        String desc = "";             // description de la faction

        public String name() { return name; }
        /**
         * Non-members get -1, so every rank comparison fails for them.
         */
        int role(UUID id) { return roles.getOrDefault(id, -1); }

        /**
         * First entry holding CHIEF in join order, or null when no member has that rank.
         */
        UUID chief() {
            return roles.entrySet().stream().filter(e -> e.getValue() == CHIEF)
                    .map(Map.Entry::getKey).findFirst().orElse(null);
        }

        /**
         * Newest entry goes to index 0, prefixed with the current milliseconds and "|". The oldest
         * entries are then trimmed so at most 30 remain; a 31st entry pushes out the last one.
         */
        void log(String s) {
            log.add(0, System.currentTimeMillis() + "|" + s);
            while (log.size() > 30) log.remove(log.size() - 1);
        }

        /**
         * When FactionDefs.week() returns a different value from the stored one, weekly progress
         * and completed quests are wiped. It must therefore run before weekly data is read or
         * added to.
         */
        void checkWeek() {
            String w = FactionDefs.week();
            if (!w.equals(week)) {
                week = w;
                weekProgress.clear();
                weekDone.clear();
            }
        }

        /** L'insigne de la faction, posable et visible en jeu. */
        public ItemStack banner() {
            // Builds a banner item of the base color, then adds one pattern entry per layer that
            // still resolves.
            ItemStack s = new ItemStack(BannerBlock
                    .m_49014_(DyeColor.m_41053_(bannerBase)).m_5456_());
            ListTag list = new ListTag();
            for (Layer l : layers) {
                BannerPattern p = BuiltInRegistries.f_256878_
                        .m_7745_(ResourceLocation.m_135820_(l.pattern));
                // A layer whose identifier no longer resolves is skipped rather than failing the
                // whole banner.
                if (p == null) continue;
                CompoundTag c = new CompoundTag();
                c.m_128359_("Pattern", p.m_58579_());
                c.m_128405_("Color", l.color);
                list.add(c);
            }
            // The pattern list is written only when at least one layer resolved, so a plain banner
            // carries no empty tag.
            if (!list.isEmpty()) s.m_41698_("BlockEntityTag").m_128365_("Patterns", list);
            // Names the item after the faction in gold, with italics turned off.
            s.m_41714_(Component.m_237113_("Bannière de " + name)
                    .m_130938_(s2 -> s2.m_131155_(false).m_131140_(ChatFormatting.GOLD)));
            return s;
        }
    }

    /**
     * Keys are lowercased so lookups by name ignore case, while Faction.name keeps the casing
     * chosen at creation.
     */
    private final Map<String, Faction> factions = new LinkedHashMap<>(); // clé = nom en minuscules
    /**
     * Never written on its own: load rebuilds it from each faction's member list. It must change
     * together with roles, or of() and membership disagree.
     */
    private final Map<UUID, String> memberOf = new HashMap<>();
    /**
     * Expiry times are in milliseconds. This map is not serialized, so pending invitations are
     * lost whenever the data is loaded afresh.
     */
    private final Map<UUID, Map<String, Long>> invites = new HashMap<>(); // invité -> faction -> expiration

    /**
     * Returns the stored instance from the server's data storage under FILE, using load when saved
     * data exists and the no-argument constructor otherwise.
     */
    public static Factions get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(Factions::load, Factions::new, FILE);
    }
    private static final String FILE = "wfc_factions";

    /**
     * List type 10 selects compound entries and type 8 string entries, the standard NBT type ids.
     */
    private static Factions load(CompoundTag tag) {
        Factions fs = new Factions();
        ListTag list = tag.m_128437_("factions", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Faction f = new Faction();
            f.name = t.m_128461_("name");
            // Math.max keeps the level at least 1 even when the entry is missing and reads as 0.
            f.level = Math.max(1, t.m_128451_("level"));
            f.coins = t.m_128454_("coins");
            f.open = t.m_128471_("open");
            f.bannerBase = t.m_128451_("base");
            ListTag ls = t.m_128437_("layers", 10);
            for (int j = 0; j < ls.size(); j++) {
                f.layers.add(new Layer(ls.m_128728_(j).m_128461_("p"), ls.m_128728_(j).m_128451_("c")));
            }
            ListTag ms = t.m_128437_("members", 10);
            for (int j = 0; j < ms.size(); j++) {
                CompoundTag m = ms.m_128728_(j);
                // Each member entry fills roles, names and memberOf. A UUID listed under two
                // factions ends up in memberOf pointing to the later one.
                f.roles.put(m.m_128342_("id"), m.m_128451_("role"));
                f.names.put(m.m_128342_("id"), m.m_128461_("name"));
                fs.memberOf.put(m.m_128342_("id"), key(f.name));
            }
            CompoundTag lp = t.m_128469_("levelProgress");
            lp.m_128431_().forEach(k -> f.levelProgress.put(k, lp.m_128454_(k)));
            f.week = t.m_128461_("week");
            CompoundTag wp = t.m_128469_("weekProgress");
            wp.m_128431_().forEach(k -> f.weekProgress.put(k, wp.m_128454_(k)));
            t.m_128437_("weekDone", 8).forEach(s -> f.weekDone.add(s.m_7916_()));
            t.m_128437_("log", 8).forEach(s -> f.log.add(s.m_7916_()));
            f.created = t.m_128454_("created");
            f.desc = t.m_128461_("desc");
            fs.factions.put(key(f.name), f);
        }
        return fs;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Faction f : factions.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("name", f.name);
            t.m_128405_("level", f.level);
            t.m_128356_("coins", f.coins);
            t.m_128379_("open", f.open);
            t.m_128405_("base", f.bannerBase);
            ListTag ls = new ListTag();
            for (Layer l : f.layers) {
                CompoundTag c = new CompoundTag();
                c.m_128359_("p", l.pattern);
                c.m_128405_("c", l.color);
                ls.add(c);
            }
            t.m_128365_("layers", ls);
            ListTag ms = new ListTag();
            f.roles.forEach((id, role) -> {
                CompoundTag m = new CompoundTag();
                m.m_128362_("id", id);
                m.m_128405_("role", role);
                m.m_128359_("name", f.names.getOrDefault(id, "?"));
                ms.add(m);
            });
            t.m_128365_("members", ms);
            CompoundTag lp = new CompoundTag();
            f.levelProgress.forEach(lp::m_128356_);
            t.m_128365_("levelProgress", lp);
            t.m_128359_("week", f.week);
            CompoundTag wp = new CompoundTag();
            f.weekProgress.forEach(wp::m_128356_);
            t.m_128365_("weekProgress", wp);
            ListTag wd = new ListTag();
            f.weekDone.forEach(s -> wd.add(StringTag.m_129297_(s)));
            t.m_128365_("weekDone", wd);
            ListTag lg = new ListTag();
            f.log.forEach(s -> lg.add(StringTag.m_129297_(s)));
            t.m_128365_("log", lg);
            t.m_128356_("created", f.created);
            t.m_128359_("desc", f.desc);
            list.add(t);
        }
        tag.m_128365_("factions", list);
        return tag;
    }

    /**
     * Locale.ROOT keeps the key independent of the server's default locale, so the same name
     * always maps to the same key.
     */
    private static String key(String name) { return name.toLowerCase(Locale.ROOT); }

    public Collection<Faction> all() { return factions.values(); }

    /**
     * Returns null when the player has no faction or their key no longer maps to one.
     */
    public Faction of(UUID player) {
        String k = memberOf.get(player);
        return k == null ? null : factions.get(k);
    }

    public Faction byName(String name) { return name == null ? null : factions.get(key(name)); }

    /* ===================== Règles & actions ===================== */

    /** Erreur destinée au joueur (message en français). */
    public static final class FactionError extends RuntimeException {
        /**
         * Suppression and stack-trace capture are turned off, so throwing it is cheap; only its
         * message matters and it is shown to the player.
         */
        public FactionError(String msg) { super(msg, null, false, false); }
    }

    private static void check(boolean ok, String msg) { if (!ok) throw new FactionError(msg); }

    /**
     * The statistic counts game ticks, and 20 ticks per second makes 1200 per minute; 72,000 ticks
     * gives 60.
     */
    public static int playMinutes(ServerPlayer p) {
        return p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_)) / 1200; // ticks -> minutes
    }

    /** Nombre d'objets de l'inventaire qui passent le test. */
    public static int count(ServerPlayer p, Predicate<ItemStack> test) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (!s.m_41619_() && test.test(s)) n += s.m_41613_();
        }
        return n;
    }

    /**
     * Takes from slots in inventory order until amount reaches 0, splitting the last stack if
     * needed. Callers check count first; without that check it removes whatever exists and stops.
     */
    private static void remove(ServerPlayer p, Predicate<ItemStack> test, int amount) {
        for (int i = 0; i < p.m_150109_().m_6643_() && amount > 0; i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (!s.m_41619_() && test.test(s)) {
                int t = Math.min(amount, s.m_41613_());
                s.m_41774_(t);
                amount -= t;
            }
        }
        p.m_150109_().m_6596_();
    }

    /** Une bûche (tag #minecraft:logs). */
    static boolean isLog(ItemStack s) { return s.m_204117_(ItemTags.f_13182_); }

    /** Vérifie les conditions de création sans rien dépenser. */
    public void checkCreate(ServerPlayer p, String rawName) {
        String name = rawName == null ? "" : rawName.trim();
        check(of(p.m_20148_()) == null, "Tu es déjà dans une faction.");
        check(name.matches("[A-Za-z0-9_\\-]{3,16}"), "Nom : 3 à 16 lettres, chiffres, - ou _ (sans espace).");
        check(!factions.containsKey(key(name)), "Ce nom est déjà pris.");
        int minutes = ServerConfig.FACTION_MINUTES.get();
        // Hours are rounded down in the message: a 90-minute requirement reads "1 h".
        check(playMinutes(p) >= minutes, "Il faut au moins "
                + (minutes >= 60 ? (minutes / 60) + " h" : minutes + " min") + " de jeu sur ce serveur.");
        check(count(p, Factions::isLog) >= ServerConfig.FACTION_LOGS.get(),
                "Il te faut " + ServerConfig.FACTION_LOGS.get() + " bûches dans ton inventaire.");
    }

    /**
     * Repeats every check because inventory, names or membership may have changed since
     * checkCreate. Logs are removed only after all checks pass.
     */
    public String create(ServerPlayer p, String rawName) {
        String name = rawName == null ? "" : rawName.trim();
        check(of(p.m_20148_()) == null, "Tu es déjà dans une faction.");
        check(name.matches("[A-Za-z0-9_\\-]{3,16}"), "Nom : 3 à 16 lettres, chiffres, - ou _ (sans espace).");
        check(!factions.containsKey(key(name)), "Ce nom est déjà pris.");
        int minutes = ServerConfig.FACTION_MINUTES.get();
        int logs = ServerConfig.FACTION_LOGS.get();
        check(playMinutes(p) >= minutes, "Il faut au moins "
                + (minutes >= 60 ? (minutes / 60) + " h" : minutes + " min") + " de jeu sur ce serveur.");
        check(count(p, Factions::isLog) >= logs, "Il te faut " + logs + " bûches dans ton inventaire.");
        remove(p, Factions::isLog, logs);

        Faction f = new Faction();
        f.name = name;
        f.created = System.currentTimeMillis();
        // The founder is the only member and holds CHIEF, so the faction always starts with
        // exactly one chief.
        f.roles.put(p.m_20148_(), CHIEF);
        f.names.put(p.m_20148_(), p.m_36316_().getName());
        f.week = FactionDefs.week();
        f.log(p.m_36316_().getName() + " a fondé la faction");
        factions.put(key(name), f);
        memberOf.put(p.m_20148_(), key(name));
        // Any invitations the founder still had are dropped, since they can no longer accept them.
        invites.remove(p.m_20148_());
        m_77762_();
        p.f_8924_.m_6846_().m_240416_(Component.m_237113_(
                "§6[Faction]§f " + p.m_36316_().getName() + " a fondé la faction §6" + name + "§f !"), false);
        refreshName(p);
        return "Faction " + name + " créée !";
    }

    /**
     * Only officers and the chief may invite, and the target must be online and factionless. The
     * capacity check here reserves no slot, so join checks it again.
     */
    public String invite(ServerPlayer p, ServerPlayer target) {
        Faction f = of(p.m_20148_());
        check(f != null, "Tu n'as pas de faction.");
        check(f.role(p.m_20148_()) >= OFFICER, "Seuls le chef et les officiers peuvent inviter.");
        check(target != null, "Ce joueur n'est pas connecté.");
        check(of(target.m_20148_()) == null, target.m_36316_().getName() + " est déjà dans une faction.");
        check(f.roles.size() < FactionDefs.maxMembers(f.level),
                "La faction est pleine (" + FactionDefs.maxMembers(f.level) + " membres au niveau " + f.level + ").");
        // One entry per target and faction key, expiring 600,000 ms (10 minutes) later; inviting
        // again refreshes the expiry.
        invites.computeIfAbsent(target.m_20148_(), k -> new HashMap<>())
                .put(key(f.name), System.currentTimeMillis() + 600_000L);
        target.m_213846_(Component.m_237113_(
                "§6[Faction]§f " + p.m_36316_().getName() + " t'invite dans §6" + f.name
                        + "§f : ouvre §6/f§f pour accepter (10 min)."));
        return "Invitation envoyée à " + target.m_36316_().getName() + ".";
    }

    /**
     * Returns display names of factions whose invite has not expired and that still exist. Expired
     * entries are filtered out but stay in the map until join or create drops the player's whole
     * entry.
     */
    public List<String> invitesOf(UUID player) {
        long now = System.currentTimeMillis();
        Map<String, Long> m = invites.getOrDefault(player, Map.of());
        List<String> out = new ArrayList<>();
        m.forEach((k, until) -> { if (until > now && factions.containsKey(k)) out.add(factions.get(k).name); });
        return out;
    }

    /** byInvite : rejoindre sur invitation, ou librement si la faction est en recrutement ouvert. */
    public String join(ServerPlayer p, String name, boolean byInvite) {
        check(of(p.m_20148_()) == null, "Tu es déjà dans une faction.");
        Faction f = byName(name);
        check(f != null, "Cette faction n'existe plus.");
        if (byInvite) check(invitesOf(p.m_20148_()).contains(f.name), "Invitation expirée.");
        else check(f.open, "Le recrutement de " + f.name + " est fermé.");
        check(f.roles.size() < FactionDefs.maxMembers(f.level), "La faction est pleine.");
        f.roles.put(p.m_20148_(), MEMBER);
        f.names.put(p.m_20148_(), p.m_36316_().getName());
        memberOf.put(p.m_20148_(), key(f.name));
        // Joining drops every invitation the player had, not only the one used.
        invites.remove(p.m_20148_());
        f.log(p.m_36316_().getName() + " a rejoint la faction");
        m_77762_();
        tellMembers(p.f_8924_, f, "§6[Faction]§f " + p.m_36316_().getName() + " a rejoint la faction !");
        refreshName(p);
        return "Bienvenue dans " + f.name + " !";
    }

    /**
     * Removes only that faction's invitation, matched without regard to case, and gives the same
     * reply even when there was none.
     */
    public String decline(ServerPlayer p, String name) {
        Map<String, Long> m = invites.get(p.m_20148_());
        if (m != null) m.remove(key(name));
        return "Invitation refusée.";
    }

    /**
     * The chief may leave only as the sole member, and that case is routed to disband. Otherwise
     * the member is removed before the notice, so the leaver is not among those told.
     */
    public String leave(ServerPlayer p) {
        Faction f = of(p.m_20148_());
        check(f != null, "Tu n'as pas de faction.");
        check(f.role(p.m_20148_()) != CHIEF || f.roles.size() == 1,
                "Tu es le chef : nomme un autre chef ou dissous la faction.");
        if (f.roles.size() == 1) return disband(p);
        removeMember(p.f_8924_, f, p.m_20148_());
        f.log(p.m_36316_().getName() + " a quitté la faction");
        tellMembers(p.f_8924_, f, "§6[Faction]§f " + p.m_36316_().getName() + " a quitté la faction.");
        return "Tu as quitté " + f.name + ".";
    }

    /**
     * Needs a strictly higher rank and at least OFFICER. The chief can kick officers and members,
     * an officer only members, and nobody can kick themselves or the chief.
     */
    public String kick(ServerPlayer p, UUID target) {
        Faction f = of(p.m_20148_());
        check(f != null, "Tu n'as pas de faction.");
        check(f.roles.containsKey(target) && !target.equals(p.m_20148_()), "Joueur introuvable dans la faction.");
        check(f.role(p.m_20148_()) > f.role(target) && f.role(p.m_20148_()) >= OFFICER,
                "Tu ne peux pas exclure ce joueur.");
        String name = f.names.getOrDefault(target, "?");
        removeMember(p.f_8924_, f, target);
        f.log(name + " a été exclu par " + p.m_36316_().getName());
        ServerPlayer t = p.f_8924_.m_6846_().m_11259_(target);
        if (t != null) t.m_213846_(Component.m_237113_(
                "§6[Faction]§f Tu as été exclu de " + f.name + "."));
        return name + " a été exclu.";
    }

    /**
     * Only the chief changes ranks. Promoting an officer transfers leadership, with the caller
     * dropping to OFFICER, so exactly one chief remains.
     */
    public String promote(ServerPlayer p, UUID target, boolean up) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) == CHIEF, "Seul le chef peut changer les rôles.");
        check(f.roles.containsKey(target) && !target.equals(p.m_20148_()), "Joueur introuvable dans la faction.");
        int r = f.role(target);
        String name = f.names.getOrDefault(target, "?");
        if (up && r == OFFICER) { // passer chef : transfert
            f.roles.put(target, CHIEF);
            f.roles.put(p.m_20148_(), OFFICER);
            f.log(name + " est le nouveau chef");
            tellMembers(p.f_8924_, f, "§6[Faction]§f " + name + " est le nouveau chef de la faction !");
        } else {
            // Other changes step one rank and are clamped to MEMBER..OFFICER. A member moved down
            // stays at 0, equal to r, so the check rejects it with "Déjà simple membre".
            int nr = Math.max(0, Math.min(OFFICER, r + (up ? 1 : -1)));
            check(nr != r, up ? "Déjà officier : promouvoir encore le nomme chef." : "Déjà simple membre.");
            f.roles.put(target, nr);
            f.log(name + " est maintenant " + ROLES[nr].toLowerCase(Locale.ROOT));
        }
        m_77762_();
        return name + " : " + ROLES[f.role(target)];
    }

    /**
     * Flips open recruitment; while it is true, join without an invite and request both let anyone
     * in.
     */
    public String toggleOpen(ServerPlayer p) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) >= OFFICER, "Seuls le chef et les officiers peuvent changer le recrutement.");
        f.open = !f.open;
        f.log(p.m_36316_().getName() + (f.open ? " a ouvert" : " a fermé") + " le recrutement");
        m_77762_();
        return f.open ? "Recrutement ouvert : tout le monde peut rejoindre." : "Recrutement fermé : sur invitation seulement.";
    }

    /**
     * Only the chief may dissolve the faction, and members are told before their links are
     * removed.
     */
    public String disband(ServerPlayer p) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) == CHIEF, "Seul le chef peut dissoudre la faction.");
        tellMembers(p.f_8924_, f, "§6[Faction]§f La faction " + f.name + " a été dissoute.");
        // Iterates over a copy of the member ids. memberOf is cleared before each refreshName, so
        // the refresh runs against the updated membership.
        for (UUID id : new ArrayList<>(f.roles.keySet())) {
            memberOf.remove(id);
            ServerPlayer m = p.f_8924_.m_6846_().m_11259_(id);
            if (m != null) refreshName(m);
        }
        factions.remove(key(f.name));
        // The faction is first dropped from the map, then its roles are cleared, so any reference
        // still held elsewhere lists no members.
        f.roles.clear();
        m_77762_();
        refreshName(p);
        return "Faction dissoute.";
    }

    /**
     * Shared by leave and kick: clears rank, cached name and membership link together, then
     * refreshes the player's name if online.
     */
    private void removeMember(MinecraftServer server, Faction f, UUID id) {
        f.roles.remove(id);
        f.names.remove(id);
        memberOf.remove(id);
        m_77762_();
        ServerPlayer m = server.m_6846_().m_11259_(id);
        if (m != null) refreshName(m);
    }

    /**
     * Officers or the chief can raise the level once every goal for the current level is met.
     */
    public String levelUp(ServerPlayer p) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) >= OFFICER,
                "Seuls le chef et les officiers peuvent passer le niveau.");
        check(f.level < 10, "Niveau maximum atteint !");
        for (FactionDefs.Goal g : FactionDefs.LEVEL_GOALS.get(f.level)) {
            check(f.levelProgress.getOrDefault(g.id(), 0L) >= g.amount(),
                    "Objectif pas encore atteint : " + g.label());
        }
        // Progress is cleared for the new level's goals, and the bonus comes from levelBonus of
        // the level just reached.
        f.level++;
        f.levelProgress.clear();
        int bonus = FactionDefs.levelBonus(f.level);
        f.coins += bonus;
        f.log("Niveau " + f.level + " atteint ! +" + bonus + " points");
        m_77762_();
        p.f_8924_.m_6846_().m_240416_(Component.m_237113_(
                "§6[Faction]§f La faction §6" + f.name + "§f passe au §6niveau " + f.level + "§f !"), false);
        return "Niveau " + f.level + " ! +" + bonus + " points de faction.";
    }

    /**
     * Checks the reward exists, is unlocked at the faction's level and is affordable, deducting
     * points before building the item.
     */
    public String claim(ServerPlayer p, String rewardId) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) >= OFFICER,
                "Seuls le chef et les officiers peuvent utiliser les points.");
        FactionDefs.Reward r = FactionDefs.reward(rewardId);
        check(r != null, "Récompense inconnue.");
        check(f.level >= r.level(), "Débloqué au niveau " + r.level() + ".");
        check(f.coins >= r.cost(), "Il manque " + (r.cost() - f.coins) + " points de faction.");
        f.coins -= r.cost();
        ItemStack s = r.make().apply(f.name);
        // When adding to the inventory reports failure, the stack is passed to m_36176_ instead.
        if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
        f.log(p.m_36316_().getName() + " a pris : " + r.label());
        m_77762_();
        return "Reçu : " + r.label();
    }

    /** base = indice de couleur de fond ; layers = "motif=couleur;motif=couleur" (max 6). */
    public String saveBanner(ServerPlayer p, int base, String layers) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) >= OFFICER, "Seuls le chef et les officiers peuvent changer la bannière.");
        // base is clamped to 0..15, and existing layers are cleared before parsing.
        f.bannerBase = Math.max(0, Math.min(15, base));
        f.layers.clear();
        // Parts without exactly one '=' and those beyond six layers are skipped. Unknown pattern
        // ids are dropped, and a non-numeric color is ignored via the catch.
        // "minecraft:border=20;foo" keeps one border layer with color 15 and drops "foo".
        for (String part : layers.split(";")) {
            String[] pc = part.split("=");
            if (pc.length != 2 || f.layers.size() >= 6) continue;
            ResourceLocation rl =
                    ResourceLocation.m_135820_(pc[0]);
            if (rl == null || !BuiltInRegistries.f_256878_.m_7804_(rl)) continue;
            try {
                f.layers.add(new Layer(rl.toString(), Math.max(0, Math.min(15, Integer.parseInt(pc[1])))));
            } catch (NumberFormatException ignored) {}
        }
        f.log(p.m_36316_().getName() + " a changé la bannière");
        m_77762_();
        return "Bannière enregistrée !";
    }

    /**
     * Returns -1 for a player without a faction, matching Faction.role for non-members.
     */
    public int roleOf(ServerPlayer p) {
        Faction f = of(p.m_20148_());
        return f == null ? -1 : f.role(p.m_20148_());
    }

    /**
     * Lets other code add an entry to a faction's activity log and have the change persisted.
     */
    public void logBank(Faction f, String text) {
        f.log(text);
        m_77762_();
    }

    /** Description de la faction (chef/officiers). */
    public String setDescription(ServerPlayer p, String text) {
        Faction f = of(p.m_20148_());
        check(f != null && f.role(p.m_20148_()) >= OFFICER, "Seuls le chef et les officiers peuvent changer la description.");
        // Control characters and '§' are stripped before trimming, then the text is cut to 200
        // characters; null becomes an empty description.
        f.desc = text == null ? "" : text.replaceAll("[\\p{Cntrl}§]", "").trim();
        if (f.desc.length() > 200) f.desc = f.desc.substring(0, 200);
        m_77762_();
        return "Description enregistrée.";
    }

    /** Donne une bannière de faction dans l'inventaire (posable comme n'importe quelle bannière). */
    public String bannerItem(ServerPlayer p) {
        Faction f = of(p.m_20148_());
        check(f != null, "Tu n'as pas de faction.");
        // Refuses once the player already holds 64 or more banner items in total across all
        // stacks.
        check(count(p, s -> s.m_41720_() instanceof BannerItem) < 64,
                "Tu as déjà assez de bannières.");
        ItemStack s = f.banner();
        if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
        return "Bannière ajoutée à ton inventaire.";
    }

    /* ===================== Progression ===================== */

    public void progress(ServerPlayer p, Predicate<FactionDefs.Goal> matches, int amount) {
        Faction f = of(p.m_20148_());
        if (f == null) return;
        f.checkWeek();
        boolean changed = false;
        // Objectifs du niveau en cours
        List<FactionDefs.Goal> goals = FactionDefs.LEVEL_GOALS.getOrDefault(f.level, List.of());
        for (FactionDefs.Goal g : goals) {
            if (matches.test(g)) {
                long before = f.levelProgress.getOrDefault(g.id(), 0L);
                // Only goals not yet full grow, and the stored value is capped at the goal amount.
                // With amount 100, stored 90 and +25, the value becomes 100 and a completion
                // message goes out. The message also says the next level is reachable once allDone
                // holds.
                if (before < g.amount()) {
                    f.levelProgress.put(g.id(), Math.min(g.amount(), before + amount));
                    changed = true;
                    if (before + amount >= g.amount()) {
                        tellMembers(p.f_8924_, f, "§6[Faction]§f Objectif rempli : §6" + g.label()
                                + (allDone(f) ? "§f — le niveau " + (f.level + 1) + " peut être passé (/f) !" : ""));
                    }
                }
            }
        }
        // Quêtes de la semaine
        for (FactionDefs.Quest q : FactionDefs.weeklyQuests()) {
            FactionDefs.Goal g = q.goal();
            // Quests already in weekDone are skipped. Stored 40 plus 70 against 100 stores 100;
            // now is 110, so the quest is marked done and its reward is added to coins exactly
            // once.
            if (!f.weekDone.contains(g.id()) && matches.test(g)) {
                long now = f.weekProgress.getOrDefault(g.id(), 0L) + amount;
                f.weekProgress.put(g.id(), Math.min(g.amount(), now));
                changed = true;
                if (now >= g.amount()) {
                    f.weekDone.add(g.id());
                    f.coins += q.reward();
                    f.log("Quête terminée : " + g.label() + " (+" + q.reward() + " points)");
                    tellMembers(p.f_8924_, f, "§6[Faction]§f Quête de la semaine terminée : §6" + g.label()
                            + "§f (+" + q.reward() + " points)");
                }
            }
        }
        // m_77762_ is called only when some goal or quest actually changed.
        if (changed) m_77762_();
    }

    /**
     * Returns false for a level with no goal list, so the completion message never claims a
     * level-up is possible there.
     */
    private static boolean allDone(Faction f) {
        List<FactionDefs.Goal> goals = FactionDefs.LEVEL_GOALS.get(f.level);
        return goals != null && goals.stream().allMatch(
                g -> f.levelProgress.getOrDefault(g.id(), 0L) >= g.amount());
    }

    /**
     * Only members currently online receive the message.
     */
    public void tellMembers(MinecraftServer server, Faction f, String msg) {
        for (UUID id : f.roles.keySet()) {
            ServerPlayer m = server.m_6846_().m_11259_(id);
            if (m != null) m.m_213846_(Component.m_237113_(msg));
        }
    }

    /**
     * Refreshes both the display name and the tab-list name so the change in membership shows at
     * once.
     */
    public static void refreshName(ServerPlayer p) {
        p.refreshDisplayName();
        p.refreshTabListName();
    }

    /* ===================== État envoyé au menu /f ===================== */

    public CompoundTag state(ServerPlayer p, String msg, boolean ok) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("msg", msg);
        t.m_128379_("ok", ok);
        Faction f = of(p.m_20148_());
        t.m_128379_("has", f != null);
        if (f == null) {
            t.m_128405_("minutes", playMinutes(p));
            t.m_128405_("needMinutes", ServerConfig.FACTION_MINUTES.get());
            t.m_128405_("logs", count(p, Factions::isLog));
            t.m_128405_("needLogs", ServerConfig.FACTION_LOGS.get());
            // Balance read through Central, next to the configured amount.
            t.m_128356_("money", Central.money(p.m_20148_()));
            t.m_128356_("needMoney", ServerConfig.FACTION_MONEY.get());
            ListTag inv = new ListTag();
            invitesOf(p.m_20148_()).forEach(n -> inv.add(StringTag.m_129297_(n)));
            t.m_128365_("invites", inv);
            ListTag open = new ListTag();
            factions.values().stream().filter(x -> x.open)
                    .sorted(Comparator.comparingInt(x -> -x.level)).limit(40)
                    .forEach(x -> open.add(summary(p.f_8924_, x)));
            t.m_128365_("open", open);
            t.m_128365_("all", directory(p.f_8924_));
            return t;
        }
        t.m_128365_("faction", factionTag(p, f, true));
        t.m_128365_("all", directory(p.f_8924_));
        return t;
    }

    /** Faction d'exemple pour le tutoriel (non sauvegardée). */
    public CompoundTag demoState(ServerPlayer p) {
        Faction f = new Faction();
        f.name = "Les-Mineurs";
        f.level = 3;
        f.coins = 420;
        f.open = true;
        f.bannerBase = DyeColor.BLUE.m_41060_();
        f.layers.add(new Layer("minecraft:rhombus", DyeColor.YELLOW.m_41060_()));
        f.layers.add(new Layer("minecraft:border", DyeColor.LIGHT_BLUE.m_41060_()));
        // Le joueur en chef, puis des membres fictifs.
        f.roles.put(p.m_20148_(), CHIEF);
        f.names.put(p.m_20148_(), p.m_36316_().getName());
        String[][] fake = {{"Alexia_", "1"}, {"Steve42", "0"}, {"LunaCraft", "0"}, {"Bob_le_mineur", "0"}};
        for (String[] m : fake) {
            UUID id = UUID.nameUUIDFromBytes(("wfc-demo-" + m[0]).getBytes(StandardCharsets.UTF_8));
            f.roles.put(id, Integer.parseInt(m[1]));
            f.names.put(id, m[0]);
        }
        for (FactionDefs.Goal g : FactionDefs.LEVEL_GOALS.getOrDefault(f.level, List.of()))
            f.levelProgress.put(g.id(), (long) (g.amount() * 0.6));
        f.week = FactionDefs.week();
        List<FactionDefs.Quest> qs = FactionDefs.weeklyQuests();
        for (int i = 0; i < qs.size(); i++) {
            FactionDefs.Goal g = qs.get(i).goal();
            // The first weekly quest is shown as done and the rest at 35% truncated; amount 50
            // gives 17.
            f.weekProgress.put(g.id(), i == 0 ? (long) g.amount() : (long) (g.amount() * 0.35));
            if (i == 0) f.weekDone.add(g.id());
        }
        long now = System.currentTimeMillis();
        // Founded twelve days ago, at 86,400,000 ms per day.
        f.created = now - 86_400_000L * 12;
        f.desc = "Faction d'exemple du tutoriel : on mine ensemble, on construit une base et on monte de niveau !";
        f.log.add(now - 3_600_000L + "|Alexia_ a validé la quête de la semaine");
        f.log.add(now - 7_200_000L + "|LunaCraft a rejoint la faction");
        f.log.add(now - 86_400_000L + "|La faction passe au niveau 3");
        f.log.add(now - 172_800_000L + "|Steve42 a déposé 500 $ à la banque");
        CompoundTag t = new CompoundTag();
        t.m_128359_("msg", "");
        t.m_128379_("ok", true);
        t.m_128379_("has", true);
        t.m_128379_("demo", true);
        CompoundTag c = factionTag(p, f, true);
        CompoundTag bank = new CompoundTag();
        bank.m_128356_("balance", 2450);
        bank.m_128388_("history", new long[]{900, 1200, 1100, 1650, 1900, 2100, 2450}); // historique du solde
        ListTag blog = new ListTag();
        String[][] moves = {{"Steve42", "500", "Dépôt"}, {"Alexia_", "-150", "Achat de TNT"}, {"LunaCraft", "300", "Dépôt"}};
        for (int i = 0; i < moves.length; i++) {
            CompoundTag l = new CompoundTag();
            l.m_128359_("who", moves[i][0]);
            l.m_128356_("amount", Long.parseLong(moves[i][1]));
            l.m_128359_("reason", moves[i][2]);
            // Bank entries are in seconds, not milliseconds, placed 20,000, 40,000 and 60,000
            // seconds ago.
            l.m_128356_("time", now / 1000 - (long) (i + 1) * 20_000);
            blog.add(l);
        }
        bank.m_128365_("log", blog);
        c.m_128365_("bank", bank);
        t.m_128365_("faction", c);
        ListTag all = directory(p.f_8924_);
        // la faction d'exemple en tête de l'annuaire, marquée « open »
        CompoundTag me = summary(p.f_8924_, f);
        me.m_128379_("open", true);
        all.add(0, me);
        t.m_128365_("all", all);
        return t;
    }

    /** Toutes les factions, triées par niveau puis taille (l'annuaire du menu). */
    private ListTag directory(MinecraftServer server) {
        ListTag all = new ListTag();
        factions.values().stream()
                .sorted(Comparator.comparingInt((Faction x) -> -x.level)
                        .thenComparingInt(x -> -x.roles.size()))
                .limit(80)
                .forEach(x -> { CompoundTag c = summary(server, x); c.m_128379_("open", x.open); all.add(c); });
        return all;
    }

    /** Fiche complète d'une faction (pour la voir avant de la rejoindre). */
    public CompoundTag view(ServerPlayer p, String name) {
        Faction f = byName(name);
        return f == null ? null : factionTag(p, f, f == of(p.m_20148_()));
    }

    /**
     * Time of each player's last join request in milliseconds. It is not serialized, so cooldowns
     * reset when the data is loaded afresh.
     */
    private final Map<UUID, Long> lastRequest = new HashMap<>();

    /** Un joueur sans faction demande à rejoindre : recrutement ouvert = entrée directe,
     *  sinon la demande est notée dans le journal de la faction et envoyée aux chefs et
     *  officiers connectés. */
    public String request(ServerPlayer p, String name) {
        check(of(p.m_20148_()) == null, "Tu es déjà dans une faction.");
        Faction f = byName(name);
        check(f != null, "Cette faction n'existe plus.");
        if (f.open) return join(p, f.name, false);
        long now = System.currentTimeMillis();
        // 60,000 ms cooldown between requests; a player who never asked reads 0 and passes. Open
        // factions return before this point, so joining them is never throttled.
        check(now - lastRequest.getOrDefault(p.m_20148_(), 0L) > 60_000, "Attends un peu avant une nouvelle demande.");
        lastRequest.put(p.m_20148_(), now);
        String who = p.m_36316_().getName();
        f.log(who + " demande à rejoindre la faction");
        m_77762_();
        boolean told = false;
        for (Map.Entry<UUID, Integer> e : f.roles.entrySet()) {
            ServerPlayer m = p.f_8924_.m_6846_().m_11259_(e.getKey());
            if (m != null && e.getValue() >= OFFICER) {
                m.m_213846_(Component.m_237113_("§6[Faction]§f " + who
                        + " demande à rejoindre §6" + f.name + "§f : §7/f invite " + who));
                told = true;
            }
        }
        return told ? "Demande envoyée aux chefs de " + f.name + "."
                : "Demande notée : les chefs de " + f.name + " la verront dans l'activité.";
    }

    /** Miroir des factions vers le serveur central. */
    private final Map<String, String> synced = new HashMap<>();
    /**
     * Does nothing unless Central is enabled. A faction is sent only when its signature changes:
     * name, level and the roles map text in join order. A rank change triggers a resend, while a
     * cached name change alone does not.
     */
    public void syncCentral() {
        if (!Central.enabled()) return;
        // Ne renvoyer que ce qui a changé (nom + niveau + rôles).
        for (Faction f : factions.values()) {
            String sig = f.name + "|" + f.level + "|" + f.roles;
            if (sig.equals(synced.get(key(f.name)))) continue;
            synced.put(key(f.name), sig);
            JsonObject body = new JsonObject();
            body.addProperty("faction", f.name);
            body.addProperty("level", f.level);
            JsonArray ms = new JsonArray();
            f.roles.forEach((id, role) -> {
                JsonObject m = new JsonObject();
                m.addProperty("uuid", id.toString());
                m.addProperty("name", f.names.getOrDefault(id, "?"));
                m.addProperty("role", role);
                ms.add(m);
            });
            body.add("members", ms);
            Central.call("faction_sync", body);
        }
        // Keys that left factions are announced as deleted. The name is recovered as the text
        // before the first '|', which holds for names made by create since its regex excludes '|'.
        // synced is in memory only, so every faction is sent again after a reload.
        for (String k : new ArrayList<>(synced.keySet())) {
            if (!factions.containsKey(k)) {
                String name = synced.remove(k).split("\\|")[0];
                JsonObject body = new JsonObject();
                body.addProperty("faction", name);
                body.addProperty("delete", true);
                Central.call("faction_sync", body);
            }
        }
    }

    /* ===================== Sérialisation ===================== */

    private CompoundTag factionTag(ServerPlayer p, Faction f, boolean own) {
        f.checkWeek();
        CompoundTag c = summary(p.f_8924_, f);
        c.m_128356_("coins", f.coins);
        c.m_128379_("open", f.open);
        c.m_128359_("desc", f.desc);
        c.m_128356_("created", f.created);
        c.m_128405_("online", (int) f.roles.keySet().stream()
                .filter(id -> p.f_8924_.m_6846_().m_11259_(id) != null).count());
        c.m_128405_("questsDone", f.weekDone.size()); // quêtes de la semaine terminées
        c.m_128359_("craftBonus", FactionDefs.craftBonusText(f.level));
        // Empty once the faction is at level 10, since no higher level exists.
        c.m_128359_("nextCraftBonus", f.level < 10 ? FactionDefs.craftBonusText(f.level + 1) : "");
        c.m_128405_("myRole", own ? f.role(p.m_20148_()) : -1);
        c.m_128405_("base", f.bannerBase);
        ListTag ls = new ListTag();
        for (Layer l : f.layers) {
            CompoundTag lc = new CompoundTag();
            lc.m_128359_("p", l.pattern);
            lc.m_128405_("c", l.color);
            ls.add(lc);
        }
        c.m_128365_("layers", ls);
        // Membres, les rôles les plus élevés en tête
        ListTag members = new ListTag();
        // Members are ordered by rank descending, with join order kept among equal ranks.
        f.roles.entrySet().stream()
                .sorted(Comparator.comparingInt(e -> -e.getValue()))
                .forEach(e -> {
                    CompoundTag m = new CompoundTag();
                    m.m_128362_("id", e.getKey());
                    m.m_128359_("name", f.names.getOrDefault(e.getKey(), "?"));
                    m.m_128405_("role", e.getValue());
                    m.m_128379_("online", p.f_8924_.m_6846_().m_11259_(e.getKey()) != null);
                    members.add(m);
                });
        c.m_128365_("memberList", members);
        c.m_128365_("goals", goals(FactionDefs.LEVEL_GOALS.getOrDefault(f.level, List.of()), f.levelProgress, null));
        ListTag quests = new ListTag();
        for (FactionDefs.Quest q : FactionDefs.weeklyQuests()) {
            CompoundTag qc = goal(q.goal(), f.weekProgress.getOrDefault(q.goal().id(), 0L));
            qc.m_128405_("reward", q.reward());
            qc.m_128379_("done", f.weekDone.contains(q.goal().id()));
            quests.add(qc);
        }
        c.m_128365_("quests", quests);
        c.m_128356_("weekEnds", FactionDefs.weekEndsIn());
        ListTag rewards = new ListTag();
        for (FactionDefs.Reward r : FactionDefs.REWARDS) {
            CompoundTag rc = new CompoundTag();
            rc.m_128359_("id", r.id());
            rc.m_128405_("level", r.level());
            rc.m_128405_("cost", r.cost());
            rc.m_128359_("label", r.label());
            // Each reward item is built for this faction's name so the menu can preview it.
            rc.m_128365_("item", r.make().apply(f.name).m_41739_(new CompoundTag()));
            rewards.add(rc);
        }
        c.m_128365_("rewards", rewards);
        ListTag log = new ListTag();
        f.log.forEach(s -> log.add(StringTag.m_129297_(s)));
        c.m_128365_("log", log);
        return c;
    }

    /**
     * Compact card shared by the directory, the open list and factionTag. maxLevel is fixed at 10,
     * matching the limit in levelUp.
     */
    private CompoundTag summary(MinecraftServer server, Faction f) {
        CompoundTag c = new CompoundTag();
        c.m_128359_("name", f.name);
        c.m_128405_("level", f.level);
        c.m_128405_("maxLevel", 10);
        c.m_128405_("members", f.roles.size());
        c.m_128405_("maxMembers", FactionDefs.maxMembers(f.level));
        c.m_128359_("chief", f.chief() == null ? "?" : f.names.getOrDefault(f.chief(), "?"));
        c.m_128365_("banner", f.banner().m_41739_(new CompoundTag()));
        return c;
    }

    /**
     * Converts each goal with its stored progress, or 0 when the goal has none yet.
     */
    private static ListTag goals(List<FactionDefs.Goal> list, Map<String, Long> progress, Object unused) {
        ListTag out = new ListTag();
        for (FactionDefs.Goal g : list) out.add(goal(g, progress.getOrDefault(g.id(), 0L)));
        return out;
    }

    /**
     * Progress is capped at the goal amount, and the icon is written as its registry key in text
     * form.
     */
    private static CompoundTag goal(FactionDefs.Goal g, long progress) {
        CompoundTag c = new CompoundTag();
        c.m_128359_("id", g.id());
        c.m_128359_("label", g.label());
        c.m_128405_("amount", g.amount());
        c.m_128356_("progress", Math.min(g.amount(), progress));
        c.m_128359_("icon", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(g.icon())));
        return c;
    }
}

/*
 * Tracks each player's progress in four jobs on the server and blocks some crafting results until
 * a job level is reached. Forge event hooks for block breaks, kills, crafting and smelting map the
 * block, entity or item to an activity. act() then adds to the player's counter for that activity,
 * turns it into XP through give(), and awards any quest whose counter has reached its target. All
 * state lives in one SavedData instance in the overworld's data storage, with a Data record per
 * player UUID that is written to and read from NBT. A per-tick check empties the crafting result
 * slot when the item's required level is not met, and commands or a client request send an NBT
 * snapshot over the channel that register() must set up before anything is sent.
 */
package com.talmelix.mainmenu.jobs;

import com.talmelix.mainmenu.net.CosmeticNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Système de métiers : les joueurs gagnent de l'XP dans 4 métiers en pratiquant
 * des activités (miner, tuer, récolter, cuisiner…). Les niveaux (0 à 50, XP par niveau qui grandit)
 * débloquent des crafts d'items verrouillés. Stats persistées en NBT.
 */
public final class Jobs extends SavedData {

    /**
     * Each constant's ordinal indexes Data.xp and is the job field of Gain packets, and saved XP
     * arrays are read back by position, so reordering or inserting constants moves stored XP to
     * other jobs.
     */
    public enum Job {
        MINEUR("Mineur", "minecraft:iron_pickaxe"),
        CHASSEUR("Chasseur", "minecraft:iron_sword"),
        FERMIER("Fermier", "minecraft:iron_hoe"),
        BOULANGER("Boulanger", "minecraft:bread");

        public final String title;
        /** Item icône du métier. */
        public final String icon;

        Job(String title, String icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    /** Une activité de métier : job + ressource comptée pour les quêtes + label + XP/unité (ou 1 /5 blocs). */
    record Act(Job job, String key, String label, int xp) {}

    /** Quête : objectif unique, récompense en XP. */
    record Quest(Job job, String key, int target, int xp, String name) {}

    /** Quêtes par métier, clé = clé d'activité comptée. */
    static final Quest[] QUESTS = {
            new Quest(Job.MINEUR, "coal", 100, 150, "Miner 100 charbon"),
            new Quest(Job.MINEUR, "iron", 50, 200, "Miner 50 fer"),
            new Quest(Job.MINEUR, "stone", 1000, 250, "Casser 1 000 pierres"),
            new Quest(Job.MINEUR, "diamond", 10, 400, "Miner 10 diamants"),
            new Quest(Job.CHASSEUR, "zombie", 50, 200, "Tuer 50 zombies"),
            new Quest(Job.CHASSEUR, "skeleton", 30, 200, "Tuer 30 squelettes"),
            new Quest(Job.CHASSEUR, "creeper", 20, 250, "Tuer 20 creepers"),
            new Quest(Job.CHASSEUR, "monster", 200, 400, "Tuer 200 monstres"),
            new Quest(Job.FERMIER, "wheat", 200, 150, "Récolter 200 blés"),
            new Quest(Job.FERMIER, "carrots", 100, 150, "Récolter 100 carottes"),
            new Quest(Job.FERMIER, "potatoes", 100, 150, "Récolter 100 pommes de terre"),
            new Quest(Job.FERMIER, "melon", 50, 200, "Récolter 50 pastèques"),
            new Quest(Job.BOULANGER, "furnace", 1, 50, "Crafter un four"),
            new Quest(Job.BOULANGER, "bread", 64, 200, "Cuire 64 pains"),
            new Quest(Job.BOULANGER, "cookie", 100, 200, "Faire 100 cookies"),
            new Quest(Job.BOULANGER, "cake", 10, 300, "Faire 10 gâteaux"),
    };

    // --- catalogues d'activités ---
    static final Map<String, Act> MINE = new HashMap<>();
    /**
     * Keyed by block registry path. The Act key is also the counter name, so a quest counts only
     * harvests whose key matches its own.
     */
    static final Map<String, Act> HARVEST = new HashMap<>();
    /**
     * Keyed by item registry path. crafted() looks up both crafting and smelting results here.
     */
    static final Map<String, Act> CRAFT = new HashMap<>();

    /**
     * Puts one Act per block id, all sharing the same counter key, so the regular and deepslate
     * ores of a type advance the same quest. The Acts are equal records, which openFor relies on
     * to list each activity only once.
     */
    private static void mine(String key, String label, int xp, String... blocks) {
        for (String b : blocks) MINE.put(b, new Act(Job.MINEUR, key, label, xp));
    }

    static {
        mine("coal", "Charbon", 2, "coal_ore", "deepslate_coal_ore");
        mine("copper", "Cuivre", 2, "copper_ore", "deepslate_copper_ore");
        mine("iron", "Fer", 4, "iron_ore", "deepslate_iron_ore");
        mine("redstone", "Redstone", 3, "redstone_ore", "deepslate_redstone_ore");
        mine("lapis", "Lapis", 4, "lapis_ore", "deepslate_lapis_ore");
        mine("gold", "Or", 6, "gold_ore", "deepslate_gold_ore", "nether_gold_ore");
        mine("quartz", "Quartz", 3, "nether_quartz_ore");
        mine("diamond", "Diamant", 15, "diamond_ore", "deepslate_diamond_ore");
        mine("emerald", "Émeraude", 15, "emerald_ore", "deepslate_emerald_ore");
        mine("debris", "Débris antiques", 25, "ancient_debris");
        // act() treats stone specially: the xp value of 1 is ignored and one XP is granted per
        // five blocks broken.
        mine("stone", "Pierre", 1, "stone", "deepslate", "granite", "diorite", "andesite",
                "tuff", "netherrack");

        // Each row holds an id, a label and the XP as text. The id is both the catalogue key and
        // the counter key, and it matches the registry path of the harvested block.
        for (String[] c : new String[][]{
                {"wheat", "Blé", "1"}, {"carrots", "Carotte", "1"}, {"potatoes", "Pomme de terre", "1"},
                {"beetroots", "Betterave", "1"}, {"nether_wart", "Verrue du Nether", "1"},
                {"melon", "Pastèque", "2"}, {"pumpkin", "Citrouille", "2"}}) {
            HARVEST.put(c[0], new Act(Job.FERMIER, c[0], c[1], Integer.parseInt(c[2])));
        }

        // Rows follow the same layout as the harvest table. Here the id is the registry path of
        // the crafted or smelted item.
        for (String[] c : new String[][]{
                {"bread", "Pain", "3"}, {"cookie", "Cookie", "1"}, {"cake", "Gâteau", "10"},
                {"pumpkin_pie", "Tarte à la citrouille", "4"}, {"furnace", "Four", "5"},
                {"smoker", "Fumoir", "5"}, {"baked_potato", "Pomme de terre cuite", "1"}}) {
            CRAFT.put(c[0], new Act(Job.BOULANGER, c[0], c[1], Integer.parseInt(c[2])));
        }
    }

    public static final int MAX_LEVEL = 50;

    /** XP requis pour passer du niveau "level" au suivant : 50 + 25*level (croissant mais finissable). */
    static int need(int level) {
        // Cost grows linearly: level 0 needs 50, level 1 needs 75 and level 49 needs 1275, so
        // reaching MAX_LEVEL takes 33125 XP in total.
        return 50 + 25 * level;
    }

    /** Niveau (0..MAX) correspondant à un XP cumulé. */
    static int level(int xp) {
        int lv = 0;
        // Subtracts each level's cost while the XP can pay it. For 130 XP, 50 is paid for level 0
        // and 75 for level 1, leaving 5, which is less than 100, so the result is 2. The loop
        // stops at MAX_LEVEL, so extra XP never raises the level further.
        while (lv < MAX_LEVEL && xp >= need(lv)) { xp -= need(lv); lv++; }
        return lv;
    }

    /** XP cumulé "dans le niveau courant" pour la barre de progression. */
    static int into(int xp) {
        int lv = 0;
        // Same walk as level(), but it returns the remainder instead, so 130 XP gives 5. At
        // MAX_LEVEL the remainder is all the XP beyond the cap, which is why callers use fixed
        // values there.
        while (lv < MAX_LEVEL && xp >= need(lv)) { xp -= need(lv); lv++; }
        return xp;
    }

    // --- verrous de contenu : item -> niveau requis + métier ---
    record Lock(Job job, int level, String label) {}

    /**
     * Insertion order is kept, so each job's locks appear in the GUI in the order listed here.
     * Keys are item registry paths, compared with the item in the crafting result slot.
     */
    static final Map<String, Lock> LOCKS = new LinkedHashMap<>();
    static {
        LOCKS.put("iron_pickaxe", new Lock(Job.MINEUR, 3, "Pioche en fer"));
        LOCKS.put("diamond_pickaxe", new Lock(Job.MINEUR, 10, "Pioche en diamant"));
        LOCKS.put("tnt", new Lock(Job.MINEUR, 15, "TNT"));
        LOCKS.put("shield", new Lock(Job.CHASSEUR, 3, "Bouclier"));
        LOCKS.put("crossbow", new Lock(Job.CHASSEUR, 8, "Arbalète"));
        LOCKS.put("diamond_sword", new Lock(Job.CHASSEUR, 10, "Épée en diamant"));
        LOCKS.put("golden_carrot", new Lock(Job.FERMIER, 5, "Carotte dorée"));
        LOCKS.put("golden_apple", new Lock(Job.FERMIER, 15, "Pomme dorée"));
        LOCKS.put("cookie", new Lock(Job.BOULANGER, 2, "Cookie"));
        LOCKS.put("cake", new Lock(Job.BOULANGER, 5, "Gâteau"));
        LOCKS.put("pumpkin_pie", new Lock(Job.BOULANGER, 8, "Tarte à la citrouille"));
    }

    // ============================================================
    //  Données par joueur
    // ============================================================

    private static final class Data {
        /**
         * Total XP per job, indexed by Job ordinal.
         */
        final int[] xp = new int[Job.values().length];
        /**
         * Running total per activity key, never reset. Quests compare it against their targets.
         */
        final Map<String, Integer> count = new HashMap<>();
        /**
         * act() rewards a quest only when adding its name succeeds, so each quest pays out once.
         */
        final Set<String> done = new HashSet<>(); // noms de quêtes accomplies
    }

    /**
     * of() creates entries on first access, and save() writes every entry whenever the data is
     * saved.
     */
    private final Map<UUID, Data> players = new HashMap<>();

    private static Jobs get(MinecraftServer server) {
        // Returns the instance already held by the overworld storage. The first time, it loads the
        // instance from the save under this name, or creates an empty one if none exists.
        return server.m_129783_().m_8895_()
                .m_164861_(Jobs::load, Jobs::new, "wfc_jobs");
    }

    private static Jobs load(CompoundTag tag) {
        Jobs jobs = new Jobs();
        // Each top-level key is a player UUID string, as written by save().
        for (String key : tag.m_128431_()) {
            CompoundTag pt = tag.m_128469_(key);
            Data d = new Data();
            int[] xp = pt.m_128465_("xp");
            // Copies only as many entries as both arrays hold, so a saved array of a different
            // length loads without error and any missing jobs stay at zero.
            System.arraycopy(xp, 0, d.xp, 0, Math.min(xp.length, d.xp.length));
            CompoundTag counts = pt.m_128469_("count");
            counts.m_128431_().forEach(k -> d.count.put(k, counts.m_128451_(k)));
            // 8 is the NBT string tag type, which matches the StringTag entries that save()
            // writes.
            pt.m_128437_("done", 8).forEach(t -> d.done.add(t.m_7916_()));
            jobs.players.put(UUID.fromString(key), d);
        }
        return jobs;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Mirrors load(): one compound per player UUID, holding xp, count and done entries.
        players.forEach((uuid, d) -> {
            CompoundTag pt = new CompoundTag();
            pt.m_128385_("xp", d.xp);
            CompoundTag counts = new CompoundTag();
            d.count.forEach(counts::m_128405_);
            pt.m_128365_("count", counts);
            net.minecraft.nbt.ListTag done = new net.minecraft.nbt.ListTag();
            d.done.forEach(s -> done.add(net.minecraft.nbt.StringTag.m_129297_(s)));
            pt.m_128365_("done", done);
            tag.m_128365_(uuid.toString(), pt);
        });
        return tag;
    }

    /**
     * Creates and stores an empty record on first access, so callers can always write into the
     * result.
     */
    private Data of(ServerPlayer p) {
        return players.computeIfAbsent(p.m_20148_(), u -> new Data());
    }

    // ============================================================
    //  Gains d'XP
    // ============================================================

    /** Métiers désactivés sur le hub. */
    static boolean enabled() {
        // Reads the server config on every call. act, the lock check and openFor all return early
        // when this is false.
        return !com.talmelix.mainmenu.config.ServerConfig.IS_HUB.get();
    }

    private static void act(ServerPlayer player, Act a, int n) {
        // Creative players gain nothing, and a zero or negative amount is ignored, so counters
        // never go down.
        if (!enabled() || player.m_7500_() || n <= 0) return;
        Jobs jobs = get(player.f_8924_);
        Data d = jobs.of(player);
        // avance les quêtes liées à cette activité
        int total = d.count.merge(a.key(), n, Integer::sum);
        // For stone, the XP is the number of multiples of five crossed by this addition. With a
        // previous total of 4 and n of 1, total is 5 and the gain is 5/5 - 4/5 = 1; going from 5
        // to 6 gives 0. Other activities pay their xp per unit, so a stack of 3 bread gives 9.
        int gain = a.key().equals("stone") ? total / 5 - (total - n) / 5 : a.xp() * n;
        // The monster Act carries zero XP, so those kills only advance its counter, with no gain
        // notification.
        if (gain > 0) give(player, d, a.job(), gain, a.label());
        for (Quest q : QUESTS) {
            // A quest completes once the counter reaches its target, even if one large stack
            // overshoots it. done.add returns true only the first time, so the reward is never
            // granted twice.
            if (q.key().equals(a.key()) && total >= q.target() && d.done.add(q.name())) {
                give(player, d, q.job(), q.xp(), "Quête : " + q.name());
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§9[Métiers]§f Quête terminée : §e" + q.name() + "§f (+" + q.xp() + " XP " + q.job().title + ")"));
            }
        }
        // Marks the saved data as changed, so counts, XP and quest flags are written with the next
        // save.
        jobs.m_77762_();
    }

    private static void give(ServerPlayer player, Data d, Job job, int xp, String label) {
        // The level before the gain, used to detect a level-up.
        int before = level(d.xp[job.ordinal()]);
        d.xp[job.ordinal()] += xp;
        int total = d.xp[job.ordinal()];
        int lv = level(total);
        // Only one message is sent per gain, even if several levels are crossed at once, and it
        // shows the new level.
        if (lv > before)
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§9[Métiers]§f " + job.title + " : niveau §e" + lv + "§f !"));
        // Clients that have the mod channel get a Gain packet for their HUD. Other clients get
        // action-bar text instead.
        if (CosmeticNetwork.present(player.f_8906_.f_9742_)) {
            // Progress is the fraction of the current level completed; for example, 5 out of 100
            // gives 0.05. It is fixed at 1 at MAX_LEVEL, where into() no longer measures a level.
            channel.send(PacketDistributor.PLAYER.with(() -> player),
                    new Gain(job.ordinal(), xp, label, lv, lv > before,
                            lv >= MAX_LEVEL ? 1f : into(total) / (float) need(lv)));
        } else {
            player.m_5661_(
                    net.minecraft.network.chat.Component.m_237113_(
                            "§9+" + xp + " XP " + job.title + " §7· " + label), true);
        }
    }

    // ---------- hooks ----------

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        // Breaks by anything other than a server player are ignored.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        BlockState state = event.getState();
        // Only the registry path is used, so blocks with a matching path count the same whatever
        // their namespace.
        String id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135815_();
        Act a = MINE.get(id);
        // The mining catalogue is checked first. Harvest is checked only for blocks that are not
        // in MINE.
        if (a == null) {
            // Récolte : la plante n'est créditée que si elle était à maturité.
            boolean mature = state.m_60734_() instanceof CropBlock crop
                    ? crop.m_52307_(state)
                    : state.m_60734_() instanceof NetherWartBlock
                            ? state.m_61143_(NetherWartBlock.f_54967_) >= 3
                            : id.equals("melon") || id.equals("pumpkin");
            // Melon and pumpkin blocks count every time they are broken, since they have no age.
            // Immature crops leave a null, and nothing is credited.
            if (mature) a = HARVEST.get(id);
        }
        if (a != null) act(player, a, 1);
    }

    @SubscribeEvent
    public void onKill(LivingDeathEvent event) {
        // Deaths whose source entity is not a server player are ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // The entity type's path becomes the counter key, which is how zombie, skeleton and
        // creeper kills reach their quests.
        String id = BuiltInRegistries.f_256780_.m_7981_(event.getEntity().m_6095_()).m_135815_();
        String name = event.getEntity().m_6095_().m_20676_().getString();
        if (event.getEntity() instanceof Enemy) {
            act(player, new Act(Job.CHASSEUR, id, name, 5), 1);
            // Every enemy kill also increments the shared monster counter used by the 200-monster
            // quest.
            act(player, new Act(Job.CHASSEUR, "monster", name, 0), 1); // 0 = quête, pas d'XP direct
        } else if (event.getEntity() instanceof Animal) {
            // Animals count under their own id, but no entry in QUESTS uses those keys, so they
            // only give XP.
            act(player, new Act(Job.CHASSEUR, id, name, 2), 1);
        }
    }

    @SubscribeEvent
    public void onCraft(PlayerEvent.ItemCraftedEvent event) {
        // Crafting and smelting share one path, so a smelted item listed in CRAFT counts the same
        // as a crafted one.
        crafted(event.getEntity(), event.getCrafting());
    }

    @SubscribeEvent
    public void onSmelt(PlayerEvent.ItemSmeltedEvent event) {
        crafted(event.getEntity(), event.getSmelting());
    }

    private static void crafted(Player entity, ItemStack stack) {
        if (!(entity instanceof ServerPlayer player) || stack.m_41619_()) return;
        Act a = CRAFT.get(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_());
        // The stack's count is passed as the amount, so a result of several items credits each
        // one.
        if (a != null) act(player, a, stack.m_41613_());
    }

    // ============================================================
    //  Verrouillage des contenus selon le niveau
    // ============================================================

    /** Petit délai pour ne pas spammer le message d'avertissement (par joueur). */
    private static final java.util.Map<java.util.UUID, Long> LOCK_MSG = new java.util.HashMap<>();

    /**
     * Vide le slot de résultat de craft (table ou inventaire) quand il contient un item verrouillé
     * et que le niveau du métier requis n'est pas atteint. Contrôle à chaque tick.
     * Exception : le gâteau du tutoriel, pour le joueur à qui StarterKit a donné ses ingrédients (wfcCakeKit).
     */
    @SubscribeEvent
    public void onTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        // Runs at the END phase of the tick and only for server players.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        // Checks on every tick.
        if (!enabled() || player.m_7500_()) return;
        var menu = player.f_36096_;
        // Only the crafting table menu and the player inventory menu are checked.
        if (!(menu instanceof net.minecraft.world.inventory.CraftingMenu)
                && !(menu instanceof net.minecraft.world.inventory.InventoryMenu)) return;
        // Slot 0 is the result slot in both menu types.
        net.minecraft.world.inventory.Slot slot = menu.m_38853_(0); // résultat de craft
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return;
        Lock lock = LOCKS.get(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_());
        if (lock == null || (lock == LOCKS.get("cake") && player.getPersistentData().m_128471_("wfcCakeKit"))) return;
        // Reading the level goes through of(), which creates the player's record if it is missing.
        int lvl = level(get(player.f_8924_).of(player).xp[lock.job().ordinal()]);
        if (lvl >= lock.level()) return;
        // Emptying the result slot and broadcasting the change pushes the cleared slot to the
        // client, so the item cannot be taken. The ingredients stay in the grid.
        slot.m_5852_(ItemStack.f_41583_);
        menu.m_38946_();
        long now = System.currentTimeMillis();
        // A wall-clock throttle allows at most one warning per player every three seconds, while
        // the slot is still cleared on every check.
        if (now - LOCK_MSG.getOrDefault(player.m_20148_(), 0L) > 3000) {
            LOCK_MSG.put(player.m_20148_(), now);
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§c" + lock.label() + " : " + lock.job().title
                            + " niveau " + lock.level() + " requis (tu es niveau " + lvl + ")"),
                    true);
        }
    }

    // ============================================================
    //  Commande & GUI
    // ============================================================

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // Si un mod "metier" est chargé, /metier est le sien : on ne garde que /metiers et /jobs.
        boolean smet = ModList.get().isLoaded("metier");
        // All roots run the same action. When a mod with the id metier is loaded, that root is
        // left for it.
        for (String root : smet ? new String[]{"metiers", "jobs"} : new String[]{"metier", "metiers", "jobs"}) {
            event.getDispatcher().register(
                    Commands.m_82127_(root).executes(ctx -> {
                        // getPlayerOrException makes the command fail for sources that are not
                        // players, such as the console.
                        openFor(ctx.getSource().m_81375_());
                        return 1;
                    }));
        }
    }

    public static void openFor(ServerPlayer p) {
        // On the hub the player gets a text reply, and no player record is created.
        if (!enabled()) {
            p.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§9[Métiers]§f Les métiers se jouent sur les serveurs de jeu (Minage, Faction…), pas sur le hub."));
            return;
        }
        Data d = get(p.f_8924_).of(p);
        // Clients without the mod channel are only shown their levels in chat.
        if (!CosmeticNetwork.present(p.f_8906_.f_9742_)) {
            // Client sans le mod : on n'ouvre pas de GUI, on affiche l'état en chat.
            StringBuilder sb = new StringBuilder("§9[Métiers]§f ");
            for (Job j : Job.values()) {
                sb.append(j.title).append(" §e").append(level(d.xp[j.ordinal()])).append("§f  ");
            }
            p.m_213846_(net.minecraft.network.chat.Component.m_237113_(sb.toString()));
            return;
        }
        // The snapshot is one compound holding a jobs list in Job enum order. Each entry holds xp,
        // level, into, need, quests and acts.
        CompoundTag t = new CompoundTag();
        net.minecraft.nbt.ListTag jobs = new net.minecraft.nbt.ListTag();
        for (Job j : Job.values()) {
            int xp = d.xp[j.ordinal()];
            int lv = level(xp);
            CompoundTag jt = new CompoundTag();
            jt.m_128405_("xp", xp);
            jt.m_128405_("level", lv);
            // At MAX_LEVEL both into and need are sent as zero, marking that there is no next
            // level.
            jt.m_128405_("into", lv >= MAX_LEVEL ? 0 : into(xp));
            jt.m_128405_("need", lv >= MAX_LEVEL ? 0 : need(lv));
            // Quêtes de ce métier avec leur progression.
            net.minecraft.nbt.ListTag quests = new net.minecraft.nbt.ListTag();
            for (Quest q : QUESTS) {
                if (q.job() != j) continue;
                CompoundTag qt = new CompoundTag();
                qt.m_128359_("name", q.name());
                // Progress is capped at the target, so an overshooting counter never shows more
                // than the goal.
                qt.m_128405_("n", Math.min(q.target(), d.count.getOrDefault(q.key(), 0)));
                qt.m_128405_("target", q.target());
                qt.m_128405_("xp", q.xp());
                qt.m_128379_("done", d.done.contains(q.name()));
                quests.add(qt);
            }
            jt.m_128365_("quests", quests);
            // Grille des activités.
            net.minecraft.nbt.ListTag acts = new net.minecraft.nbt.ListTag();
            // CHASSEUR has no catalogue because its activities come from entity kills. It gets
            // fixed lines below instead.
            java.util.Map<String, Act> table = j == Job.MINEUR ? MINE
                    : j == Job.FERMIER ? HARVEST : j == Job.BOULANGER ? CRAFT : java.util.Map.of();
            // distinct() merges the equal Act records that mine() created per block, so coal
            // appears once for both of its ores. Because the source is a HashMap, the lines come
            // in no fixed order. Each line is a label and a value separated by a pipe.
            table.values().stream().distinct().forEach(a -> acts.add(
                    net.minecraft.nbt.StringTag.m_129297_(a.label() + "|"
                            + (a.key().equals("stone") ? "1 / 5 blocs" : "+" + a.xp() + " XP"))));
            if (j == Job.CHASSEUR) {
                acts.add(net.minecraft.nbt.StringTag.m_129297_("Monstre|+5 XP"));
                acts.add(net.minecraft.nbt.StringTag.m_129297_("Animal|+2 XP"));
            }
            // Déblocages de ce métier (verrouillé/débloqué selon le niveau).
            for (Lock lock : LOCKS.values()) {
                if (lock.job() != j) continue;
                // Each lock line shows a check mark or a cross, depending on whether the player's
                // level already meets it.
                acts.add(net.minecraft.nbt.StringTag.m_129297_(
                        (lv >= lock.level() ? "✔ " : "✖ ") + lock.label() + "|Niv. " + lock.level()));
            }
            jt.m_128365_("acts", acts);
            jobs.add(jt);
        }
        t.m_128365_("jobs", jobs);
        // Sent only to this player. On the client, State.handle passes the data to
        // JobsScreen.receive.
        channel.send(PacketDistributor.PLAYER.with(() -> p), new State(t));
    }

    // ============================================================
    //  Canal réseau
    // ============================================================

    private static SimpleChannel channel;

    /**
     * Uses three consecutive message ids starting at id, so the caller must keep id+1 and id+2
     * free. It also stores the channel that give, openFor and requestOpen send on.
     */
    public static void register(SimpleChannel chan, int id) {
        channel = chan;
        chan.registerMessage(id,
                State.class,
                (m, buf) -> buf.m_130079_(m.data()),
                buf -> new State(buf.m_130260_()),
                State::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Notification de gain en direct
        chan.registerMessage(id + 1,
                Gain.class,
                (m, buf) -> {
                    buf.m_130130_(m.job());
                    buf.m_130130_(m.xp());
                    // The label is written and read with the same 100-character limit.
                    buf.m_130072_(m.label(), 100);
                    buf.m_130130_(m.level());
                    buf.writeBoolean(m.up());
                    buf.writeFloat(m.progress());
                },
                buf -> new Gain(buf.m_130242_(), buf.m_130242_(), buf.m_130136_(100),
                        buf.m_130242_(), buf.readBoolean(), buf.readFloat()),
                Gain::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Client → serveur : ouvrir la GUI métiers.
        chan.registerMessage(id + 2,
                Open.class,
                (m, buf) -> {},
                buf -> new Open(),
                Open::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /** Demande l'ouverture de la GUI métiers côté serveur. */
    public static void requestOpen() {
        // Called on the client. The server answers through Open.handle by sending a State packet.
        channel.sendToServer(new Open());
    }

    public record Open() {
        static void handle(Open m, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            // The sender is taken from the context, and the GUI data is built inside enqueueWork.
            // A null sender does nothing.
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (player != null) openFor(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public record State(CompoundTag data) {
        static void handle(State m, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            // The client screen code is reached only on the client dist, so a dedicated server
            // never runs it.
            ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                    net.minecraftforge.api.distmarker.Dist.CLIENT,
                    () -> () -> com.talmelix.mainmenu.client.jobs.JobsScreen.receive(m.data())));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Serveur → client : un gain d'XP en direct. */
    public record Gain(int job, int xp, String label, int level, boolean up, float progress) {
        static void handle(Gain m, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            // Same pattern as State: the Gain is passed to the HUD inside enqueueWork, only on the
            // client dist.
            ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                    net.minecraftforge.api.distmarker.Dist.CLIENT,
                    () -> () -> com.talmelix.mainmenu.client.jobs.JobsHud.gain(m)));
            ctx.get().setPacketHandled(true);
        }
    }
}

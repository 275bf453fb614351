/*
 * Holds the static tables and helpers for faction progression: per-level member caps and level
 * bonuses, a permanent craft-enchant table, per-level goals, a weekly quest draw and a shop of
 * reward items. craftBonus turns a level into a row of the bonus table, and craftBonusText and
 * enchantCrafted both read that row. Goal records test a killed entity type or a mined block state
 * against a plain registry id or a "#" tag. weeklyQuests uses week() as its seed, so every call in
 * the same Paris-time ISO week returns the same three quests. Reward entries carry a factory that
 * builds the item stack through pick or spawner when given a faction name.
 */
package com.talmelix.mainmenu.faction;

import java.util.List;

/**
 * Référentiel du système de faction :
 * objectifs de palier, bonus de craft, quêtes hebdo, récompenses boutique.
 */
public final class FactionDefs {
    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private FactionDefs() {}

    /**
     * Upper clamp for craftBonus; LEVEL_GOALS only defines levels 1 to 9, so level 10 has no goal
     * list.
     */
    public static final int MAX_LEVEL = 10;

    /**
     * Linear in the level reached, e.g. reaching level 3 gives 450.
     */
    public static int levelBonus(int newLevel) { return 150 * newLevel; }
    /**
     * Starts at 5 and adds 3 per level, e.g. level 0 gives 5 and level 10 gives 35.
     */
    public static int maxMembers(int level) { return 5 + level * 3; }

    /**
     * Bonus de craft enchantée permanente selon le niveau atteint :
     * [0]=Eff/Tranchant (0..5), [1]=Solidité (0..3), [2]=Fortune/Butin (0..3), [3]=Raccommodage (0/1).
     * Les armures ne sont PAS améliorées : seules les épées, pioches et pelles.
     */
    private static final int[][] CRAFT_BONUS = {
        {0,0,0,0}, {1,0,0,0}, {1,1,0,0}, {2,1,0,0}, {3,2,0,0},
        {3,2,1,0}, {4,3,1,0}, {4,3,2,0}, {5,3,2,0}, {5,3,3,1}
    };
    public static int[] craftBonus(int level) {
        // Clamps the level to 1..MAX_LEVEL before subtracting 1, so zero, negative or oversized
        // levels never index out of bounds. Level 0 or 1 maps to the all-zero row, and level 12
        // maps to row 9, which is {5,3,3,1}. The returned array is the shared table row itself.
        return CRAFT_BONUS[Math.max(1, Math.min(MAX_LEVEL, level)) - 1];
    }
    public static String craftBonusText(int level) {
        int[] b = craftBonus(level);
        java.util.List<String> parts = new java.util.ArrayList<>();
        // Indexed directly by the bonus value, so it covers values 0..5; slot 0 of the table never
        // goes above 5.
        String[] roman = {"", "I", "II", "III", "IV", "V"};
        // Only non-zero slots are listed, in table order; e.g. level 6 (row {3,2,1,0}) yields
        // "Efficacité/Tranchant III, Solidité II, Fortune/Butin I".
        if (b[0] > 0) parts.add("Efficacité/Tranchant " + roman[b[0]]);
        if (b[1] > 0) parts.add("Solidité " + roman[b[1]]);
        if (b[2] > 0) parts.add("Fortune/Butin " + roman[b[2]]);
        if (b[3] > 0) parts.add("Raccommodage");
        // Returns an empty string at level 1 or below, because every slot in that row is zero.
        return String.join(", ", parts);
    }

    /** Applique le bonus de craft à une arme/outil crafté. Retourne true si appliqué. */
    public static boolean enchantCrafted(net.minecraft.world.item.ItemStack s, int level, String faction) {
        // Refuses a stack that already carries the wfcFaction marker written at the end of this
        // method, so crafting output is enchanted at most once.
        if (s.m_41619_() || (s.m_41782_() && s.m_41783_().m_128441_("wfcFaction"))) return false;
        boolean sword = s.m_41720_() instanceof net.minecraft.world.item.SwordItem;
        boolean pick = s.m_41720_() instanceof net.minecraft.world.item.PickaxeItem;
        boolean shovel = s.m_41720_() instanceof net.minecraft.world.item.ShovelItem;
        // Swords take the first enchantment of each pair below and pickaxes and shovels the
        // second; any other item, armour included, is left untouched.
        if (!sword && !pick && !shovel) return false; // armures exclues
        int[] b = craftBonus(level);
        // Slot 0 is zero only in the first row, so this returns false exactly when the clamped
        // level is 1 or lower.
        if (b[0] == 0) return false;
        s.m_41663_(sword ? net.minecraft.world.item.enchantment.Enchantments.f_44977_
                        : net.minecraft.world.item.enchantment.Enchantments.f_44984_, b[0]);
        if (b[1] > 0) s.m_41663_(net.minecraft.world.item.enchantment.Enchantments.f_44986_, b[1]);
        // Shovels are skipped for slot 2, so at level 10 a shovel gets slots 0, 1 and 3 but no
        // Fortune/Looting.
        if (b[2] > 0 && !shovel) s.m_41663_(sword ? net.minecraft.world.item.enchantment.Enchantments.f_44982_
                        : net.minecraft.world.item.enchantment.Enchantments.f_44987_, b[2]);
        // Slot 3 is only 0 or 1, so Mending is always applied at level 1.
        if (b[3] > 0) s.m_41663_(net.minecraft.world.item.enchantment.Enchantments.f_44962_, 1);
        s.m_41784_().m_128359_("wfcFaction", faction); // marqueur : bonus déjà appliqué
        return true;
    }

    // ===================== Objectifs de niveau (Paliers) =====================
    /** Objectif vérifiable (tué/miné/pêché). amount = cible totale. */
    public record Goal(String id, String type, String target, int amount, String label, net.minecraft.world.item.Item icon) {
        /** Mob tué ? target = identifiant "minecraft:mob" ou tag "#..." (tous les types du tag comptent). */
        @SuppressWarnings("deprecation")
        public boolean matchesKill(net.minecraft.world.entity.EntityType<?> type) {
            // A goal of another type ("mine" or "fish") never matches a kill.
            if (!this.type.equals("kill")) return false;
            // For a target starting with "#", the text after it becomes a tag key, and any entity
            // type in that tag counts.
            if (target.startsWith("#")) return type.m_204039_(net.minecraft.tags.TagKey.m_203882_(
                    net.minecraft.core.registries.Registries.f_256939_, new net.minecraft.resources.ResourceLocation(target.substring(1))));
            // Without "#", the target must equal the registry id string of the entity type
            // exactly, e.g. "minecraft:zombie".
            return target.equals(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type)));
        }
        /** Bloc miné ? target = identifiant "minecraft:bloc" ou tag "#..." (tous les blocs du tag comptent, ex #minecraft:iron_ores). */
        @SuppressWarnings("deprecation")
        public boolean matchesMine(net.minecraft.world.level.block.state.BlockState state) {
            // Same scheme as matchesKill, but for blocks: a "#" target tests tag membership and a
            // plain target compares the block's registry id.
            if (!this.type.equals("mine")) return false;
            if (target.startsWith("#")) return state.m_204336_(net.minecraft.tags.TagKey.m_203882_(
                    net.minecraft.core.registries.Registries.f_256747_, new net.minecraft.resources.ResourceLocation(target.substring(1))));
            net.minecraft.world.level.block.Block b = state.m_60734_();
            return target.equals(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(b)));
        }
    }
    private static Goal kill(String entity, int n, String label, net.minecraft.world.item.Item icon) {
        // The id is the type prefix plus the target, so it repeats across levels:
        // "kill:minecraft:wither" appears at levels 6 to 9.
        return new Goal("kill:" + entity, "kill", entity, n, label, icon);
    }
    private static Goal mine(String block, int n, String label, net.minecraft.world.item.Item icon) {
        return new Goal("mine:" + block, "mine", block, n, label, icon);
    }
    /**
     * Type "fish" is matched by neither matchesKill nor matchesMine, so counting catches must
     * happen outside these records.
     */
    private static Goal fish(int n) { return new Goal("fish:any", "fish", "any", n, "Pêcher " + n + " prises", net.minecraft.world.item.Items.f_42523_); }

    /** Objectifs de chaque palier (niveaux 1 à 9). */
    public static final java.util.Map<Integer, java.util.List<Goal>> LEVEL_GOALS = new java.util.LinkedHashMap<>();
    static {
        // Insertion into a LinkedHashMap keeps iteration in level order 1..9; each level holds
        // three goals.
        LEVEL_GOALS.put(1, java.util.List.of(kill("minecraft:zombie",50,"Tuer 50 zombies",net.minecraft.world.item.Items.f_42583_),
                kill("minecraft:skeleton",50,"Tuer 50 squelettes",net.minecraft.world.item.Items.f_42500_),
                mine("#minecraft:base_stone_overworld",500,"Miner 500 pierres",net.minecraft.world.item.Items.f_41905_)));
        LEVEL_GOALS.put(2, java.util.List.of(kill("minecraft:creeper",100,"Tuer 100 creepers",net.minecraft.world.item.Items.f_42403_),
                kill("minecraft:spider",100,"Tuer 100 araignées",net.minecraft.world.item.Items.f_42401_),
                mine("#minecraft:iron_ores",128,"Miner 128 minerais de fer",net.minecraft.world.item.Items.f_151050_)));
        LEVEL_GOALS.put(3, java.util.List.of(kill("minecraft:enderman",150,"Tuer 150 endermen",net.minecraft.world.item.Items.f_42584_),
                mine("#minecraft:diamond_ores",64,"Miner 64 minerais de diamant",net.minecraft.world.item.Items.f_42415_),
                fish(100)));
        LEVEL_GOALS.put(4, java.util.List.of(kill("minecraft:blaze",150,"Tuer 150 blazes",net.minecraft.world.item.Items.f_42585_),
                kill("minecraft:wither_skeleton",75,"Tuer 75 wither squelettes",net.minecraft.world.item.Items.f_42679_),
                mine("minecraft:ancient_debris",16,"Miner 16 débris antiques",net.minecraft.world.item.Items.f_42792_)));
        LEVEL_GOALS.put(5, java.util.List.of(kill("minecraft:ghast",50,"Tuer 50 ghasts",net.minecraft.world.item.Items.f_42586_),
                kill("minecraft:witch",100,"Tuer 100 sorcières",net.minecraft.world.item.Items.f_42590_),
                kill("minecraft:guardian",100,"Tuer 100 gardiens",net.minecraft.world.item.Items.f_42695_)));
        LEVEL_GOALS.put(6, java.util.List.of(kill("minecraft:wither",1,"Vaincre le Wither",net.minecraft.world.item.Items.f_42686_),
                kill("minecraft:elder_guardian",3,"Vaincre 3 grands gardiens",net.minecraft.world.item.Items.f_41902_),
                kill("minecraft:piglin_brute",20,"Tuer 20 piglins brutes",net.minecraft.world.item.Items.f_42433_)));
        LEVEL_GOALS.put(7, java.util.List.of(kill("minecraft:wither",3,"Vaincre 3 Withers",net.minecraft.world.item.Items.f_42686_),
                kill("minecraft:warden",1,"Vaincre le Warden",net.minecraft.world.item.Items.f_220194_),
                mine("minecraft:ancient_debris",64,"Miner 64 débris antiques",net.minecraft.world.item.Items.f_42792_)));
        LEVEL_GOALS.put(8, java.util.List.of(kill("minecraft:ender_dragon",1,"Vaincre l'Ender Dragon",net.minecraft.world.item.Items.f_42683_),
                kill("minecraft:shulker",100,"Tuer 100 shulkers",net.minecraft.world.item.Items.f_42748_),
                kill("minecraft:wither",5,"Vaincre 5 Withers",net.minecraft.world.item.Items.f_42686_)));
        LEVEL_GOALS.put(9, java.util.List.of(kill("minecraft:ender_dragon",3,"Vaincre 3 fois l'Ender Dragon",net.minecraft.world.item.Items.f_42104_),
                kill("minecraft:warden",5,"Vaincre 5 Wardens",net.minecraft.world.item.Items.f_220224_),
                kill("minecraft:wither",10,"Vaincre 10 Withers",net.minecraft.world.item.Items.f_41951_)));
    }

    // ===================== Quêtes hebdo (tirage déterministe par semaine) =====================
    public record Quest(Goal goal, int reward) {}

    /** Clé de semaine ISO (Europe/Paris) : change le lundi 00:00. */
    public static String week() {
        // The date is taken in the Europe/Paris zone, so the key flips at Paris midnight, not at
        // UTC midnight.
        java.time.LocalDate d = java.time.LocalDate.now(java.time.ZoneId.of("Europe/Paris"));
        // Uses the ISO week-based year, so late-December days in ISO week 1 take the following
        // year. The week number is not zero-padded, so week 5 yields a key ending in "-W5".
        return d.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) + "-W"
                + d.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** ms avant la prochaine réinitialisation (lundi 00:00 Europe/Paris). */
    public static long weekEndsIn() {
        java.time.ZoneId z = java.time.ZoneId.of("Europe/Paris");
        // next(MONDAY) is strictly after today, so on a Monday it targets the Monday seven days
        // later. atStartOfDay resolves midnight in the zone, daylight-saving changes included.
        java.time.ZonedDateTime next = java.time.LocalDate.now(z)
                .with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY))
                .atStartOfDay(z);
        // Clamped so the result is never negative.
        return Math.max(0, next.toInstant().toEpochMilli() - System.currentTimeMillis());
    }

    private static final List<Quest> QUEST_POOL = List.of(
        new Quest(kill("minecraft:zombie",300,"Tuer 300 zombies",net.minecraft.world.item.Items.f_42583_),200),
        new Quest(kill("minecraft:skeleton",250,"Tuer 250 squelettes",net.minecraft.world.item.Items.f_42500_),200),
        new Quest(kill("minecraft:creeper",150,"Tuer 150 creepers",net.minecraft.world.item.Items.f_42403_),250),
        new Quest(mine("#minecraft:base_stone_overworld",3000,"Miner 3 000 pierres",net.minecraft.world.item.Items.f_41905_),200),
        new Quest(mine("#minecraft:coal_ores",256,"Miner 256 minerais de charbon",net.minecraft.world.item.Items.f_42413_),200),
        new Quest(mine("#minecraft:iron_ores",192,"Miner 192 minerais de fer",net.minecraft.world.item.Items.f_151050_),250),
        new Quest(fish(60),200),
        new Quest(kill("minecraft:enderman",60,"Tuer 60 endermen",net.minecraft.world.item.Items.f_42584_),300),
        new Quest(mine("#minecraft:diamond_ores",48,"Miner 48 minerais de diamant",net.minecraft.world.item.Items.f_42415_),350),
        new Quest(mine("#minecraft:logs",1000,"Couper 1 000 bûches",net.minecraft.world.item.Items.f_41837_),200),
        new Quest(kill("minecraft:spider",150,"Tuer 150 araignées",net.minecraft.world.item.Items.f_42401_),200),
        new Quest(kill("minecraft:slime",100,"Tuer 100 slimes",net.minecraft.world.item.Items.f_42518_),250));

    public static List<Quest> weeklyQuests() {
        // String.hashCode is a specified algorithm, so the same week key gives the same seed in
        // every run.
        int seed = Math.abs(week().hashCode());
        // Copied into an ArrayList because List.of is immutable and remove would throw; removing
        // drawn quests also keeps the three picks distinct.
        List<Quest> pool = new java.util.ArrayList<>(QUEST_POOL);
        List<Quest> out = new java.util.ArrayList<>();
        for (int i = 0; i < 3 && !pool.isEmpty(); i++)
            out.add(pool.remove((seed / (i + 1) + i * 7) % pool.size()));
        return out;
    }

    // ===================== Boutique (récompenses monde, échelonnées) =====================
    public record Reward(String id, int level, int cost, String label,
                         java.util.function.Function<String, net.minecraft.world.item.ItemStack> make) {}

    public static Reward reward(String id) {
        // Linear scan over REWARDS by id; returns null when no entry matches, so callers must
        // check for null.
        return REWARDS.stream().filter(r -> r.id().equals(id)).findFirst().orElse(null);
    }

    /** Toutes les récompenses (débloquées au niveau `level`, au prix `cost`). */
    public static final List<Reward> REWARDS = List.of(
        new Reward("pick_iron", 1, 50, "Pioche en fer",
            f -> pick(net.minecraft.world.item.Items.f_42385_, "Pioche de faction I", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 2,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 1)),
        new Reward("pick_diamond_1", 2, 150, "Pioche en diamant",
            f -> pick(net.minecraft.world.item.Items.f_42390_, "Pioche de faction II", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 3,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 2)),
        new Reward("pick_diamond_2", 3, 300, "Pioche en diamant +",
            f -> pick(net.minecraft.world.item.Items.f_42390_, "Pioche de faction III", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 4,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 3,
                    net.minecraft.world.item.enchantment.Enchantments.f_44987_, 1)),
        new Reward("spawner_zombie", 3, 500, "Spawner zombies",
            f -> spawner("minecraft:zombie", "zombies")),
        new Reward("pick_diamond_3", 4, 500, "Pioche en diamant ++",
            f -> pick(net.minecraft.world.item.Items.f_42390_, "Pioche de faction IV", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 5,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 3,
                    net.minecraft.world.item.enchantment.Enchantments.f_44987_, 2)),
        new Reward("spawner_skeleton", 4, 700, "Spawner squelettes",
            f -> spawner("minecraft:skeleton", "squelettes")),
        new Reward("spawner_spider", 5, 700, "Spawner araignées",
            f -> spawner("minecraft:spider", "araignées")),
        new Reward("pick_netherite_1", 5, 900, "Pioche en netherite",
            f -> pick(net.minecraft.world.item.Items.f_42395_, "Pioche de faction V", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 5,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 3,
                    net.minecraft.world.item.enchantment.Enchantments.f_44987_, 3)),
        new Reward("spawner_creeper", 6, 1000, "Spawner creepers",
            f -> spawner("minecraft:creeper", "creepers")),
        new Reward("pick_netherite_2", 7, 1300, "Pioche en netherite +",
            f -> pick(net.minecraft.world.item.Items.f_42395_, "Pioche de faction VI", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 5,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 3,
                    net.minecraft.world.item.enchantment.Enchantments.f_44987_, 3,
                    net.minecraft.world.item.enchantment.Enchantments.f_44962_, 1)),
        new Reward("spawner_blaze", 8, 1500, "Spawner blazes",
            f -> spawner("minecraft:blaze", "blazes")),
        new Reward("pick_legend", 9, 2500, "Pioche légendaire",
            f -> pick(net.minecraft.world.item.Items.f_42395_, "Pioche légendaire", f,
                    net.minecraft.world.item.enchantment.Enchantments.f_44984_, 6,
                    net.minecraft.world.item.enchantment.Enchantments.f_44986_, 4,
                    net.minecraft.world.item.enchantment.Enchantments.f_44987_, 4,
                    net.minecraft.world.item.enchantment.Enchantments.f_44962_, 1)),
        new Reward("spawner_golem", 10, 3000, "Spawner golems de fer",
            f -> spawner("minecraft:iron_golem", "golems de fer"))
    );

    /** Pioche nommée ; enchants = paires (Enchantment, niveau). */
    private static net.minecraft.world.item.ItemStack pick(net.minecraft.world.item.Item item, String name, String faction, Object... enchants) {
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(item);
        // Reads enchants as (enchantment, level) pairs; a trailing odd element is skipped by the i
        // + 1 bound, and a wrongly typed element fails the casts.
        for (int i = 0; i + 1 < enchants.length; i += 2)
            s.m_41663_((net.minecraft.world.item.enchantment.Enchantment) enchants[i], (Integer) enchants[i + 1]);
        // The name is styled aqua; the faction suffix after a separator is gray and is left empty
        // when the faction is null or empty.
        s.m_41714_(net.minecraft.network.chat.Component.m_237113_(name)
                .m_6270_(net.minecraft.network.chat.Style.f_131099_.m_131155_(false)
                        .m_131140_(net.minecraft.ChatFormatting.AQUA))
                .m_7220_(net.minecraft.network.chat.Component.m_237113_(faction == null || faction.isEmpty() ? ""
                        : " \u00b7 " + faction).m_130940_(net.minecraft.ChatFormatting.GRAY)));
        return s;
    }

    /** Spawner lié au type d'entité (tag wfcSpawner). */
    private static net.minecraft.world.item.ItemStack spawner(String entity, String label) {
        // The faction argument is not used here, so spawner rewards are identical for every
        // faction.
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42007_);
        net.minecraft.nbt.CompoundTag tag = s.m_41784_();
        // Stores the entity id, e.g. "minecraft:zombie", under SPAWNER_TAG in the stack's tag.
        tag.m_128359_(SPAWNER_TAG, entity);
        s.m_41714_(net.minecraft.network.chat.Component.m_237113_("Spawner \u00e0 " + label)
                .m_6270_(net.minecraft.network.chat.Style.f_131099_.m_131155_(false)
                        .m_131140_(net.minecraft.ChatFormatting.LIGHT_PURPLE)));
        return s;
    }

    /**
     * A compile-time constant, so it is already set when the REWARDS lambdas call spawner, even
     * though it is declared after them.
     */
    public static final String SPAWNER_TAG = "wfcSpawner";
}

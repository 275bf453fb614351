/*
 * Holds the fixed dungeon data: four themes with display text, block ids for building, a mob pool,
 * a boss and per-tier loot, plus helpers to pick a theme by id, give the level at which a mob
 * enters a pool, and turn cleared rooms into a tier. tier returns 0..3, which indexes both TIERS
 * and each theme's four loot rows, so these must stay the same length. Ids without a "minecraft:"
 * prefix are this code's own mobs, such as CaveCrawler's "araignee_galeries".
 */
package com.talmelix.mainmenu.donjon;

/** Définitions statiques des donjons (data en dur). */
public final class DonjonDefs {
    private DonjonDefs() {}

    /**
     * Labels indexed by the value from tier; four entries to match the four loot rows.
     */
    public static final String[] TIERS = {"I", "II", "III", "IV"};

    /**
     * Record equality compares the array components by reference, so two Themes with equal array
     * contents but different arrays are not equal.
     */
    public record Theme(
            String id, String name, int color, String icon, String preview, String lore,
            String wall, String floor, String accent, String light, String hazard, // matériaux bloc
            String[] mobs, String boss,
            String[][] loot // loot[tier 0..3] = 3 items par palier (vanilla minecraft:xxx)
    ) {}

    /**
     * Order matters: THEMES[0] is what byId returns for any unknown id. Every theme has four loot
     * rows of three item ids, and mob pools repeat some ids, such as "gobelin" three times in
     * brumefer.
     */
    public static final Theme[] THEMES = {
        new Theme(
            "brumefer", "BRUMEFER", 0xFFE8B21E, "minecraft:iron_pickaxe",
            "minecraft:textures/block/deepslate_bricks.png",
            "Brumefer est une mine naine abandonnée sous la montagne. Les gobelins ont pris les galeries, les rails rouillés mènent toujours plus bas et les filons brillent encore dans le noir. On dit que leur roi garde le dernier coffre de la compagnie minière, tout au fond.",
            "minecraft:dark_oak_planks", "minecraft:cobblestone",
            "minecraft:stripped_spruce_log", "minecraft:glowstone", "minecraft:gravel",
            new String[]{"gobelin","gobelin","gobelin_archer","gobelin_mineur","gobelin_mineur",
                         "araignee_galeries","squelette_mineur","minecraft:cave_spider",
                         "gobelin_chaman","squelette_lanterne","gobelin_brute","golem_minerai"},
            "minecraft:vindicator",
            new String[][]{
                {"minecraft:iron_ingot","minecraft:coal","minecraft:copper_ingot"},
                {"minecraft:gold_ingot","minecraft:redstone","minecraft:lapis_lazuli"},
                {"minecraft:diamond","minecraft:emerald","minecraft:gold_block"},
                {"minecraft:netherite_scrap","minecraft:diamond_block","minecraft:enchanted_golden_apple"}}
        ),
        new Theme(
            "sylve", "SYLVE", 0xFF4CC24A, "minecraft:oak_sapling",
            "minecraft:textures/block/mossy_stone_bricks.png",
            "Sylve est un ancien sanctuaire avalé par la forêt. Les racines ont fendu les murs, la mousse couvre les autels et des gobelins druides y gardent une magie oubliée. Plus on avance, plus la forêt semble respirer à travers les pierres.",
            "minecraft:dark_oak_planks", "minecraft:spruce_planks",
            "minecraft:oak_log", "minecraft:glowstone", "minecraft:sweet_berry_bush",
            new String[]{"gobelin","gobelin_archer","gobelin_archer",
                         "minecraft:spider","gobelin_chaman","araignee_galeries","minecraft:witch",
                         "gobelin_brute"},
            "minecraft:evoker",
            new String[][]{
                {"minecraft:bread","minecraft:arrow","minecraft:oak_log"},
                {"minecraft:golden_carrot","minecraft:experience_bottle","minecraft:honey_bottle"},
                {"minecraft:emerald","minecraft:totem_of_undying","minecraft:golden_apple"},
                {"minecraft:enchanted_golden_apple","minecraft:emerald_block","minecraft:diamond_block"}}
        ),
        new Theme(
            "abysse", "ABYSSE", 0xFF3D7BF2, "minecraft:trident",
            "minecraft:textures/block/dark_prismarine.png",
            "Abysse est une cité engloutie au fond de l'océan. Les couloirs de corail brillent faiblement, l'eau remplit les salles basses et des gobelins noyés patrouillent entre les colonnes. Le palais du roi est dans la dernière salle.",
            "minecraft:stone_bricks", "minecraft:cobblestone",
            "minecraft:prismarine", "minecraft:sea_lantern", "minecraft:water",
            new String[]{"gobelin","minecraft:drowned","gobelin_archer","squelette_mineur",
                         "minecraft:drowned","squelette_lanterne","gobelin_brute"},
            "minecraft:drowned",
            new String[][]{
                {"minecraft:prismarine_shard","minecraft:cod","minecraft:kelp"},
                {"minecraft:nautilus_shell","minecraft:gold_ingot","minecraft:prismarine_crystals"},
                {"minecraft:heart_of_the_sea","minecraft:diamond","minecraft:sponge"},
                {"minecraft:trident","minecraft:diamond_block","minecraft:netherite_scrap"}}
        ),
        new Theme(
            "braise", "BRAISE", 0xFFE2453A, "minecraft:blaze_powder",
            "minecraft:textures/block/nether_bricks.png",
            "Braise est un temple creusé dans un volcan. Les coulées de lave éclairent les couloirs de basalte, les autels fument encore et les gobelins de feu y forgent leurs armes. Seuls les plus résistants atteignent la forge du roi.",
            "minecraft:polished_blackstone_bricks", "minecraft:blackstone",
            "minecraft:polished_basalt", "minecraft:shroomlight", "minecraft:magma_block",
            new String[]{"gobelin","gobelin_mineur","minecraft:blaze",
                         "gobelin_chaman","golem_minerai","minecraft:wither_skeleton","gobelin_brute"},
            "minecraft:piglin_brute",
            new String[][]{
                {"minecraft:blaze_rod","minecraft:gold_nugget","minecraft:quartz"},
                {"minecraft:gold_ingot","minecraft:magma_cream","minecraft:ghast_tear"},
                {"minecraft:diamond","minecraft:ancient_debris","minecraft:gold_block"},
                {"minecraft:netherite_ingot","minecraft:diamond_block","minecraft:enchanted_golden_apple"}}
        ),
    };

    /** Niveau requis pour qu'un mob rejoigne le pool du donjon. */
    public static int unlock(String mob) {
        // Exact, case-sensitive match; every id not listed, including "gobelin", "gobelin_archer"
        // and all "minecraft:" mobs, gives 0. For example "gobelin_brute" needs level 50.
        return switch (mob) {
            case "gobelin_mineur"             -> 5;
            case "araignee_galeries"          -> 10;
            case "squelette_mineur"           -> 15;
            case "gobelin_chaman"             -> 25;
            case "squelette_lanterne"         -> 35;
            case "gobelin_brute"              -> 50;
            case "golem_minerai"              -> 65;
            default                           -> 0;
        };
    }

    /**
     * Linear scan by id; a null or unknown id matches nothing, since String.equals(null) is false,
     * and falls back to the first theme.
     */
    public static Theme byId(String id) {
        for (Theme t : THEMES) if (t.id().equals(id)) return t;
        return THEMES[0];
    }

    /** Détermine le palier (0..3) selon la proportion de salles nettoyées. */
    public static int tier(int rooms, int total) {
        // Integer division truncates: 5 of 8 rooms gives 20 / 8 = 2, and 6 of 8 gives 3, so three
        // quarters cleared already reaches the top tier. A full clear gives 4, capped to 3. A
        // total of 0 is treated as 1, so any cleared room then gives 3.
        return Math.min(3, rooms * 4 / Math.max(1, total));
    }
}

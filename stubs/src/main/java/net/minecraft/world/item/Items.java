// Plain stand-in for Minecraft's net.minecraft.world.item.Items.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    private static <T extends Item> T reg(String id, T item) { return Registry.m_122961_(BuiltInRegistries.f_257033_, id, item); }
    private static Item i(String id) { return reg(id, new Item(new Item.Properties())); }
    private static Item i(String id, int max) { return reg(id, new Item(new Item.Properties().m_41487_(max))); }
    private static Item food(String id) { return reg(id, new Item(new Item.Properties().food())); }
    private static Item b(String id) { return reg(id, new BlockItem(new Item.Properties())); }
    private static Item one(String id, Function<Item.Properties, Item> f) { return reg(id, f.apply(new Item.Properties().m_41487_(1))); }

    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_41905_ = b("stone");
    public static final Item f_42594_ = b("cobblestone");
    public static final Item f_151035_ = b("cobbled_deepslate");
    public static final Item f_41837_ = b("oak_log");
    public static final Item f_41902_ = b("sponge");
    public static final Item f_41951_ = b("soul_sand");
    public static final Item f_41960_ = b("crafting_table");
    public static final Item f_41964_ = b("rail");
    public static final Item f_41996_ = b("tnt");
    public static final Item f_41999_ = b("obsidian");
    public static final Item f_42000_ = b("torch");
    public static final Item f_42007_ = b("spawner");
    public static final Item f_42009_ = b("chest");
    public static final Item f_42065_ = b("anvil");
    public static final Item f_42104_ = b("dragon_egg");
    public static final Item f_42127_ = b("barrier");
    public static final Item f_42276_ = b("grass_block");
    public static final Item f_42342_ = b("oak_door");
    public static final Item f_42570_ = one("red_bed", BlockItem::new);
    public static final Item f_42792_ = b("ancient_debris");
    public static final Item f_42793_ = b("target");
    public static final Item f_42799_ = b("lodestone");
    public static final Item f_42779_ = b("soul_lantern");
    public static final Item f_220194_ = b("sculk_catalyst");
    public static final Item f_271478_ = b("decorated_pot");
    public static final Item f_42502_ = one("cake", BlockItem::new);
    public static final Item f_42660_ = reg("white_banner", new BannerItem(new Item.Properties().m_41487_(16)));
    public static final Item f_42679_ = b("wither_skeleton_skull");
    public static final Item f_42680_ = b("player_head");
    public static final Item f_42683_ = b("dragon_head");

    /**
     * Several items that have their own class in the game, such as flint_and_steel, fishing_rod,
     * compass, filled_map, bucket, egg, snowball, ender_pearl, name_tag and the written and
     * writable books, are plain Items here and carry none of that behaviour.
     */
    public static final Item f_42409_ = one("flint_and_steel", Item::new);
    public static final Item f_42411_ = one("bow", BowItem::new);
    public static final Item f_42412_ = i("arrow");
    public static final Item f_42413_ = i("coal");
    public static final Item f_42415_ = i("diamond");
    public static final Item f_42416_ = i("iron_ingot");
    public static final Item f_42417_ = i("gold_ingot");
    public static final Item f_42418_ = i("netherite_ingot");
    public static final Item f_42419_ = i("netherite_scrap");
    public static final Item f_42425_ = one("stone_sword", p -> new SwordItem(p, 4));
    public static final Item f_42426_ = one("stone_shovel", ShovelItem::new);
    public static final Item f_42427_ = one("stone_pickaxe", PickaxeItem::new);
    /**
     * Axes here are TieredItems rather than the game's AxeItem, and the iron hoe registered below
     * is a TieredItem rather than a HoeItem.
     */
    public static final Item f_42428_ = one("stone_axe", p -> new TieredItem(p, 8));
    public static final Item f_42433_ = one("golden_axe", p -> new TieredItem(p, 6));
    public static final Item f_42383_ = one("iron_sword", p -> new SwordItem(p, 5));
    public static final Item f_42384_ = one("iron_shovel", ShovelItem::new);
    public static final Item f_42385_ = one("iron_pickaxe", PickaxeItem::new);
    public static final Item f_42388_ = one("diamond_sword", p -> new SwordItem(p, 6));
    public static final Item f_42390_ = one("diamond_pickaxe", PickaxeItem::new);
    public static final Item f_42393_ = one("netherite_sword", p -> new SwordItem(p, 7));
    public static final Item f_42395_ = one("netherite_pickaxe", PickaxeItem::new);
    public static final Item f_42401_ = i("string");
    public static final Item f_42403_ = i("gunpowder");
    public static final Item f_42405_ = i("wheat");
    public static final Item f_42406_ = food("bread");
    public static final Item f_42407_ = one("leather_helmet", ArmorItem::new);
    public static final Item f_42408_ = one("leather_chestplate", ArmorItem::new);
    public static final Item f_42462_ = one("leather_leggings", ArmorItem::new);
    public static final Item f_42463_ = one("leather_boots", ArmorItem::new);
    public static final Item f_42468_ = one("iron_helmet", ArmorItem::new);
    public static final Item f_42473_ = one("diamond_chestplate", ArmorItem::new);
    public static final Item f_42476_ = one("golden_helmet", ArmorItem::new);
    /**
     * Every item here is COMMON but enchanted_golden_apple, whereas the game makes golden_apple
     * and beacon RARE, elytra, nether_star, experience_bottle, totem_of_undying, heart_of_the_sea,
     * enchanted_book and the skulls and heads UNCOMMON, and dragon_egg and knowledge_book EPIC, so
     * these names show in a plainer colour here.
     */
    public static final Item f_42436_ = food("golden_apple");
    public static final Item f_42437_ = reg("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC).food()));
    public static final Item f_42452_ = i("snowball", 16);
    private static final Item BUCKET = reg("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42455_ = reg("milk_bucket", new Item(new Item.Properties().m_41487_(1).m_41495_(BUCKET)));
    public static final Item f_42500_ = i("bone");
    public static final Item f_42501_ = i("sugar");
    public static final Item f_42516_ = i("paper");
    public static final Item f_42517_ = i("book");
    public static final Item f_42518_ = i("slime_ball");
    public static final Item f_42521_ = i("egg", 16);
    public static final Item f_42522_ = i("compass");
    public static final Item f_42523_ = one("fishing_rod", Item::new);
    public static final Item f_42524_ = i("clock");
    public static final Item f_42573_ = i("filled_map");
    public static final Item f_42580_ = food("cooked_beef");
    public static final Item f_42583_ = food("rotten_flesh");
    public static final Item f_42584_ = i("ender_pearl", 16);
    public static final Item f_42585_ = i("blaze_rod");
    public static final Item f_42586_ = i("ghast_tear");
    public static final Item f_42587_ = i("gold_nugget");
    public static final Item f_42589_ = one("potion", PotionItem::new);
    public static final Item f_42590_ = i("glass_bottle");
    public static final Item f_42612_ = i("experience_bottle");
    public static final Item f_42614_ = i("writable_book", 1);
    public static final Item f_42615_ = i("written_book", 16);
    public static final Item f_42616_ = i("emerald");
    public static final Item f_42656_ = i("name_tag");
    public static final Item f_42677_ = food("golden_carrot");
    public static final Item f_42686_ = i("nether_star");
    public static final Item f_42687_ = food("pumpkin_pie");
    public static final Item f_42688_ = i("firework_rocket");
    public static final Item f_42690_ = one("enchanted_book", EnchantedBookItem::new);
    public static final Item f_42695_ = i("prismarine_shard");
    public static final Item f_42699_ = reg("rabbit_stew", new Item(new Item.Properties().m_41487_(1).food()));
    public static final Item f_42730_ = food("chorus_fruit");
    public static final Item f_42740_ = one("shield", ShieldItem::new);
    public static final Item f_42741_ = one("elytra", ElytraItem::new);
    public static final Item f_42748_ = i("shulker_shell");
    public static final Item f_42750_ = one("knowledge_book", Item::new);
    public static final Item f_42787_ = reg("honey_bottle", new Item(new Item.Properties().m_41487_(16).m_41495_(f_42590_).food()));
    public static final Item f_151050_ = i("raw_iron");
    public static final Item f_220224_ = i("echo_shard");

    static {
        // Vanilla items the mod names only by id (recipes, shop deliveries, job tables).
        for (String id : ("oak_planks spruce_log birch_log jungle_log acacia_log dark_oak_log mangrove_log cherry_log "
                + "dirt sand gravel glass furnace smoker blast_furnace deepslate granite diorite andesite tuff netherrack "
                + "coal_ore deepslate_coal_ore copper_ore deepslate_copper_ore iron_ore deepslate_iron_ore redstone_ore "
                + "deepslate_redstone_ore lapis_ore deepslate_lapis_ore gold_ore deepslate_gold_ore nether_gold_ore "
                + "nether_quartz_ore diamond_ore deepslate_diamond_ore emerald_ore deepslate_emerald_ore pumpkin melon "
                + "iron_block gold_block diamond_block emerald_block tripwire_hook oak_sign oak_slab stone_bricks white_wool "
                + "beacon oak_sapling kelp skeleton_skull").split(" ")) b(id);
        for (String c : new String[]{"orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray",
                "cyan", "purple", "blue", "brown", "green", "red", "black"})
            reg(c + "_banner", new BannerItem(new Item.Properties().m_41487_(16)));
        for (String id : ("stick sugar_cane charcoal copper_ingot raw_gold raw_copper lapis_lazuli redstone quartz flint leather feather cocoa_beans wheat_seeds bowl "
                + "blaze_powder magma_cream heart_of_the_sea nautilus_shell prismarine_crystals").split(" ")) i(id);
        for (String id : "apple cookie baked_potato potato carrot beef chicken cooked_chicken porkchop cooked_porkchop melon_slice sweet_berries cod".split(" ")) food(id);
        for (String m : new String[]{"wooden", "golden", "diamond", "netherite"}) one(m + "_shovel", ShovelItem::new);
        for (String m : new String[]{"wooden", "golden"}) { one(m + "_sword", p -> new SwordItem(p, 3)); one(m + "_pickaxe", PickaxeItem::new); }
        one("wooden_axe", p -> new TieredItem(p, 6));
        for (String m : new String[]{"iron", "diamond"}) one(m + "_axe", p -> new TieredItem(p, 8));
        one("netherite_axe", p -> new TieredItem(p, 9));
        for (String m : new String[]{"iron", "diamond", "golden", "netherite", "chainmail"})
            for (String p : new String[]{"helmet", "chestplate", "leggings", "boots"}) if (!BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation(m + "_" + p))) one(m + "_" + p, ArmorItem::new);
        for (String id : "saddle totem_of_undying".split(" ")) one(id, Item::new);
        one("shulker_box", BlockItem::new);
        one("iron_hoe", TieredItem::new);
        // The decor mod's signs (wfc_decor), which NpcEvents opens menus from.
        for (String id : "sign_shop sign_pvp sign_minigames sign_logging_site".split(" ")) b("wfc_decor:" + id);
        one("crossbow", CrossbowItem::new);
        one("trident", TridentItem::new);
        reg("tipped_arrow", new TippedArrowItem(new Item.Properties()));
        one("splash_potion", PotionItem::new);
        reg("zombie_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.f_20501_, 0x00AFAF, 0x799C65, new Item.Properties()));
        reg("skeleton_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.f_20524_, 0xC1C1C1, 0x494949, new Item.Properties()));
        reg("spider_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.f_20479_, 0x342D27, 0xA80E0E, new Item.Properties()));
    }

}

// Plain stand-in for Minecraft's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.material.MapColor.*;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod and the game's runs use, registered under their vanilla ids. */
public class Blocks {
    public static final Block f_50016_ = reg("air", new AirBlock(Properties.m_284310_().m_60910_().m_222994_().m_280170_()));
    public static final Block f_50069_ = reg("stone", solid(STONE, 1.5f));
    public static final Block f_50122_ = reg("granite", solid(DIRT, 1.5f));
    public static final Block f_50228_ = reg("diorite", solid(QUARTZ, 1.5f));
    public static final Block f_50334_ = reg("andesite", solid(STONE, 1.5f));
    public static final Block f_50387_ = reg("polished_andesite", solid(STONE, 1.5f));
    /**
     * A plain block here, so it neither spreads nor turns to dirt as the game's grass block does.
     */
    public static final Block f_50440_ = reg("grass_block", solid(GRASS, 0.6f));
    public static final Block f_50493_ = reg("dirt", solid(DIRT, 0.5f));
    public static final Block f_50546_ = reg("coarse_dirt", solid(DIRT, 0.5f));
    public static final Block f_50652_ = reg("cobblestone", solid(STONE, 2f));
    public static final Block f_50705_ = reg("oak_planks", solid(WOOD, 2f));
    public static final Block f_50741_ = reg("spruce_planks", solid(PODZOL, 2f));
    public static final Block f_50745_ = reg("dark_oak_planks", solid(COLOR_BLACK, 2f));
    public static final Block f_49990_ = reg("water", new LiquidBlock(() -> Fluids.f_76193_, fluid(WATER, 0)));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(() -> Fluids.f_76195_, fluid(FIRE, 15)));
    public static final Block f_49992_ = reg("sand", solid(SAND, 0.5f));
    public static final Block f_49994_ = reg("gravel", solid(STONE, 0.6f));
    public static final Block f_49995_ = reg("gold_ore", ore(STONE));
    public static final Block f_152467_ = reg("deepslate_gold_ore", ore(DEEPSLATE));
    public static final Block f_49996_ = reg("iron_ore", ore(STONE));
    public static final Block f_152468_ = reg("deepslate_iron_ore", ore(DEEPSLATE));
    public static final Block f_49997_ = reg("coal_ore", ore(STONE));
    public static final Block f_152469_ = reg("deepslate_coal_ore", ore(DEEPSLATE));
    public static final Block f_49998_ = reg("nether_gold_ore", ore(NETHER));
    public static final Block f_49999_ = reg("oak_log", pillar(WOOD));
    public static final Block f_50000_ = reg("spruce_log", pillar(PODZOL));
    public static final Block f_50001_ = reg("birch_log", pillar(SAND));
    public static final Block f_50002_ = reg("jungle_log", pillar(DIRT));
    public static final Block f_50003_ = reg("acacia_log", pillar(COLOR_RED));
    public static final Block f_50004_ = reg("dark_oak_log", pillar(COLOR_BLACK));
    public static final Block f_50005_ = reg("stripped_spruce_log", pillar(PODZOL));
    public static final Block f_50009_ = reg("stripped_dark_oak_log", pillar(COLOR_BLACK));
    public static final Block f_50058_ = reg("glass", new Block(Properties.m_284310_().m_60978_(0.3f).m_60955_()));
    public static final Block f_50059_ = reg("lapis_ore", ore(STONE));
    public static final Block f_152472_ = reg("deepslate_lapis_ore", ore(DEEPSLATE));
    public static final Block f_50033_ = reg("cobweb", new Block(Properties.m_284310_().m_284180_(SNOW).m_60910_().m_60978_(4f).m_60999_()));
    public static final Block f_50034_ = reg("grass", plant(PLANT));
    public static final Block f_50035_ = reg("fern", plant(PLANT));
    public static final Block f_50072_ = reg("brown_mushroom", new Block(Properties.m_284310_().m_284180_(DIRT).m_60910_().m_60966_().m_60953_(s -> 1)));
    public static final Block f_50074_ = reg("gold_block", solid(GOLD, 3f));
    public static final Block f_50075_ = reg("iron_block", solid(METAL, 5f));
    public static final Block f_50079_ = reg("mossy_cobblestone", solid(STONE, 2f));
    public static final Block f_50080_ = reg("obsidian", solid(COLOR_BLACK, 50f));
    public static final Block f_50077_ = reg("tnt", new TntBlock(Properties.m_284310_().m_284180_(FIRE).m_60966_()));
    /**
     * A plain block here, not the game's torch class that needs support.
     */
    public static final Block f_50081_ = reg("torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60953_(s -> 14)));
    public static final Block f_50085_ = reg("spawner", new SpawnerBlock(Properties.m_284310_().m_284180_(STONE).m_60978_(5f).m_60955_().m_60999_()));
    public static final Block f_50087_ = reg("chest", new ChestBlock(Properties.m_284310_().m_284180_(WOOD).m_60978_(2.5f).m_60955_()));
    public static final Block f_50089_ = reg("diamond_ore", ore(STONE));
    public static final Block f_152473_ = reg("deepslate_redstone_ore", ore(DEEPSLATE));
    public static final Block f_152474_ = reg("deepslate_diamond_ore", ore(DEEPSLATE));
    public static final Block f_50090_ = reg("diamond_block", solid(DIAMOND, 5f));
    public static final Block f_50091_ = reg("crafting_table", new CraftingTableBlock(Properties.m_284310_().m_284180_(WOOD).m_60978_(2.5f)));
    public static final Block f_50092_ = reg("wheat", new CropBlock(plantProps()));
    /**
     * Only a facing block here, with neither the lit state nor the block entity of the game's
     * furnace.
     */
    public static final Block f_50094_ = reg("furnace", new HorizontalDirectionalBlock(Properties.m_284310_().m_284180_(STONE).m_60978_(3.5f).m_60999_()));
    public static final Block f_50155_ = reg("ladder", new LadderBlock(Properties.m_284310_().m_60978_(0.4f).m_60955_()));
    /**
     * A plain block here, without the shape property of the game's rail class.
     */
    public static final Block f_50156_ = reg("rail", new Block(Properties.m_284310_().m_60910_().m_60978_(0.7f)));
    public static final Block f_50173_ = reg("redstone_ore", ore(STONE));
    public static final Block f_50264_ = reg("emerald_ore", ore(STONE));
    public static final Block f_152479_ = reg("deepslate_emerald_ore", ore(DEEPSLATE));
    /**
     * Light is fixed at 15 here; the game's light block takes its level from a block state
     * property.
     */
    public static final Block f_152480_ = reg("light", new AirBlock(Properties.m_284310_().m_60910_().m_280170_().m_60978_(-1f).m_60953_(s -> 15)));
    public static final Block f_50129_ = reg("clay", solid(CLAY, 0.6f));
    public static final Block f_50133_ = reg("pumpkin", solid(COLOR_RED, 1f));
    public static final Block f_50134_ = reg("netherrack", solid(NETHER, 0.4f));
    public static final Block f_50137_ = reg("basalt", pillar(COLOR_BLACK));
    public static final Block f_50138_ = reg("polished_basalt", pillar(COLOR_BLACK));
    public static final Block f_50141_ = reg("glowstone", new Block(Properties.m_284310_().m_284180_(SAND).m_60978_(0.3f).m_60953_(s -> 15)));
    /**
     * Iron bars and glass panes are plain blocks here; the game uses a connecting pane class for
     * both.
     */
    public static final Block f_50183_ = reg("iron_bars", new Block(Properties.m_284310_().m_60978_(5f).m_60955_()));
    public static final Block f_50184_ = reg("chain", new RotatedPillarBlock(Properties.m_284310_().m_60978_(5f).m_60955_()));
    public static final Block f_50185_ = reg("glass_pane", new Block(Properties.m_284310_().m_60978_(0.3f).m_60955_()));
    public static final Block f_50186_ = reg("melon", solid(COLOR_GREEN, 1f));
    public static final Block f_50194_ = reg("stone_brick_stairs", stairs(f_50069_));
    public static final Block f_50196_ = reg("lily_pad", new Block(Properties.m_284310_().m_284180_(PLANT).m_60966_().m_60955_()));
    public static final Block f_50200_ = reg("nether_wart", new NetherWartBlock(plantProps()));
    public static final Block f_50222_ = reg("stone_bricks", solid(STONE, 1.5f));
    public static final Block f_50223_ = reg("mossy_stone_bricks", solid(STONE, 1.5f));
    public static final Block f_50224_ = reg("cracked_stone_bricks", solid(STONE, 1.5f));
    public static final Block f_50225_ = reg("chiseled_stone_bricks", solid(STONE, 1.5f));
    public static final Block f_50249_ = reg("carrots", new CropBlock(plantProps()));
    public static final Block f_50250_ = reg("potatoes", new CropBlock(plantProps()));
    public static final Block f_50269_ = reg("spruce_stairs", stairs(f_50741_));
    public static final Block f_50284_ = reg("quartz_stairs", stairs(f_50228_));
    public static final Block f_50322_ = reg("anvil", new HorizontalDirectionalBlock(Properties.m_284310_().m_284180_(METAL).m_60978_(5f).m_60955_()));
    public static final Block f_50331_ = reg("nether_quartz_ore", ore(NETHER));
    public static final Block f_50373_ = reg("dark_oak_stairs", stairs(f_50745_));
    public static final Block f_50375_ = reg("barrier", new Block(Properties.m_284310_().m_60978_(-1f).m_155956_(3600000f).m_60955_()) {
        @Override public RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) { return RenderShape.INVISIBLE; }
    });
    public static final Block f_50377_ = reg("prismarine", solid(DIAMOND, 1.5f));
    public static final Block f_50386_ = reg("sea_lantern", new Block(Properties.m_284310_().m_284180_(QUARTZ).m_60978_(0.3f).m_60953_(s -> 15)));
    public static final Block f_50399_ = reg("spruce_slab", slab(PODZOL));
    public static final Block f_50403_ = reg("dark_oak_slab", slab(COLOR_BLACK));
    public static final Block f_50409_ = reg("cobblestone_slab", slab(STONE));
    public static final Block f_50411_ = reg("stone_brick_slab", slab(STONE));
    public static final Block f_50444_ = reg("beetroots", new BeetrootBlock(plantProps()));
    public static final Block f_50450_ = reg("magma_block", new Block(Properties.m_284310_().m_284180_(NETHER).m_60978_(0.5f).m_60953_(s -> 3)));
    public static final Block f_50470_ = reg("smooth_stone", solid(STONE, 2f));
    public static final Block f_50472_ = reg("smooth_quartz", solid(QUARTZ, 2f));
    public static final Block f_50479_ = reg("spruce_fence", fence(PODZOL));
    public static final Block f_50483_ = reg("dark_oak_fence", fence(COLOR_BLACK));
    public static final Block f_50489_ = reg("end_rod", new Block(Properties.m_284310_().m_60966_().m_60955_().m_60953_(s -> 14)));
    public static final Block f_50505_ = reg("red_nether_bricks", solid(NETHER, 2f));
    public static final Block f_50542_ = reg("white_concrete", solid(SNOW, 1.8f));
    public static final Block f_50609_ = reg("stone_brick_wall", fence(STONE));
    /**
     * Light is fixed at 6 here; in the game it rises with the pickle count and is zero when not
     * waterlogged.
     */
    public static final Block f_50618_ = reg("sea_pickle", new Block(Properties.m_284310_().m_284180_(COLOR_GREEN).m_60955_().m_60953_(s -> 6)));
    public static final Block f_50631_ = reg("mossy_stone_brick_stairs", stairs(f_50223_));
    public static final Block f_50645_ = reg("mossy_stone_brick_slab", slab(STONE));
    public static final Block f_50654_ = reg("crimson_roots", plant(NETHER));
    public static final Block f_50655_ = reg("crimson_planks", solid(CRIMSON_STEM, 2f));
    public static final Block f_50657_ = reg("crimson_slab", slab(CRIMSON_STEM));
    public static final Block f_50661_ = reg("crimson_fence", fence(CRIMSON_STEM));
    public static final Block f_50667_ = reg("crimson_stairs", stairs(f_50655_));
    public static final Block f_50677_ = reg("structure_block", solid(COLOR_BLACK, -1f));
    public static final Block f_50681_ = reg("lantern", new LanternBlock(Properties.m_284310_().m_284180_(METAL).m_60978_(3.5f).m_60955_().m_60953_(s -> 15)));
    public static final Block f_50682_ = reg("soul_lantern", new LanternBlock(Properties.m_284310_().m_284180_(METAL).m_60978_(3.5f).m_60955_().m_60953_(s -> 10)));
    /**
     * Gives light 15 at all times here; the game's campfire is its own class with a block entity
     * and gives light only while lit.
     */
    public static final Block f_50683_ = reg("campfire", new HorizontalDirectionalBlock(Properties.m_284310_().m_284180_(PODZOL).m_60978_(2f).m_60955_().m_60953_(s -> 15)));
    /**
     * A plain block here, not the game's bush class that ages and hurts entities.
     */
    public static final Block f_50685_ = reg("sweet_berry_bush", new Block(plantProps()));
    public static final Block f_50696_ = reg("stripped_crimson_stem", pillar(CRIMSON_STEM));
    public static final Block f_50699_ = reg("crimson_nylium", solid(CRIMSON_NYLIUM, 0.4f));
    public static final Block f_50701_ = reg("shroomlight", new Block(Properties.m_284310_().m_284180_(COLOR_RED).m_60978_(1f).m_60953_(s -> 15)));
    /**
     * Both weeping vine entries are plain blocks here, unlike the game's growing vine classes.
     */
    public static final Block f_50702_ = reg("weeping_vines", plant(NETHER));
    public static final Block f_50703_ = reg("weeping_vines_plant", plant(NETHER));
    public static final Block f_50706_ = reg("gilded_blackstone", solid(COLOR_BLACK, 1.5f));
    public static final Block f_50722_ = reg("ancient_debris", solid(COLOR_BLACK, 30f));
    public static final Block f_50730_ = reg("blackstone", solid(COLOR_BLACK, 1.5f));
    public static final Block f_50733_ = reg("blackstone_slab", slab(COLOR_BLACK));
    public static final Block f_50734_ = reg("polished_blackstone", solid(COLOR_BLACK, 2f));
    public static final Block f_50735_ = reg("polished_blackstone_bricks", solid(COLOR_BLACK, 1.5f));
    public static final Block f_50737_ = reg("chiseled_polished_blackstone", solid(COLOR_BLACK, 1.5f));
    public static final Block f_50738_ = reg("polished_blackstone_brick_slab", slab(COLOR_BLACK));
    public static final Block f_50739_ = reg("polished_blackstone_brick_stairs", stairs(f_50735_));
    public static final Block f_152492_ = reg("amethyst_cluster", new Block(Properties.m_284310_().m_60978_(1.5f).m_60955_().m_60953_(s -> 5)));
    public static final Block f_152495_ = reg("small_amethyst_bud", new Block(Properties.m_284310_().m_60978_(1.5f).m_60955_().m_60953_(s -> 1)));
    public static final Block f_152496_ = reg("tuff", solid(DEEPSLATE, 1.5f));
    public static final Block f_152505_ = reg("copper_ore", ore(STONE));
    public static final Block f_152506_ = reg("deepslate_copper_ore", ore(DEEPSLATE));
    public static final Block f_152537_ = reg("dripstone_block", solid(DIRT, 1.5f));
    public static final Block f_152538_ = reg("cave_vines", new CaveVinesBlock(plantProps()));
    /**
     * Shares the cave_vines class here; the game gives the plant part a class of its own.
     */
    public static final Block f_152539_ = reg("cave_vines_plant", new CaveVinesBlock(plantProps()));
    public static final Block f_152540_ = reg("spore_blossom", plant(PLANT));
    public static final Block f_152541_ = reg("azalea", new Block(Properties.m_284310_().m_284180_(PLANT).m_60966_().m_60955_()));
    public static final Block f_152542_ = reg("flowering_azalea", new Block(Properties.m_284310_().m_284180_(PLANT).m_60966_().m_60955_()));
    public static final Block f_152543_ = reg("moss_carpet", new Block(Properties.m_284310_().m_284180_(COLOR_GREEN).m_60978_(0.1f).m_60955_()));
    public static final Block f_152544_ = reg("moss_block", solid(COLOR_GREEN, 0.1f));
    public static final Block f_152549_ = reg("rooted_dirt", solid(DIRT, 0.5f));
    public static final Block f_152550_ = reg("deepslate", pillar(DEEPSLATE));
    public static final Block f_152551_ = reg("cobbled_deepslate", solid(DEEPSLATE, 3.5f));
    public static final Block f_152555_ = reg("polished_deepslate", solid(DEEPSLATE, 3.5f));
    public static final Block f_152559_ = reg("deepslate_tiles", solid(DEEPSLATE, 3.5f));
    public static final Block f_152588_ = reg("pointed_dripstone", new PointedDripstoneBlock(Properties.m_284310_().m_284180_(DIRT).m_60978_(1.5f).m_60955_()));
    public static final Block f_152589_ = reg("deepslate_bricks", solid(DEEPSLATE, 3.5f));
    public static final Block f_152590_ = reg("deepslate_brick_stairs", stairs(f_152589_));
    public static final Block f_152591_ = reg("deepslate_brick_slab", slab(DEEPSLATE));
    public static final Block f_152593_ = reg("chiseled_deepslate", solid(DEEPSLATE, 3.5f));
    public static final Block f_152597_ = reg("smooth_basalt", solid(COLOR_BLACK, 1.25f));
    public static final Block f_152600_ = reg("raw_gold_block", solid(GOLD, 5f));
    public static final Block f_220859_ = reg("sculk", solid(COLOR_BLACK, 0.2f));
    public static final Block f_271197_ = reg("decorated_pot", new Block(Properties.m_284310_().m_284180_(COLOR_RED).m_60966_().m_60955_()));

    static {
        for (DyeColor c : DyeColor.values())
            reg(c.m_41065_() + "_banner", new BannerBlock(c, Properties.m_284310_().m_284180_(WOOD).m_60910_().m_60978_(1f)));
        // Beacon, shulker box and skeleton skull are plain blocks here, with none of the game's
        // block entities for them.
        reg("beacon", new Block(Properties.m_284310_().m_284180_(DIAMOND).m_60978_(3f).m_60955_().m_60953_(s -> 15)));
        reg("shulker_box", new Block(Properties.m_284310_().m_60978_(2f).m_60955_()));
        reg("oak_sapling", plant(PLANT));
        reg("kelp", plant(WATER));
        reg("skeleton_skull", new Block(Properties.m_284310_().m_60978_(1f).m_60955_()));
        // The decor mod's signs (wfc_decor), which NpcEvents opens menus from.
        for (String id : new String[]{"sign_shop", "sign_pvp", "sign_minigames", "sign_logging_site"}) reg("wfc_decor:" + id, solid(WOOD, 1f));
    }

    private static Block reg(String id, Block b) { return Registry.m_122961_(BuiltInRegistries.f_256975_, id, b); }
    private static Block solid(MapColor c, float strength) { return new Block(Properties.m_284310_().m_284180_(c).m_60978_(strength)); }
    /**
     * Deepslate ores get the same strength 3 as stone ores here, where the game gives them 4.5;
     * redstone ores also never glow here, unlike the game's lit ones.
     */
    private static Block ore(MapColor c) { return new Block(Properties.m_284310_().m_284180_(c).m_60978_(3f).m_60999_()); }
    /**
     * Every pillar made here gets strength 2; the game gives deepslate 3 and the basalt kinds
     * 1.25.
     */
    private static Block pillar(MapColor c) { return new RotatedPillarBlock(Properties.m_284310_().m_284180_(c).m_60978_(2f)); }
    private static Block slab(MapColor c) { return new SlabBlock(Properties.m_284310_().m_284180_(c).m_60978_(2f).m_60955_()); }
    private static Block stairs(Block base) { return new StairBlock(base.m_49966_(), Properties.m_60926_(base).m_60955_()); }
    /**
     * Fences and the stone brick wall are plain blocks here, not the game's connecting fence and
     * wall classes; the wall also gets 2 rather than the game's 1.5.
     */
    private static Block fence(MapColor c) { return new Block(Properties.m_284310_().m_284180_(c).m_60978_(2f).m_60955_()); }
    private static Block plant(MapColor c) { return new Block(Properties.m_284310_().m_284180_(c).m_60910_().m_60966_().m_280170_()); }
    private static Properties plantProps() { return Properties.m_284310_().m_284180_(PLANT).m_60910_().m_60966_(); }
    private static Properties fluid(MapColor c, int light) { return Properties.m_284310_().m_284180_(c).m_60910_().m_280170_().m_278788_().m_60978_(100f).m_60953_(s -> light); }
}

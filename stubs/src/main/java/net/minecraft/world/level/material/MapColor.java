// Plain stand-in for Minecraft's net.minecraft.world.level.material.MapColor.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), GRASS = new MapColor(1, 0x7FB238), SAND = new MapColor(2, 0xF7E9A3),
            FIRE = new MapColor(4, 0xFF0000), ICE = new MapColor(5, 0xA0A0FF), METAL = new MapColor(6, 0xA7A7A7), PLANT = new MapColor(7, 0x007C00),
            SNOW = new MapColor(8, 0xFFFFFF), CLAY = new MapColor(9, 0xA4A8B8), DIRT = new MapColor(10, 0x976D4D), STONE = new MapColor(11, 0x707070),
            WATER = new MapColor(12, 0x4040FF), WOOD = new MapColor(13, 0x8F7748), QUARTZ = new MapColor(14, 0xFFFCF5), GOLD = new MapColor(30, 0xFAEE4D),
            DIAMOND = new MapColor(31, 0x5CDBD5), PODZOL = new MapColor(34, 0x815631), NETHER = new MapColor(35, 0x700200),
            COLOR_BLACK = new MapColor(29, 0x191919), COLOR_RED = new MapColor(28, 0x993333), COLOR_GREEN = new MapColor(27, 0x667F33),
            DEEPSLATE = new MapColor(59, 0x646464), CRIMSON_STEM = new MapColor(54, 0x5C191D), CRIMSON_NYLIUM = new MapColor(53, 0xBD3031);

    public final int f_283805_, f_283871_;

    /**
     * Public and unregistered; the game's constructor is private and stores each color in an
     * id-indexed array.
     */
    public MapColor(int id, int col) { this.f_283805_ = id; this.f_283871_ = col; }
}

// Plain stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPatterns.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** Registers the vanilla patterns (id, hash name) when the pattern registry is first used. */
public class BannerPatterns {
    static {
        // The game registers these from a bootstrap method handed the registry, while here they go
        // in as soon as this class loads.
        String[] all = {"base", "b", "square_bottom_left", "bl", "square_bottom_right", "br", "square_top_left", "tl", "square_top_right", "tr",
                "stripe_bottom", "bs", "stripe_top", "ts", "stripe_left", "ls", "stripe_right", "rs", "stripe_center", "cs", "stripe_middle", "ms",
                "stripe_downright", "drs", "stripe_downleft", "dls", "small_stripes", "ss", "cross", "cr", "straight_cross", "sc",
                "triangle_bottom", "bt", "triangle_top", "tt", "triangles_bottom", "bts", "triangles_top", "tts", "diagonal_left", "ld",
                "diagonal_up_right", "rd", "diagonal_up_left", "lud", "diagonal_right", "rud", "circle", "mc", "rhombus", "mr",
                "half_vertical", "vh", "half_horizontal", "hh", "half_vertical_right", "vhr", "half_horizontal_bottom", "hhb", "border", "bo",
                "curly_border", "cbo", "gradient", "gra", "gradient_up", "gru", "bricks", "bri", "globe", "glb", "creeper", "cre",
                "skull", "sku", "flower", "flo", "mojang", "moj", "piglin", "pig"};
        for (int i = 0; i < all.length; i += 2) Registry.m_122961_(BuiltInRegistries.f_256878_, all[i], new BannerPattern(all[i + 1]));
    }
}

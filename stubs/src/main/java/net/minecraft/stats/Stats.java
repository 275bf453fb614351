// Plain stand-in for Minecraft's net.minecraft.stats.Stats.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    /** CUSTOM */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("minecraft:custom");
    /** PLAY_TIME, counted in ticks */
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft", "play_time");
}

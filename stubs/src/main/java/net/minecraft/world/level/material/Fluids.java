// Plain stand-in for Minecraft's net.minecraft.world.level.material.Fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid(false, () -> Blocks.f_50016_.m_49966_()));
    public static final Fluid f_76192_ = register("flowing_water", new Fluid(false, () -> Blocks.f_49990_.m_49966_()));
    public static final Fluid f_76193_ = register("water", new Fluid(true, () -> Blocks.f_49990_.m_49966_()));
    /**
     * No flowing_lava is registered, unlike the game's Fluids.
     */
    public static final Fluid f_76195_ = register("lava", new Fluid(true, () -> Blocks.f_49991_.m_49966_()));

    private static Fluid register(String id, Fluid f) { return Registry.m_122961_(BuiltInRegistries.f_257020_, id, f); }
}

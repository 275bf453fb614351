// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected final double f_25729_;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { this.f_25725_ = mob; this.f_25729_ = speedModifier; }
    /**
     * Never usable here, so the mob never strolls, while the game's goal picks random land spots
     * to walk to.
     */
    @Override public boolean m_8036_() { return false; }
}

// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { super(mob, true); this.toIgnoreDamage = toIgnoreDamage; }
    /**
     * The classes to ignore are never checked and an old hit still counts, while the game skips
     * those attackers and reacts only to a new hit.
     */
    @Override public boolean m_8036_() { return valid(f_26135_.m_21188_()); }
    @Override public void m_8056_() { f_26135_.m_6710_(f_26135_.m_21188_()); }
}

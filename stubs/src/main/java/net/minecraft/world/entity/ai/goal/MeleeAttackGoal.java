// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

// Melee without path-finding: steps straight toward the target and hits it within reach, once a second.
public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private int cooldown;

    /**
     * followingTargetEvenIfNotSeen is ignored here, while the game uses it to keep chasing a
     * target that is out of sight.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) { this.mob = mob; this.speedModifier = speedModifier; }
    @Override public boolean m_8036_() { LivingEntity t = mob.m_5448_(); return t != null && t.m_6084_(); }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        Vec3 to = t.m_20182_().m_82546_(mob.m_20182_());
        double d = to.m_82553_();
        if (--cooldown <= 0 && d <= mob.m_20205_() + 1.5) {
            cooldown = 20;
            mob.m_7327_(t);
        } else if (d > 1.0) mob.m_20219_(mob.m_20182_().m_82549_(to.m_82490_(Math.min(d - 1.0, mob.m_21133_(Attributes.f_22279_) * speedModifier) / d)));
    }
}

// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RangedBowAttackGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final float attackRadiusSqr;
    private int attackTime;

    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob; this.speedModifier = speedModifier; this.attackIntervalMin = attackIntervalMin; this.attackRadiusSqr = attackRadius * attackRadius;
    }
    @Override public boolean m_8036_() { return mob.m_5448_() != null; }
    // Stands and shoots at full draw every attackIntervalMin ticks while the target is within the radius.
    @Override public void m_8037_() {
        if (mob.m_20280_(mob.m_5448_()) <= attackRadiusSqr && --attackTime <= 0) { mob.m_6504_(mob.m_5448_(), 1.0F); attackTime = attackIntervalMin; }
    }
}

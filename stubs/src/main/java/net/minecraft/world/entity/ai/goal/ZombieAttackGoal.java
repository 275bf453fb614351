// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.ZombieAttackGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Zombie;

public class ZombieAttackGoal extends MeleeAttackGoal {
    /**
     * Adds nothing to plain melee here, while the game's version also sets the zombie aggressive
     * so it raises its arms.
     */
    public ZombieAttackGoal(Zombie mob, double speedModifier, boolean followingTargetEvenIfNotSeen) { super(mob, speedModifier, followingTargetEvenIfNotSeen); }
}

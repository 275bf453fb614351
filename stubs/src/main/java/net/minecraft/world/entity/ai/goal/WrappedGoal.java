// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WrappedGoal.
package net.minecraft.world.entity.ai.goal;

/**
 * There is no equals here, while the game's WrappedGoal compares by goal, so the same goal added
 * twice is held twice.
 */
public class WrappedGoal {
    private final int priority;
    private final Goal goal;

    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    public int m_26012_() { return priority; }
    public Goal m_26015_() { return goal; }
}

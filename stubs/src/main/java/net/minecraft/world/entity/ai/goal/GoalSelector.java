// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

// Holds the registered goals; the stand-in runs no path-finding AI.
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void m_25363_(Goal goal) { availableGoals.removeIf(w -> w.m_26015_() == goal); }
    public Set<WrappedGoal> m_148105_() { return availableGoals; }
}

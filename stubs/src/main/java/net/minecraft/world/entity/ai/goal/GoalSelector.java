// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

// Holds the registered goals and runs one at a time, no path-finding: a goal that can be used takes over from any
// goal of lower priority (a higher number), and the running goal ticks while it can continue.
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private WrappedGoal running;

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void tick() {
        for (WrappedGoal w : availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::m_26012_)).toList()) {
            if (running != null && w.m_26012_() >= running.m_26012_()) break;
            if (!w.m_26015_().m_8036_()) continue;
            if (running != null) running.m_26015_().m_8041_();
            running = w;
            w.m_26015_().m_8056_();
        }
        if (running == null) return;
        if (running.m_26015_().m_8045_()) running.m_26015_().m_8037_();
        else { running.m_26015_().m_8041_(); running = null; }
    }
}

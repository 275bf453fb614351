// Plain stand-in for Minecraft's net.minecraft.world.scores.Scoreboard.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    /** By display slot: 0 list, 1 sidebar, 2 below name, 3-18 team sidebars. */
    private final Objective[] displayObjectives = new Objective[19];

    /** addObjective */
    public Objective m_83436_(String name, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(this, name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    /** getObjective */
    public Objective m_83477_(String name) { return objectives.get(name); }

    /** setDisplayObjective */
    public void m_7136_(int slot, Objective objective) { displayObjectives[slot] = objective; }

    /** getDisplayObjective */
    public Objective m_83416_(int slot) { return displayObjectives[slot]; }
}

// Plain stand-in for Minecraft's net.minecraft.world.scores.Scoreboard.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class Scoreboard {
    /** By display slot: 0 list, 1 sidebar, 2 below name, 3-18 team sidebars. */
    private final Objective[] displayObjectives = new Objective[19];

    /** setDisplayObjective */
    public void m_7136_(int slot, Objective objective) { displayObjectives[slot] = objective; }

    /** getDisplayObjective */
    public Objective m_83416_(int slot) { return displayObjectives[slot]; }
}

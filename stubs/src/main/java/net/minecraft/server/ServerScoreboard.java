// Plain stand-in for Minecraft's net.minecraft.server.ServerScoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/**
 * No score or team change is sent to players by this stub, unlike the game's server scoreboard.
 */
public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; }
}

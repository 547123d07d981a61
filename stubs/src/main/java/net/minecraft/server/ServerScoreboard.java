// Stand-in for Minecraft's ServerScoreboard (host, not rebuilt): the server's scoreboard (kept by the Scoreboard stand-in).
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; } // host

    public MinecraftServer server() { return server; } // host
}

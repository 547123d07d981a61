// Stand-in for Minecraft's PlayerList (host, not rebuilt): the players on the server and their op levels.
package net.minecraft.server.players;

import net.minecraft.server.PlayerAdvancements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; } // host

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers
    public ServerPlayer m_11259_(UUID id) { // getPlayer
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    public ServerPlayer m_11255_(String name) { // getPlayerByName
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Every player gets the message (chat, advancements); the server console too. */
    public void m_240416_(Component message, boolean overlay) { // broadcastSystemMessage
        server.m_213846_(message);
        for (ServerPlayer p : players) p.m_5661_(message, overlay);
    }

    public PlayerAdvancements m_11296_(ServerPlayer player) { // getPlayerAdvancements (kept per UUID, so a rejoin keeps them)
        PlayerAdvancements a = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        a.m_135979_(player);
        return a;
    }

    public void setPermissionLevel(UUID id, int level) { permissionLevels.put(id, level); } // host: op level (0 = not op)
    public int permissionLevel(UUID id) { return permissionLevels.getOrDefault(id, 0); } // host
}

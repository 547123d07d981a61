// Stand-in for Minecraft's MinecraftServer (host, not rebuilt): its levels, players, commands, advancements and
// scoreboard, and the host loop's server part (start, tick, join/quit, stop).
package net.minecraft.server;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private ServerAdvancementManager advancements;
    private Commands commands;
    private int tickCount;
    public final List<Component> messages = new ArrayList<>(); // host: what the server console was told
    private final Map<UUID, CompoundTag> playerData = new HashMap<>(); // host: each player's data, saved when they quit

    /** Host: a server with the overworld, the nether and the end (flat, plain levels). */
    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) levels.put(key, new ServerLevel(this, key));
    }

    /** Host: builds the dispatcher (mods' CommandRegistrationEvent listeners run now); call after the mods are constructed. */
    public void start() { m_129892_(); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); } // levelKeys
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    public int m_129921_() { return tickCount; } // getTickCount
    public ServerScoreboard m_129896_() { return scoreboard; } // getScoreboard

    public ServerAdvancementManager m_129889_() { // getAdvancements
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    public Commands m_129892_() { // getCommands
        if (commands == null) commands = new Commands(Commands.CommandSelection.ALL, new CommandBuildContext(RegistryAccess.INSTANCE));
        return commands;
    }

    public CommandSourceStack m_129893_() { // createCommandSourceStack (the console: permission 4, at the overworld spawn)
        ServerLevel overworld = m_129783_();
        return new CommandSourceStack(this, Vec3.m_82539_(overworld.m_220360_()), 0f, 0f, overworld, 4, "Server", this, null, false);
    }

    /**
     * Messages are only kept in the list; Minecraft's server writes them to its log.
     */
    @Override public void m_213846_(Component message) { messages.add(message); } // sendSystemMessage
    @Override public boolean m_6999_() { return true; } // acceptsSuccess
    @Override public boolean m_7028_() { return true; } // acceptsFailure
    @Override public boolean m_6102_() { return true; } // shouldInformAdmins

    // ---- host loop

    /** Host: runs a typed command for a source (feedback and failures go to the source). */
    public int runCommand(CommandSourceStack source, String command) { return m_129892_().m_230957_(source, command); }

    /** Host: one server tick: SERVER_PRE, every level (time, entities, players), SERVER_POST. */
    public void tick() {
        TickEvent.SERVER_PRE.invoker().tick(this);
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        tickCount++;
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    /** Host: the player joins: into the player list and its level, then PLAYER_JOIN. */
    public void addPlayer(ServerPlayer player) {
        if (!playerList.m_11314_().contains(player)) playerList.m_11314_().add(player);
        player.m_9236_().m_7967_(player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    /** Host: the player quits: PLAYER_QUIT, then out of its level and the player list; its data is saved. */
    public void removePlayer(ServerPlayer player) {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        player.m_9236_().removeEntityNow(player);
        playerList.m_11314_().remove(player);
        playerData.put(player.m_20148_(), player.m_20240_(new CompoundTag()));
    }

    /** Host: a player comes back as the game brings them back: a fresh ServerPlayer loaded from the data saved when they quit, then joins. */
    public ServerPlayer rejoin(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), profile);
        CompoundTag saved = playerData.get(profile.getId());
        if (saved != null) player.m_20258_(saved);
        addPlayer(player);
        return player;
    }

    /** Host: SERVER_STOPPING, the players leave, saved data is written. */
    public void stop() {
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(this);
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) removePlayer(p);
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }
}

// Stand-in for Minecraft's ServerPlayer (host, not rebuilt): a player on the server, with its connection,
// advancements and the messages it was sent (kept so a run can print them).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    private final PlayerAdvancements advancements;
    public final List<Component> messages = new ArrayList<>(); // host: system messages received, in order

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { // host
        super(level, level.m_220360_(), 0f, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
        this.advancements = server.m_6846_().m_11296_(this);
    }

    public PlayerAdvancements m_8960_() { return advancements; } // getAdvancements
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel

    /**
     * Kept here; the game sends it to the client.
     */
    @Override public void m_213846_(Component message) { messages.add(message); } // sendSystemMessage
    /**
     * Always true here; the game follows the sendCommandFeedback rule.
     */
    @Override public boolean m_6999_() { return true; } // acceptsSuccess
    @Override public boolean m_7028_() { return true; } // acceptsFailure
    @Override public boolean m_6102_() { return true; } // shouldInformAdmins

    public CommandSourceStack m_20203_() { // createCommandSourceStack
        return new CommandSourceStack(this, m_20182_(), m_146908_(), m_146909_(), m_284548_(), f_8924_.m_6846_().permissionLevel(m_20148_()),
                m_36316_().getName(), f_8924_, this, false);
    }
}

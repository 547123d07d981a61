// Stand-in for Minecraft's ServerGamePacketListenerImpl (host, not rebuilt): a player's connection on the server side:
// chat from the client is handled here (packets to the client are recorded by NetworkManager).
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer f_9743_; // player
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.f_9743_ = player; } // host

    /** A chat line: every player sees "<name> message". */
    @Override public void m_7388_(ServerboundChatPacket packet) { // handleChat
        // Broadcast at once as a system message; the game checks the chat message first.
        server.m_6846_().m_240416_(Component.m_237110_("chat.type.text", f_9743_.m_5446_(), packet.f_133827_()), false);
    }

    /** Moves the player within its level (relative parts are added to the current values). */
    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) { // teleport
        f_9743_.m_264318_(f_9743_.m_284548_(), x, y, z, relative, yRot, xRot);
    }
}

// Stand-in for Minecraft's ServerboundChatPacket (host, not rebuilt): a chat line typed by a player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String f_133827_) implements Packet<ServerGamePacketListener> { // message
    @Override public void m_5797_(ServerGamePacketListener handler) { handler.m_7388_(this); }
}

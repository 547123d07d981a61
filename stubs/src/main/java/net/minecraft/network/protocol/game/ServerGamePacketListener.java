// Stand-in for Minecraft's ServerGamePacketListener (host, not rebuilt): the server's packet handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
    void m_7388_(ServerboundChatPacket packet); // handleChat
}

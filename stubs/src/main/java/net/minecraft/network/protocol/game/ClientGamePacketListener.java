// Stand-in for Minecraft's ClientGamePacketListener (host, not rebuilt): the client's packet handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    /**
     * Does nothing in this stub, whereas Minecraft's interface leaves this method for each
     * listener to implement.
     */
    default void m_5771_(ClientboundBlockEntityDataPacket packet) { } // handleBlockEntityData
}

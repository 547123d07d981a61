// Stand-in for Minecraft's Packet (host, not rebuilt): a packet handled by a listener of its side.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    void m_5797_(T handler); // handle
}

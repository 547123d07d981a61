// Stand-in for Minecraft's Tag (host, not rebuilt): only the members the mod calls.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_(); // getId
    Tag m_6426_(); // copy
    String m_7916_(); // getAsString
}

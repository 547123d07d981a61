// Stand-in for Minecraft's StringRepresentable (host, not rebuilt): only the members the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_(); // getSerializedName
}

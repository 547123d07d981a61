// Stand-in for Minecraft's TooltipFlag (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false; // NORMAL
    boolean m_7050_(); // isAdvanced
}

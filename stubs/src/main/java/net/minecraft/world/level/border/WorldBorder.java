// Stand-in for Minecraft's WorldBorder (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public double centerX, centerZ, size = 5.9999968E7; // host
    public boolean m_61937_(BlockPos p) { // isWithinBounds
        double h = size / 2;
        return p.m_123341_() + 1 > centerX - h && p.m_123341_() < centerX + h && p.m_123343_() + 1 > centerZ - h && p.m_123343_() < centerZ + h;
    }
}

// Stand-in for Minecraft's VoxelShape (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box; // null when empty
    public VoxelShape(AABB box) { this.box = box; }
    public boolean m_83281_() { return box == null; } // isEmpty
}

// Stand-in for Minecraft's Explosion (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Explosion {
    public final Level level; // host
    public final Entity source;
    public final double x, y, z;
    public final float radius;
    public final List<BlockPos> cleared = new ArrayList<>(); // host: blocks the blast removed
    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius;
    }
}

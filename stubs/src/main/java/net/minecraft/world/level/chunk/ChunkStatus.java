// Stand-in for Minecraft's ChunkStatus (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus(); // FULL
}

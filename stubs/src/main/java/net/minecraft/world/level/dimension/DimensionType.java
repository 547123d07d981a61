// Stand-in for Minecraft's DimensionType (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_, int f_63865_, int f_156647_, int f_156648_) { // hasCeiling, logicalHeight, minY, height
    public static final DimensionType OVERWORLD = new DimensionType(false, 384, -64, 384); // host
    public static final DimensionType NETHER = new DimensionType(true, 128, 0, 256); // host
    public static final DimensionType END = new DimensionType(false, 256, 0, 256); // host
}

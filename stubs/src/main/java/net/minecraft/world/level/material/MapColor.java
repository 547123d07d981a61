// Stand-in for Minecraft's MapColor (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283947_ = new MapColor(7368816); // STONE
    public static final MapColor f_283875_ = new MapColor(6579300); // DEEPSLATE
    public static final MapColor f_283812_ = new MapColor(8368696); // GRASS (used for kryptonite block)
    public static final MapColor f_283906_ = new MapColor(10987431); // METAL
    public final int f_283871_; // col
    public MapColor(int col) { f_283871_ = col; }
}

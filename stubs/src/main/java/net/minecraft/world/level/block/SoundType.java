// Stand-in for Minecraft's SoundType (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone"); // STONE
    public static final SoundType f_56749_ = new SoundType("anvil"); // ANVIL
    public static final SoundType f_154654_ = new SoundType("amethyst"); // AMETHYST
    public static final SoundType f_154677_ = new SoundType("deepslate"); // DEEPSLATE
    public final String name; // host: label
    public SoundType(String name) { this.name = name; }
}

// Stand-in for Minecraft's ColorResolver (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Object biome, double x, double z); // host: the biome is not modelled
}

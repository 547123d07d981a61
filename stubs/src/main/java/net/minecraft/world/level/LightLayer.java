// Stand-in for Minecraft's LightLayer (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }

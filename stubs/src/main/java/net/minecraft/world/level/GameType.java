// Stand-in for Minecraft's GameType (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}

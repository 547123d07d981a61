// Stand-in for Minecraft's Enemy (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}

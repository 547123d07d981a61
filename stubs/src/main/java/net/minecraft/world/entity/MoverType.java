// Stand-in for Minecraft's MoverType (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }

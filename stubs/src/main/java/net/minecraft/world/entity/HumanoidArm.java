// Stand-in for Minecraft's HumanoidArm (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }

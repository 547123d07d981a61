// Stand-in for Minecraft's InteractionHand (host, not rebuilt): only the members the mod calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
